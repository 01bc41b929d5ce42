/*
 * Loads the sentence detail for one media item and turns it into view models for the sentence
 * detail view. getMySentencesDetail sends guest users to registration; for other users it runs the
 * repository request on the io scheduler and delivers results on the main thread. Failure codes
 * and errors go to HttpUtils with listeners that repeat the same request. A successful result is
 * adapted top-down (detail, then each script, then each script's commentary entries), stored in
 * mSentencesDetailData and pushed to the view. Pending requests share one CompositeDisposable,
 * which unsubscribe clears.
 */
package com.lormenix.britenglish.sentencesdetail;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.Dictionary;
import com.lormenix.britenglish.data.MediaScript;
import com.lormenix.britenglish.data.SentencesDetail;
import com.lormenix.britenglish.data.SentencesDetailMedia;
import com.lormenix.britenglish.data.Teacher;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.LectureMediaUtils;
import com.lormenix.britenglish.util.SentenceUtils;
import com.lormenix.britenglish.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SentencesDetailPresenter implements SentencesDetailContract.Presenter {

    private final SentencesDetailContract.View mView;
    private final MediaRepository mMediaRepository;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Replaced on every successful response, including with null when the response carries no
     * result.
     */
    private SentencesDetailFragment.SentenceDetailData mSentencesDetailData;

    public SentencesDetailPresenter(SentencesDetailContract.View view, MediaRepository mediaRepository) {
        mView = view;
        // Registering here lets the view call back into this presenter as soon as construction
        // finishes.
        mView.setPresenter(this);

        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null) {
            // clear disposes pending requests but leaves the composite usable, so later loads can
            // still add to it.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public boolean isAdultAuthenticated() {
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    private void onGetMySentencesDetailSuccess(SentencesDetail sentencesDetail, int mediaId) {

        // A null result returns null here, so the view keeps whatever it showed before.
        mSentencesDetailData = sentenceDetailDataAdapter(sentencesDetail);
        if (mSentencesDetailData == null) {
            return;
        }
        List<SentencesDetailFragment.ScriptCommentaryData> commentaryDataList =
                getMediaScriptCommentary(mSentencesDetailData);

        // The commentary count is the total number of commentary entries across all scripts, not
        // the number of scripts.
        mView.setToolbar(
                mSentencesDetailData.getEpisodeNumber(),
                mSentencesDetailData.getEpisodeTitle(),
                mSentencesDetailData.getClipNumber(),
                mSentencesDetailData.getClipsInEpisode(),
                commentaryDataList.size(),
                mediaId);
        mView.setRvCommentary(commentaryDataList);
        mView.setRvCollectedSentences(collectedSentenceListAdapter(mSentencesDetailData.getScriptDataList()));
        mView.setAgeLimited(mSentencesDetailData.isAgeLimited());

        if(!mSentencesDetailData.getScriptDataList().isEmpty()) {
            // The id comes from the first script in list order, as returned by the server with
            // null scripts dropped; it is not compared against the others.
            mView.setCurrentMinMediaScriptId(mSentencesDetailData.getScriptDataList().get(0).getScriptId());
        }
    }

    @Override
    public void getMySentencesDetail(final int mediaId) {

        // Guest users never reach the network; they are sent to the registration request screen
        // instead.
        if(UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // On a duplicated login the same mediaId is requested again, and each retry adds its own
        // disposable to the composite.
        HttpUtils.HttpResponseListener listener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getMySentencesDetail(mediaId);
            }
        };
        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getMySentencesDetail(mediaId);
            }
        };
        Disposable disposable =
                mMediaRepository.getMySentencesDetail(mediaId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<BaseResponse<SentencesDetail>>() {
                            @Override
                            public void onSuccess(BaseResponse<SentencesDetail> sentencesDetailBaseResponse) {

                                // A response that arrives still needs its code checked; only a
                                // success code reaches the adapters.
                                if (HttpUtils.isSuccess(sentencesDetailBaseResponse.getCode())) {
                                    onGetMySentencesDetailSuccess(sentencesDetailBaseResponse.getResult(), mediaId);
                                } else {
                                    HttpUtils.getInstance().handleResponseCode(sentencesDetailBaseResponse.getCode(),
                                            sentencesDetailBaseResponse.getMessage(), mView.getViewContext(),
                                            mView.getViewFragmentManager(), listener);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Transport or parse failures go here, and the retry listener
                                // repeats the identical request.
                                HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                        mView.getViewFragmentManager(), errorListener);
                                e.printStackTrace();
                            }
                        });

        // Keeping the disposable lets unsubscribe cancel a request that is still in flight.
        mCompositeDisposable.add(disposable);
    }

    /**
     * Returns true when any entry carries the type string that scriptCommentaryDataAdapter gives
     * teacher or brit entries; a null or empty list gives false. equals is called on the constant,
     * so an entry with a null type simply does not match.
     */
    private boolean isCollectableCommentaryScript(List<SentencesDetailFragment.ScriptCommentaryData> scriptCommentaryDataList) {

        if(scriptCommentaryDataList == null) {
            return false;
        }

        for(int i=0; i<scriptCommentaryDataList.size(); i++) {
            if("\uac15\uc758".equals(scriptCommentaryDataList.get(i).getCommentaryType())) {
                return true;
            }
            if("\uc5b8\uc5b4".equals(scriptCommentaryDataList.get(i).getCommentaryType())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds one row per script that has word indices to highlight, in script order; the result is
     * never null. Only the first commentary entry of each script is examined, and the adapter
     * order puts a teacher entry ahead of a brit entry, which comes ahead of any etc entry. For
     * example, a script with no commentary and selected indices [2, 3] yields a row with the
     * script's own English and Korean text, indices [2, 3] and isUserCollected true.
     */
    private List<SentencesDetailFragment.RvCollectedSentencesAdapterData> collectedSentenceListAdapter(List<SentencesDetailFragment.ScriptData> scriptDataList) {
        List<SentencesDetailFragment.RvCollectedSentencesAdapterData> subRvCollectedSentencesAdapterDataArrayList = new ArrayList<>();

        if (scriptDataList == null) {
            return subRvCollectedSentencesAdapterDataArrayList;
        }

        for (int i = 0; i < scriptDataList.size(); i++) {

            SentencesDetailFragment.ScriptData scriptData = scriptDataList.get(i);
            List<Integer> wordsIdx = new ArrayList<>();
            String subEng = scriptData.getSubEng();
            String subKor = scriptData.getSubKor();
            boolean isUserCollected;

            if (scriptData.getCommentaryList() != null && !scriptData.getCommentaryList().isEmpty()) {
                SentencesDetailFragment.ScriptCommentaryData commentaryData = scriptData.getCommentaryList().get(0);
                if (commentaryData.isCollected()) {

                    // Teacher and brit entries supply both languages, and their indices are
                    // regenerated from the selected text. Other entries keep the script's Korean
                    // line and reuse the entry's stored indices.
                    if("\uac15\uc758".equals(commentaryData.getCommentaryType()) ||
                            "\uc5b8\uc5b4".equals(commentaryData.getCommentaryType())) {
                        subEng = commentaryData.getSelected();
                        subKor = commentaryData.getSelectedKor();
                        wordsIdx = SentenceUtils.genWordIndices(commentaryData.getSelected());
                    } else {
                        subEng = commentaryData.getSelected();
                        wordsIdx = commentaryData.getSelectedWordIndices();
                    }
                }
            }

            // Fall back to the script's own selection when no commentary was collected
            if(wordsIdx.isEmpty() && !isCollectableCommentaryScript(scriptData.getCommentaryList())) {
                // This branch runs only when the script has no teacher or brit commentary. A
                // script whose teacher or brit commentary was not collected keeps empty indices
                // and is skipped below. isUserCollected is true only on this branch.
                wordsIdx = scriptData.getSelectedWordIndices();
                isUserCollected = true;
            } else {
                isUserCollected = false;
            }

            // The script's own indices may be null or empty, so a row is added only when at least
            // one index exists.
            if(wordsIdx == null || wordsIdx.isEmpty()) {
                continue;
            }

            subRvCollectedSentencesAdapterDataArrayList.add(
                    new SentencesDetailFragment.RvCollectedSentencesAdapterData(
                            subEng,
                            subKor,
                            isUserCollected,
                            wordsIdx,
                            true,
                            true)
            );
        }

        return subRvCollectedSentencesAdapterDataArrayList;
    }


    /**
     * Only the first media in the response is read; clip number and description count stay 0 when
     * there is none. Null scripts are skipped, so scriptDataAdapter always receives a non-null
     * script here and every list element is non-null.
     */
    private SentencesDetailFragment.SentenceDetailData sentenceDetailDataAdapter(SentencesDetail sentencesDetail) {
        if(sentencesDetail == null) {
            return null;
        }

        int episodeNumber = sentencesDetail.getPage();
        String episodeTitle = sentencesDetail.getTitle();
        int clipsInEpisode = sentencesDetail.getSplitCount();
        // Whether the age limit restricts the content is decided by Utils.isAgeLimited, not here.
        boolean ageLimited = Utils.isAgeLimited(sentencesDetail.getAgeLimit());

        int clipNumber = 0;

        int descriptionCount = 0;
        List<SentencesDetailFragment.ScriptData> scriptDataList = new ArrayList<>();
        if(sentencesDetail.getMedias() != null && !sentencesDetail.getMedias().isEmpty()) {
            clipNumber = sentencesDetail.getMedias().get(0).getPage();
            descriptionCount = sentencesDetail.getMedias().get(0).getDescriptionCount();
            List<MediaScript> mediaScriptList = sentencesDetail.getMedias().get(0).getScripts();
            if(mediaScriptList != null) {
                for (int i = 0; i < mediaScriptList.size(); i++) {

                    if (mediaScriptList.get(i) == null) {
                        continue;
                    }

                    final SentencesDetailFragment.ScriptData subScriptData = scriptDataAdapter(mediaScriptList.get(i));
                    scriptDataList.add(subScriptData);
                }
            }
        }

        return new SentencesDetailFragment.SentenceDetailData(
                episodeNumber,
                episodeTitle,
                clipNumber,
                clipsInEpisode,
                descriptionCount,
                ageLimited,
                scriptDataList);
    }

    /**
     * Copies one server script into view data and attaches its commentary entries, which are never
     * null.
     */
    private SentencesDetailFragment.ScriptData scriptDataAdapter(MediaScript mediaScript) {
        if(mediaScript == null) {
            return null;
        }

        int scriptId = mediaScript.getMediaScriptId();

        // A missing start or end time becomes 0.0, so the view always gets non-null times.
        Double timeMin = mediaScript.getStart() == null ? 0.0d : mediaScript.getStart().doubleValue();
        Double timeMax = mediaScript.getEnd() == null ? 0.0d : mediaScript.getEnd().doubleValue();

        String subEng = mediaScript.getEnglishSubscription();
        String subKor = mediaScript.getSubscription();
        String selected = mediaScript.getSelected();

        List<Integer> selectedHoles = mediaScript.getSelectedHoles();

        List<SentencesDetailFragment.ScriptCommentaryData> commentaryDataList = scriptCommentaryDataAdapter(mediaScript);

        return new SentencesDetailFragment.ScriptData(
                scriptId,
                timeMin,
                timeMax,
                subEng,
                subKor,
                selected,
                selectedHoles,
                commentaryDataList);
    }

    /**
     * Produces up to three entries in a fixed order: teacher, then brit, then etc. The list is
     * empty when none of them apply. Whether the brit and etc entries carry pronunciation data
     * depends only on the flags of the first dictionary; a null flag counts as false.
     */
    private List<SentencesDetailFragment.ScriptCommentaryData> scriptCommentaryDataAdapter(MediaScript mediaScript) {
        List<SentencesDetailFragment.ScriptCommentaryData> commentaryDataList = new ArrayList<>();

        boolean displayEtcPronunciation = false;
        boolean displayBritPronunciation = false;
        List<Dictionary> dictionaries = mediaScript.getDictionaries();
        if(dictionaries != null && !mediaScript.getDictionaries().isEmpty()) {
            Dictionary dictionary = mediaScript.getDictionaries().get(0);
            if(dictionary.getEtcWord() != null) {
                displayEtcPronunciation = dictionary.getEtcWord();
            }
            if(dictionary.getDescWord() != null) {
                displayBritPronunciation = dictionary.getDescWord();
            }
        }

        // A null lectureUse hides the teacher entry, and a null lcsId is passed as 0.
        if(mediaScript.getTeacher() != null) {

            final Teacher teacher = mediaScript.getTeacher();

            boolean isVisible = false;
            if (teacher.getLectureUse() != null) {
                isVisible = teacher.getLectureUse();
            }

            commentaryDataList.add(new SentencesDetailFragment.ScriptCommentaryData(
                    true,
                    true,
                    isVisible,
                    mediaScript.getMediaThumbnail(),
                    teacher.getThumbnail(),
                    teacher.getEnglishSubscription(),
                    teacher.getSubscription(),
                    teacher.getHoles(),
                    teacher.getLcsId() == null ? 0 : teacher.getLcsId(),
                    teacher.getLectureNote(),
                    "\uac15\uc758",
                    mediaScript.getMediaScriptId(),
                    null));
        }

        // The brit entry exists only when the brit flag is true; a null flag counts as false.
        if(mediaScript.getBrit() != null && mediaScript.getBrit()) {

            boolean isVisible = mediaScript.getBritUse() != null ? mediaScript.getBritUse() : false;
            // A non-null deleted flag overrides britUse. For example, britUse false with
            // britDeleted false makes the entry visible, and britDeleted true hides it whatever
            // britUse says.
            if(mediaScript.getBritDeleted() != null) {
                isVisible = mediaScript.getBritDeleted() ? false : true;
            }

            // When there is no worker or no thumbnail, an empty string is passed instead.
            final String workerThumbnail =
                    mediaScript.getWorker() != null && mediaScript.getWorker().getThumbnail() != null
                    ? mediaScript.getWorker().getThumbnail() : "";

            commentaryDataList.add(new SentencesDetailFragment.ScriptCommentaryData(
                    false,
                    true,
                    isVisible,
                    mediaScript.getMediaThumbnail(),
                    workerThumbnail,
                    mediaScript.getSelected(),
                    mediaScript.getDescription(),
                    mediaScript.getSelectedHoles(),
                    -1,
                    mediaScript.getComment(),
                    "\uc5b8\uc5b4",
                    mediaScript.getMediaScriptId(),
                    displayBritPronunciation ? LectureMediaUtils.pronunciationDataAdapter(mediaScript.getDictionaries()) : null));
        }

        // The etc entry uses the category string itself as its type, so
        // isCollectableCommentaryScript never treats it as teacher or brit. It is always created
        // hidden, with empty text and indices.
        if(mediaScript.getEtcCategory() != null) {

            final String workerThumbnail =
                    mediaScript.getWorker() != null && mediaScript.getWorker().getThumbnail() != null
                            ? mediaScript.getWorker().getThumbnail() : "";
            commentaryDataList.add(new SentencesDetailFragment.ScriptCommentaryData(
                    false,
                    false,
                    false,
                    mediaScript.getMediaThumbnail(),
                    workerThumbnail,
                    "",
                    "",
                    new ArrayList<Integer>(),
                    -1,
                    mediaScript.getEtcDescription(),
                    mediaScript.getEtcCategory(),
                    mediaScript.getMediaScriptId(),
                    displayEtcPronunciation ? LectureMediaUtils.pronunciationDataAdapter(mediaScript.getDictionaries()) : null));
        }
        return commentaryDataList;
    }

    /**
     * Flattens every script's commentary list into one list, keeping script order and entry order.
     * A null input gives an empty list.
     */
    private List<SentencesDetailFragment.ScriptCommentaryData> getMediaScriptCommentary(SentencesDetailFragment.SentenceDetailData data) {
        List<SentencesDetailFragment.ScriptCommentaryData> commentaryData = new ArrayList<>();
        if(data == null){
            return commentaryData;
        }

        for(int i=0; i<data.getScriptDataList().size(); i++) {
            commentaryData.addAll(data.getScriptDataList().get(i).getCommentaryList());
        }

        return commentaryData;
    }
}
