/*
 * Sends the dictionary's word requests through a Retrofit proxy built from the authenticated
 * Retrofit in HttpUtils; there is no anonymous route. The proxy is created on first use and cached
 * until destroyDictionaryServiceWithAuthKey clears it, and HttpUtils is handed this instance
 * during construction. Every public request method first asks getDictionaryServiceWithAuthKey for
 * the proxy and returns null instead of a Single when none can be built, so callers must check the
 * result before subscribing.
 */
package com.lormenix.britenglish.data.source.remote;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.MyWords;
import com.lormenix.britenglish.data.source.DictionaryDataSource;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.Single;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public class DictionaryRemoteDataSource implements DictionaryDataSource {

    /**
     * Created once by getInstance; the HttpUtils argument is ignored on every later call.
     */
    private static DictionaryRemoteDataSource INSTANCE = null;
    private HttpUtils mHttpUtils;

    private DictionaryRemoteDataSource(HttpUtils httpUtils) {
        mHttpUtils = httpUtils;
        // Gives HttpUtils a reference back to this object before the constructor has finished.
        mHttpUtils.setDictionaryRemoteDataSource(this);
    }

    public static DictionaryRemoteDataSource getInstance(HttpUtils httpUtils) {
        if (INSTANCE == null) {
            INSTANCE = new DictionaryRemoteDataSource(httpUtils);
        }

        return INSTANCE;
    }

    private DictionaryServiceWithAuthKey dictionaryServiceWithAuthKey = null;

    /**
     * After this, the next request rebuilds the proxy from the authenticated Retrofit that
     * HttpUtils holds at that time.
     */
    public void destroyDictionaryServiceWithAuthKey() {
        dictionaryServiceWithAuthKey = null;
    }

    /**
     * The two getMyWords overloads differ only in path depth: getMyWords(4) requests
     * /api/dictionary/myWords/4, and getMyWords(4, 11) requests /api/dictionary/myWords/4/11.
     */
    @Override
    public Single<BaseResponse<MyWords>> getMyWords(Integer mediaId) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().getMyWords(mediaId);
        }
    }

    @Override
    public Single<BaseResponse<MyWords>> getMyWords(Integer mediaId, Integer scriptId) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().getMyWords(mediaId, scriptId);
        }
    }

    /**
     * The boxed Integer parameters let null through to Retrofit, which rejects a null path value
     * with an IllegalArgumentException.
     */
    @Override
    public Single<BaseResponse<String>> saveWord(String word, Integer mediaId, Integer scriptId) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().saveWord(word, mediaId, scriptId);
        }
    }

    /**
     * Example: saveWord(3, 7, "apple", 10, 20) sends PUT /api/dictionary/save/3/7/apple/10/20.
     * These ints are primitives, so none of them can be null.
     */
    @Override
    public Single<BaseResponse<String>> saveWord(int teacherId, int teacherLectureId, String word, int mediaId, int scriptId) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().saveWord(teacherId, teacherLectureId, word, mediaId, scriptId);
        }
    }

    /**
     * The word is placed in the URL path, which Retrofit percent-encodes by default.
     */
    @Override
    public Single<BaseResponse<String>> deleteWord(String word) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().deleteWord(word);
        }
    }

    @Override
    public Single<BaseResponse<List<CollectedWordInfo>>> getCollectedWords() {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().getCollectedWords();
        }
    }

    /**
     * lectureScriptId fills the lectureId slot of /api/dictionary/myLectureWords/{lectureId}.
     */
    @Override
    public Single<BaseResponse<MyWords>> getMyLectureScriptWords(int lectureScriptId) {
        if (getDictionaryServiceWithAuthKey() == null) {
            return null;
        } else {
            return getDictionaryServiceWithAuthKey().getMyLectureScriptWords(lectureScriptId);
        }
    }

    /**
     * Returns null, without caching anything, while HttpUtils has no authenticated Retrofit. A
     * cached proxy keeps being returned until destroyDictionaryServiceWithAuthKey runs, even if
     * the Retrofit in HttpUtils has changed since the proxy was built.
     */
    public DictionaryServiceWithAuthKey getDictionaryServiceWithAuthKey() {
        if (dictionaryServiceWithAuthKey == null) {
            if (mHttpUtils.getRetrofitWithAuthKey() == null) {
                return null;
            } else {
                dictionaryServiceWithAuthKey = mHttpUtils.getRetrofitWithAuthKey().create(DictionaryServiceWithAuthKey.class);
            }
        }

        return dictionaryServiceWithAuthKey;
    }

    //authentication key
    private interface DictionaryServiceWithAuthKey {
        /**
         * The leading slash makes Retrofit resolve each path against the host of the base URL,
         * discarding any path the base URL carries.
         */
        @GET("/api/dictionary/myWords/{mediaId}")
        Single<BaseResponse<MyWords>> getMyWords(@Path("mediaId") Integer mediaId);

        @GET("/api/dictionary/myWords/{mediaId}/{scriptId}")
        Single<BaseResponse<MyWords>> getMyWords(@Path("mediaId") Integer mediaId, @Path("scriptId") Integer scriptId);

        @PUT("/api/dictionary/save/{word}/{mediaId}/{scriptId}")
        Single<BaseResponse<String>> saveWord(@Path("word") String word,
                                              @Path("mediaId") Integer mediaId,
                                              @Path("scriptId") Integer scriptId
        );

        @PUT("/api/dictionary/save/{teacherId}/{teacherLectureId}/{word}/{mediaId}/{scriptId}")
        Single<BaseResponse<String>> saveWord(@Path("teacherId") Integer teacherId,
                                              @Path("teacherLectureId") Integer teacherLectureId,
                                              @Path("word") String word,
                                              @Path("mediaId") Integer mediaId,
                                              @Path("scriptId") Integer scriptId
        );

        @DELETE("/api/dictionary/delete/{word}")
        Single<BaseResponse<String>> deleteWord(@Path("word") String word);

        @GET("/api/dictionary/listV2")
        Single<BaseResponse<List<CollectedWordInfo>>> getCollectedWords();

        @GET("/api/dictionary/myLectureWords/{lectureId}")
        Single<BaseResponse<MyWords>> getMyLectureScriptWords(@Path("lectureId") Integer lectureScriptId);
    }
}
