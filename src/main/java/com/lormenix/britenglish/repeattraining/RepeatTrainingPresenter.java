/*
 * Loads a nested catalogue of titles, seasons, episodes and media from MediaRepository, turns it
 * into row data for the view, and runs sentence-by-sentence repeat training on one chosen media.
 * Data flows in two stages. getRepeatMediaWrapped runs a duplicate-player check, then
 * getRepeatMedia fetches the catalogue, and onGetRepeatMediaSuccess adapts it and picks a starting
 * path. updateSelectedMediaIndex then goes through getTrainingInfoWrapped and getTrainingInfo to
 * onGetTrainingInfoSuccess, which loads the script and starts playback. Selection indices, the
 * path of the loaded media (mPrev*) and the two data trees are shared by all methods. Index reads
 * assume the catalogue arrived first.
 */
package com.lormenix.britenglish.repeattraining;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.RepeatEpisode;
import com.lormenix.britenglish.data.RepeatMedia;
import com.lormenix.britenglish.data.RepeatMediaSeason;
import com.lormenix.britenglish.data.RepeatTitle;
import com.lormenix.britenglish.data.TrainingInfo;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RepeatTrainingData;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RepeatTrainingEpisodeData;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RepeatTrainingSeasonData;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RepeatTrainingTitleData;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RvEpisodeAdapterData;
import com.lormenix.britenglish.repeattraining.RepeatTrainingFragment.RvMediaAdapterData;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.HttpUtils.HttpErrorListener;
import com.lormenix.britenglish.util.HttpUtils.HttpResponseListener;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils.RvSeasonSelectAdapterData;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils.RvTitleSelectAdapterData;
import com.lormenix.britenglish.util.TrainingUtils;
import com.lormenix.britenglish.util.TrainingUtils.RvPopupCardAdapterModel;
import com.lormenix.britenglish.util.Utils;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Presenter for the repeat-training screen; it keeps all selection and progress state itself and
 * only pushes results to the view.
 */
public class RepeatTrainingPresenter implements RepeatTrainingContract.Presenter {

    private final MediaRepository mMediaRepository;

    private final RepeatTrainingContract.View mView;

    /**
     * Catalogue adapted from the last successful list response; null until then, and the
     * validators return false while it is null.
     */
    private RepeatTrainingFragment.RepeatTrainingData mRepeatTrainingData;

    /**
     * Script and playback data of the media whose training info arrived last; null until the first
     * onGetTrainingInfoSuccess, and toNextSentence and configureTrainingScript require it set.
     */
    private TrainingUtils.TrainingData mTrainingData;

    /**
     * Holds every network subscription so unsubscribe can cancel them together; clear() leaves it
     * reusable for later requests.
     */
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Kept apart from mCompositeDisposable so cancelling the 100 ms fold timers never cancels a
     * network request.
     */
    private final CompositeDisposable mTouchCompositeDisposable;

    /**
     * Current path being browsed: title, season and episode index into mRepeatTrainingData, then
     * media index within that episode's media list.
     */
    private int mSelectedTitleIndex = 0;

    private int mSelectedSeasonIndex = 0;

    private int mSelectedEpisodeIndex = 0;

    /**
     * No previous-media counterpart exists, so this index also serves as the loaded media's index
     * when onHideSelectLayout restores the path.
     */
    private int mSelectedMediaIndex = 0;

    /**
     * Title, season and episode of the media last chosen for training; onHideSelectLayout restores
     * the view to this path and updateSelectedEpisodeIndex compares against it for highlighting.
     */
    private int mPrevSelectedTitleIndex = 0;

    private int mPrevSelectedSeasonIndex = 0;

    private int mPrevSelectedEpisodeIndex = 0;

    /**
     * Set by updateSelectedMediaIndex and consumed by onHideSelectLayout. While it is false,
     * closing the select layout means the user only browsed, so the view is restored.
     */
    private boolean mSelectedMediaChanged = false;

    /**
     * Makes postCompletedWrapped post at most once per loaded training info;
     * onGetTrainingInfoSuccess resets it.
     */
    private boolean mPostCompleted = false;

    /**
     * Index of the sentence in progress. It equals the script list size once the last sentence has
     * been passed, which toNextSentence treats as finished.
     */
    private int mCurrentSentenceIndex = 0;

    /**
     * In the shown code this is only ever set to true, once training info has loaded and playback
     * started.
     */
    private boolean mMediaLoaded = false;

    /**
     * Media id given to the last successful list request; a positive id selects that media,
     * anything else falls back to the last-watched markers.
     */
    private int mReceivedMediaId = -1;

    /**
     * The view is given this presenter before the repository and composites are assigned. Both
     * composites are created here and are final.
     */
    public RepeatTrainingPresenter(@NonNull RepeatTrainingContract.View view,
                                   @NonNull MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);

        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();
        mTouchCompositeDisposable = new CompositeDisposable();
    }

    /**
     * Cancels pending requests and fold timers, for instance when the view goes away; both
     * composites can still take new subscriptions afterwards.
     */
    @Override
    public void unsubscribe() {
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();

        if (mTouchCompositeDisposable != null)
            mTouchCompositeDisposable.clear();
    }

    @Override
    public boolean isAdultAuthenticated() {
        // Reads a stored flag from the UserLocalDataSource singleton; no request is made.
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    @Override
    public boolean isMediaLoaded() {
        return mMediaLoaded;
    }

    /**
     * Returns (progress, max) in sentence units, unlike the doubled units sent through
     * setProgress. With 10 sentences and index 4 it gives (4, 10); after the last sentence the
     * index is 10 and it gives (10, 10). Without training data both are 0.
     */
    @Override
    public Pair<Integer, Integer> getProgressMax() {
        int maxProgress = 0;
        int progress = 0;

        if (mTrainingData != null && mTrainingData.getScriptDataList() != null) {
            maxProgress = mTrainingData.getScriptDataList().size();

            // Accepts the size itself as a valid progress, because the finished state stores
            // exactly that value.
            if (mCurrentSentenceIndex >= 0 &&
                    mCurrentSentenceIndex <= mTrainingData.getScriptDataList().size())
                progress = mCurrentSentenceIndex;
        }

        return new Pair<>(progress, maxProgress);
    }

    /**
     * Searches catalogue order for the first media after the current one and selects it in the
     * view; when none remains, nothing happens. Only the levels on the current path resume from
     * the current indices; every later title, season or episode starts at 0.
     */
    private void startNextTrainingMedia(int mediaIndex) {
        // Built fresh from mRepeatTrainingData, so row i describes title i and the loop bound
        // matches the title list.
        List<RvTitleSelectAdapterData> rvTitleSelectAdapterDataList =
                genRvTitleList(mRepeatTrainingData.getTitleDataList());

        for (int i = mSelectedTitleIndex; i < rvTitleSelectAdapterDataList.size(); i++) {
            List<RvSeasonSelectAdapterData> rvSeasonSelectAdapterDataList =
                    genRvSeasonList(mRepeatTrainingData.getTitleDataList().get(i).isSeasonalContents(),
                            mRepeatTrainingData.getTitleDataList().get(i).getSeasonDataList());

            // Titles whose seasons have no episode with media are not clickable and are skipped
            // whole.
            if (rvSeasonSelectAdapterDataList == null ||
                    !rvTitleSelectAdapterDataList.get(i).isClickable()) continue;

            // Resumes at the current season only inside the current title; any later title starts
            // from its first season.
            int j = mSelectedTitleIndex == i ? mSelectedSeasonIndex : 0;
            for (; j < rvSeasonSelectAdapterDataList.size(); j++) {
                List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList =
                        mRepeatTrainingData.getTitleDataList().get(i).getSeasonDataList().get(j).getEpisodeDataList();

                // Seasons without any episode holding media are skipped, just as in the title
                // check above.
                if (repeatTrainingEpisodeDataList == null ||
                        !rvSeasonSelectAdapterDataList.get(j).isClickable())
                    continue;

                int k = (mSelectedTitleIndex == i && mSelectedSeasonIndex == j) ?
                        mSelectedEpisodeIndex : 0;
                for (; k < repeatTrainingEpisodeDataList.size(); k++) {
                    List<RvMediaAdapterData> rvMediaAdapterDataList =
                            repeatTrainingEpisodeDataList.get(k).getMediaDataList();

                    if (rvMediaAdapterDataList == null)
                        continue;

                    // Only the current episode starts one past the current media. Example: the
                    // episode has 3 media and media 2 is selected, so l is 3, which is not below
                    // 3, so the search moves on to episode k+1 with l 0.
                    int l = (mSelectedTitleIndex == i && mSelectedSeasonIndex == j &&
                            mSelectedEpisodeIndex == k) ?
                            mSelectedMediaIndex + 1 : 0;
                    if (l >= rvMediaAdapterDataList.size())
                        continue;

                    // Pushes the whole path top-down, title first, so each level is set before the
                    // one below it.
                    mView.setSelectedTitleChanged(i);
                    mView.setSelectedSeasonChanged(j);
                    mView.setSelectedEpisode(k);
                    mView.setSelectedMedia(l, true);
                    return;
                }
            }
        }
    }

    @Override
    public boolean isLastTrainingMedia() {
        List<RvTitleSelectAdapterData> rvTitleSelectAdapterDataList =
                genRvTitleList(mRepeatTrainingData.getTitleDataList());

        for (int i = mSelectedTitleIndex; i < rvTitleSelectAdapterDataList.size(); i++) {
            List<RvSeasonSelectAdapterData> rvSeasonSelectAdapterDataList =
                    genRvSeasonList(mRepeatTrainingData.getTitleDataList().get(i).isSeasonalContents(),
                            mRepeatTrainingData.getTitleDataList().get(i).getSeasonDataList());

            if (rvSeasonSelectAdapterDataList == null ||
                    !rvTitleSelectAdapterDataList.get(i).isClickable()) continue;

            int j = mSelectedTitleIndex == i ? mSelectedSeasonIndex : 0;
            for (; j < rvSeasonSelectAdapterDataList.size(); j++) {
                List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList =
                        mRepeatTrainingData.getTitleDataList().get(i).getSeasonDataList().get(j).getEpisodeDataList();

                if (repeatTrainingEpisodeDataList == null ||
                        !rvSeasonSelectAdapterDataList.get(j).isClickable())
                    continue;

                int k = (mSelectedTitleIndex == i && mSelectedSeasonIndex == j) ?
                        mSelectedEpisodeIndex : 0;
                for (; k < repeatTrainingEpisodeDataList.size(); k++) {
                    List<RvMediaAdapterData> rvMediaAdapterDataList =
                            repeatTrainingEpisodeDataList.get(k).getMediaDataList();

                    if (rvMediaAdapterDataList == null)
                        continue;

                    int l = (mSelectedTitleIndex == i && mSelectedSeasonIndex == j &&
                            mSelectedEpisodeIndex == k) ?
                            mSelectedMediaIndex + 1 : 0;
                    if (l >= rvMediaAdapterDataList.size())
                        continue;

                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public void toNextSentence() {
        if (mCurrentSentenceIndex == mTrainingData.getScriptDataList().size()) {
            startNextTrainingMedia(mSelectedMediaIndex);
        } else if (mCurrentSentenceIndex + 1 == mTrainingData.getScriptDataList().size()) {
            mView.setProgress(mTrainingData.getScriptDataList().size() * 2,
                    mTrainingData.getScriptDataList().size() * 2);
            // Storing the size marks training as finished, so a repeated call takes the first
            // branch and does not run past the script list.
            mCurrentSentenceIndex = mTrainingData.getScriptDataList().size();
            startNextTrainingMedia(mSelectedMediaIndex);
        } else {
            mCurrentSentenceIndex++;
            // The index must be raised before configureTrainingScript, which reads the sentence at
            // the current index.
            configureTrainingScript();
            mView.setDictation();
            mView.setProgress(mCurrentSentenceIndex * 2,
                    mTrainingData.getScriptDataList().size() * 2);
        }
    }

    @Override
    public void onHideSelectLayout() {
        if (mSelectedMediaChanged) {
            mSelectedMediaChanged = false;
        } else {
            mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
            mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
            mView.setSelectedEpisode(mPrevSelectedEpisodeIndex);
            mView.setSelectedMedia(mSelectedMediaIndex, false);
        }
    }

    @Override
    public void onHideEndPopup(boolean toNextTrainingMedia) {
        if (toNextTrainingMedia)
            startNextTrainingMedia(mSelectedMediaIndex);
    }

    @Override
    public void updateSelectedTitleIndex(int selectedIndex) {
        if (!validateTitleIndex(selectedIndex))
            return;

        if (mSelectedTitleIndex != selectedIndex) {
            mView.setSelectedTitleChanged(selectedIndex);
        }
        // mSelectedSeasonIndex keeps its old value here; it changes only when
        // updateSelectedSeasonIndex runs for the new title.
        mSelectedTitleIndex = selectedIndex;

        boolean isAgeLimited = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).isAgeLimited();
        mView.setAgeLimited(isAgeLimited);

        List<RvSeasonSelectAdapterData> rvSeasonSelectAdapterDataList =
                genRvSeasonList(mRepeatTrainingData.getTitleDataList().get(selectedIndex).isSeasonalContents(),
                        mRepeatTrainingData.getTitleDataList().get(selectedIndex).getSeasonDataList());
        mView.setRvSeason(rvSeasonSelectAdapterDataList);

        // Picks the first clickable season, or 0 when none is clickable. Example: clickable flags
        // [false, true, true] give 1.
        int defaultSeasonIndex = 0;
        for (int i = 0; i < rvSeasonSelectAdapterDataList.size(); i++) {
            if (rvSeasonSelectAdapterDataList.get(i).isClickable()) {
                defaultSeasonIndex = i;
                break;
            }
        }
        mView.setSelectedSeasonChanged(defaultSeasonIndex);
    }

    @Override
    public void updateSelectedSeasonIndex(int selectedIndex) {
        if (!validateSeasonIndex(selectedIndex))
            return;

        if (mSelectedSeasonIndex != selectedIndex) {
            mView.setSelectedSeasonChanged(selectedIndex);
        }
        mSelectedSeasonIndex = selectedIndex;

        List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList =
                mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().
                        get(mSelectedSeasonIndex).getEpisodeDataList();

        boolean seasonalContents = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).isSeasonalContents();

        // Every row carries the title's seasonal flag, so the view can format numbering the same
        // way for each row.
        List<RvEpisodeAdapterData> rvEpisodeAdapterDataList =
                genRvEpisodeList(seasonalContents, repeatTrainingEpisodeDataList);
        mView.setRvEpisode(rvEpisodeAdapterDataList);

        mView.setSelectedEpisode(0);
    }

    @Override
    public void updateSelectedEpisodeIndex(int selectedIndex) {
        if (!validateEpisodeIndex(selectedIndex))
            return;

        if (mSelectedEpisodeIndex != selectedIndex) {
            mView.setSelectedEpisode(selectedIndex);
        }
        mSelectedEpisodeIndex = selectedIndex;

        RepeatTrainingEpisodeData repeatTrainingEpisodeData =
                mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).
                        getEpisodeDataList().get(mSelectedEpisodeIndex);

        // Highlight the loaded media only while its title, season and episode are shown
        int highlightIndex = -1;
        // Before any training info has loaded nothing is highlighted, even though mPrev* already
        // point at the starting path. Example: loaded path (0, 1, 2) with media 3; viewing (0, 1,
        // 2) highlights 3, and viewing (0, 1, 1) gives -1.
        if (mMediaLoaded)
            if (mPrevSelectedTitleIndex != -1 &&
                    mPrevSelectedTitleIndex == mSelectedTitleIndex)
                if (mPrevSelectedSeasonIndex != -1 &&
                        mPrevSelectedSeasonIndex == mSelectedSeasonIndex)
                    if (mPrevSelectedEpisodeIndex != -1 &&
                            mPrevSelectedEpisodeIndex == mSelectedEpisodeIndex)
                        highlightIndex = mSelectedMediaIndex;

        int episodeNumber = repeatTrainingEpisodeData.getEpisodeNumber();
        String episodeTitle = repeatTrainingEpisodeData.getEpisodeTitle();
        List<RvMediaAdapterData> rvMediaAdapterDataList = repeatTrainingEpisodeData.getMediaDataList();

        boolean isSeasonalContents = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).isSeasonalContents();

        mView.setRvMedia(rvMediaAdapterDataList, episodeNumber, highlightIndex);
        mView.setEpisodeTitle(isSeasonalContents,
                episodeNumber,
                episodeTitle,
                mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).
                        getEpisodeDataList().get(mSelectedEpisodeIndex).getEpisodePart());
    }

    @Override
    public void updateSelectedMediaIndex(int selectedIndex) {
        if (!validateMediaIndex(selectedIndex))
            return;

        mSelectedMediaIndex = selectedIndex;
        RvMediaAdapterData rvMediaAdapterData =
                mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).
                        getEpisodeDataList().get(mSelectedEpisodeIndex).
                        getMediaDataList().get(mSelectedMediaIndex);

        // From here on, onHideSelectLayout and the highlight in updateSelectedEpisodeIndex treat
        // this title, season and episode as the loaded path.
        mPrevSelectedTitleIndex = mSelectedTitleIndex;
        mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
        mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;

        mSelectedMediaChanged = true;

        int mediaId = rvMediaAdapterData.getMediaId();

        getTrainingInfoWrapped(mediaId);
    }

    @Override
    public String getSelectedTitleKor() {
        if (mRepeatTrainingData == null)
            return "";

        return mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).getTitleKor();
    }

    @Override
    public Boolean isSeasonalContents() {
        if (mRepeatTrainingData == null)
            return false;

        return mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).isSeasonalContents();
    }

    /**
     * Each validator checks only its own level and reaches parents through the current indices.
     * Callers chain them with && from title down, so a parent index is known valid before a deeper
     * get() runs.
     */
    private boolean validateTitleIndex(int index) {
        if (mRepeatTrainingData == null)
            return false;

        return index >= 0 && index < mRepeatTrainingData.getTitleDataList().size();
    }

    private boolean validateSeasonIndex(int index) {
        if (mRepeatTrainingData == null)
            return false;

        RepeatTrainingTitleData repeatTitle = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex);
        return index >= 0 && index < repeatTitle.getSeasonDataList().size();
    }

    private boolean validateEpisodeIndex(int index) {
        if (mRepeatTrainingData == null)
            return false;

        RepeatTrainingSeasonData repeatSeason = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex);
        List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList = repeatSeason.getEpisodeDataList();

        return index >= 0 && index < repeatTrainingEpisodeDataList.size();
    }

    private boolean validateMediaIndex(int index) {
        if (mRepeatTrainingData == null)
            return false;

        List<RvMediaAdapterData> rvMediaAdapterDataList = mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getMediaDataList();

        return index >= 0 && index < rvMediaAdapterDataList.size();
    }

    /**
     * Converts the current sentence's start and end from seconds to truncated milliseconds; 2.5 s
     * becomes 2500. mCurrentSentenceIndex must be inside the script list.
     */
    private void configureTrainingScript() {
        TrainingUtils.TrainingScriptData trainingScriptData =
                mTrainingData.getScriptDataList().get(mCurrentSentenceIndex);

        long startTime = (long) (trainingScriptData.getStart() * 1000d);
        long endTime = (long) (trainingScriptData.getEnd() * 1000d);
        String subEng = trainingScriptData.getSubEng();
        String subKor = trainingScriptData.getSubKor();
        List<Integer> selectedWordIndices = trainingScriptData.getSelectedWordIndices();

        mView.configureTrainingScript(startTime, endTime, subEng, subKor, selectedWordIndices);
    }

    /**
     * Selects the first episode in catalogue order that has at least one media, and that episode's
     * media 0. Both the browsed and loaded paths are set. When no such episode exists, every index
     * is left as it was.
     */
    private void setDefaultMediaIndex(RepeatTrainingData repeatTrainingData) {
        if (repeatTrainingData == null)
            return;

        List<RepeatTrainingTitleData> repeatTitleList = repeatTrainingData.getTitleDataList();

        for (int i = 0; i < repeatTitleList.size(); i++) {
            List<RepeatTrainingSeasonData> repeatSeasonList =
                    repeatTitleList.get(i).getSeasonDataList();

            if (repeatSeasonList == null)
                continue;

            for (int j = 0; j < repeatSeasonList.size(); j++) {
                List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList =
                        repeatSeasonList.get(j).getEpisodeDataList();

                if (repeatTrainingEpisodeDataList == null)
                    continue;

                for (int k = 0; k < repeatTrainingEpisodeDataList.size(); k++) {
                    List<RvMediaAdapterData> rvMediaAdapterDataList =
                            repeatTrainingEpisodeDataList.get(k).getMediaDataList();

                    if (rvMediaAdapterDataList == null || rvMediaAdapterDataList.isEmpty())
                        continue;

                    mSelectedTitleIndex = i;
                    mSelectedSeasonIndex = j;
                    mSelectedEpisodeIndex = k;
                    mSelectedMediaIndex = 0;

                    mPrevSelectedTitleIndex = i;
                    mPrevSelectedSeasonIndex = j;
                    mPrevSelectedEpisodeIndex = k;
                    return;
                }
            }
        }
    }

    /**
     * Keeps the current path when every level is in range, checked title first through the
     * short-circuit &&; otherwise it falls back to setDefaultMediaIndex.
     */
    private void validateMediaIndexAndReset(RepeatTrainingData repeatTrainingData) {
        if (validateTitleIndex(mSelectedTitleIndex) &&
                validateSeasonIndex(mSelectedSeasonIndex) &&
                validateEpisodeIndex(mSelectedEpisodeIndex) &&
                validateMediaIndex(mSelectedMediaIndex))
            return;

        setDefaultMediaIndex(repeatTrainingData);
    }

    /**
     * Uses the same walk and emptiness test as setDefaultMediaIndex. So when this returns false,
     * that method is sure to find a media.
     */
    private boolean isNoTrainingMedia(RepeatTrainingData repeatTrainingData) {
        if (repeatTrainingData == null)
            return true;

        List<RepeatTrainingTitleData> repeatTitleList = repeatTrainingData.getTitleDataList();

        for (int i = 0; i < repeatTitleList.size(); i++) {
            List<RepeatTrainingSeasonData> repeatSeasonList =
                    repeatTitleList.get(i).getSeasonDataList();

            if (repeatSeasonList == null)
                continue;

            for (int j = 0; j < repeatSeasonList.size(); j++) {
                List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList =
                        repeatSeasonList.get(j).getEpisodeDataList();

                if (repeatTrainingEpisodeDataList == null)
                    continue;

                for (int k = 0; k < repeatTrainingEpisodeDataList.size(); k++) {
                    List<RvMediaAdapterData> rvMediaAdapterDataList =
                            repeatTrainingEpisodeDataList.get(k).getMediaDataList();

                    if (rvMediaAdapterDataList == null || rvMediaAdapterDataList.isEmpty())
                        continue;

                    return false;
                }
            }
        }

        return true;
    }

    private void onGetRepeatMediaSuccess(int mediaId, List<RepeatTitle> titles) {
        // A null response list adapts to null, which isNoTrainingMedia treats as nothing to train.
        mRepeatTrainingData = repeatTrainingDataAdapter(titles);
        if (isNoTrainingMedia(mRepeatTrainingData))
            mView.showTrainingImpossibleDialog();
        else {
            List<RvTitleSelectAdapterData> rvTitleSelectAdapterDataList =
                    genRvTitleList(mRepeatTrainingData.getTitleDataList());
            mView.setRvTitle(rvTitleSelectAdapterDataList);

            // The id is stored only when there is something to train.
            mReceivedMediaId = mediaId;
            Logger.d(mReceivedMediaId);
            // setToRepeatEpisode and setLastWatchIndex index the raw list, and the adapters keep
            // one entry per raw element in the same order, so those indices are valid in
            // mRepeatTrainingData too. Neither method changes the indices when it finds nothing.
            if (mReceivedMediaId > 0) {
                setToRepeatEpisode(mReceivedMediaId, titles);
            }else{
                setLastWatchIndex(titles);
            }
            // Repairs the path if the chosen indices are stale or out of range, for instance left
            // over from an earlier catalogue.
            validateMediaIndexAndReset(mRepeatTrainingData);
            // Uses the mPrev* values, which every path-setting method above updates together with
            // the selected indices.
            mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
            mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
            mView.setSelectedEpisode(mPrevSelectedEpisodeIndex);

            mView.setSelectedMedia(mSelectedMediaIndex, true);

            // Clearing the flag keeps this starting selection from counting as a pick in the
            // select layout; an onHideSelectLayout without a new pick restores this path.
            mSelectedMediaChanged = false;
        }
    }

    public void getRepeatMedia(int mediaId) {
        // Both listeners capture mediaId, so a retry after a duplicated login or an error requests
        // the list for the same target media.
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMedia(mediaId);
            }
        };

        HttpErrorListener httpErrorListener = new HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMedia(mediaId);
            }
        };

        // Runs on the io scheduler and delivers on the main thread, so the success and error
        // handlers may touch the view directly.
        Disposable disposable = mMediaRepository.getRepeatMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<RepeatTitle>>>() {
                    @Override
                    public void onSuccess(BaseResponse<List<RepeatTitle>> listBaseResponse) {
                        // Only a success code adapts the list; other codes go to HttpUtils with
                        // the listener that re-runs this request.
                        if (HttpUtils.isSuccess(listBaseResponse.getCode()))
                            onGetRepeatMediaSuccess(mediaId, listBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(listBaseResponse.getCode(),
                                    listBaseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    httpResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                httpErrorListener);

                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Runs once checkDuplicatePlayer succeeds and only starts the list request. The two-argument
     * onGetRepeatMediaSuccess is the one that handles the list.
     */
    private void onGetRepeatMediaWrappedSuccess(int mediaId) {
        getRepeatMedia(mediaId);
    }

    @Override
    public void getRepeatMediaWrapped(int mediaId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaWrapped(mediaId);
            }
        };

        HttpErrorListener httpErrorListener = new HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaWrapped(mediaId);
            }
        };

        Disposable disposable =
                mMediaRepository.checkDuplicatePlayer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                if (HttpUtils.isSuccess(baseResponse.getCode()))
                                    onGetRepeatMediaWrappedSuccess(mediaId);
                                else
                                    HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                            baseResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager(),
                                            httpResponseListener);
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.getInstance().handleError(e,
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        httpErrorListener);

                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    private void onGetTrainingInfoSuccess(TrainingInfo trainingInfo) {
        // Replaces the training data and resets the post guard, so the completion of this media
        // can be posted again.
        mTrainingData = TrainingUtils.trainingDataAdapter(trainingInfo);
        mPostCompleted = false;

        String seasonName = "";
        String seasonTitle = mTrainingData.getSeasonTitle();
        int season = mTrainingData.getSeason();
        String episodeTitle = mTrainingData.getEpisodeTitle();
        int episodePage = mTrainingData.getEpisode();
        // A media whose agency is exactly "BBC" gets a season-style label; every other agency gets
        // a course-style label.
        if (mTrainingData.getAgency().equals("BBC")) {
            seasonName = TrainingUtils.getSeasonName(seasonTitle, season);
        } else {
            seasonName = TrainingUtils.getCourseName(seasonTitle, season);
        }

        List<RvPopupCardAdapterModel> rvPopupCardAdapterModelData =
                TrainingUtils.popupCardDataListAdapter(trainingInfo);

        mView.setStartPopup(seasonName, episodeTitle, rvPopupCardAdapterModelData);
        mView.showStartPopup();

        // The end popup is filled now but shown only later, from postCompleted.
        mView.setEndPopup(1, seasonName, episodeTitle, rvPopupCardAdapterModelData);

        // Progress is sent in doubled units: sentence count times 2 as the maximum, starting at 0.
        mView.setProgress(0,
                mTrainingData.getScriptDataList().size() * 2);

        // Reads sentence 0, so the script list must hold at least one sentence.
        mCurrentSentenceIndex = 0;
        configureTrainingScript();
        mView.setDictation();

        int startTime = mTrainingData.getMediaBegin();
        int endTime = mTrainingData.getMediaFinish();
        int videoDuration = mTrainingData.getMediaLength();

        long scriptStartTime = (long) (mTrainingData.getScriptDataList().get(mCurrentSentenceIndex).getStart() * 1000d);
        // This value is whole seconds: the script start in milliseconds divided by 1000 and
        // truncated. A start of 12.7 s gives 12700 ms and then 12.
        int scriptStartSec = (int) (scriptStartTime / 1000);
        double startPosition = 0;
        mView.setVideoStartEndDuration(startTime, endTime, videoDuration, scriptStartSec, startPosition);

        mView.loadNPlay(mTrainingData.getMediaId(), mTrainingData.getMediaUrl(), true, mTrainingData.getAgency());
        // Set only after loadNPlay has been called, so updateSelectedEpisodeIndex starts
        // highlighting once playback has been requested.
        mMediaLoaded = true;

        mView.setVideoSubInfos(
                TrainingUtils.videoSubInfoListAdapter(mTrainingData.getScriptDataList()));
    }

    private void onPostCompleteSuccess() {
        // Validates the whole current path before indexing it, then raises the local completion
        // count. The list shows the new count without being requested again.
        if (validateTitleIndex(mSelectedTitleIndex) &&
                validateSeasonIndex(mSelectedSeasonIndex) &&
                validateEpisodeIndex(mSelectedEpisodeIndex) &&
                validateMediaIndex(mSelectedMediaIndex)) {

            RvMediaAdapterData rvMediaAdapterData =
                    mRepeatTrainingData.getTitleDataList().get(mSelectedTitleIndex).
                            getSeasonDataList().get(mSelectedSeasonIndex).
                            getEpisodeDataList().get(mSelectedEpisodeIndex).
                            getMediaDataList().get(mSelectedMediaIndex);

            rvMediaAdapterData.setNumCompletions(rvMediaAdapterData.getNumCompletions() + 1);
            mView.notifyRvMediaDatasetChanged();
        }
    }

    /**
     * Fetches the script for one media. A code for no collected sentences shows a dedicated dialog
     * and leaves the previous training data untouched; any other non-success code goes to
     * HttpUtils.
     */
    private void getTrainingInfo(int mediaId) {
        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTrainingInfo(mediaId);
            }
        };

        HttpErrorListener httpErrorListener = new HttpErrorListener() {
            @Override
            public void retry() {
                getTrainingInfo(mediaId);
            }
        };

        Disposable disposable = mMediaRepository.getRepeatTrainingInfo(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TrainingInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<TrainingInfo> trainingInfoBaseResponse) {
                        if (HttpUtils.isSuccess(trainingInfoBaseResponse.getCode()))
                            onGetTrainingInfoSuccess(trainingInfoBaseResponse.getResult());
                        else if (HttpUtils.isNoCollectedSentencesCode(trainingInfoBaseResponse.getCode()))
                            mView.showNoTrainingSentencesDialog();
                        else
                            HttpUtils.getInstance().handleResponseCode(trainingInfoBaseResponse.getCode(),
                                    trainingInfoBaseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    httpResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                httpErrorListener);

                        e.printStackTrace();
                    }
                });
        mCompositeDisposable.add(disposable);
    }

    private void onGetTrainingInfoWrappedSuccess(int mediaId) {
        getTrainingInfo(mediaId);
    }

    @Override
    public void getTrainingInfoWrapped(int mediaId) {
        if(UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getTrainingInfoWrapped(mediaId);
            }
        };

        HttpErrorListener httpErrorListener = new HttpErrorListener() {
            @Override
            public void retry() {
                getTrainingInfoWrapped(mediaId);
            }
        };

        Disposable disposable =
                mMediaRepository.checkDuplicatePlayer()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                            @Override
                            public void onSuccess(BaseResponse baseResponse) {
                                if (HttpUtils.isSuccess(baseResponse.getCode()))
                                    onGetTrainingInfoWrappedSuccess(mediaId);
                                else
                                    HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                            baseResponse.getMessage(),
                                            mView.getViewContext(),
                                            mView.getViewFragmentManager(),
                                            httpResponseListener);
                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpUtils.getInstance().handleError(e,
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        httpErrorListener);

                                e.printStackTrace();
                            }
                        });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Does nothing before the first training info arrives, or once this media's completion was
     * posted (mPostCompleted).
     */
    @Override
    public void postCompletedWrapped() {
        // The guard is set before the request starts, so repeated calls while it is running do not
        // post twice. Retries go to postCompleted directly and are not blocked by it.
        if (mPostCompleted)
            return;

        if (mTrainingData != null) {
            mPostCompleted = true;
            postCompleted(mTrainingData.getMediaId());
        }
    }

    private void postCompleted(int mediaId) {
        // For guests this returns before showEndPopup, so they see no end popup.
        if(UserLocalDataSource.getInstance().isGuestUser())
            return;

        HttpResponseListener httpResponseListener = new HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                postCompleted(mediaId);
            }
        };

        HttpErrorListener httpErrorListener = new HttpErrorListener() {
            @Override
            public void retry() {
                postCompleted(mediaId);
            }
        };

        // The popup is shown before the server answers, so it appears whatever the result; each
        // retry calls this method again and shows it again.
        mView.showEndPopup();

        Disposable disposable = mMediaRepository.postRepeatTrainingComplete(mediaId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        if (HttpUtils.isSuccess(response.getCode()))
                            onPostCompleteSuccess();
                        else
                            HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                    response.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    httpResponseListener);
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e,
                                mView.getViewContext(),
                                mView.getViewFragmentManager(),
                                httpErrorListener);

                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * Follows the lastWatch markers downward: the title, then its season, then its episode, then a
     * media must each be marked, and the first full path found wins. A null Boolean counts as not
     * marked. If no full path exists, the indices stay unchanged.
     */
    void setLastWatchIndex(List<RepeatTitle> titles) {
        if (titles == null) return;

        for (int i = 0; i < titles.size(); i++) {
            RepeatTitle title = titles.get(i);

            // Marked titles are searched in list order; a marked title with no marked season leads
            // to nothing, and the search goes on to the next title.
            if (title.getLastWatch() == null ? false : title.getLastWatch()){
                if (title != null && title.getMediaSeasons() != null) {
                    for (int j = 0; j < title.getMediaSeasons().size(); j++) {

                        RepeatMediaSeason season = title.getMediaSeasons().get(j);
                        if (season != null && season.getEpisodes() != null ) {

                            if (season.getLastWatch() == null ? false : season.getLastWatch()){
                                for (int k = 0; k < season.getEpisodes().size(); k++) {
                                    RepeatEpisode episode = season.getEpisodes().get(k);

                                    if (episode.getLastWatch() == null ? false : episode.getLastWatch()){
                                        if (episode != null && episode.getMedias() != null) {
                                            for (int l = 0; l < episode.getMedias().size(); l++) {
                                                RepeatMedia media = episode.getMedias().get(l);

                                                // The media level alone uses an explicit null check
                                                // instead of the ternary form, with the same result:
                                                // only a true value selects.
                                                if (media.getLastWatch() != null && media.getLastWatch()) {
                                                    mSelectedTitleIndex = i;
                                                    mSelectedSeasonIndex = j;
                                                    mSelectedEpisodeIndex = k;
                                                    mSelectedMediaIndex = l;

                                                    mPrevSelectedTitleIndex = i;
                                                    mPrevSelectedSeasonIndex = j;
                                                    mPrevSelectedEpisodeIndex = k;
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Selects the first media in catalogue order whose id equals mediaId, ignoring the lastWatch
     * markers. Example: id 57 found at title 1, season 0, episode 3, media 2 sets those indices.
     * If no match exists, nothing changes.
     */
    void setToRepeatEpisode(int mediaId, List<RepeatTitle> titles) {
        if (titles == null) return;

        for (int i = 0; i < titles.size(); i++) {
            RepeatTitle title = titles.get(i);

            if (title != null && title.getMediaSeasons() != null) {
                for (int j = 0; j < title.getMediaSeasons().size(); j++) {
                    RepeatMediaSeason season = title.getMediaSeasons().get(j);

                    if (season != null && season.getEpisodes() != null) {
                        for (int k = 0; k < season.getEpisodes().size(); k++) {
                            RepeatEpisode episode = season.getEpisodes().get(k);

                            if (episode != null && episode.getMedias() != null) {
                                for (int l = 0; l < episode.getMedias().size(); l++) {
                                    RepeatMedia media = episode.getMedias().get(l);

                                    if (media.getId() == mediaId) {
                                        mSelectedTitleIndex = i;
                                        mSelectedSeasonIndex = j;
                                        mSelectedEpisodeIndex = k;
                                        mSelectedMediaIndex = l;

                                        mPrevSelectedTitleIndex = i;
                                        mPrevSelectedSeasonIndex = j;
                                        mPrevSelectedEpisodeIndex = k;
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void startSpeedTouchTimer() {
        Disposable disposable = Single.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mView.foldRvSpeedSelect();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mTouchCompositeDisposable.add(disposable);
    }

    @Override
    public void clearSpeedTouchTimer() {
        mTouchCompositeDisposable.clear();
    }

    @Override
    public void startSeasonTouchTimer() {
        Disposable disposable = Single.timer(100, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long aLong) {
                        mView.foldRvSeasonSelect();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });

        mTouchCompositeDisposable.add(disposable);
    }

    /**
     * Cancels the pending touch folds; the speed and season timers share one composite.
     */
    @Override
    public void clearSeasonTouchTimer() {
        mTouchCompositeDisposable.clear();
    }

    /**
     * Returns one row per title in the same order, so row i always describes title i; a null list
     * gives an empty list.
     */
    List<RvTitleSelectAdapterData> genRvTitleList(List<RepeatTrainingTitleData> titleDataList) {
        List<RvTitleSelectAdapterData> rvTitleSelectAdapterDataList = new ArrayList<>();

        if (titleDataList == null)
            return rvTitleSelectAdapterDataList;

        for (int i = 0; i < titleDataList.size(); i++) {
            String titleEng = titleDataList.get(i).getTitleEng();
            String titleKor = titleDataList.get(i).getTitleKor();
            boolean isClickable = isTitleClickable(titleDataList.get(i).getSeasonDataList());

            rvTitleSelectAdapterDataList.add(
                    new RvTitleSelectAdapterData(titleEng, titleKor, isClickable));
        }

        return rvTitleSelectAdapterDataList;
    }

    /**
     * A title is clickable when at least one of its seasons is clickable; a null season list makes
     * it unclickable.
     */
    boolean isTitleClickable(List<RepeatTrainingSeasonData> repeatTrainingSeasonDataList) {
        if (repeatTrainingSeasonDataList == null)
            return false;

        for (int i = 0; i < repeatTrainingSeasonDataList.size(); i++)
            if (isSeasonClickable(repeatTrainingSeasonDataList.get(i).getEpisodeDataList()))
                return true;

        return false;
    }

    /**
     * True when any episode has a non-null, non-empty media list. Example: media lists of size 0,
     * null and 2 give true, and all empty gives false.
     */
    boolean isSeasonClickable(List<RepeatTrainingEpisodeData> episodeDataList) {
        if (episodeDataList == null)
            return false;

        boolean isClickable = false;
        for (int i = 0; i < episodeDataList.size(); i++) {
            List<RvMediaAdapterData> rvMediaAdapterDataList =
                    episodeDataList.get(i).getMediaDataList();

            if (rvMediaAdapterDataList == null || rvMediaAdapterDataList.isEmpty())
                continue;

            isClickable = true;
        }

        return isClickable;
    }

    /**
     * Every season row carries the title's seasonal flag, and a season is clickable by the same
     * episode test the title check uses.
     */
    List<RvSeasonSelectAdapterData> genRvSeasonList(boolean isSeasonalContents,
                                                    List<RepeatTrainingSeasonData> seasonDataList) {
        List<RvSeasonSelectAdapterData> rvSeasonSelectAdapterDataList = new ArrayList<>();

        if (seasonDataList == null)
            return rvSeasonSelectAdapterDataList;

        for (int i = 0; i < seasonDataList.size(); i++) {
            int seasonNumber = seasonDataList.get(i).getSeasonNumber();
            boolean isClickable = isSeasonClickable(seasonDataList.get(i).getEpisodeDataList());
            String mediaTitleSubtitle = seasonDataList.get(i).getMediaTitleSeasonSubtitle();

            rvSeasonSelectAdapterDataList.add(
                    new RvSeasonSelectAdapterData(isSeasonalContents, seasonNumber, isClickable, mediaTitleSubtitle));
        }

        return rvSeasonSelectAdapterDataList;
    }

    /**
     * An episode row is clickable when it has at least one media, the same per-episode test
     * isSeasonClickable applies.
     */
    List<RvEpisodeAdapterData> genRvEpisodeList(boolean isSeasonalContents,
                                                List<RepeatTrainingEpisodeData> episodeDataList) {
        List<RvEpisodeAdapterData> rvEpisodeAdapterDataList = new ArrayList<>();

        if (episodeDataList == null)
            return rvEpisodeAdapterDataList;

        for (int i = 0; i < episodeDataList.size(); i++) {
            int episodeNumber = episodeDataList.get(i).getEpisodeNumber();
            String episodeDays = episodeDataList.get(i).getEpisodeDays();
            List<RvMediaAdapterData> rvMediaAdapterDataList =
                    episodeDataList.get(i).getMediaDataList();

            boolean isClickable = (rvMediaAdapterDataList != null && !rvMediaAdapterDataList.isEmpty());

            String episodeTitle = episodeDataList.get(i).getEpisodeTitle();
            String episodePart = episodeDataList.get(i).getEpisodePart();

            rvEpisodeAdapterDataList.add(new RvEpisodeAdapterData(isSeasonalContents, episodeNumber, episodeDays, isClickable, episodeTitle, episodePart));
        }

        return rvEpisodeAdapterDataList;
    }

    /**
     * Keeps one entry per raw title, null elements included, so indices found in the raw list
     * match the adapted list.
     */
    RepeatTrainingData repeatTrainingDataAdapter(List<RepeatTitle> repeatTitleList) {
        if (repeatTitleList == null)
            return null;

        List<RepeatTrainingTitleData> repeatTrainingTitleDataList = new ArrayList<>();
        for (int i = 0; i < repeatTitleList.size(); i++) {
            repeatTrainingTitleDataList.add(
                    repeatTrainingTitleDataAdapter(repeatTitleList.get(i)));
        }

        return new RepeatTrainingData(repeatTrainingTitleDataList);
    }

    /**
     * The raw description becomes the Korean title and the raw title becomes the English one. The
     * seasonal flag computed here is passed down to every season, episode and media row below.
     */
    RepeatTrainingTitleData repeatTrainingTitleDataAdapter(RepeatTitle repeatTitle) {
        if (repeatTitle == null)
            return null;

        String titleKor = repeatTitle.getDescription();
        String titleEng = repeatTitle.getTitle();
        boolean isAgeLimited = Utils.isAgeLimited(repeatTitle.getAgeLimit());
        // Only a description exactly equal to "MOOMINVALLEY" (case-sensitive) marks the title as
        // non-seasonal; every other description marks it as seasonal.
        boolean isSeasonalContents = !repeatTitle.getDescription().equals("MOOMINVALLEY");

        List<RepeatTrainingSeasonData> repeatTrainingSeasonDataList = new ArrayList<>();

        if (repeatTitle != null && repeatTitle.getMediaSeasons() != null) {
            for (int i = 0; i < repeatTitle.getMediaSeasons().size(); i++) {
                RepeatTrainingSeasonData repeatTrainingSeasonData =
                        repeatTrainingSeasonDataAdapter(isSeasonalContents, repeatTitle.getMediaSeasons().get(i));
                repeatTrainingSeasonDataList.add(repeatTrainingSeasonData);
            }
        }

        return new RepeatTrainingTitleData(isSeasonalContents, titleKor, titleEng, isAgeLimited, repeatTrainingSeasonDataList);
    }

    /**
     * A null season number becomes 0 and a null subtitle becomes "". One episode entry is kept per
     * raw episode, in order.
     */
    RepeatTrainingSeasonData repeatTrainingSeasonDataAdapter(boolean isSeasonalContents,
                                                             RepeatMediaSeason repeatMediaSeason) {
        if (repeatMediaSeason == null)
            return null;

        int seasonNumber = repeatMediaSeason.getSeasonNumber() == null ? 0 :
                repeatMediaSeason.getSeasonNumber();

        String mediaTitleSubtitle = repeatMediaSeason.getMediaTitleSeasonSubtitle() == null ?
                "" : repeatMediaSeason.getMediaTitleSeasonSubtitle();

        List<RepeatTrainingEpisodeData> repeatTrainingEpisodeDataList = new ArrayList<>();

        if (repeatMediaSeason != null && repeatMediaSeason.getEpisodes() != null) {
            for (int i = 0; i < repeatMediaSeason.getEpisodes().size(); i++) {
                RepeatTrainingEpisodeData repeatTrainingEpisodeData = repeatTrainingEpisodeDataAdapter(
                        isSeasonalContents, repeatMediaSeason.getEpisodes().get(i));
                repeatTrainingEpisodeDataList.add(repeatTrainingEpisodeData);
            }
        }

        return new RepeatTrainingSeasonData(seasonNumber, repeatTrainingEpisodeDataList, mediaTitleSubtitle);
    }

    RepeatTrainingEpisodeData repeatTrainingEpisodeDataAdapter(boolean isSeasonalContents,
                                                               RepeatEpisode repeatEpisode) {
        if (repeatEpisode == null)
            return null;

        // The episode number comes from the raw page field; null becomes 0.
        int episodeNumber = repeatEpisode.getPage() != null ? repeatEpisode.getPage() : 0;
        String episodeDays = repeatEpisode.getEpisodeDays();
        String episodePart = repeatEpisode.getEpisodePart();
        // The raw title is used only when the raw description is non-null; otherwise the title is
        // "".
        String episodeTitle = repeatEpisode.getDescription() != null ?
                repeatEpisode.getTitle() : "";
        // Starts as an empty list so an episode without media yields an empty, not null, list; the
        // clickability checks treat empty as having no media.
        List<RvMediaAdapterData> rvMediaAdapterDataList = new ArrayList<>();

        if (repeatEpisode != null && repeatEpisode.getMedias() != null) {
            rvMediaAdapterDataList = rvMediaDataAdapter(
                    isSeasonalContents, repeatEpisode.getEpisodeDays(), repeatEpisode.getMedias());
        }

        return new RepeatTrainingEpisodeData(
                episodeNumber, episodeDays, episodeTitle, episodePart, rvMediaAdapterDataList);
    }

    /**
     * Returns one row per raw media in order, carrying the episode's days string into every row.
     * Null counts become 0, so a media without a completion count starts at 0 and
     * onPostCompleteSuccess increments from there.
     */
    List<RvMediaAdapterData> rvMediaDataAdapter(boolean isSeasonalContents,
                                                String episodeDays,
                                                List<RepeatMedia> repeatMediaList) {
        if (repeatMediaList == null)
            return new ArrayList<>();

        List<RvMediaAdapterData> rvMediaDataList = new ArrayList<>();
        for (int i = 0; i < repeatMediaList.size(); i++) {
            RepeatMedia repeatMedia = repeatMediaList.get(i);

            String thumbnail = repeatMedia.getThumbnail();
            String mediaUrl = repeatMedia.getUrl();
            int numTotalPages = repeatMedia.getPage() == null ? 0 : repeatMedia.getPage();
            int numTotalSplits = repeatMedia.getSplitCount() == null ? 0 : repeatMedia.
                    getSplitCount();
            int numTotalScripts = repeatMedia.getUserScriptsCount() == null ? 0 : repeatMedia.
                    getUserScriptsCount();
            int numCompletions = repeatMedia.getCompleteCount() == null ? 0 : repeatMedia.
                    getCompleteCount();
            int mediaId = repeatMedia.getId();
            String mediaTitle = repeatMedia.getTitle();

            rvMediaDataList.add(
                    new RvMediaAdapterData(
                            isSeasonalContents, thumbnail,
                            mediaUrl, 0, numTotalPages, numTotalSplits, numTotalScripts,
                            numCompletions, mediaId, episodeDays, mediaTitle
                    )
            );
        }

        return rvMediaDataList;
    }
}
