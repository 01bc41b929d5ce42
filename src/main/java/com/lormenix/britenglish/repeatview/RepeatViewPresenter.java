/*
 * Presenter for a repeat-viewing screen. It loads a catalog of titles, seasons and episodes from
 * MediaRepository, converts it into view data, and picks a starting selection: a received media id
 * first, then a title and season id pair, then an episode id, and otherwise the server's
 * last-watch flags. The view reports title, season and episode picks through the update methods,
 * which fill the next list down; picking an episode starts playback and fetches that episode's
 * scripts. Collect and remove calls keep a sorted collected-script list in step with server
 * requests. The received ids must be set before getRepeatMediaWrapped runs, because they are read
 * when the catalog and then the scripts arrive.
 */
package com.lormenix.britenglish.repeatview;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.MediaScript;
import com.lormenix.britenglish.data.RepeatEpisode;
import com.lormenix.britenglish.data.RepeatMedia;
import com.lormenix.britenglish.data.RepeatMediaSeason;
import com.lormenix.britenglish.data.RepeatTitle;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HttpUtils;
import com.lormenix.britenglish.util.LectureMediaUtils;
import com.lormenix.britenglish.util.RepeatSelectLayoutUtils;
import com.lormenix.britenglish.util.SentenceUtils;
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
 * Holds all screen state on the presenter: the converted catalog, the current episode's scripts,
 * and two triples of indices into the title, season and episode lists.
 */
public class RepeatViewPresenter implements RepeatViewContract.Presenter {
    private final RepeatViewContract.View mView;
    /**
     * Holds network subscriptions; unsubscribe clears it so in-flight responses no longer reach
     * the view.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Holds only the 100 ms fold timers, kept apart from network work so the touch-timer clear
     * methods can cancel pending folds without cancelling requests.
     */
    private final CompositeDisposable mTouchCompositeDisposable;

    private final MediaRepository mMediaRepository;

    /**
     * Stays null until the first catalog response arrives; every validate method returns false
     * while it is null.
     */
    private RepeatViewFragment.RepeatViewData mRepeatViewData;
    /**
     * Scripts of the episode whose scripts were last loaded; it is replaced, not merged, on each
     * script response.
     */
    private List<RepeatViewFragment.RepeatScriptData> mRepeatScriptDataList;
    /**
     * The entries of mRepeatScriptDataList whose selected word indices are non-empty, sharing the
     * same objects. collect inserts each new entry before the first entry with a larger
     * mediaScriptId.
     */
    private List<RepeatViewFragment.RepeatScriptData> mCollectedRepeatScriptDataList;

    /**
     * Current picks while the user browses; -1 means no pick yet.
     */
    private int mSelectedTitleIndex = -1;
    private int mSelectedSeasonIndex = -1;
    private int mSelectedEpisodeIndex = -1;

    /**
     * The title, season and episode that were last actually played or chosen at load.
     * onHideSelectLayout reverts the view to these, and updateSelectedSeasonIndex uses them to
     * re-highlight the playing episode.
     */
    private int mPrevSelectedTitleIndex = -1;
    private int mPrevSelectedSeasonIndex = -1;
    private int mPrevSelectedEpisodeIndex = -1;
    /**
     * Set when an episode is played and consumed by onHideSelectLayout, which uses it to tell a
     * real pick from plain browsing.
     */
    private boolean mSelectedEpisodeChanged = false;

    /**
     * Becomes true after the first episode starts; until then updateSelectedSeasonIndex never
     * pre-highlights an episode.
     */
    private boolean mMediaLoaded = false;

    /**
     * A positive media id takes priority when locating the starting episode. It also makes the
     * first script response scroll to a matching script, after which both fields are reset to -1,
     * so they apply only once.
     */
    private int mReceivedMediaId = -1;
    private int mReceivedMediaScriptId = -1;

    /**
     * Used only when no positive media id was received, and both must be positive.
     */
    private int mReceivedTitleId = -1;
    private int mReceivedSeasonId = -1;
    /**
     * Last-priority entry point, tried only when neither the media id nor the title and season
     * pair is set.
     */
    private int mReceivedEpisodeMediaId = -1;

    /**
     * Written by setToRepeatScript and reset to -1 right after onGetRepeatMediaScriptSuccess uses
     * it.
     */
    private int mStartScriptIndex = -1;

    /**
     * Registers itself with the view at once, and creates both composites here, so they are never
     * null once construction finishes.
     */
    public RepeatViewPresenter(RepeatViewContract.View view,
                               MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);

        mCompositeDisposable = new CompositeDisposable();
        mTouchCompositeDisposable = new CompositeDisposable();

        mMediaRepository = mediaRepository;
    }

    @Override
    public void unsubscribe() {
        // clear, unlike dispose, leaves both composites usable, so the presenter can subscribe
        // again after being unsubscribed.
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
        if (mTouchCompositeDisposable != null)
            mTouchCompositeDisposable.clear();
    }

    @Override
    public boolean isAdultAuthenticated() {
        // Read from the local user store on each call; nothing is cached here.
        return UserLocalDataSource.getInstance().getAdultAuthentication();
    }

    @Override
    public boolean isMediaLoaded() {
        return mMediaLoaded;
    }

    /**
     * Stored only; the values take effect when the catalog and then the scripts arrive.
     */
    @Override
    public void setStartMediaIdScriptId(int mediaId, int scriptId) {
        mReceivedMediaId = mediaId;
        mReceivedMediaScriptId = scriptId;
    }

    /**
     * Stored only; onGetRepeatMediaSuccess reads these when no media id was received.
     */
    @Override
    public void setTitleIdSeasonId(int titleId, int seasonId) {
        mReceivedTitleId = titleId;
        mReceivedSeasonId = seasonId;
    }

    @Override
    public void setEpisodeMediaId(int episodeMediaId) { mReceivedEpisodeMediaId = episodeMediaId; }

    @Override
    public String getSelectedTitleKor(int titleIndex) {
        // An out-of-range index, such as -1 before any pick, yields an empty string rather than
        // throwing.
        if (0 <= titleIndex && titleIndex < mRepeatViewData.getTitleDataList().size()) {
            return mRepeatViewData.getTitleDataList().get(titleIndex).getTitleKor();
        } else {
            return "";
        }
    }

    @Override
    public Boolean isSeasonalContents(int titleIndex) {
        // Out-of-range indices report non-seasonal.
        if (0 <= titleIndex && titleIndex < mRepeatViewData.getTitleDataList().size()) {
            return mRepeatViewData.getTitleDataList().get(titleIndex).isSeasonalContents();
        } else {
            return false;
        }
    }

    //구매하였는가. (false:미구매, true:구매함)
    private boolean isPurchased() {
        // Read fresh from the local store each time; repeatViewEpisodeDataAdapter calls it per
        // episode, so clip counts reflect the purchase state at conversion time.
        return UserLocalDataSource.getInstance().getPurchased();
    }

    @Override
    public void onHideSelectLayout() {
        // An episode was played while the layout was open, so the view already shows it; only the
        // flag is reset.
        if (mSelectedEpisodeChanged) {
            mSelectedEpisodeChanged = false;
        } else {
            // The user only browsed, so the title, season and episode highlights go back to the
            // last played triple; the episode call passes false, where load-time and auto-advance
            // calls pass true.
            mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
            mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
            mView.setSelectedEpisode(mPrevSelectedEpisodeIndex, false);
        }
    }

    /**
     * Updates the title, then rebuilds the season list for it and asks the view to switch to a
     * season. The season index field itself is left for updateSelectedSeasonIndex to set.
     */
    @Override
    public void updateSelectedTitleIndex(int index) {
        if (!validateTitleIndex(index)) {
            return;
        }

        // The view is only notified on an actual change, but the season list below is rebuilt even
        // when the same title is picked again.
        if (mSelectedTitleIndex != index) {
            mView.setSelectedTitleChanged(index);
        }
        mSelectedTitleIndex = index;
        List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> rvSeasonSdList =
                genRvSeasonList(mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).isSeasonalContents(),
                        mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList());
        mView.setRvSeason(rvSeasonSdList);

        // Every entry from genRvSeasonList is clickable, so this resolves to index 0; an empty
        // season list also falls back to 0.
        int firstClickableSeasonIndex = 0;
        for (int i = 0; i < rvSeasonSdList.size(); i++) {
            if (rvSeasonSdList.get(i).isClickable()) {
                firstClickableSeasonIndex = i;
                break;
            }
        }
        mView.setSelectedSeasonChanged(firstClickableSeasonIndex);
    }


    @Override
    public void updateSelectedSeasonIndex(int index) {
        // Validation reads the season list of mSelectedTitleIndex, so a valid title must already
        // be selected.
        if (!validateSeasonIndex(index)) {
            return;
        }

        if (mSelectedSeasonIndex != index) {
            mView.setSelectedSeasonChanged(index);
        }
        mSelectedSeasonIndex = index;

        // An episode is pre-highlighted only when the user returns to the exact title and season
        // that are playing. Example: with title 2, season 1, episode 4 playing, picking title 2
        // season 1 highlights 4, while title 2 season 0 passes -1 for no highlight.
        int selectedEpisodeIndex = -1;
        if (mMediaLoaded && mPrevSelectedTitleIndex != -1 && mPrevSelectedTitleIndex == mSelectedTitleIndex) {
            if (mPrevSelectedSeasonIndex != -1 && mPrevSelectedSeasonIndex == mSelectedSeasonIndex) {
                if (-1 != mPrevSelectedEpisodeIndex) {
                    selectedEpisodeIndex = mPrevSelectedEpisodeIndex;
                }
            }
        }

        List<RepeatViewFragment.RepeatViewEpisodeData> repeatViewEpisodeDataList =
                mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList();
        // The age flag comes from the title's age-limit string, so every season of a title shares
        // it.
        final boolean isRestrictedByAge = Utils.isAgeLimited(mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getAgeLimit());
        mView.setAgeLimited(isRestrictedByAge);
        mView.setRvEpisode(repeatViewEpisodeDataList, selectedEpisodeIndex);
    }

    @Override
    public void updateSelectedEpisodeIndex(int index) {
        // Validation uses the current title and season indices, so both must already be valid.
        if (!validateEpisodeIndex(index)) {
            return;
        }
        mSelectedEpisodeIndex = index;
        RepeatViewFragment.RepeatViewEpisodeData repeatViewEpisodeData =
                (mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).
                        getEpisodeDataList().get(mSelectedEpisodeIndex));
        // The played triple is recorded first, so that the script request below and any later
        // onHideSelectLayout both use this episode.
        mPrevSelectedTitleIndex = mSelectedTitleIndex;
        mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
        mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
        mSelectedEpisodeChanged = true;
        int episodeId = repeatViewEpisodeData.getEpisodeId();
        String episodeUrl = repeatViewEpisodeData.getEpisodeUrl();
        int episodeNumber = repeatViewEpisodeData.getEpisodeNumber();
        String episodeTitle = repeatViewEpisodeData.getEpisodeTitle();
        int startSec = repeatViewEpisodeData.getStartSec();
        int endSec = repeatViewEpisodeData.getEndSec();
        int pausedSec = repeatViewEpisodeData.getPausedSec();
        // The duration is derived, not read: start 30 and end 630 give 600 seconds; the pause
        // position comes from the adapter's clamped resume point.
        mView.setVideoStartEndDuration(startSec, endSec, endSec - startSec, pausedSec, 0);
        mView.setLandscapeVideoTitle(episodeNumber, episodeTitle);
        // The title's agency string goes with the play request; the episode id and url come from
        // the converted episode data.
        mView.loadNPlay(episodeId, episodeUrl, false, mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).agency);
        // The season id is read through the played triple just set, so it equals the current
        // season. The request first passes a duplicate-player check and is skipped for guests.
        getRepeatMediaScriptWrapped(mRepeatViewData.getTitleDataList().get(mPrevSelectedTitleIndex).getSeasonDataList().get(mPrevSelectedSeasonIndex).getSeasonId(),
                repeatViewEpisodeData.getEpisodeId());
        // Set only after playback and the script request were issued, which enables episode
        // re-highlighting in updateSelectedSeasonIndex.
        mMediaLoaded = true;
    }

    @Override
    public void setDefaultScript() {
        // Swaps the shown list only; both lists hold the same script objects, so word-selection
        // changes appear in either view.
        mView.setRvScripts(mRepeatScriptDataList);
    }

    @Override
    public void setCollectedScript() {
        mView.setRvScripts(mCollectedRepeatScriptDataList);
    }

    @Override
    public boolean isCollectedScriptEmpty() {
        // Null before any script response, so this counts as empty.
        return mCollectedRepeatScriptDataList == null || mCollectedRepeatScriptDataList.isEmpty();
    }

    @Override
    public void onEndOfEpisode() {
        // Nothing plays before a pick, so there is nothing to advance.
        if (mSelectedEpisodeIndex < 0) {
            return;
        }

        final int episodeCount = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().size();

        // Example: 5 episodes at index 3 moves to index 4; at index 4, 4+1 is not below 5, so
        // playback enters the end-stop state. The field is pre-incremented so it already names the
        // next episode when the view is told.
        if ((mSelectedEpisodeIndex + 1) < episodeCount) {
            mView.setSelectedEpisode(++mSelectedEpisodeIndex, true);
        } else {
            mView.setEndStopState();
        }
    }

    @Override
    public void unlockByStudy() {
        // Title must be checked before season, and season before episode, because each later check
        // indexes the list chosen by the earlier ones.
        if (!validateTitleIndex(mSelectedTitleIndex)) {
            return;
        }
        if (!validateSeasonIndex(mSelectedSeasonIndex)) {
            return;
        }
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) {
            return;
        }

        if (null == mRepeatViewData) {
            return;
        }

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        // The season adapter maps a missing teacher lecture id to -1, so a non-negative id means
        // the season has a class.
        boolean existsClass = classId >= 0;
        int catWatchClipIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();
        // State 3 when some collected script belongs to the last watchable clip's media, else 2.
        // Example: last watchable media id 57 with one collected script of media 57 gives 3.
        int state = existsCollectedScript(canWatchClipLastMediaId, mCollectedRepeatScriptDataList) ? 3 : 2;
        // The final -1 is passed as-is to the view for every unlock path.
        mView.startHomeClassActivity(classId, seasonId, existsClass, catWatchClipIndex, state, canWatchClipLastMediaId, -1);
    }

    /**
     * Returns true exactly when unlockByStudy would pass state 3, meaning a collected script
     * exists for the last watchable clip's media. Any failed index check gives false.
     */
    @Override
    public boolean unlockByTrainingPossible() {
        if (!validateTitleIndex(mSelectedTitleIndex)) {
            return false;
        }
        if (!validateSeasonIndex(mSelectedSeasonIndex)) {
            return false;
        }
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) {
            return false;
        }

        if (null == mRepeatViewData) {
            return false;
        }

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        int catWatchClipIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();
        int state = existsCollectedScript(canWatchClipLastMediaId, mCollectedRepeatScriptDataList) ? 3 : 2;
        int forCompare = 3;
        if(state == forCompare) {
            return true;
        }else
            return false;
    }

    /**
     * True when the selected episode's season has a teacher lecture id; the adapter stores -1 for
     * none, so the test is classId >= 0.
     */
    @Override
    public boolean isSelectedEpisodeLecture() {
        if (!validateTitleIndex(mSelectedTitleIndex)) {
            return false;
        }
        if (!validateSeasonIndex(mSelectedSeasonIndex)) {
            return false;
        }
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) {
            return false;
        }

        if (null == mRepeatViewData) {
            return false;
        }

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();

        return classId >= 0;
    }

    /**
     * Same lookups as unlockByStudy, but the state is always 4 and does not depend on the
     * collected scripts.
     */
    @Override
    public void unlockByTest() {
        if (!validateTitleIndex(mSelectedTitleIndex)) {
            return;
        }
        if (!validateSeasonIndex(mSelectedSeasonIndex)) {
            return;
        }
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) {
            return;
        }

        if (null == mRepeatViewData) {
            return;
        }

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        boolean existsClass = classId >= 0;
        int catWatchClipIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();
        int state = 4;
        mView.startHomeClassActivity(classId, seasonId, existsClass, catWatchClipIndex, state, canWatchClipLastMediaId, -1);
    }

    private boolean validateTitleIndex(int index) {
        if (null == mRepeatViewData) {
            return false;
        }
        // Rejects negative indices, so the -1 "no pick" value never passes.
        return 0 <= index && index < mRepeatViewData.getTitleDataList().size();
    }

    private boolean validateSeasonIndex(int index) {
        if (null == mRepeatViewData) {
            return false;
        }
        // Reads the title at mSelectedTitleIndex without a range check, so the current title index
        // must already be valid.
        RepeatViewFragment.RepeatViewTitleData repeatViewTitleData = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex);
        return 0 <= index && index < repeatViewTitleData.getSeasonDataList().size();
    }

    private boolean validateEpisodeIndex(int index) {
        if (null == mRepeatViewData) {
            return false;
        }
        // Needs both mSelectedTitleIndex and mSelectedSeasonIndex to be valid before it can reach
        // the episode list.
        List<RepeatViewFragment.RepeatViewEpisodeData> repeatViewEpisodeDataList =
                mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).
                        getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList();
        return 0 <= index && index < repeatViewEpisodeDataList.size();
    }

    /**
     * Linear scan returning the first index whose mediaScriptId matches, or -1 for a null list or
     * no match.
     */
    private int findMatchingScript(int mediaScriptId, List<RepeatViewFragment.RepeatScriptData> scriptDataList) {
        if (null == scriptDataList) {
            return -1;
        }
        for (int i = 0; i < scriptDataList.size(); i++) {
            if (scriptDataList.get(i).getMediaScriptId() == mediaScriptId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first entry with a larger id, keeping ascending order. Example: ids
     * [3,7,9] with 8 gives 2, with 10 gives 3, and with 7 gives 2, because an equal id goes after
     * the existing one. A null or empty list gives 0.
     */
    private int findScriptInsertPosition(int mediaScriptId, List<RepeatViewFragment.RepeatScriptData> scriptDataList) {
        if (scriptDataList == null || scriptDataList.isEmpty()) {
            return 0;
        }

        for (int i = 0; i < scriptDataList.size(); i++) {
            if (mediaScriptId < scriptDataList.get(i).getMediaScriptId()) {
                return i;
            }
        }
        return scriptDataList.size();
    }

    private void onGetRepeatMediaSuccess(List<RepeatTitle> repeatTitleList) {
        // One title entry per catalog item, in the same order, so the index positions found below
        // in repeatTitleList also address mRepeatViewData.
        mRepeatViewData = repeatViewDataAdapter(repeatTitleList);
        if (null == mRepeatViewData) {
            return;
        }
        mView.setRvTitle(genRvTitleList(mRepeatViewData.getTitleDataList()));

        // Only one source picks the start: media id first, then the title and season pair, then
        // the episode id, then the last-watch flags. If the chosen finder matches nothing, the
        // played triple keeps its earlier values.
        if (0 < mReceivedMediaId) {
            setToRepeatEpisode(mReceivedMediaId, repeatTitleList);
        } else if (0 < mReceivedTitleId && 0 < mReceivedSeasonId) {
            setToRepeatSeason(mReceivedTitleId, mReceivedSeasonId, repeatTitleList);
        } else if (0 < mReceivedEpisodeMediaId) {
            setToRepeatEpisodeFromEpisodeMediaId(mReceivedEpisodeMediaId, repeatTitleList);
        } else {
            setLastWatchIndex(repeatTitleList);
        }

        // The view is driven to the played triple that the finder just set.
        mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
        mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
        mView.setSelectedEpisode(mPrevSelectedEpisodeIndex, true);
        // Clearing the flag means that closing the select layout without a new pick reverts to
        // this initial selection.
        mSelectedEpisodeChanged = false;
    }

    /**
     * Finds the last-watched position from Boolean flags, where a null flag counts as false. The
     * loops never return early, so when several titles or seasons are flagged, the last flagged
     * season in list order wins. Inside that season the first flagged episode with non-null medias
     * is used, falling back to episode 0. With nothing flagged, all indices stay unchanged.
     */
    void setLastWatchIndex(List<RepeatTitle> repeatTitleList) {
        if (repeatTitleList == null) {
            return;
        }

        for (int i = 0; i < repeatTitleList.size(); i++) {
            RepeatTitle repeatTitle = repeatTitleList.get(i);
            if (null != repeatTitle && null != repeatTitle.getMediaSeasons() && (repeatTitle.getLastWatch() == null ? false : repeatTitle.getLastWatch())) {
                for (int j = 0; j < repeatTitle.getMediaSeasons().size(); j++) {
                    RepeatMediaSeason repeatMediaSeason = repeatTitle.getMediaSeasons().get(j);
                    if (null != repeatMediaSeason && null != repeatMediaSeason.getEpisodes() && (repeatMediaSeason.getLastWatch() == null ? false : repeatMediaSeason.getLastWatch())) {
                        boolean found = false;
                        for (int k = 0; k < repeatMediaSeason.getEpisodes().size(); k++) {
                            RepeatEpisode repeatEpisode = repeatMediaSeason.getEpisodes().get(k);
                            if (null != repeatEpisode) {
                                if (repeatEpisode.getLastWatch() == null ? false : repeatEpisode.getLastWatch()) {
                                    if (null != repeatEpisode && null != repeatEpisode.getMedias()) {
                                        found = true;
                                        mSelectedTitleIndex = i;
                                        mSelectedSeasonIndex = j;
                                        mSelectedEpisodeIndex = k;
                                        mPrevSelectedTitleIndex = mSelectedTitleIndex;
                                        mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
                                        mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
                                        break;
                                    }
                                }
                            }
                        }
                        // The season flag is already known to be true here, so any season without
                        // a usable flagged episode starts at its first episode.
                        if (!found && (repeatMediaSeason.getLastWatch() == null ? false : repeatMediaSeason.getLastWatch())) {
                            mSelectedTitleIndex = i;
                            mSelectedSeasonIndex = j;
                            mSelectedEpisodeIndex = 0;
                            mPrevSelectedTitleIndex = mSelectedTitleIndex;
                            mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
                            mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns on the first season whose title id and season id both match, and always starts at
     * episode 0. Seasons with a null episode list are skipped even when their ids match.
     */
    void setToRepeatSeason(int titleId, int seasonId, List<RepeatTitle> repeatTitleList) {
        if (repeatTitleList == null) {
            return;
        }

        for (int i = 0; i < repeatTitleList.size(); i++) {
            RepeatTitle repeatTitle = repeatTitleList.get(i);
            if (null != repeatTitle && null != repeatTitle.getMediaSeasons() && repeatTitle.getId() == titleId) {
                for (int j = 0; j < repeatTitle.getMediaSeasons().size(); j++) {
                    RepeatMediaSeason repeatMediaSeason = repeatTitle.getMediaSeasons().get(j);
                    if (null != repeatMediaSeason && null != repeatMediaSeason.getEpisodes()) {
                        if (repeatMediaSeason.getId() == seasonId) {
                            mSelectedTitleIndex = i;
                            mSelectedSeasonIndex = j;
                            mSelectedEpisodeIndex = 0;
                            mPrevSelectedTitleIndex = mSelectedTitleIndex;
                            mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
                            mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches every episode's media list for the media id and returns on the first hit, so the
     * episode containing that clip is selected.
     */
    void setToRepeatEpisode(int mediaId, List<RepeatTitle> repeatTitleList) {
        if (repeatTitleList == null) {
            return;
        }

        for (int i = 0; i < repeatTitleList.size(); i++) {
            RepeatTitle repeatTitle = repeatTitleList.get(i);
            if (null != repeatTitle && null != repeatTitle.getMediaSeasons()) {
                for (int j = 0; j < repeatTitle.getMediaSeasons().size(); j++) {
                    RepeatMediaSeason repeatMediaSeason = repeatTitle.getMediaSeasons().get(j);
                    if (null != repeatMediaSeason && null != repeatMediaSeason.getEpisodes()) {
                        for (int k = 0; k < repeatMediaSeason.getEpisodes().size(); k++) {
                            RepeatEpisode repeatEpisode = repeatMediaSeason.getEpisodes().get(k);
                            if (null != repeatEpisode && null != repeatEpisode.getMedias()) {
                                for (int l = 0; l < repeatEpisode.getMedias().size(); l++) {
                                    if (repeatEpisode.getMedias().get(l).getId() == mediaId) {
                                        mSelectedTitleIndex = i;
                                        mSelectedSeasonIndex = j;
                                        mSelectedEpisodeIndex = k;
                                        mPrevSelectedTitleIndex = mSelectedTitleIndex;
                                        mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
                                        mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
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

    /**
     * Matches on the episode's own id, but only among episodes whose media list is non-null.
     */
    void setToRepeatEpisodeFromEpisodeMediaId(int episodeId, List<RepeatTitle> repeatTitleList) {
        if (repeatTitleList == null) {
            return;
        }

        for (int i = 0; i < repeatTitleList.size(); i++) {
            RepeatTitle repeatTitle = repeatTitleList.get(i);
            if (null != repeatTitle && null != repeatTitle.getMediaSeasons()) {
                for (int j = 0; j < repeatTitle.getMediaSeasons().size(); j++) {
                    RepeatMediaSeason repeatMediaSeason = repeatTitle.getMediaSeasons().get(j);
                    if (null != repeatMediaSeason && null != repeatMediaSeason.getEpisodes()) {
                        for (int k = 0; k < repeatMediaSeason.getEpisodes().size(); k++) {
                            RepeatEpisode repeatEpisode = repeatMediaSeason.getEpisodes().get(k);
                            if (null != repeatEpisode && null != repeatEpisode.getMedias()) {
                                if (episodeId == repeatEpisode.getId()) {
                                    mSelectedTitleIndex = i;
                                    mSelectedSeasonIndex = j;
                                    mSelectedEpisodeIndex = k;
                                    mPrevSelectedTitleIndex = mSelectedTitleIndex;
                                    mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
                                    mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks the first script of mediaId when scriptId is not positive, otherwise the script with
     * that exact id, and 0 if nothing matched. Example: media ids [5,5,6] with script ids
     * [11,12,13]. Media 6 with scriptId 0 gives 2, media 5 with script 12 gives 1, and media 5
     * with script 99 gives 0.
     */
    void setToRepeatScript(int mediaId, int scriptId, List<RepeatViewFragment.RepeatScriptData> scriptDataList) {
        if (scriptDataList == null) {
            return;
        }

        for (int i = 0; i < scriptDataList.size(); i++) {
            int mediaScriptId = scriptDataList.get(i).getMediaScriptId();
            if (scriptDataList.get(i).getMediaId() == mediaId) {
                if (scriptId <= 0) {
                    mStartScriptIndex = i;
                    return;
                } else if (mediaScriptId == scriptId) {
                    mStartScriptIndex = i;
                    return;
                }
            }
        }

        mStartScriptIndex = 0;
    }

    /**
     * True when any entry belongs to the media id; a null list gives false.
     */
    private boolean existsCollectedScript(int mediaId, List<RepeatViewFragment.RepeatScriptData> repeatScriptDataList) {
        if (null == repeatScriptDataList) {
            return false;
        }
        for (int i = 0; i < repeatScriptDataList.size(); i++) {
            if (mediaId == repeatScriptDataList.get(i).getMediaId()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void collect(int mediaScriptId) {
        // Both lists are non-null together, since they are set together on each script response,
        // so the null check here also covers the collected list used below.
        int matchingIndex = findMatchingScript(mediaScriptId, mRepeatScriptDataList);
        {
            if (null == mRepeatScriptDataList || matchingIndex < 0 || mRepeatScriptDataList.size() <= matchingIndex) {
                return;
            }
            RepeatViewFragment.RepeatScriptData repeatScriptData = mRepeatScriptDataList.get(matchingIndex);
            int mediaId = repeatScriptData.getMediaId();
            int lcsId = repeatScriptData.getLcsId();
            boolean isCollectableCommentary = repeatScriptData.isCollectableCommentary();
            String preSelected = repeatScriptData.getPreSelected();
            String subEng = repeatScriptData.getSubEng();
            boolean isPreSelected = false;
            // A script counts as pre-selected when it has a lecture id or is a collectable
            // commentary; it then sends its pre-selected text instead of the English subtitle.
            isPreSelected |= lcsId != -1;
            isPreSelected |= isCollectableCommentary;
            {
                String selected = isPreSelected ? preSelected : subEng;
                // The request is asynchronous, and the local lists below are updated at once
                // without waiting for its result.
                collectScript(mediaId, isPreSelected, selected, mediaScriptId, lcsId);
            }
            // The word indices are generated from the pre-selected text whichever text was sent.
            mRepeatScriptDataList.get(matchingIndex).setSelectedWordIndices(SentenceUtils.genWordIndices(preSelected));
        }
        {
            // Duplicates are ignored, so repeated collect calls leave one collected entry.
            if (-1 != findMatchingScript(mediaScriptId, mCollectedRepeatScriptDataList)) {
                return;
            }
            int insertPos = findScriptInsertPosition(mediaScriptId, mCollectedRepeatScriptDataList);
            // The same object as in the full list is inserted, so its word indices match in both
            // lists.
            mCollectedRepeatScriptDataList.add(insertPos, mRepeatScriptDataList.get(matchingIndex));
        }
    }

    @Override
    public void removeCollected(int mediaScriptId) {
        // Mirrors collect: it computes the pre-selected flag the same way, sends the remove
        // request, then updates both local lists without waiting for the response.
        int matchingIndex = findMatchingScript(mediaScriptId, mRepeatScriptDataList);
        {
            if (null == mRepeatScriptDataList || matchingIndex < 0 || mRepeatScriptDataList.size() <= matchingIndex) {
                return;
            }
            RepeatViewFragment.RepeatScriptData repeatScriptData = mRepeatScriptDataList.get(matchingIndex);
            int mediaId = repeatScriptData.getMediaId();
            int lcsId = repeatScriptData.getLcsId();
            boolean isCollectedLectureSentence = repeatScriptData.isCollectableCommentary();
            boolean isCollectedLecture = lcsId != -1;
            boolean isPreSelected = false;
            isPreSelected |= isCollectedLecture;
            isPreSelected |= isCollectedLectureSentence;
            removeScript(mediaId, isPreSelected, mediaScriptId, lcsId);
            // An empty index list is what genCollectedRepeatScriptData treats as not collected on
            // the next rebuild.
            mRepeatScriptDataList.get(matchingIndex).setSelectedWordIndices(new ArrayList<Integer>());
        }
        {
            int searchPos = findMatchingScript(mediaScriptId, mCollectedRepeatScriptDataList);
            Logger.d(searchPos);
            if (-1 == searchPos) {
                return;
            }
            // Removes by position, taken from a lookup by mediaScriptId.
            mCollectedRepeatScriptDataList.remove(searchPos);
        }
    }

    private void collectScript(int mediaId, boolean isPreSelected, String selected, int mediaScriptId, int lcsId) {
        // A -1 for either id means the script cannot be identified, so no request is sent.
        if (mediaScriptId == -1 || mediaId == -1) {
            return;
        }
        // A lecture id selects the lecture endpoint. Otherwise a sentence is sent with user script
        // start -1 and the text chosen by collect.
        if (-1 != lcsId) {
            collectLectureScript(mediaId, mediaScriptId, lcsId);
        } else {
            collectSentence(mediaId, isPreSelected, selected, -1, mediaScriptId);
        }
    }

    /**
     * Same routing as collectScript: lecture removal when a lecture id exists, sentence removal
     * otherwise.
     */
    private void removeScript(int mediaId, boolean isPreSelected, int mediaScriptId, int lcsId) {
        if (mediaScriptId == -1 || mediaId == -1) {
            return;
        }
        if (-1 != lcsId) {
            removeLectureScript(mediaId, mediaScriptId, lcsId);
        } else {
            removeSentence(mediaId, isPreSelected, mediaScriptId);
        }
    }

    public void getRepeatMedia() {
        // Guests are sent to the register screen and no request is made.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }
        // A duplicate-login response and a retry both rerun the whole method, including the guest
        // check.
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMedia();
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMedia();
            }
        };
        // The request runs on the io scheduler and its result is observed on the main thread, so
        // every view call in the handlers happens there.
        Disposable disposable = mMediaRepository.getRepeatMedia()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<RepeatTitle>>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<RepeatTitle>> baseResponse) {
                            // Only a success code reaches the catalog handler; any other code goes
                            // to HttpUtils together with the duplicate-login listener.
                            if (HttpUtils.isSuccess(baseResponse.getCode())) {
                                onGetRepeatMediaSuccess(baseResponse.getResult());
                            } else {
                                HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                        baseResponse.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        responseListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                    mView.getViewFragmentManager(), errorListener);
                            e.printStackTrace();
                        }
                });

        // Kept in the main composite so that unsubscribe drops a response that has not arrived
        // yet.
        mCompositeDisposable.add(disposable);
    }
    private void onGetRepeatMediaWrappedSuccess() { getRepeatMedia(); }
    /**
     * Runs the duplicate-player check first and loads the catalog only after it succeeds. Both
     * retry paths repeat the check as well as the load.
     */
    @Override
    public void getRepeatMediaWrapped() {
        // Like getRepeatMedia, a guest is prompted to register.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaWrapped();
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaWrapped();
            }
        };
        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onGetRepeatMediaWrappedSuccess();
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }
    private void onGetRepeatMediaScriptSuccess(List<MediaScript> mediaScriptList) {
        // Uses the title that is current when the response arrives, not necessarily the one that
        // requested the scripts.
        String ageLimit = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getAgeLimit();
        mView.setAgeLimit(ageLimit);

        mRepeatScriptDataList = LectureMediaUtils.repeatScriptListAdapter(mediaScriptList);
        // Both lists are rebuilt from the response, so collect and remove changes made before it
        // are replaced by the server's state.
        mCollectedRepeatScriptDataList = genCollectedRepeatScriptData(mRepeatScriptDataList);
        mView.setRvScripts(mRepeatScriptDataList);
        mView.setVideoSubInfos(LectureMediaUtils.repeatVideoSubInfoListAdapter(mRepeatScriptDataList));
        // Only the first script load after receiving a media id positions the list. The start
        // index is checked against the list size before the view scrolls and seeks to that
        // script's start time.
        if (0 < mReceivedMediaId) {
            setToRepeatScript(mReceivedMediaId, mReceivedMediaScriptId, mRepeatScriptDataList);
            if (0 <= mStartScriptIndex && mStartScriptIndex < mRepeatScriptDataList.size()) {
                long start = mRepeatScriptDataList.get(mStartScriptIndex).getStart();
                mView.setRvScriptSelectedIndex(mStartScriptIndex, start);
                mView.setStart(start);
            }
            // All three are reset even when no script matched, so later episode loads start from
            // their beginning.
            mStartScriptIndex = -1;
            mReceivedMediaScriptId = -1;
            mReceivedMediaId = -1;
        }
    }
    private void getRepeatMediaScript(int seasonId, int episodeId) {
        // These copies are captured by the listeners, so a retry asks again for the same season
        // and episode.
        final int sId = seasonId;
        final int oMediaId = episodeId;

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaScript(sId,oMediaId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaScript(sId,oMediaId);
            }
        };
        // Subtitle info for the season and episode; a success hands the script list to
        // onGetRepeatMediaScriptSuccess on the main thread.
        Disposable disposable = mMediaRepository.getRepeatSubtitleInfo(seasonId, episodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<MediaScript>>>() {
                        @Override
                        public void onSuccess(BaseResponse<List<MediaScript>> baseResponse) {
                            if (HttpUtils.isSuccess(baseResponse.getCode())){
                                onGetRepeatMediaScriptSuccess(baseResponse.getResult());
                            } else {
                                HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                        baseResponse.getMessage(),
                                        mView.getViewContext(),
                                        mView.getViewFragmentManager(),
                                        responseListener);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                    mView.getViewFragmentManager(), errorListener);
                            e.printStackTrace();
                        }
                });

        mCompositeDisposable.add(disposable);
    }
    private void onGetRepeatMediaScriptWrappedSuccess(int seasonId,int episodeId){
        getRepeatMediaScript(seasonId,episodeId);
    }
    /**
     * Runs the duplicate-player check, then the script fetch; every retry path restarts from the
     * check.
     */
    @Override
    public void getRepeatMediaScriptWrapped(int seasonId, int episodeId) {
        // Unlike getRepeatMediaWrapped, a guest returns silently without the register prompt.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        final int sId = seasonId;
        final int oMediaId = episodeId;
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaScriptWrapped(sId,oMediaId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaScriptWrapped(sId,oMediaId);
            }
        };
        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onGetRepeatMediaScriptWrappedSuccess(sId, oMediaId);
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onCollectSentenceSuccess(String userVideoId) {

    }

    /**
     * Guests send nothing. The final copies let retries resend the same arguments.
     */
    private void collectSentence(int mediaId, boolean isPreSelected, String selected, int userScriptStart, int mediaScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        final int fmediaId = mediaId;
        final boolean fisPreSelected = isPreSelected;
        final String fselected = selected;
        final int fuserScriptStart = userScriptStart;
        final int fmediaScriptId = mediaScriptId;
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectSentence(fmediaId, fisPreSelected, fselected, fuserScriptStart, fmediaScriptId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectSentence(fmediaId, fisPreSelected, fselected, fuserScriptStart, fmediaScriptId);
            }
        };
        // A failed request goes to HttpUtils only; the local lists already updated by collect are
        // not changed here.
        Disposable disposable = mMediaRepository.collectSentence(fmediaId, fisPreSelected, fselected, fuserScriptStart, fmediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onCollectSentenceSuccess(baseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onRemoveSentenceSuccess(String userVideoId) {

    }

    /**
     * Guests send nothing, and retries resend the captured arguments; a failure does not restore
     * the local lists that removeCollected already changed.
     */
    private void removeSentence(int mediaId, boolean isPreSelected, int mediaScriptId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        final int fmediaId = mediaId;
        final boolean fisPreSelected = isPreSelected;
        final int fmediaScriptId = mediaScriptId;
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeSentence(fmediaId, fisPreSelected, fmediaScriptId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeSentence(fmediaId, fisPreSelected, fmediaScriptId);
            }
        };
        // Only the media id, the pre-selected flag and the script id are sent; no text is needed
        // to remove.
        Disposable disposable = mMediaRepository.removeSentence(fmediaId, fisPreSelected, fmediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onRemoveSentenceSuccess(baseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onCollectLectureScriptSuccess(String userVideoId) {

    }

    /**
     * Guests send nothing; the lecture id together with the media and script ids identifies the
     * lecture script on the server.
     */
    private void collectLectureScript(int mediaId, int mediaScriptId, int lcsId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        final int fmediaId = mediaId;
        final int fmediaScriptId = mediaScriptId;
        final int flcsId = lcsId;
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectLectureScript(fmediaId, fmediaScriptId, flcsId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectLectureScript(fmediaId, fmediaScriptId, flcsId);
            }
        };
        // Result handling is the same as for sentences: success goes to the success handler, other
        // codes to HttpUtils with a retry listener.
        Disposable disposable = mMediaRepository.collectLectureScript(mediaId, mediaScriptId, lcsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onCollectLectureScriptSuccess(baseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onRemoveLectureScriptSuccess(String userVideoId) {

    }

    /**
     * Guests send nothing; retries resend the same three ids.
     */
    private void removeLectureScript(int mediaId, int mediaScriptId, int lcsId) {
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            return;
        }
        final int fmediaId = mediaId;
        final int fmediaScriptId = mediaScriptId;
        final int flcsId = lcsId;

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeLectureScript(fmediaId, fmediaScriptId, flcsId);
            }
        };
        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeLectureScript(fmediaId, fmediaScriptId, flcsId);
            }
        };
        // Errors and non-success codes go to HttpUtils; the local lists keep the state that
        // removeCollected already set.
        Disposable disposable = mMediaRepository.removeLectureScript(mediaId, mediaScriptId, lcsId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> baseResponse) {
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onRemoveLectureScriptSuccess(baseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(),
                                    baseResponse.getMessage(),
                                    mView.getViewContext(),
                                    mView.getViewFragmentManager(),
                                    responseListener);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(),
                                mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    @Override
    public void startSpeedTouchTimer() {

        // Folds the speed picker 100 ms after the touch, on the main thread; a clear call before
        // then cancels the fold.
        Disposable disposable = Single.timer(100L, TimeUnit.MILLISECONDS)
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
        // Also cancels a pending season fold, since both timers share one composite.
        mTouchCompositeDisposable.clear();
    }

    @Override
    public void startSeasonTouchTimer() {
        // Same 100 ms delayed fold as the speed timer, but for the season picker.
        Disposable disposable = Single.timer(100L, TimeUnit.MILLISECONDS)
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

    @Override
    public void clearSeasonTouchTimer() {
        // Clears every pending touch timer, including the speed one.
        mTouchCompositeDisposable.clear();
    }

    //region 데이터 변환 함수

    List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> genRvTitleList(List<RepeatViewFragment.RepeatViewTitleData> viewTitleDataList) {
        // A null input gives an empty list. Every title is marked clickable, and the English and
        // Korean strings come from the converted title data.
        List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> rvTitleSelectAdapterDataList = new ArrayList<>();
        if (viewTitleDataList == null) {
            return rvTitleSelectAdapterDataList;
        }

        for (int i = 0; i < viewTitleDataList.size(); i++) {
            RepeatSelectLayoutUtils.RvTitleSelectAdapterData rvTitleSelectAdapterData = new RepeatSelectLayoutUtils.RvTitleSelectAdapterData(
                    viewTitleDataList.get(i).getTitleEng(), viewTitleDataList.get(i).getTitleKor(), true);
            rvTitleSelectAdapterDataList.add(rvTitleSelectAdapterData);
        }
        return rvTitleSelectAdapterDataList;
    }

    List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> genRvSeasonList(boolean isSeasonalContents, List<RepeatViewFragment.RepeatViewSeasonData> viewSeasonDataList) {
        // Every season is marked clickable with the title's seasonal flag, which is why
        // updateSelectedTitleIndex always lands on season 0.
        List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> rvSeasonSelectAdapterDataList = new ArrayList<>();
        if (viewSeasonDataList == null) {
            return rvSeasonSelectAdapterDataList;
        }

        for (int i = 0; i < viewSeasonDataList.size(); i++) {
            RepeatSelectLayoutUtils.RvSeasonSelectAdapterData rvSeasonSelectAdapterData = new RepeatSelectLayoutUtils.RvSeasonSelectAdapterData(
                    isSeasonalContents, viewSeasonDataList.get(i).getSeasonNumber(), true,
                    viewSeasonDataList.get(i).getMediaTitleSeasonSubtitle());
            rvSeasonSelectAdapterDataList.add(rvSeasonSelectAdapterData);
        }
        return rvSeasonSelectAdapterDataList;
    }


    RepeatViewFragment.RepeatViewData repeatViewDataAdapter(List<RepeatTitle> repeatTitleList) {
        // A null catalog returns null, which makes onGetRepeatMediaSuccess stop before touching
        // the view.
        if (repeatTitleList == null) {
            return null;
        }

        List<RepeatViewFragment.RepeatViewTitleData> repeatViewTitleDataList = new ArrayList<>();
        for (int i = 0; i < repeatTitleList.size(); i++) {
            repeatViewTitleDataList.add(repeatViewTitleDataAdapter(repeatTitleList.get(i)));
        }
        return new RepeatViewFragment.RepeatViewData(repeatViewTitleDataList);
    }

    RepeatViewFragment.RepeatViewTitleData repeatViewTitleDataAdapter(RepeatTitle repeatTitle) {
        // A null title becomes a null entry, keeping list positions aligned with the catalog.
        if (repeatTitle == null) {
            return null;
        }
        int titleId = repeatTitle.getId();
        // The description is used as the English title and getTitle as the Korean one.
        String titleEng = repeatTitle.getDescription();
        String titleKor = repeatTitle.getTitle();
        String ageLimit = repeatTitle.getAgeLimit();

        // A title is seasonal unless its description equals this one literal; the description must
        // be non-null for the comparison.
        boolean isSeasonalContents = repeatTitle.getDescription().equals("MOOMINVALLEY") ? false : true;

        // Carried through to loadNPlay when an episode of this title plays.
        String agency = repeatTitle.getAgency();

        List<RepeatViewFragment.RepeatViewSeasonData> repeatViewSeasonDataList = new ArrayList<>();
        if (repeatTitle != null && repeatTitle.getMediaSeasons() != null) {
            for (int j = 0; j < repeatTitle.getMediaSeasons().size(); j++) {
                repeatViewSeasonDataList.add(repeatViewSeasonDataAdapter(isSeasonalContents, repeatTitle.getMediaSeasons().get(j)));
            }
        }
        return new RepeatViewFragment.RepeatViewTitleData(
                titleId, titleEng, titleKor, ageLimit, isSeasonalContents, agency, repeatViewSeasonDataList);
    }

    RepeatViewFragment.RepeatViewSeasonData repeatViewSeasonDataAdapter(Boolean isSeasonalContents, RepeatMediaSeason repeatMediaSeason) {
        if (repeatMediaSeason == null) {
            return null;
        }
        // Missing values get defaults: no teacher lecture id gives -1, meaning no class; no season
        // number gives 0; no season id gives -1; no subtitle gives an empty string.
        int classId = (repeatMediaSeason.getTeacherLectureId() == null) ? -1 : repeatMediaSeason.getTeacherLectureId();
        int seasonNumber = (repeatMediaSeason.getSeasonNumber() == null) ? 0 : repeatMediaSeason.getSeasonNumber();
        int seasonId = repeatMediaSeason.getMediaTitleSeasonId() == null ? -1 : repeatMediaSeason.getMediaTitleSeasonId();
        String mediaTitleSeasonSubtitle = repeatMediaSeason.getMediaTitleSeasonSubtitle() == null ? "" : repeatMediaSeason.getMediaTitleSeasonSubtitle();

        List<RepeatViewFragment.RepeatViewEpisodeData> repeatViewEpisodeDataList = new ArrayList<>();
        // Null episodes are kept as null entries, so episode indices match the raw catalog used by
        // the finder methods.
        if (repeatMediaSeason != null && repeatMediaSeason.getEpisodes() != null) {
            for (int k = 0; k < repeatMediaSeason.getEpisodes().size(); k++) {
                repeatViewEpisodeDataList.add(repeatViewEpisodeDataAdapter(isSeasonalContents, repeatMediaSeason.getEpisodes().get(k)));
            }
        }

        return new RepeatViewFragment.RepeatViewSeasonData(
                isSeasonalContents, classId, seasonNumber, seasonId, mediaTitleSeasonSubtitle, repeatViewEpisodeDataList);
    }

    RepeatViewFragment.RepeatViewEpisodeData repeatViewEpisodeDataAdapter(Boolean isSeasonalContents, RepeatEpisode repeatEpisode) {
        if (repeatEpisode == null) {
            return null;
        }
        String imageUrl = repeatEpisode.getThumbnail();
        int episodeNumber = repeatEpisode.getPage();
        String episodeDays = repeatEpisode.getEpisodeDays();
        String episodeDescription = repeatEpisode.getDescription();
        String episodeTitle = repeatEpisode.getTitle();
        String episodePart= repeatEpisode.getEpisodePart();

        // The watchable count depends on the purchase state when this runs.
        int canWatchClipCnt = getCanWatchClipCnt(repeatEpisode.getMedias(), isPurchased());
        // The media id is taken at position count minus one. Example: unpurchased, with free flags
        // [true, true, false], gives a count of 2 and the id of the media at index 1. A count of 0
        // gives id 0.
        int canWatchClipLastMediaId = 0 == canWatchClipCnt ? 0 : repeatEpisode.getMedias().get(canWatchClipCnt - 1).getId();
        // The split count is stored as the watchable clip index passed to the unlock screens.
        int catWatchClipIndex = repeatEpisode.getSplitCount();

        int episodeId = repeatEpisode.getId();
        String episodeUrl = repeatEpisode.getUrl();
        int startSec = repeatEpisode.getStart();
        int endSec = repeatEpisode.getEnd();
        // The total duration comes from getFinish and is used only for the clamp below.
        int durationSec = repeatEpisode.getFinish();
        // Resume position: the later of begin and pause of the last watched media, otherwise the episode start
        int playingPosition;
        {
            int srcSec = startSec;
            if (repeatEpisode.getMedias() != null) {
                List<RepeatMedia> repeatMedias = repeatEpisode.getMedias();

                for (int k = 0; k < repeatMedias.size(); k++) {
                    RepeatMedia repeatMedia = repeatMedias.get(k);
                    boolean candidateLastWatch = repeatMedia.getLastWatch() == null ? false : repeatMedia.getLastWatch();
                    if (!candidateLastWatch) {
                        continue;
                    }

                    // Null pause or begin counts as 0. Example: begin 40 and pause 95 resumes at
                    // 95; pause 30 with begin 40 replaces pause by the start, say 10, so the
                    // result stays at 40. Only the first media flagged last-watch is used.
                    int mediaRawPause = (repeatMedia.getPause() == null) ? 0 : repeatMedia.getPause().intValue();
                    int mediaRawBegin = (repeatMedia.getBegin() == null) ? 0 : repeatMedia.getBegin();
                    int pause = mediaRawPause <= mediaRawBegin ? srcSec : mediaRawPause;
                    int begin = mediaRawBegin;
                    if (pause > begin) {
                        begin = pause;
                    }

                    srcSec = begin;
                    break;
                }
            }

            playingPosition = srcSec;
        }


        // Positions outside the playable range restart the episode. Example: start 10, end 600 and
        // finish 620 with a position of 610 reach the end, so playback resumes at 10.
        if (playingPosition < startSec || durationSec <= playingPosition || endSec <= playingPosition) {
            playingPosition = startSec;
        }

        return (new RepeatViewFragment.RepeatViewEpisodeData(
                isSeasonalContents, imageUrl, episodeNumber, episodeDays, episodeDescription, episodeTitle,
                canWatchClipCnt, canWatchClipLastMediaId, catWatchClipIndex,
                episodeId, episodeUrl, startSec, endSec, durationSec, playingPosition, episodePart ));
    }

    List<RepeatViewFragment.RepeatScriptData> genCollectedRepeatScriptData(List<RepeatViewFragment.RepeatScriptData> inputData) {
        // Keeps input order and the same objects; each entry's word-index list must be non-null.
        List<RepeatViewFragment.RepeatScriptData> collectedScriptData = new ArrayList<>();

        if (inputData == null) {
            return collectedScriptData;
        }

        for (int i = 0; i < inputData.size(); i++) {
            RepeatViewFragment.RepeatScriptData repeatScriptData = inputData.get(i);
            if (!repeatScriptData.getSelectedWordIndices().isEmpty()) {
                collectedScriptData.add(repeatScriptData);
            }
        }

        return collectedScriptData;
    }
    //endregion

    //region Util 함수
    private int getCanWatchClipCnt(List<RepeatMedia> medias, boolean isPurchased) {
        // Purchased users can watch every clip. Otherwise only clips flagged free or teacher-free
        // count, with null flags as false. Example: unpurchased with free flags [true, false,
        // true] and no teacher-free flags gives 2.
        if (medias == null) {
            return 0;
        }

        int canWatchCnt = 0;
        for (int i = 0; i < medias.size(); i++) {
            if (!isPurchased) {
                boolean free = medias.get(i).getFree() == null ? false : medias.get(i).getFree();
                boolean teacherFree = medias.get(i).getTeacherFree() == null ? false : medias.get(i).getTeacherFree();
                if (!free && !teacherFree) {
                    continue;
                }
            }
            canWatchCnt++;
        }

        return canWatchCnt;
    }

    //endregion
}
