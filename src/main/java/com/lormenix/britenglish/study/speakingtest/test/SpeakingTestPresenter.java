/*
 * Runs a speaking-test screen: it loads a media's test sentences, times each recording, uploads
 * recorded audio for scoring, reports skips, marks the test complete and then fetches the final
 * results, passing each outcome to the view. Each network method has the same shape: a guest
 * check, listeners that call the same method again on duplicate login or retry, a repository
 * Single subscribed on the io scheduler and observed on the main thread, and a Disposable stored
 * in a shared composite that unsubscribe clears. Private adapter methods turn server data into the
 * view's data classes. A locked-media code on test info starts a class lookup that ends in a lock
 * dialog. The day stored from test info is reused when the end layout is shown, so if getTestInfo
 * has not succeeded first, that layout receives day 0.
 */
package com.lormenix.britenglish.study.speakingtest.test;

import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.lormenix.britenglish.data.AnalyzedAudioInfo;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.CsrInfo;
import com.lormenix.britenglish.data.OriginalWordInfo;
import com.lormenix.britenglish.data.SeasonClass;
import com.lormenix.britenglish.data.TeacherClass;
import com.lormenix.britenglish.data.TestDetail;
import com.lormenix.britenglish.data.TestInfo;
import com.lormenix.britenglish.data.TestItemInfo;
import com.lormenix.britenglish.data.WordInfo;
import com.lormenix.britenglish.data.source.ClassRepository;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.AdapterUtils;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.SpeakingTestUtils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class SpeakingTestPresenter implements SpeakingTestContract.Presenter {

    /**
     * Delay counted from the moment startSpeechRecognition asks the view to record; when it
     * elapses the view is told to stop. Starting again restarts the count, because the pending
     * timer is cleared first.
     */
    private static final int SPEECH_RECOGNITION_TIMEOUT_SEC = 15;
    private final SpeakingTestContract.View mView;
    private final MediaRepository mMediaRepository;
    private final ClassRepository mClassRepository;
    /**
     * Holds every network subscription. It is cleared rather than disposed, so the presenter can
     * keep adding new requests after unsubscribe.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Kept apart from the network composite so that startSpeechRecognition can cancel only a
     * pending recording timer without cancelling uploads or result requests still in flight.
     */
    private final CompositeDisposable mSpeechDisposable;
    /**
     * mDay, mEpisodeIndex, mClipTitle and mTestSentenceInfoList are written only by
     * onGetTestInfoSuccess. mDay is read again later when the end layout is built.
     */
    private int mDay;
    private int mEpisodeIndex;
    private String mClipTitle;
    private List<SpeakingTestFragment.TestSentenceInfo> mTestSentenceInfoList;

    /**
     * mView.setPresenter runs before the repositories and composites are assigned, so any
     * presenter method called from inside setPresenter would still see those fields as null.
     */
    public SpeakingTestPresenter(SpeakingTestContract.View view, MediaRepository mediaRepository, ClassRepository classRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mClassRepository = classRepository;
        mCompositeDisposable = new CompositeDisposable();
        mSpeechDisposable = new CompositeDisposable();
    }

    /**
     * Clears both composites, which cancels the pending recording timer and all in-flight requests
     * and stops their callbacks from reaching the view. Both composites stay usable for later
     * calls.
     */
    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();

        if (mSpeechDisposable != null)
            mSpeechDisposable.clear();
    }

    /**
     * Read from the local user singleton on every call. Which result data the adapters pick (US or
     * UK) follows this value at the moment the response arrives, not when the request was sent.
     */
    @Override
    public boolean isAmericanAccent() {
        return UserLocalDataSource.getInstance().isAmericanAccent();
    }

    @Override
    public boolean isMaleAccent() {
        return UserLocalDataSource.getInstance().isMaleAccent();
    }

    /**
     * A null result returns early, so the view keeps whatever preview it had and the stored fields
     * keep their old values.
     */
    private void onGetTestInfoSuccess(TestInfo testInfo) {
        if (testInfo == null)
            return;

        // Null server fields become 0 or an empty title, so setPreview always gets non-null
        // values; for example a TestInfo with day 3 and a null page stores mDay 3 and
        // mEpisodeIndex 0.
        mDay = testInfo.getDay() == null ? 0 : testInfo.getDay();
        mEpisodeIndex = testInfo.getPage() == null ? 0 : testInfo.getPage();
        mClipTitle = testInfo.getMediaTitle() == null ? "" :testInfo.getMediaTitle();
        mTestSentenceInfoList = testSentenceInfoListAdapter(testInfo.getAudios());
        mView.setPreview(mDay, mEpisodeIndex, mClipTitle, true, mTestSentenceInfoList);
    }

    /**
     * testResultDataAdapter returns null when the server result is null, and that null is passed
     * straight to setRvAnalyzedCard.
     */
    private void onAnalyzeAudioSuccess(AnalyzedAudioInfo analyzedAudioInfo) {
        SpeakingTestFragment.TestResultData testResultData = testResultDataAdapter(analyzedAudioInfo);
        mView.setRvAnalyzedCard(testResultData);
    }

    /**
     * A missing detail or a missing audio list returns early, so the end layout and the confirm
     * action are not set at all.
     */
    private void onSpeakingTestResultSuccess(TestDetail testDetail) {
        if (testDetail == null || testDetail.getAudios() == null)
            return;

        // The media id shown in the end layout is the detail's original media id, which can differ
        // from the id used to request the result.
        int mediaId = testDetail.getOriginalMediaId();
        // All three adapters read the same audio list with the same accent flag. The flag is read
        // again for each call, so all three see the preference as it is when the response is
        // handled.
        List<SpeakingTestUtils.TestSentenceBriefInfo> testSentenceBriefInfoList
                = SpeakingTestUtils.testSentenceBriefInfoListAdapter(testDetail.getAudios(), isAmericanAccent());
        List<List<SpeakingTestUtils.TestResultData>> testResultInfoList
                = SpeakingTestUtils.testResultInfoAdapter(testDetail.getAudios(), isAmericanAccent());
        List<Boolean> skippedTestInfoList
                = SpeakingTestUtils.skippedTestInfoAdapter(testDetail.getAudios(), isAmericanAccent());

        mView.setEndLayout(mediaId, mDay, skippedTestInfoList, testSentenceBriefInfoList, testResultInfoList);
        // The confirm action is built from the same detail, so the popup's day comes from the
        // server response, while the end layout above uses the stored mDay.
        mView.setEndConfirmClick(completePopupDataAdapter(testDetail));
    }

    /**
     * Season and teacher classes are turned into the same lock info by overloaded adapters, so
     * both paths open the same dialog with the day, the last viewable media and the
     * script-collected flag.
     */
    private void onGetSeasonClassSuccess(SeasonClass seasonClass) {
        AdapterUtils.LockMediaInfo lockMediaInfo = AdapterUtils.lockMediaInfoAdapter(seasonClass);
        mView.showLockedMediaDialog(lockMediaInfo.getDay(), lockMediaInfo.getLastViewableMediaId(),
                lockMediaInfo.getLastViewableMediaTitle(), lockMediaInfo.isScriptCollected());
    }

    private void onGetTeacherClassSuccess(TeacherClass teacherClass) {
        AdapterUtils.LockMediaInfo lockMediaInfo = AdapterUtils.lockMediaInfoAdapter(teacherClass);
        mView.showLockedMediaDialog(lockMediaInfo.getDay(), lockMediaInfo.getLastViewableMediaId(),
                lockMediaInfo.getLastViewableMediaTitle(), lockMediaInfo.isScriptCollected());
    }

    /**
     * Clearing first matters: without it, a timer left over from an earlier start could stop a
     * later recording before its own 15 seconds had passed.
     */
    @Override
    public void startSpeechRecognition() {
        mSpeechDisposable.clear();

        // view에게 음성녹음 시작 지시
        mView.startRecording();

        // 15초 후 음성인식 중지
        Disposable disposable = Single.timer(SPEECH_RECOGNITION_TIMEOUT_SEC, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        // Delivered on the main thread because of observeOn, so the view can touch
                        // its widgets here.
                        mView.stopRecognition();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A timer failure is only printed; the recording then has no automatic
                        // stop.
                        e.printStackTrace();
                    }
                });
        mSpeechDisposable.add(disposable);
    }

    /**
     * A guest is sent to registration and no request is made. The other public network methods
     * just return for guests and show nothing.
     */
    @Override
    public void getTestInfo(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // Both listeners capture mediaId, so a duplicate-login response or a retry reissues
        // exactly the same request. Each new attempt adds its own Disposable to the composite.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTestInfo(mediaId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTestInfo(mediaId);
            }
        };

        Disposable disposable = mMediaRepository.getTestInfo(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TestInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<TestInfo> testInfoBaseResponse) {
                        // Three outcomes: success fills the preview; a locked-media code fetches
                        // the class to explain the lock, a teacher class when the view is a
                        // lecture and a season class otherwise, with the same class id either way;
                        // any other code goes to the shared response handler.
                        if (HttpUtils.isSuccess(testInfoBaseResponse.getCode())) {
                            onGetTestInfoSuccess(testInfoBaseResponse.getResult());
                        } else if (HttpUtils.isLockedMedia(testInfoBaseResponse.getCode())) {
                            int classId = mView.getClassId();
                            if (mView.isLecture())
                                getTeacherClass(classId);
                            else
                                getSeasonClass(classId);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(testInfoBaseResponse.getCode()
                                    , testInfoBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport or parsing failures go to the shared error handler, which can
                        // call retry on errorListener to run this method again.
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    /**
     * Guests get no upload and no feedback. Retries capture the same byte array and encode it
     * again on each attempt.
     */
    @Override
    public void postAnalyzeAudio(byte[] audioData, int mediaId, String quizId) {
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postAnalyzeAudio(audioData, mediaId, quizId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postAnalyzeAudio(audioData, mediaId, quizId);
            }
        };

        // Audio is sent as a Base64 string rather than raw bytes.
        Disposable disposable = mMediaRepository.postAnalyzeAudio(encodeBase64(audioData), mediaId, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<AnalyzedAudioInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<AnalyzedAudioInfo> analyzedAudioInfoBaseResponse) {
                        // Success shows the scored card. The unrecognized-audio and low-volume
                        // codes each get their own view message instead of the generic handling.
                        // Any other code goes to handleResponseCode.
                        if (HttpUtils.isSuccess(analyzedAudioInfoBaseResponse.getCode())) {
                            onAnalyzeAudioSuccess(analyzedAudioInfoBaseResponse.getResult());
                        } else if (HttpUtils.isAudioNotRecognized(analyzedAudioInfoBaseResponse.getCode())) {
                            mView.showAudioNotRecognized();
                        } else if (HttpUtils.isAudioVolumeTooSmall(analyzedAudioInfoBaseResponse.getCode())) {
                            mView.showLowVoiceMessage();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(analyzedAudioInfoBaseResponse.getCode()
                                    , analyzedAudioInfoBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Only failures are surfaced; a successful skip changes nothing in the view.
     */
    @Override
    public void postSkipAudio(int mediaId, String quizId) {
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postSkipAudio(mediaId, quizId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postSkipAudio(mediaId, quizId);
            }
        };

        Disposable disposable = mMediaRepository.skipAudio(mediaId, quizId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        // The String result of a successful skip is ignored.
                        if (!HttpUtils.isSuccess(stringBaseResponse.getCode())) {
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode()
                                    , stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Chains completion into the result query, so the end layout is shown only after the server
     * has accepted the completion.
     */
    private void onPostCompleted(int mediaId) {
        // mediaId로 테스트 결과 조회
        speakingTestResult(mediaId);
    }

    /**
     * Reports completion through postStep4Completed. On success the same mediaId is used to fetch
     * the results; on failure no result request is made.
     */
    @Override
    public void postCompleted(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postCompleted(mediaId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                postCompleted(mediaId);
            }
        };

        Disposable disposable = mMediaRepository.postStep4Completed(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<Object>>() {
                    @Override
                    public void onSuccess(BaseResponse<Object> objectBaseResponse) {
                        if (HttpUtils.isSuccess(objectBaseResponse.getCode())) {
                            onPostCompleted(mediaId);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(objectBaseResponse.getCode()
                                    , objectBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Can be called directly or after postCompleted. A successful response builds both the end
     * layout and the completion popup data.
     */
    @Override
    public void speakingTestResult(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                speakingTestResult(mediaId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                speakingTestResult(mediaId);
            }
        };

        Disposable disposable = mMediaRepository.speakingTestResult(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TestDetail>>() {
                    @Override
                    public void onSuccess(BaseResponse<TestDetail> testDetailBaseResponse) {
                        if (HttpUtils.isSuccess(testDetailBaseResponse.getCode())) {
                            onSpeakingTestResultSuccess(testDetailBaseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(testDetailBaseResponse.getCode()
                                    , testDetailBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Has no guest check of its own; it is reached only from getTestInfo after that method's guest
     * check, or from its own retry listeners.
     */
    private void getTeacherClass(int teacherLectureId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTeacherClass(teacherLectureId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getTeacherClass(teacherLectureId);
            }
        };

        Disposable disposable = mClassRepository.getTeacherClass(teacherLectureId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TeacherClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<TeacherClass> teacherClassBaseResponse) {
                        if (HttpUtils.isSuccess(teacherClassBaseResponse.getCode())) {
                            onGetTeacherClassSuccess(teacherClassBaseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(teacherClassBaseResponse.getCode()
                                    , teacherClassBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Same flow as getTeacherClass but for a season id, reached when the view is not a lecture.
     */
    private void getSeasonClass(int seasonId) {
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getSeasonClass(seasonId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getSeasonClass(seasonId);
            }
        };

        Disposable disposable = mClassRepository.getSeasonClass(seasonId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<SeasonClass>>() {
                    @Override
                    public void onSuccess(BaseResponse<SeasonClass> seasonClassBaseResponse) {
                        if (HttpUtils.isSuccess(seasonClassBaseResponse.getCode())) {
                            onGetSeasonClassSuccess(seasonClassBaseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(seasonClassBaseResponse.getCode()
                                    , seasonClassBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * A null list yields an empty list, so the preview still gets a non-null list. Items keep
     * their server order, and each null string becomes an empty string.
     */
    private List<SpeakingTestFragment.TestSentenceInfo> testSentenceInfoListAdapter(List<TestItemInfo> testInfo) {
        List<SpeakingTestFragment.TestSentenceInfo> testSentenceInfoList = new ArrayList<>();

        if (testInfo == null)
            return testSentenceInfoList;

        for (int i = 0; i < testInfo.size(); i++) {
            TestItemInfo testItemInfo = testInfo.get(i);

            String audioId = testItemInfo.getId() == null ? "" : testItemInfo.getId();
            String korSubscription = testItemInfo.getSubscription() == null ? "" : testItemInfo.getSubscription();
            String engSubscription = testItemInfo.getEnglishSubscription() == null ? "" : testItemInfo.getEnglishSubscription();
            String britManAudioUrl = testItemInfo.getBritMan() == null ? "" : testItemInfo.getBritMan();
            String britWomanAudioUrl = testItemInfo.getBritWoman() == null ? "" : testItemInfo.getBritWoman();
            String usManAudioUrl = testItemInfo.getUsMan() == null ? "" : testItemInfo.getUsMan();
            String usWomanAudioUrl = testItemInfo.getUsWoman() == null ? "" : testItemInfo.getUsWoman();
            // Accent indices are read only from getBritManAccent; a null list becomes a new empty
            // list so the view never gets null.
            List<Integer> britishAccentedWords = testItemInfo.getBritManAccent() == null ? new ArrayList<>() : testItemInfo.getBritManAccent();

            testSentenceInfoList.add(new SpeakingTestFragment.TestSentenceInfo(audioId, korSubscription, engSubscription
                    , britManAudioUrl, britWomanAudioUrl, usManAudioUrl, usWomanAudioUrl, britishAccentedWords));
        }

        return testSentenceInfoList;
    }

    /**
     * The CSR block is chosen by the current accent preference, for example the US block when
     * American accent is on. A match percent below 100 counts as wrong: 95 goes to the
     * wrong-result adapter, and 100 or more goes to the correct one.
     */
    private SpeakingTestFragment.TestResultData testResultDataAdapter(AnalyzedAudioInfo analyzedAudioInfo) {
        if (analyzedAudioInfo == null)
            return null;

        String audioUrl = analyzedAudioInfo.getUrl();
        // The UK and US percentages are read here but only the correct-result path uses them.
        int britishPercent = analyzedAudioInfo.getUkPercent();
        int americanPercent = analyzedAudioInfo.getUsPercent();
        CsrInfo csrInfo = UserLocalDataSource.getInstance().isAmericanAccent() ? analyzedAudioInfo.getUsCsr() : analyzedAudioInfo.getUkCsr();

        if (csrInfo.getMatchPercent() < 100)
            return testWrongResultDataAdapter(csrInfo, audioUrl);
        else
            return testCorrectResultDataAdapter(csrInfo, britishPercent, americanPercent, audioUrl);
    }

    private SpeakingTestFragment.TestCorrectResultData testCorrectResultDataAdapter(CsrInfo csrInfo, int britishPercent, int americanPercent, String audioUrl) {
        int matchedResult = csrInfo.getConfidenceInt();
        List<Integer> britishAccentedWordIndices = new ArrayList<>();
        List<OriginalWordInfo> originalWordInfoList = csrInfo.getOriginalWordsInfo();
        String originalSentence = "";

        if (originalWordInfoList != null && !originalWordInfoList.isEmpty()) {
            for (int i = 0; i < originalWordInfoList.size(); i++) {
                // A null accent flag counts as false, so accents null, true, false give British
                // accent indices [1]. Indices are positions in the original word list, not
                // character offsets.
                boolean isAccent = originalWordInfoList.get(i).getAccent() == null ? false : originalWordInfoList.get(i).getAccent();
                originalSentence += originalWordInfoList.get(i).getWord();
                if (i != originalWordInfoList.size() - 1)
                    originalSentence += " ";

                if (isAccent)
                    britishAccentedWordIndices.add(i);
            }
        }

        List<Integer> readerAccentedWordIndices = new ArrayList<>();
        List<WordInfo> wordInfoList = csrInfo.getWordsInfo();

        // Reader accent indices come from the recognized word list, which is indexed separately
        // from the original words, so the two index lists need not refer to the same words.
        if (wordInfoList != null && !wordInfoList.isEmpty()) {
            for (int i = 0; i < wordInfoList.size(); i++) {
                boolean isAccent = wordInfoList.get(i).getAccent() == null ? false : wordInfoList.get(i).getAccent();

                if (isAccent)
                    readerAccentedWordIndices.add(i);
            }
        }

        return new SpeakingTestFragment.TestCorrectResultData(matchedResult, originalSentence, britishAccentedWordIndices
                , readerAccentedWordIndices, britishPercent, americanPercent, audioUrl);
    }

    private SpeakingTestFragment.TestWrongResultData testWrongResultDataAdapter(CsrInfo csrInfo, String audioUrl) {
        // The transcript is used as spoken, not the original sentence, so the wrong-result card
        // shows what the reader actually said.
        String sentence = csrInfo.getTranscript();

        // capitalize the first character
        if (sentence != null && !sentence.isEmpty())
            sentence = sentence.substring(0, 1).toUpperCase() + sentence.substring(1);

        // Match holes come from the recognized word info. Any word index that is not a hole is
        // treated as wrong.
        List<Integer> matchHoleIndices = SpeakingTestUtils.genMatchHoles(csrInfo.getWordsInfo());

        // For example, word indices {0, 1, 2} with holes {1} leave {0, 2}.
        Set<Integer> wordIndexSet = new HashSet<>(SentenceUtils.genWordIndices(sentence));
        HashSet<Integer> matchHoleSet = new HashSet<Integer>(matchHoleIndices);

        // remove the match hole indices from the word indices
        wordIndexSet.removeAll(matchHoleSet);

        // Sorted because HashSet order is unspecified, and the view needs the indices in ascending
        // word order.
        List<Integer> wrongWordIndices = new ArrayList<>(wordIndexSet);
        Collections.sort(wrongWordIndices);

        // if nothing remains, use all word indices
        if (wrongWordIndices.isEmpty())
            wrongWordIndices = SentenceUtils.genWordIndices(sentence);

        // Example of the fallback above: if the holes were {0, 1, 2}, nothing would remain, so all
        // of 0, 1 and 2 are marked.
        return new SpeakingTestFragment.TestWrongResultData(sentence, wrongWordIndices, audioUrl);
    }

    /**
     * mediasCount is the detail's media count, passed as the max progress; it is not
     * mEpisodeIndex. day is passed in two argument positions, and the fifth argument is fixed at 1.
     */
    private SpeakingTestFragment.SpeakingCompletePopupData completePopupDataAdapter(TestDetail testDetail) {
        // Returns null for a null detail. The only caller has already returned early in that case.
        if (testDetail == null)
            return null;

        int day = testDetail.getDay();
        String title = testDetail.getMediaTitle();
        String imageUrl = testDetail.getMediaThumbnail();
        int mediasCount = testDetail.getMediasCount();
        int originalMediaId = testDetail.getOriginalMediaId();
        int mediaId = testDetail.getMediaId();

        // Argument order matters to the popup constructor: day, title, thumbnail url, day again,
        // 1, media count, original media id, then media id.
        return new SpeakingTestFragment.SpeakingCompletePopupData(day, title, imageUrl, day, 1, mediasCount, originalMediaId, mediaId);
    }

    /**
     * Turns the raw recording into Base64 text with the repackaged commons-codec encoder. The
     * result is handed as a String to the repository's postAnalyzeAudio.
     */
    private String encodeBase64(byte[] audioData) {
        return Base64.encodeBase64String(audioData);
    }
}
