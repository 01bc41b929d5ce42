/*
 * Loads the user's collected words from the dictionary repository, turns each one into a row model
 * for the fragment, and keeps that list as a cache. getCollectedWords fills the cache; the
 * updateCandidates methods read it to show the whole list, exact matches or substring matches;
 * deleteWord removes an entry once the server confirms. Requests run on the io scheduler, return
 * on the main thread and are held in a CompositeDisposable that unsubscribe clears. Guest users
 * make no request, and failures go to HttpUtils with listeners that repeat the call.
 */
package com.lormenix.britenglish.collectedwords;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CollectedWordInfo;
import com.lormenix.britenglish.data.source.DictionaryRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class CollectedWordsPresenter implements CollectedWordsContract.Presenter {

    private final DictionaryRepository mDictionaryRepository;
    private final CollectedWordsContract.View mView;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Cache of row models from the last successful load; it is null until then, and the filters
     * and delete treat null as empty.
     */
    private List<CollectedWordsFragment.RvCollectedWordsAdapterData> mWordInfoList;

    public CollectedWordsPresenter(CollectedWordsContract.View view, DictionaryRepository dictionaryRepository) {
        mView = view;
        mView.setPresenter(this);

        mDictionaryRepository = dictionaryRepository;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    /**
     * The two states are exact opposites across the empty text, the list and the dictionary area.
     */
    @Override
    public void setNoneState() {
        mView.showNoneText();
        mView.hideCollectedWords();
        mView.hideDictionary();
    }

    @Override
    public void setCollectedState() {
        mView.hideNoneText();
        mView.showCollectedWords();
        mView.showDictionary();
    }

    /**
     * Case-sensitive substring filter over the cache; an empty text matches every word. The result
     * is shown without switching between the empty and collected states.
     */
    @Override
    public void updateCandidatesContaining(String text) {
        List<CollectedWordsFragment.RvCollectedWordsAdapterData> selectedWordList = new ArrayList<>();
        if (mWordInfoList != null) {
            for (int i = 0; i < mWordInfoList.size(); i++) {
                if (mWordInfoList.get(i).getWord().contains(text)) {
                    selectedWordList.add(mWordInfoList.get(i));
                }
            }
        }
        mView.setRvCollectedWords(selectedWordList);
    }

    /**
     * Exact, case-sensitive match; the loop stops at the first hit, so at most one row is shown
     * even if a word appears twice.
     */
    @Override
    public void updateCandidatesMatch(String text) {
        List<CollectedWordsFragment.RvCollectedWordsAdapterData> selectedWordList = new ArrayList<>();
        if (mWordInfoList != null) {
            for (int i = 0; i < mWordInfoList.size(); i++) {
                if (mWordInfoList.get(i).getWord().equals(text)) {
                    selectedWordList.add(mWordInfoList.get(i));
                    break;
                }
            }
        }
        mView.setRvCollectedWords(selectedWordList);
    }

    @Override
    public void updateCandidates() {
        // Also covers a load that has not finished yet, because the cache is then null.
        if (mWordInfoList == null || mWordInfoList.isEmpty()) {
            setNoneState();
        } else {
            setCollectedState();
            mView.setRvCollectedWords(mWordInfoList);
        }
    }

    /**
     * Builds the cache and chooses the state from its size; the converter returns an empty list
     * for a null result, so isEmpty cannot fail on null here.
     */
    private void onGetCollectedWordsSuccess(List<CollectedWordInfo> infoList) {
        setCollectedState();

        mWordInfoList = collectedWordDataListAdapter(infoList);
        if (mWordInfoList.isEmpty()) { //if no word is collected
            setNoneState();
        } else {
            setCollectedState();
            mView.setRvCollectedWords(mWordInfoList);
        }
    }

    /**
     * 获取收藏词列表
     */
    @Override
    public void getCollectedWords() {

        // Guests are sent to the register-request screen instead of loading words.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getCollectedWords();
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getCollectedWords();
            }
        };
        Disposable disposable = mDictionaryRepository.getCollectedWords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<CollectedWordInfo>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<CollectedWordInfo>> response) {
                        String code = response.getCode();
                        String msg = response.getMessage();
                        boolean success = HttpUtils.isSuccess(code);
                        if (success) {
                            List<CollectedWordInfo> result = response.getResult();
                            onGetCollectedWordsSuccess(result);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(code, msg, mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Changes only the cache, removing the first entry whose word equals the deleted one.
     */
    private void onDeleteWordSuccess(String word) {
        if (mWordInfoList == null) {
            return;
        }
        for (int i = 0; i < mWordInfoList.size(); i++) {
            if (word.equals(mWordInfoList.get(i).getWord())) {
                mWordInfoList.remove(i);
                break;
            }
        }
    }

    @Override
    public void deleteWord(final String word) {
        // Guests return silently, with no request.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                deleteWord(word);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                deleteWord(word);
            }
        };
        Disposable disposable = mDictionaryRepository.deleteWord(word)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        String code = response.getCode();
                        String msg = response.getMessage();
                        boolean success = HttpUtils.isSuccess(code);
                        // The cache changes only after the server reports success, so a failed
                        // delete keeps the word.
                        if (success) {
                            onDeleteWordSuccess(word);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(code, msg, mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * A null input gives an empty list rather than null.
     */
    private List<CollectedWordsFragment.RvCollectedWordsAdapterData> collectedWordDataListAdapter(List<CollectedWordInfo> wordInfoList) {
        List<CollectedWordsFragment.RvCollectedWordsAdapterData> dataList = new ArrayList<>();
        if (wordInfoList == null) {
            return dataList;
        }
        for (int i = 0 ; i < wordInfoList.size(); i++) {
            dataList.add(collectedWordDataAdapter(wordInfoList.get(i)));
        }
        return dataList;
    }

    private CollectedWordsFragment.RvCollectedWordsAdapterData collectedWordDataAdapter(CollectedWordInfo wordInfo) {
        // A null entry becomes a null row in the list.
        if (wordInfo == null) {
            return null;
        }
        String word = wordInfo.getWord();
        String pronunUkUrl = wordInfo.getSpeakUk();
        String pronunUsUrl = wordInfo.getSpeakUs();
        String meaning = "";
        // Numbers each meaning and joins them with line breaks; meanings [run, flee] give "1.
        // run\n2. flee".
        for (int i = 0; i < wordInfo.getMeaningList().size(); i++) {
            if (i != 0) {
                meaning += "\n";
            }
            int idx = i + 1;
            meaning = meaning + idx + ". " + wordInfo.getMeaningList().get(i);
        }
        String example = wordInfo.getExampleWord();
        String pronunExampleUrl = wordInfo.getExampleSpeak();
        String thumbnailUrl = wordInfo.getMediaThumbnail();
        String mediaTitle = wordInfo.getMediaTitle();
        String subscription = wordInfo.getEnglishSubscription();
        // A missing purchase flag counts as purchased.
        boolean isPurchased = wordInfo.getPurchased() == null || wordInfo.getPurchased();
        boolean isAgeLimit = Utils.isAgeLimited(wordInfo.getAgeLimit());
        int mediaId = wordInfo.getMediaId();
        int scriptId = wordInfo.getScriptId();

        // A missing teacher or lecture id becomes -1, because the row model takes primitive ints.
        int teacherId = wordInfo.getTeacherId() == null ? -1 : wordInfo.getTeacherId();
        int teacherLectureId = wordInfo.getTeacherLectureId() == null ? -1 : wordInfo.getTeacherLectureId();

        return new CollectedWordsFragment.RvCollectedWordsAdapterData(word, meaning, example,
                thumbnailUrl, mediaTitle, subscription, pronunUkUrl, pronunUsUrl, pronunExampleUrl,
                isPurchased, isAgeLimit, mediaId, scriptId, teacherId, teacherLectureId);
    }

}
