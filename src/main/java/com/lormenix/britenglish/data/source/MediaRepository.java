/*
 * Gives the app one shared MediaRepository that passes every MediaDataSource call, with its
 * arguments unchanged, to the remote source fixed when the instance is first created, and also
 * builds web player URLs. getInstance creates the instance only while the static slot is empty,
 * and destroyInstance empties that slot so the next getInstance call binds a new source. The two
 * genMediaUrl overloads join a base address, a user or guest path chosen through
 * UserLocalDataSource at call time, and the media id, plus an lcsId query in the two-argument
 * form.
 */
package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.AnalyzedAudioInfo;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.LectureInfo;
import com.lormenix.britenglish.data.LectureMediaEndInfo;
import com.lormenix.britenglish.data.LectureMediaInfo;
import com.lormenix.britenglish.data.MediaScript;
import com.lormenix.britenglish.data.MySentences;
import com.lormenix.britenglish.data.RepeatTitle;
import com.lormenix.britenglish.data.SentencesDetail;
import com.lormenix.britenglish.data.TestDetail;
import com.lormenix.britenglish.data.TestHistoryInfo;
import com.lormenix.britenglish.data.TestInfo;
import com.lormenix.britenglish.data.TrainingInfo;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;

import io.reactivex.Single;

import java.util.List;

/**
 * Concrete implementation to load media from the data sources.
 */
public class MediaRepository implements MediaDataSource {
    /**
     * Static slot shared by every caller; while it is set, getInstance returns it and ignores its
     * argument.
     */
    private static MediaRepository INSTANCE = null;

    /**
     * Read once, when the class is initialised, from the britenglish.server system property,
     * falling back to the literal default; setting the property after that point does not change
     * the URLs that get built.
     */
    private static final String PLAYER_BASE_URL = System.getProperty("britenglish.server", "https://learning.example");
    /**
     * Both paths start and end with a slash, so the format strings put them between the base and
     * the id with no separators of their own; a base with a trailing slash would produce a double
     * slash.
     */
    private static final String USER_PLAYER_URL = "/api/player/";
    private static final String GUEST_USER_PLAYER_URL = "/api/anon/player/";
    /**
     * Query parameter name, used only by the two-argument genMediaUrl.
     */
    private static final String LCS_QUERY_KEY = "lcsId";
    /**
     * Every override in this class delegates to this source and adds no caching and no change to
     * results.
     */
    private final MediaDataSource mMediaRemoteDataSource;


    /**
     * Prevent direct instantiation.
     */
    private MediaRepository(MediaDataSource mediaRemoteDataSource) {
        // Stored as given, with no null check; the source passed here serves every later call
        // until destroyInstance.
        mMediaRemoteDataSource = mediaRemoteDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param mediaRemoteDataSource the backend data source
     * @return the {@link MediaRepository} instance
     */
    public static MediaRepository getInstance(MediaDataSource mediaRemoteDataSource) {
        // On the first call, or the first call after destroyInstance, the argument becomes the
        // source; after that the argument is ignored, so passing a different source still returns
        // the existing instance bound to the old one.
        if (INSTANCE == null) {
            INSTANCE = new MediaRepository(mediaRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(MediaDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        // Only clears the static slot; a MediaRepository reference that a caller already holds
        // keeps working with its old source.
        INSTANCE = null;
    }

    /**
     * Generate media url with no lcs id
     *
     * @param mediaId id
     * @return media url
     */
    public static String genMediaUrl(final int mediaId) {
        // Example: mediaId 42 gives PLAYER_BASE_URL followed by /api/player/42 for a signed-in
        // user, and PLAYER_BASE_URL followed by /api/anon/player/42 for a guest.
        String url;
        // The guest check runs on every call and is not cached, so the path follows the user state
        // at the moment the URL is built.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            url = String.format("%s%s%d", PLAYER_BASE_URL, GUEST_USER_PLAYER_URL, mediaId);
        } else {
            url = String.format("%s%s%d", PLAYER_BASE_URL, USER_PLAYER_URL, mediaId);
        }
        return url;
    }

    /**
     * Makes the same guest or user choice as the one-argument form and appends ?lcsId= and the
     * lcsId; for example, mediaId 42 and lcsId 7 give PLAYER_BASE_URL followed by
     * /api/player/42?lcsId=7 for a signed-in user.
     */
    public static String genMediaUrl(final int mediaId, final int lcsId) {
        String url;
        // Both branches repeat the same format string and differ only in the path constant, so any
        // change to the URL shape must be made in both.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            url = String.format("%s%s%d?%s=%d",
                    PLAYER_BASE_URL, GUEST_USER_PLAYER_URL, mediaId, LCS_QUERY_KEY, lcsId);
        } else {
            url = String.format("%s%s%d?%s=%d",
                    PLAYER_BASE_URL, USER_PLAYER_URL, mediaId, LCS_QUERY_KEY, lcsId);
        }
        return url;
    }

    /**
     * Like every override below, this returns the source's Single as it is; no scheduler, retry or
     * error mapping is added here, so subscribers get the source's threading and errors.
     */
    @Override
    public Single<BaseResponse<String>> checkDuplicatePlayer() {
        return mMediaRemoteDataSource.checkDuplicatePlayer();
    }

    @Override
    public Single<BaseResponse<LectureInfo>> getLectureInfo(int mediaId, int lcsId) {
        return mMediaRemoteDataSource.getLectureInfo(mediaId, lcsId);
    }

    @Override
    public Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(int mediaId) {
        return mMediaRemoteDataSource.getLectureMediaInfo(mediaId);
    }

    @Override
    public Single<BaseResponse<TrainingInfo>> getTrainingInfo(int mediaId) {
        return mMediaRemoteDataSource.getTrainingInfo(mediaId);
    }

    @Override
    public Single<BaseResponse<TestInfo>> getTestInfo(int mediaId) {
        return mMediaRemoteDataSource.getTestInfo(mediaId);
    }

    @Override
    public Single<BaseResponse<String>> collectSentence(int mediaId,
                                                        boolean isLectureScript,
                                                        String script,
                                                        int startTime,
                                                        int mediaScriptId) {
        // The arguments keep the interface order; swapping startTime and mediaScriptId would still
        // compile because both are int.
        return mMediaRemoteDataSource.collectSentence(mediaId, isLectureScript, script, startTime, mediaScriptId);
    }

    /**
     * isLectureScript stays boxed, so a null from the caller reaches the source unchanged.
     */
    @Override
    public Single<BaseResponse<String>> removeSentence(int mediaId, Boolean isLectureScript, int mediaScriptId) {
        return mMediaRemoteDataSource.removeSentence(mediaId, isLectureScript, mediaScriptId);
    }

    @Override
    public Single<BaseResponse<String>> collectLectureScript(int mediaId, int mediaScriptId, int lcsId) {
        return mMediaRemoteDataSource.collectLectureScript(mediaId, mediaScriptId, lcsId);
    }

    @Override
    public Single<BaseResponse<String>> removeLectureScript(int mediaId, int mediaScriptId, int lcsId) {
        return mMediaRemoteDataSource.removeLectureScript(mediaId, mediaScriptId, lcsId);
    }

    @Override
    public Single<BaseResponse<String>> collectEtcScript(int mediaId, int mediaScriptId) {
        return mMediaRemoteDataSource.collectEtcScript(mediaId, mediaScriptId);
    }

    @Override
    public Single<BaseResponse<Object>> postStep1Completed(int mediaId, int lcsId) {
        return mMediaRemoteDataSource.postStep1Completed(mediaId, lcsId);
    }

    @Override
    public Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(int mediaId) {
        return mMediaRemoteDataSource.postStep2Completed(mediaId);
    }

    @Override
    public Single<BaseResponse<Object>> postStep3Completed(int mediaId) {
        return mMediaRemoteDataSource.postStep3Completed(mediaId);
    }

    @Override
    public Single<BaseResponse<Object>> postStep4Completed(int mediaId) {
        return mMediaRemoteDataSource.postStep4Completed(mediaId);
    }

    @Override
    public Single<BaseResponse<String>> postStep1Progress(int mediaId, int lcsId,
                                                          boolean isFinish, float pausedTime) {
        return mMediaRemoteDataSource.postStep1Progress(mediaId, lcsId, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<String>> postStep2Progress(int mediaId, boolean isFinish,
                                                          float pausedTime) {
        return mMediaRemoteDataSource.postStep2Progress(mediaId, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<String>> postStep3Progress(int mediaId, boolean isFinish,
                                                          float pausedTime) {
        return mMediaRemoteDataSource.postStep3Progress(mediaId, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<MySentences>> getMySentences() {
        return mMediaRemoteDataSource.getMySentences();
    }

    @Override
    public Single<BaseResponse<SentencesDetail>> getMySentencesDetail(int mediaId) {
        return mMediaRemoteDataSource.getMySentencesDetail(mediaId);
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia() {
        return mMediaRemoteDataSource.getRepeatMedia();
    }

    @Override
    public Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(int mediaId) {
        return mMediaRemoteDataSource.getRepeatTrainingInfo(mediaId);
    }

    @Override
    public Single<BaseResponse<String>> postRepeatTrainingComplete(int mediaId) {
        return mMediaRemoteDataSource.postRepeatTrainingComplete(mediaId);
    }

    @Override
    public Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(int mediaId) {
        return mMediaRemoteDataSource.getRepeatMediaInfo(mediaId);
    }

    /**
     * sId and oMediaId are both int and are passed through in this order; the Unlimited variant
     * below takes the same pair.
     */
    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(int sId, int oMediaId) {
        return mMediaRemoteDataSource.getRepeatSubtitleInfo(sId, oMediaId);
    }

    @Override
    public Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory() {
        return mMediaRemoteDataSource.getSpeakingTestHistory();
    }

    @Override
    public Single<BaseResponse<TestDetail>> speakingTestResult(int mediaId) {
        return mMediaRemoteDataSource.speakingTestResult(mediaId);
    }

    /**
     * quizId passes through untouched, including null or empty values.
     */
    @Override
    public Single<BaseResponse<String>> skipAudio(int mediaId, String quizId) {
        return mMediaRemoteDataSource.skipAudio(mediaId, quizId);
    }

    @Override
    public Single<BaseResponse<String>> resetAudio(int mediaId) {
        return mMediaRemoteDataSource.resetAudio(mediaId);
    }

    @Override
    public Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(String base64String,
                                                                    int mediaId,
                                                                    String quizId) {
        // quizId is forwarded as a plain String.
        return mMediaRemoteDataSource.postAnalyzeAudio(base64String, mediaId, quizId);
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited() {
        return mMediaRemoteDataSource.getRepeatMediaUnlimited();
    }

    /**
     * Forwards in the same way as getRepeatSubtitleInfo but to the source's Unlimited method, so
     * which list the caller gets depends only on which of the two methods it calls.
     */
    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(int sId, int oMediaId) {
        return mMediaRemoteDataSource.getRepeatSubtitleInfoUnlimited(sId, oMediaId);
    }
}
