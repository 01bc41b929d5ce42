/*
 * Implements MediaDataSource by turning each call into a Retrofit request that comes back as an
 * RxJava Single. Two private Retrofit interfaces describe the endpoints: one under /api/anon for
 * requests without an auth key, and one under /api for authenticated requests. Each interface
 * proxy is built lazily from the matching Retrofit held by HttpUtils and then cached in a field.
 * Only the lecture, lecture-media and training getters fall back to the anonymous service. Every
 * other public method returns null when HttpUtils has no authenticated Retrofit, so callers must
 * check for null before subscribing.
 */
package com.lormenix.britenglish.data.source.remote;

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
import com.lormenix.britenglish.data.source.MediaDataSource;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * A single shared instance, created through getInstance, owns both cached service proxies and the
 * HttpUtils they are built from.
 */
public class MediaRemoteDataSource implements MediaDataSource {

    /**
     * Set on the first getInstance call and never reset anywhere in this class.
     */
    private static MediaRemoteDataSource INSTANCE = null;

    /**
     * Null until HttpUtils offers an authenticated Retrofit. It becomes null again after
     * destroyMediaServiceWithAuthKey, which makes the next access rebuild it.
     */
    private MediaServiceWithAuthKey mediaServiceWithAuthKey;
    /**
     * Built on first use by getMediaServiceWithoutAuthKey and kept for the life of the instance.
     */
    private MediaServiceWithoutAuthKey mediaServiceWithoutAuthKey;
    /**
     * Read on every lazy build, so an authenticated Retrofit that appears later is picked up
     * whenever the cached proxy is null.
     */
    private HttpUtils mHttpUtils;

    /**
     * Registers this instance with HttpUtils before returning, so HttpUtils holds a reference back
     * to the data source. No service proxy is created here; both are built on first use.
     */
    private MediaRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        mHttpUtils.setMediaRemoteDataSource(this);
    }

    /**
     * Only the first call's httpUtils is used. Later calls return the existing instance and ignore
     * their argument.
     */
    public static MediaRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new MediaRemoteDataSource(httpUtils);
        }
        return INSTANCE;
    }


    /**
     * The next getMediaServiceWithAuthKey call asks HttpUtils again. If no authenticated Retrofit
     * exists by then, the authenticated methods return null and the three getters with a fallback
     * switch to the anonymous endpoints. The anonymous proxy is left in place.
     */
    public void destroyMediaServiceWithAuthKey() {
        mediaServiceWithAuthKey = null;
    }


    /**
     * The three GET methods share one URL template and differ only in their declared return type,
     * which tells Retrofit what to parse the body into. The wrappers below pass a fixed priority
     * for each return type: 1, 2 and 3.
     */
    private interface MediaServiceWithoutAuthKey {

        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<BaseResponse<LectureInfo>> getLectureInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/anon/media/question/{mediaId}/{priority}")
        Single<BaseResponse<TrainingInfo>> getTrainingInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @POST("/api/anon/media/question/{mediaId}/{priority}")
        Single<String> postStepCompleted(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);
    }

    /**
     * Many methods share the /question/{mediaId}/{priority} template, for both GET and POST. Each
     * wrapper in this class pairs one method with one fixed priority, which keeps the parsed type
     * and the priority value matched.
     */
    private interface MediaServiceWithAuthKey {

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<LectureInfo>> getLectureInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<TrainingInfo>> getTrainingInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<TestInfo>> getTestInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @POST("/api/media/question/{mediaId}/insertUserScript")
        Single<BaseResponse<String>> collectSentence(@Path("mediaId") Integer mediaId, @Body HashMap<String, Object> body);

        @POST("/api/media/question/{mediaId}/deleteUserScript")
        Single<BaseResponse<String>> removeSentence(@Path("mediaId") Integer mediaId, @Body HashMap<String, Object> body);

        /**
         * Shared by postStep1Progress through postStep3Progress. The step is given by priority,
         * and pause carries the caller's paused time as a query value.
         */
        @POST("/api/media/question/{mediaId}/{priority}/quitMedia")
        Single<BaseResponse<String>> postStepProgress(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId, @Query("isFinish") Boolean isFinish, @Query("pause") Float pause);

        /**
         * The four stepNCompleted methods post to the same template and differ only in the
         * response type Retrofit parses. Step 2 alone is parsed into a LectureMediaEndInfo.
         */
        @POST("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<Object>> postStep1Completed(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @POST("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @POST("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<Object>> postStep3Completed(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @POST("/api/media/question/{mediaId}/{priority}")
        Single<BaseResponse<Object>> postStep4Completed(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @POST("/api/media/question/{mediaId}/{priority}")
        Single<String> postStepCompleted(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority, @Query("lcsId") Integer lcsId);

        @POST("/api/media/sentences/{mediaId}/complete")
        Single<BaseResponse<String>> postRepeatTrainingComplete(@Path("mediaId") Integer mediaId);

        /**
         * Serves both collectLectureScript, which sends isUse true, and removeLectureScript, which
         * sends false. The rest of the request is the same.
         */
        @POST("/api/media/question/{mediaId}/insertLcs")
        Single<BaseResponse<String>> selectLectureScript(@Path("mediaId") Integer mediaId, @Query("mediaScriptId") Integer mediaScriptId, @Query("lcsId") Integer lcsId, @Query("isUse") Boolean isUse);

        @POST("/api/media/question/{mediaId}/insertUserDescription/{scriptId}")
        Single<BaseResponse<String>> selectEtcScript(@Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        // my sentences
        @GET("/api/media/sentences/{mediaId}")
        Single<BaseResponse<SentencesDetail>> getMySentencesDetail(@Path("mediaId") Integer mediaId);

        @GET("/api/media/sentences")
        Single<BaseResponse<MySentences>> getMySentences();

        // repeat
        @GET("/api/media/sentences/repeat")
        Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia();

        @GET("/api/media/sentences/{mediaId}/{priority}")
        Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @GET("/api/media/sentences/{mediaId}/{priority}")
        Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(@Path("mediaId") Integer mediaId, @Path("priority") Integer priority);

        @POST("/api/media/sentences/repeat/subtitle")
        Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(@Query("sId") Integer sId, @Query("oMediaId") Integer oMediaId);

        // V2
        @GET("/api/media/sentences/repeatV2")
        Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited();

        @POST("/api/media/sentences/repeatV2/subtitle")
        Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(@Query("sId") Integer sId, @Query("oMediaId") Integer oMediaId);
        // check duplicate
        @GET("/api/player/checkDuplicate")
        Single<BaseResponse<String>> checkDuplicatePlayer(@Header("udid") String udid);
        // speaking test
        @GET("/api/media/speech")
        Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory();

        @POST("/api/media/speech/{mediaId}")
        Single<BaseResponse<TestDetail>> speakingTestResult(@Path("mediaId") Integer mediaId);
        @POST("/api/media/question/{mediaId}/setAudioSkip")
        Single<BaseResponse<String>> skipAudio(@Path("mediaId") Integer mediaId, @Query("quizId") String quizId);
        @POST("/api/media/question/{mediaId}/resetAudio")
        Single<BaseResponse<String>> resetAudio(@Path("mediaId") Integer mediaId);
        /**
         * The JSON body is the three-key map that postAnalyzeAudio builds.
         */
        @POST("/api/audio/analyze")
        Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(@Body HashMap<String, Object> body);
    }


    // Falls back to the anonymous endpoints when no authenticated Retrofit is available
    @Override
    public Single<BaseResponse<LectureInfo>> getLectureInfo(int mediaId, int lcsId) {
        // The authenticated service is checked on every call, so the route follows the current
        // state of HttpUtils rather than the state at construction.
        if (getMediaServiceWithAuthKey() == null) {
            return getLectureInfoWithoutAuthKey(mediaId, lcsId);
        }
        else {
            return getLectureInfoWithAuthKey(mediaId, lcsId);
        }
    }

    /**
     * Returns null if the authenticated service is unavailable. getLectureInfo calls it only after
     * that check has passed.
     */
    private Single<BaseResponse<LectureInfo>> getLectureInfoWithAuthKey(int mediaId, int lcsId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }
        // The path segment is always 1 here, and the caller's lcsId argument is sent as the
        // lcsId query. For example, getLectureInfo(42, 7) requests
        // /api/media/question/42/1?lcsId=7.
        return getMediaServiceWithAuthKey().getLectureInfo(mediaId, 1, lcsId);
    }

    private Single<BaseResponse<LectureInfo>> getLectureInfoWithoutAuthKey(int mediaId, int lcsId) {
        // This follows the same mapping as the authenticated call: the path priority is fixed at
        // 1, and the caller's lcsId goes in the lcsId query.
        return getMediaServiceWithoutAuthKey().getLectureInfo(mediaId, 1, lcsId);
    }


    @Override
    public Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfo(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return getLectureMediaInfoWithoutAuthKey(mediaId);
        }
        else {
            return getLectureMediaInfoWithAuthKey(mediaId);
        }
    }

    /**
     * Returns null without an authenticated service. The public getter checks this first and sends
     * such calls to the anonymous version.
     */
    private Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfoWithAuthKey(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }
        // Priority is fixed at 2. For example, getLectureMediaInfo(42) requests
        // /api/media/question/42/2 when authenticated and /api/anon/media/question/42/2 otherwise.
        return getMediaServiceWithAuthKey().getLectureMediaInfo(mediaId, 2);
    }

    private Single<BaseResponse<LectureMediaInfo>> getLectureMediaInfoWithoutAuthKey(int mediaId) {
        return getMediaServiceWithoutAuthKey().getLectureMediaInfo(mediaId, 2);
    }


    @Override
    public Single<BaseResponse<TrainingInfo>> getTrainingInfo(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return getTrainingInfoWithoutAuthKey(mediaId);
        }
        else {
            return getTrainingInfoWithAuthKey(mediaId);
        }
    }

    private Single<BaseResponse<TrainingInfo>> getTrainingInfoWithAuthKey(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }
        // Priority is fixed at 3, so getTrainingInfo(42) requests /api/media/question/42/3, or the
        // /api/anon form without an auth key.
        return getMediaServiceWithAuthKey().getTrainingInfo(mediaId, 3);
    }

    private Single<BaseResponse<TrainingInfo>> getTrainingInfoWithoutAuthKey(int mediaId) {
        return getMediaServiceWithoutAuthKey().getTrainingInfo(mediaId, 3);
    }

    /**
     * Unlike the three getters above, this one has no anonymous fallback: without an authenticated
     * service the caller gets null.
     */
    @Override
    public Single<BaseResponse<TestInfo>> getTestInfo(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }
        else {
            return getTestInfoWithAuthKey(mediaId);
        }
    }

    private Single<BaseResponse<TestInfo>> getTestInfoWithAuthKey(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }
        // Priority is fixed at 4. For example, getTestInfo(42) requests /api/media/question/42/4.
        return getMediaServiceWithAuthKey().getTestInfo(mediaId, 4);
    }

    @Override
    public Single<BaseResponse<String>> collectSentence(int mediaId, boolean isLectureScript, String script, int lcsId, int mediaScriptId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        // Retrofit serializes this map as the JSON body. For example, collectSentence(5, true,
        // "Hi", 0, 9) posts {selected: "Hi", mediaScriptId: 9, brit: true, britUse: true,
        // britDeleted: false} to /api/media/question/5/insertUserScript. The lcsId argument is not
        // sent.
        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("selected", script);
        parameters.put("mediaScriptId", mediaScriptId);
        parameters.put("brit", isLectureScript);

        // britUse takes the value of isLectureScript, and britDeleted is false on both branches.
        if (isLectureScript) {
            parameters.put("britUse", true);
            parameters.put("britDeleted", false);
        } else {
            parameters.put("britUse", false);
            parameters.put("britDeleted", false);
        }

        return getMediaServiceWithAuthKey().collectSentence(mediaId, parameters);
    }

    /**
     * isLectureScript is a boxed Boolean. It is stored as is under brit and then unboxed at the
     * if, so a null value throws NullPointerException once the service check has passed.
     */
    @Override
    public Single<BaseResponse<String>> removeSentence(int mediaId, Boolean isLectureScript, int mediaScriptId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        HashMap<String, Object> parameters = new HashMap<>();
        parameters.put("brit", isLectureScript);
        parameters.put("mediaScriptId", mediaScriptId);

        // Only a lecture script sets britDeleted to true. britUse is false on both branches,
        // unlike collectSentence, where britUse follows the flag.
        if (isLectureScript) {
            parameters.put("britUse", false);
            parameters.put("britDeleted", true);
        } else {
            parameters.put("britUse", false);
            parameters.put("britDeleted", false);
        }

        return getMediaServiceWithAuthKey().removeSentence(mediaId, parameters);
    }

    @Override
    public Single<BaseResponse<Object>> postStep1Completed(int mediaId, int lcsId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Step 1 is the only completion call that forwards the caller's lcsId. Steps 2 to 4
            // send 0.
            return getMediaServiceWithAuthKey().postStep1Completed(mediaId, 1, lcsId);
        }
    }

    @Override
    public Single<BaseResponse<LectureMediaEndInfo>> postStep2Completed(int mediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // lcsId is always 0 here. For example, postStep2Completed(42) posts to
            // /api/media/question/42/2?lcsId=0, and the response is parsed into a
            // LectureMediaEndInfo.
            return getMediaServiceWithAuthKey().postStep2Completed(mediaId, 2, 0);
        }
    }

    @Override
    public Single<BaseResponse<Object>> postStep3Completed(int mediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Same request shape as step 2, with priority 3 and lcsId 0.
            return getMediaServiceWithAuthKey().postStep3Completed(mediaId, 3, 0);
        }
    }

    @Override
    public Single<BaseResponse<Object>> postStep4Completed(int mediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Same request shape with priority 4 and lcsId 0.
            return getMediaServiceWithAuthKey().postStep4Completed(mediaId, 4, 0);
        }
    }

    @Override
    public Single<BaseResponse<String>> postStep1Progress(int mediaId, int lcsId, boolean isFinish, float pausedTime) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        // The path priority is fixed at 1, and the caller's lcsId is sent as the lcsId query. Steps
        // 2 and 3 always send lcsId 0 instead.
        return getMediaServiceWithAuthKey().postStepProgress(mediaId, 1, lcsId, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<String>> postStep2Progress(int mediaId, boolean isFinish, float pausedTime) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        // For example, postStep2Progress(42, true, 12.5f) posts
        // /api/media/question/42/2/quitMedia?lcsId=0&isFinish=true&pause=12.5.
        return getMediaServiceWithAuthKey().postStepProgress(mediaId, 2, 0, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<String>> postStep3Progress(int mediaId, boolean isFinish, float pausedTime) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        // Identical to step 2 except that priority is 3.
        return getMediaServiceWithAuthKey().postStepProgress(mediaId, 3, 0, isFinish, pausedTime);
    }

    @Override
    public Single<BaseResponse<String>> postRepeatTrainingComplete(int mediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        }

        // Posts to /sentences/{mediaId}/complete with no query or body, apart from the question
        // endpoints that the step methods use.
        return getMediaServiceWithAuthKey().postRepeatTrainingComplete(mediaId);
    }

    @Override
    public Single<BaseResponse<String>> collectLectureScript(int mediaId, int mediaScriptId, int lcsId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // isUse true is the only difference from removeLectureScript, which calls the same
            // insertLcs endpoint.
            return getMediaServiceWithAuthKey().selectLectureScript(mediaId, mediaScriptId, lcsId, true);
        }
    }

    @Override
    public Single<BaseResponse<String>> removeLectureScript(int mediaId, int mediaScriptId, int lcsId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Same insertLcs endpoint as collectLectureScript, but with isUse false.
            return getMediaServiceWithAuthKey().selectLectureScript(mediaId, mediaScriptId, lcsId, false);
        }
    }

    @Override
    public Single<BaseResponse<String>> collectEtcScript(int mediaId, int mediaScriptId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // mediaScriptId fills the scriptId path segment. For example, collectEtcScript(42, 9)
            // posts /api/media/question/42/insertUserDescription/9.
            return getMediaServiceWithAuthKey().selectEtcScript(mediaId, mediaScriptId);
        }
    }

    @Override
    public Single<BaseResponse<MySentences>> getMySentences() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getMySentences();
        }
    }

    @Override
    public Single<BaseResponse<SentencesDetail>> getMySentencesDetail(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getMySentencesDetail(mediaId);
        }
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMedia() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getRepeatMedia();
        }
    }

    @Override
    public Single<BaseResponse<TrainingInfo>> getRepeatTrainingInfo(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Uses the sentences template with priority 3, the same priority that getTrainingInfo
            // uses on the question template. Both results parse into TrainingInfo.
            return getMediaServiceWithAuthKey().getRepeatTrainingInfo(mediaId, 3);
        }
    }

    @Override
    public Single<BaseResponse<LectureMediaInfo>> getRepeatMediaInfo(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Sentences template with priority 2, parsed into LectureMediaInfo like
            // getLectureMediaInfo.
            return getMediaServiceWithAuthKey().getRepeatMediaInfo(mediaId, 2);
        }
    }

    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfo(int sId, int oMediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // sId and oMediaId travel as query values of a POST that has no body.
            return getMediaServiceWithAuthKey().getRepeatSubtitleInfo(sId, oMediaId);
        }
    }

    @Override
    public Single<BaseResponse<String>> checkDuplicatePlayer() {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // The udid header is filled from UserLocalDataSource's getGaId at call time, so each
            // check sends the value stored at that moment.
            return getMediaServiceWithAuthKey().checkDuplicatePlayer(UserLocalDataSource.getInstance().getGaId());
        }
    }

    @Override
    public Single<BaseResponse<TestHistoryInfo>> getSpeakingTestHistory() {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().getSpeakingTestHistory();
        }
    }

    @Override
    public Single<BaseResponse<TestDetail>> speakingTestResult(int mediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // mediaId is the only input. The POST has no body and parses its result into
            // TestDetail.
            return getMediaServiceWithAuthKey().speakingTestResult(mediaId);
        }
    }

    @Override
    public Single<BaseResponse<String>> skipAudio(int mediaId, String quizId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // quizId goes as a query value on the setAudioSkip endpoint for this media.
            return getMediaServiceWithAuthKey().skipAudio(mediaId, quizId);
        }
    }

    @Override
    public Single<BaseResponse<String>> resetAudio(int mediaId) {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            return getMediaServiceWithAuthKey().resetAudio(mediaId);
        }
    }

    @Override
    public Single<BaseResponse<AnalyzedAudioInfo>> postAnalyzeAudio(String base64String, int mediaId, String quizId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // mediaId is boxed into the map as an Integer. The three keys base64String, mediaId
            // and quizId make up the JSON body.
            HashMap<String, Object> parameters = new HashMap<>();
            parameters.put("base64String", base64String);
            parameters.put("mediaId", mediaId);
            parameters.put("quizId", quizId);
            return getMediaServiceWithAuthKey().postAnalyzeAudio(parameters);
        }
    }

    @Override
    public Single<BaseResponse<List<RepeatTitle>>> getRepeatMediaUnlimited() {
        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Same shape as getRepeatMedia, but it calls the repeatV2 endpoint.
            return getMediaServiceWithAuthKey().getRepeatMediaUnlimited();
        }
    }

    @Override
    public Single<BaseResponse<List<MediaScript>>> getRepeatSubtitleInfoUnlimited(int sId, int oMediaId) {

        if (getMediaServiceWithAuthKey() == null) {
            return null;
        } else {
            // Same shape as getRepeatSubtitleInfo, but on the repeatV2/subtitle endpoint.
            return getMediaServiceWithAuthKey().getRepeatSubtitleInfoUnlimited(sId, oMediaId);
        }
    }

    /**
     * Creates the authenticated proxy on demand and caches it. When HttpUtils has no authenticated
     * Retrofit, it returns null without caching anything, so a later call can succeed once one
     * exists. On the build path, HttpUtils is asked twice: once for the check and once to create
     * the proxy.
     */
    public MediaServiceWithAuthKey getMediaServiceWithAuthKey() {

        if(mediaServiceWithAuthKey == null) {

            if(mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            }
            else {
                mediaServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(MediaServiceWithAuthKey.class);
            }
        }

        return mediaServiceWithAuthKey;
    }

    /**
     * Unlike the authenticated getter, this one does not check the Retrofit from HttpUtils for
     * null. The proxy is created once and kept, because nothing in this class clears it.
     */
    public MediaServiceWithoutAuthKey getMediaServiceWithoutAuthKey() {

        if(mediaServiceWithoutAuthKey == null) {
            mediaServiceWithoutAuthKey = mHttpUtils.getRetrofitWithoutAuthKey().create(MediaServiceWithoutAuthKey.class);
        }

        return mediaServiceWithoutAuthKey;
    }
}
