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

    Single<BaseResponse<LectureInfo>> getLectureInfo(int lId, int lcsId);

    Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(int lcsId);

    Single<BaseResponse<TrainingInfo>> getTrainingInfo(int type);

    Single<BaseResponse<TestInfo>> getTestInfo(int type);

    Single<BaseResponse<String>> collectSentence(int type, boolean collect, String sttId,
                                                 int startTime, int endTime);

    /**
     * collect is a boxed Boolean here, unlike the primitive in collectSentence(), so null can be
     * passed through.
     */
    Single<BaseResponse<String>> removeSentence(int mediaId, Boolean collect, int sentenceId);

    Single<BaseResponse<String>> collectLectureScript(int mediaId, int relId, int idx);

    Single<BaseResponse<String>> removeLectureScript(int mediaId, int relId, int idx);

    Single<BaseResponse<String>> collectEtcScript(int mediaId, int idx);

    /**
     * Only step 1 takes an lcsId, both on completion and in postStep1Progress(). Step 2 alone
     * returns a typed LectureMediaEndInfo.
     */
    Single<BaseResponse<Object>> postStep1Completed(int lectureId, int lcsId);

    Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(int lectureId);

    Single<BaseResponse<Object>> postStep3Completed(int lectureId);

    Single<BaseResponse<Object>> postStep4Completed(int lectureId);

    /**
     * percent is a float and no range is enforced at this level. forward carries the direction of
     * the move.
     */
    Single<BaseResponse<String>> postStep1Progress(int lectureId, int lcsId, boolean forward,
                                                   float percent);

    Single<BaseResponse<String>> postStep2Progress(int lectureId, boolean forward, float percent);

    Single<BaseResponse<String>> postStep3Progress(int lectureId, boolean forward, float percent);

    Single<BaseResponse<MySentences>> getMySentences();

    Single<BaseResponse<SentencesDetail>> getMySentencesDetail(int scriptId);

    Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia();

    Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(int repeatId);

    Single<BaseResponse<String>> postRepeatTrainingComplete(int trainingId);

    Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(int type);

    /**
     * The second parameter is still part of the contract and is passed through by MediaRepository.
     */
    Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(int type, int unused);

    Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory();

    Single<BaseResponse<TestDetail>> speakingTestResult(int testId);

    Single<BaseResponse<String>> skipAudio(int type, String appLog);

    Single<BaseResponse<String>> resetAudio(int type);

    Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(String sttId, int startTime,
                                                             String path);

    Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited();

    Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(int type, int unused);
}
