/*
 * Declares the player, sentence collection, step progress, repeat training and speaking test
 * calls, each returning an RxJava Single of a BaseResponse wrapper. MediaRepository implements it
 * by forwarding each call to another MediaDataSource with the same arguments.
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

import io.reactivex.Single;

import java.util.List;

@SuppressWarnings("unused")
public interface MediaDataSource {
    Single<BaseResponse<String>> checkDuplicatePlayer();

    Single<BaseResponse<LectureInfo>> getLectureInfo(int mediaId, int lcsId);

    Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(int mediaId);

    Single<BaseResponse<TrainingInfo>> getTrainingInfo(int mediaId);

    Single<BaseResponse<TestInfo>> getTestInfo(int mediaId);

    /**
     * startTime and mediaScriptId are both int, so callers must keep this order; the paired
     * removeSentence identifies the sentence without script or startTime.
     */
    Single<BaseResponse<String>> collectSentence(int mediaId, boolean isLectureScript, String script,
                                                 int startTime, int mediaScriptId);

    /**
     * isLectureScript is a boxed Boolean here, unlike the primitive in collectSentence(), so null
     * can be passed through.
     */
    Single<BaseResponse<String>> removeSentence(int mediaId, Boolean isLectureScript, int mediaScriptId);

    /**
     * collectLectureScript and removeLectureScript take the same three int parameters in the same
     * order: mediaId, then mediaScriptId, then lcsId.
     */
    Single<BaseResponse<String>> collectLectureScript(int mediaId, int mediaScriptId, int lcsId);

    Single<BaseResponse<String>> removeLectureScript(int mediaId, int mediaScriptId, int lcsId);

    Single<BaseResponse<String>> collectEtcScript(int mediaId, int mediaScriptId);

    /**
     * Of the four completion calls, only step 1 takes an lcsId, and only step 2 returns a typed
     * body, LectureMediaEndInfo; steps 1, 3 and 4 return Object.
     */
    Single<BaseResponse<Object>> postStep1Completed(int mediaId, int lcsId);

    Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(int mediaId);

    Single<BaseResponse<Object>> postStep3Completed(int mediaId);

    Single<BaseResponse<Object>> postStep4Completed(int mediaId);

    /**
     * pausedTime is a float and no range is enforced at this level. isFinish says whether the
     * step was finished.
     */
    Single<BaseResponse<String>> postStep1Progress(int mediaId, int lcsId, boolean isFinish,
                                                   float pausedTime);

    /**
     * Unlike postStep1Progress, the step 2 and step 3 progress calls take no lcsId.
     */
    Single<BaseResponse<String>> postStep2Progress(int mediaId, boolean isFinish, float pausedTime);

    Single<BaseResponse<String>> postStep3Progress(int mediaId, boolean isFinish, float pausedTime);

    Single<BaseResponse<MySentences>> getMySentences();

    Single<BaseResponse<SentencesDetail>> getMySentencesDetail(int mediaId);

    Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia();

    Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(int mediaId);

    Single<BaseResponse<String>> postRepeatTrainingComplete(int mediaId);

    Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(int mediaId);

    /**
     * Both parameters are sent: sId as the sId query and oMediaId as the oMediaId query.
     */
    Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(int sId, int oMediaId);

    Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory();

    Single<BaseResponse<TestDetail>> speakingTestResult(int mediaId);

    /**
     * quizId is a String here and in postAnalyzeAudio, while every media id is an int.
     */
    Single<BaseResponse<String>> skipAudio(int mediaId, String quizId);

    Single<BaseResponse<String>> resetAudio(int mediaId);

    /**
     * Takes the audio as one String, base64String, and is the only call here that returns an
     * AnalyzedAudioInfo.
     */
    Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(String base64String, int mediaId,
                                                             String quizId);

    /**
     * getRepeatMediaUnlimited and getRepeatSubtitleInfoUnlimited have the same parameters and
     * result types as getRepeatMedia and getRepeatSubtitleInfo, so a caller can switch between the
     * pairs without other changes.
     */
    Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited();

    Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(int sId, int oMediaId);
}
