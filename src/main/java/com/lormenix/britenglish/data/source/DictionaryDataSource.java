package com.lormenix.britenglish.data.source;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.MyWords;

import io.reactivex.Single;

import java.util.List;

@SuppressWarnings("unused")
public interface DictionaryDataSource {
    /**
     * The one-argument form covers the whole media; the two-argument form narrows it to one script.
     */
    Single<BaseResponse<MyWords>> getMyWords(Integer mediaId);

    Single<BaseResponse<MyWords>> getMyWords(Integer mediaId, Integer scriptId);

    Single<BaseResponse<MyWords>> getMyLectureScriptWords(int lcsId);

    /**
     * mediaId and scriptId are boxed, so null is accepted at the type level and is forwarded as given.
     */
    Single<BaseResponse<String>> saveWord(String word, Integer mediaId, Integer scriptId);

    /**
     * This overload also sends the teacher and teacher-lecture ids ahead of the word, besides the
     * media and script ids.
     */
    Single<BaseResponse<String>> saveWord(int teacherId, int teacherLectureId, String word, int mediaId, int scriptId);

    Single<BaseResponse<String>> deleteWord(String word);

    Single<BaseResponse<List<CollectedWordInfo>>> getCollectedWords();
}
