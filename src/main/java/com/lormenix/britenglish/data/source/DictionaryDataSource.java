package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.MyWords;

import io.reactivex.Single;

import java.util.List;

@SuppressWarnings("unused")
public interface DictionaryDataSource {
    /**
     * The one-argument form leaves the page size to the implementation.
     */
    Single<BaseResponse<MyWords>> getMyWords(Integer pageIndex);

    Single<BaseResponse<MyWords>> getMyWords(Integer pageIndex, Integer size);

    Single<BaseResponse<MyWords>> getMyLectureScriptWords(int lcsId);

    /**
     * lctId and lcsId are boxed, so null is accepted at the type level and is forwarded as given.
     */
    Single<BaseResponse<String>> saveWord(String word, Integer lctId, Integer lcsId);

    /**
     * This overload identifies the word by type, lId and a start/end time pair rather than by
     * script ids.
     */
    Single<BaseResponse<String>> saveWord(int type, int lId, String word, int startTime, int endTime);

    Single<BaseResponse<String>> deleteWord(String word);

    Single<BaseResponse<List<CollectedWordInfo>>> getCollectedWords();
}
