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
     * This is created lazily. Once set, the argument to later getInstance() calls is ignored until
     * destroyInstance() clears it.
     */
    private static MediaRepository INSTANCE = null;

    private static final String PLAYER_BASE_URL = System.getProperty("britenglish.server", "https://learning.example");
    private static final String USER_PLAYER_URL = "/api/player/";
    /**
     * The guest path is chosen per call from UserLocalDataSource, not fixed when this class is
     * created.
     */
    private static final String GUEST_USER_PLAYER_URL = "/api/anon/player/";
    /**
     * This is the query parameter name used only by genMediaUrl(int, int).
     */
    private static final String LCS_QUERY_KEY = "lcsId";
    private final MediaDataSource mMediaRemoteDataSource;


    /**
     * Prevent direct instantiation.
     */
    private MediaRepository(MediaDataSource mediaRemoteDataSource) {
        // The source is stored without a null check, so a null source fails only on the first
        // delegated call.
        mMediaRemoteDataSource = mediaRemoteDataSource;
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param mediaRemoteDataSource the backend data source
     * @return the {@link MediaRepository} instance
     */
    public static MediaRepository getInstance(MediaDataSource mediaRemoteDataSource) {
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
        INSTANCE = null;
    }

    /**
     * Generate media url with no lcs id
     *
     * @param mediaId id
     * @return media url
     */
    public static String genMediaUrl(final int mediaId) {
        String url;
        // The guest check runs on every call. A URL built before the user's guest state changes
        // keeps the old path, so stored URLs do not follow a later login or logout.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // %d prints negative ids with their sign, so -5 yields ".../api/anon/player/-5".
            url = String.format("%s%s%d", PLAYER_BASE_URL, GUEST_USER_PLAYER_URL, mediaId);
        } else {
            url = String.format("%s%s%d", PLAYER_BASE_URL, USER_PLAYER_URL, mediaId);
        }
        return url;
    }

    /**
     * This is the same as genMediaUrl(int) plus an lcsId query parameter. Both overloads must keep
     * choosing the same base and path for a given user state.
     */
    public static String genMediaUrl(final int mediaId, final int lcsId) {
        String url;
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            url = String.format("%s%s%d?%s=%d",
                    PLAYER_BASE_URL, GUEST_USER_PLAYER_URL, mediaId, LCS_QUERY_KEY, lcsId);
        } else {
            // A signed-in user gets the same shape under "/api/player/", e.g.
            // ".../api/player/42?lcsId=7".
            url = String.format("%s%s%d?%s=%d",
                    PLAYER_BASE_URL, USER_PLAYER_URL, mediaId, LCS_QUERY_KEY, lcsId);
        }
        return url;
    }

    /**
     * All overrides from here on delegate unchanged. There is no caching, retry or guest check, so
     * failures from the source reach subscribers as they are.
     */
    @Override
    public Single<BaseResponse<String>> checkDuplicatePlayer() {
        return mMediaRemoteDataSource.checkDuplicatePlayer();
    }

    @Override
    public Single<BaseResponse<LectureInfo>> getLectureInfo(int lId, int lcsId) {
        return mMediaRemoteDataSource.getLectureInfo(lId, lcsId);
    }

    @Override
    public Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(int lcsId) {
        return mMediaRemoteDataSource.getLectureMediaInfo(lcsId);
    }

    @Override
    public Single<BaseResponse<TrainingInfo>> getTrainingInfo(int type) {
        return mMediaRemoteDataSource.getTrainingInfo(type);
    }

    @Override
    public Single<BaseResponse<TestInfo>> getTestInfo(int type) {
        return mMediaRemoteDataSource.getTestInfo(type);
    }

    @Override
    public Single<BaseResponse<String>> collectSentence(int type,
                                                        boolean collect,
                                                        String sttId,
                                                        int startTime,
                                                        int endTime) {
        // The arguments keep the interface order; swapping startTime and endTime would still
        // compile because both are int.
        return mMediaRemoteDataSource.collectSentence(type, collect, sttId, startTime, endTime);
    }

    @Override
    public Single<BaseResponse<String>> removeSentence(int mediaId, Boolean collect, int sentenceId) {
        return mMediaRemoteDataSource.removeSentence(mediaId, collect, sentenceId);
    }

    @Override
    public Single<BaseResponse<String>> collectLectureScript(int mediaId, int relId, int idx) {
        return mMediaRemoteDataSource.collectLectureScript(mediaId, relId, idx);
    }

    @Override
    public Single<BaseResponse<String>> removeLectureScript(int mediaId, int relId, int idx) {
        return mMediaRemoteDataSource.removeLectureScript(mediaId, relId, idx);
    }

    @Override
    public Single<BaseResponse<String>> collectEtcScript(int mediaId, int idx) {
        return mMediaRemoteDataSource.collectEtcScript(mediaId, idx);
    }

    @Override
    public Single<BaseResponse<Object>> postStep1Completed(int lectureId, int lcsId) {
        return mMediaRemoteDataSource.postStep1Completed(lectureId, lcsId);
    }

    @Override
    public Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(int lectureId) {
        return mMediaRemoteDataSource.postStep2Completed(lectureId);
    }

    @Override
    public Single<BaseResponse<Object>> postStep3Completed(int lectureId) {
        return mMediaRemoteDataSource.postStep3Completed(lectureId);
    }

    @Override
    public Single<BaseResponse<Object>> postStep4Completed(int lectureId) {
        return mMediaRemoteDataSource.postStep4Completed(lectureId);
    }

    @Override
    public Single<BaseResponse<String>> postStep1Progress(int lectureId, int lcsId,
                                                          boolean forward, float percent) {
        return mMediaRemoteDataSource.postStep1Progress(lectureId, lcsId, forward, percent);
    }

    @Override
    public Single<BaseResponse<String>> postStep2Progress(int lectureId, boolean forward,
                                                          float percent) {
        return mMediaRemoteDataSource.postStep2Progress(lectureId, forward, percent);
    }

    @Override
    public Single<BaseResponse<String>> postStep3Progress(int lectureId, boolean forward,
                                                          float percent) {
        return mMediaRemoteDataSource.postStep3Progress(lectureId, forward, percent);
    }

    @Override
    public Single<BaseResponse<MySentences>> getMySentences() {
        return mMediaRemoteDataSource.getMySentences();
    }

    @Override
    public Single<BaseResponse<SentencesDetail>> getMySentencesDetail(int scriptId) {
        return mMediaRemoteDataSource.getMySentencesDetail(scriptId);
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia() {
        return mMediaRemoteDataSource.getRepeatMedia();
    }

    @Override
    public Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(int repeatId) {
        return mMediaRemoteDataSource.getRepeatTrainingInfo(repeatId);
    }

    @Override
    public Single<BaseResponse<String>> postRepeatTrainingComplete(int trainingId) {
        return mMediaRemoteDataSource.postRepeatTrainingComplete(trainingId);
    }

    @Override
    public Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(int type) {
        return mMediaRemoteDataSource.getRepeatMediaInfo(type);
    }

    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(int type, int unused) {
        // The parameter named unused is still forwarded, so the source receives whatever the
        // caller passed.
        return mMediaRemoteDataSource.getRepeatSubtitleInfo(type, unused);
    }

    @Override
    public Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory() {
        return mMediaRemoteDataSource.getSpeakingTestHistory();
    }

    @Override
    public Single<BaseResponse<TestDetail>> speakingTestResult(int testId) {
        return mMediaRemoteDataSource.speakingTestResult(testId);
    }

    @Override
    public Single<BaseResponse<String>> skipAudio(int type, String appLog) {
        return mMediaRemoteDataSource.skipAudio(type, appLog);
    }

    @Override
    public Single<BaseResponse<String>> resetAudio(int type) {
        return mMediaRemoteDataSource.resetAudio(type);
    }

    @Override
    public Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(String sttId,
                                                                    int startTime,
                                                                    String path) {
        // path is forwarded as a plain String.
        return mMediaRemoteDataSource.postAnalyzeAudio(sttId, startTime, path);
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited() {
        return mMediaRemoteDataSource.getRepeatMediaUnlimited();
    }

    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(int type, int unused) {
        return mMediaRemoteDataSource.getRepeatSubtitleInfoUnlimited(type, unused);
    }
}
