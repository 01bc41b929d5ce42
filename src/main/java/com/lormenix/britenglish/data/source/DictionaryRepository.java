package com.lormenix.britenglish.data.source;

import com.google.common.base.Preconditions;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.MyWords;

import io.reactivex.Single;

import java.util.List;

/**
 * Concrete implementation to load dictionary from the data sources.
 */
@SuppressWarnings("unused")
public class DictionaryRepository implements DictionaryDataSource {
    /**
     * This is created lazily. Once set, the argument to later getInstance() calls is ignored until
     * destroyInstance() clears it.
     */
    private static DictionaryRepository INSTANCE = null;
    private final DictionaryDataSource mDictionaryRemoteDataSource;

    /**
     * Prevent direct instantiation.
     */
    private DictionaryRepository(DictionaryDataSource dictionaryDataSource) {
        // Guava's checkNotNull throws NullPointerException here, so a null source fails when the
        // first instance is built rather than on first use.
        mDictionaryRemoteDataSource = Preconditions.checkNotNull(dictionaryDataSource);
    }

    /**
     * Returns the single instance of this class, creating it if necessary.
     *
     * @param dictionaryRemoteDataSource the backend data source
     * @return the {@link DictionaryRepository} instance
     */
    public static DictionaryRepository getInstance(DictionaryDataSource dictionaryRemoteDataSource) {
        // There is no argument-free getInstance() in this class, so every caller must supply a
        // source even when an instance already exists.
        if (INSTANCE == null) {
            INSTANCE = new DictionaryRepository(dictionaryRemoteDataSource);
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance(DictionaryDataSource)} to create a new instance
     * next time it's called.
     */
    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public Single<BaseResponse<MyWords>> getMyWords(Integer mediaId) {
        // mediaId is an Integer and is forwarded unchanged, null included.
        return mDictionaryRemoteDataSource.getMyWords(mediaId);
    }

    @Override
    public Single<BaseResponse<MyWords>> getMyWords(Integer mediaId, Integer scriptId) {
        return mDictionaryRemoteDataSource.getMyWords(mediaId, scriptId);
    }

    @Override
    public Single<BaseResponse<MyWords>> getMyLectureScriptWords(int lcsId) {
        return mDictionaryRemoteDataSource.getMyLectureScriptWords(lcsId);
    }

    @Override
    public Single<BaseResponse<String>> saveWord(String word, Integer mediaId, Integer scriptId) {
        return mDictionaryRemoteDataSource.saveWord(word, mediaId, scriptId);
    }

    @Override
    public Single<BaseResponse<String>> saveWord(int teacherId, int teacherLectureId, String word, int mediaId,
                                                 int scriptId) {
        return mDictionaryRemoteDataSource.saveWord(teacherId, teacherLectureId, word, mediaId, scriptId);
    }

    @Override
    public Single<BaseResponse<String>> deleteWord(String word) {
        return mDictionaryRemoteDataSource.deleteWord(word);
    }

    @Override
    public Single<BaseResponse<List<CollectedWordInfo>>> getCollectedWords() {
        return mDictionaryRemoteDataSource.getCollectedWords();
    }
}
