/*
 * Presents a repeat-viewing screen built from a title, season and episode tree fetched through
 * MediaRepository. getRepeatMediaWrapped first runs a duplicate-player check, then getRepeatMedia
 * converts the server tree into RepeatViewFragment data, picks a starting episode and pushes the
 * title, season and episode selections to the view. Playing an episode starts the video and, after
 * a second duplicate check, loads that episode's scripts, which are split into a full list and a
 * collected subset that collect and removeCollected edit locally while sending matching server
 * requests. Season and episode checks index with the currently selected title and season, so a
 * title must be chosen before a season and a season before an episode. Network subscriptions and
 * fold timers live in two separate composites, and unsubscribe clears both.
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
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RepeatViewUnlimitedPresenter implements RepeatViewContract.Presenter {
    /**
     * Holds every network subscription made by this presenter and is cleared only by unsubscribe,
     * so requests keep running across selection changes.
     */
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Holds the 100 ms fold timers; both clear methods clear this same composite, so clearing the
     * speed timer also cancels a pending season timer, and the other way round.
     */
    private final CompositeDisposable mTouchCompositeDisposable;
    private final MediaRepository mMediaRepository;
    private final RepeatViewContract.View mView;

    // 선택된 타이틀 인덱스와 시즌 인덱스, 에피소드 인덱스
    private int mSelectedTitleIndex = -1;
    /**
     * Indices into mRepeatViewData's nested lists, where -1 means nothing is chosen yet; they
     * follow browsing in the select layout, so they may point at a title or season other than the
     * one playing.
     */
    private int mSelectedSeasonIndex = -1;
    private int mSelectedEpisodeIndex = -1;
    // 선택이 닫히기전의 타이틀 인덱스와 시즌 인덱스, 에피소드 인덱스
    private int mPrevSelectedTitleIndex = -1;
    /**
     * Set when an episode is played or when a start position is picked after loading;
     * onHideSelectLayout pushes these back to the view when the layout closes without a new
     * episode.
     */
    private int mPrevSelectedSeasonIndex = -1;
    private int mPrevSelectedEpisodeIndex = -1;
    // 선택한 에피소드가 눌렸는지
    private boolean mSelectedEpisodeChanged = false;
    // 미디어가 로딩되어있는지
    private boolean mMediaLoaded = false;

    // 조건에 맞는 미디어 스크립트로 시작하기위해 받은 미디어아이디와 스크립트 아이디
    private int mReceivedMediaId = -1;
    /**
     * Only mReceivedMediaId and mReceivedMediaScriptId are reset to -1, after the first script
     * load that uses them; the title, season and episode ids stay set and are checked again on
     * each later media fetch.
     */
    private int mReceivedMediaScriptId = -1;
    private int mReceivedTitleId = -1;
    private int mReceivedSeasonId = -1;
    private int mReceivedEpisodeMediaId = -1;

    // 스크립트를 시작하기 위해 받은 미디어아이디와 미디어스크립트 아이디에 매칭된 스크립트 인덱스
    private int mStartScriptIndex = -1;

    /**
     * Null until the first successful media fetch, and the validate methods return false while it
     * is null.
     */
    private RepeatViewFragment.RepeatViewData mRepeatViewData;
    /**
     * Scripts of the episode whose script request answered last; replaced as a whole on each
     * script load.
     */
    private List<RepeatViewFragment.RepeatScriptData> mRepeatScriptDataList;
    /**
     * Subset of mRepeatScriptDataList holding the same objects, so word-index changes made through
     * one list show in the other; it is non-null after the first script load because
     * genCollectedRepeatScriptData never returns null, and collect keeps it in ascending
     * mediaScriptId order as long as it already was.
     */
    private List<RepeatViewFragment.RepeatScriptData> mCollectedRepeatScriptDataList;

    /**
     * The view receives this presenter before the disposables and repository are assigned, so
     * nothing may start a network method from inside setPresenter.
     */
    public RepeatViewUnlimitedPresenter(@NonNull RepeatViewContract.View repeatView, @NonNull MediaRepository mediaRepository) {
        mView = repeatView;
        mView.setPresenter(this);

        mCompositeDisposable = new CompositeDisposable();
        mTouchCompositeDisposable = new CompositeDisposable();

        mMediaRepository = mediaRepository;
    }

    @Override
    public void unsubscribe() {
        if (null != mCompositeDisposable) mCompositeDisposable.clear();
        if (null != mTouchCompositeDisposable) mTouchCompositeDisposable.clear();
    }

    @Override
    public boolean isAdultAuthenticated() {
        return (UserLocalDataSource.getInstance().getAdultAuthentication());
    }

    @Override
    public boolean isMediaLoaded() {
        return mMediaLoaded;
    }

    @Override
    public void setStartMediaIdScriptId(int mediaId, int mediaScriptId) {
        mReceivedMediaId = mediaId;
        mReceivedMediaScriptId = mediaScriptId;
    }

    @Override
    public void setTitleIdSeasonId(int titleId, int seasonId) {
        mReceivedTitleId = titleId;
        mReceivedSeasonId = seasonId;
    }

    @Override
    public void setEpisodeMediaId(int episodeMediaId) {
        mReceivedEpisodeMediaId = episodeMediaId;
    }

    @Override
    public String getSelectedTitleKor(int titleIndex) {
        if(titleIndex < 0 || titleIndex >= mRepeatViewData.getTitleDataList().size()) return "";

        return mRepeatViewData.getTitleDataList().get(titleIndex).getTitleKor();
    }

    @Override
    public Boolean isSeasonalContents(int titleIndex) {
        if(titleIndex < 0 || titleIndex >= mRepeatViewData.getTitleDataList().size()) return false;

        return mRepeatViewData.getTitleDataList().get(titleIndex).isSeasonalContents();
    }

    /**
     * When true, getCanWatchClipCnt counts every media of an episode as watchable.
     */
    private boolean isPurchased() {
        return (UserLocalDataSource.getInstance().getPurchased());
    }

    @Override
    public void onHideSelectLayout() {
        if (mSelectedEpisodeChanged) mSelectedEpisodeChanged = false;
        else {
            mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
            mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
            mView.setSelectedEpisode(mPrevSelectedEpisodeIndex, false);
        }
    }

    @Override
    public void updateSelectedTitleIndex(int titleIndex) {

        // 파라미터 검증
        if (!validateTitleIndex(titleIndex)) return;

        // 선택된 타이틀을 변경함
        if (mSelectedTitleIndex != titleIndex) mView.setSelectedTitleChanged(titleIndex);

        // 선택된 시즌 테이터 설정
        mSelectedTitleIndex = titleIndex;
        // genRvSeasonList passes true as the third argument for every row; when no row reports
        // clickable, or the list is empty, idx below stays 0.
        List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> seasonDataList = genRvSeasonList(mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).isSeasonalContents(), mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList());
        mView.setRvSeason(seasonDataList);

        int idx = 0;
        for(int i = 0; i < seasonDataList.size(); i++) {
            if(seasonDataList.get(i).isClickable()) {
                idx = i;
                break;
            }
        }
        // Only the view is told here; mSelectedSeasonIndex itself changes when
        // updateSelectedSeasonIndex runs.
        mView.setSelectedSeasonChanged(idx);

    }

    @Override
    public void updateSelectedSeasonIndex(int seasonIndex) {

        // 파라미터 검증
        if(!validateSeasonIndex(seasonIndex)) return;

        // 선택된 시즌을 변경함
        if (mSelectedSeasonIndex != seasonIndex) mView.setSelectedSeasonChanged(seasonIndex);

        // 선택된 에피소드 데이터를 변경함
        mSelectedSeasonIndex = seasonIndex;
        int selectedEpisodeIndex = -1;
        // The playing episode is passed for highlighting only when media is loaded and the browsed
        // title and season equal the played ones. Example: with title 1, season 2, episode 4
        // playing, browsing to title 1 season 0 passes -1, and returning to season 2 passes 4.
        if (mMediaLoaded && -1 != mPrevSelectedTitleIndex && mPrevSelectedTitleIndex == mSelectedTitleIndex && -1 != mPrevSelectedSeasonIndex && mPrevSelectedSeasonIndex == mSelectedSeasonIndex && -1 != mPrevSelectedEpisodeIndex)
            selectedEpisodeIndex = mPrevSelectedEpisodeIndex;
        List<RepeatViewFragment.RepeatViewEpisodeData> episodeDataList = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList();
        // The age limit is taken from the browsed title, which may differ from the title now
        // playing.
        boolean isAgeLimited = Utils.isAgeLimited(mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getAgeLimit());
        mView.setAgeLimited(isAgeLimited);
        mView.setRvEpisode(episodeDataList, selectedEpisodeIndex);
    }

    @Override
    public void updateSelectedEpisodeIndex(int episodeIndex) {

        // 파라미터 검증
        if(!validateEpisodeIndex(episodeIndex)) return;

        // 선택된 에피소드 데이터를 변경함
        mSelectedEpisodeIndex = episodeIndex;
        RepeatViewFragment.RepeatViewEpisodeData episodeData = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex);
        // Copying the browsed indices first makes the season id used for the script request come
        // from the same season as the episode.
        mPrevSelectedTitleIndex = mSelectedTitleIndex;
        mPrevSelectedSeasonIndex = mSelectedSeasonIndex;
        mPrevSelectedEpisodeIndex = mSelectedEpisodeIndex;
        mSelectedEpisodeChanged = true;

        int episodeId = episodeData.getEpisodeId();
        String url = episodeData.getEpisodeUrl();
        int epiNum = episodeData.getEpisodeNumber();
        String title = episodeData.getEpisodeTitle();
        int start = episodeData.getStartSec();
        int end = episodeData.getEndSec();
        int videoPausedSec = episodeData.getPausedSec();

        // Duration is end minus start, so start 30 and end 90 give 60; the paused second is the
        // resume point computed in repeatViewEpisodeDataAdapter.
        mView.setVideoStartEndDuration(start, end, (end - start), videoPausedSec, 0);
        mView.setLandscapeVideoTitle(epiNum, title);
        mView.loadNPlay(episodeId, url, false/* 이어보기여부 */, mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getAgency());
        // 스크립트를 가져옴
        getRepeatMediaScriptWrapped(mRepeatViewData.getTitleDataList().get(mPrevSelectedTitleIndex).getSeasonDataList().get(mPrevSelectedSeasonIndex).getSeasonId(), episodeData.getEpisodeId());

        // Set as soon as the script request is started, not when it completes; the scripts arrive
        // later on the main thread.
        mMediaLoaded = true;

    }

    @Override
    public void setDefaultScript() {
        // Shows the full script list of the current episode, which is null before the first script
        // load.
        mView.setRvScripts(mRepeatScriptDataList);
    }

    @Override
    public void setCollectedScript() {
        // Shows the collected subset, whose items are the same objects as in the full list.
        mView.setRvScripts(mCollectedRepeatScriptDataList);
    }

    @Override
    public boolean isCollectedScriptEmpty() {
        // Also true before any script has loaded, while the list is still null.
        return null == mCollectedRepeatScriptDataList || mCollectedRepeatScriptDataList.isEmpty();
    }

    @Override
    public void onEndOfEpisode() {
        // An index of -1 means no episode has been selected yet, so there is nothing to advance
        // from.
        if (mSelectedEpisodeIndex < 0) return;

        int episodeListSize = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().size();
        // Advances only within the current season: with 5 episodes, index 3 moves to 4 and the
        // view is asked to select it with true, while index 4 puts the view into its end-stop
        // state.
        if (episodeListSize > mSelectedEpisodeIndex + 1) {
            mSelectedEpisodeIndex++;
            mView.setSelectedEpisode(mSelectedEpisodeIndex, true);
        } else mView.setEndStopState();

    }

    @Override
    public void unlockByStudy() {
        if (!validateTitleIndex(mSelectedTitleIndex)) return;
        if (!validateSeasonIndex(mSelectedSeasonIndex)) return;
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) return;

        if (mRepeatViewData == null) return;

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        // A non-negative class id marks a lecture season; repeatViewSeasonDataAdapter stores -1
        // when the server gives no teacher lecture id.
        boolean isLecture = (0 <= classId) ? true : false;
        int watchIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();

        int collectState;
        // State 3 is chosen when any script in the current collected list belongs to the last
        // watchable media, otherwise 2; the final -1 is passed as is.
        if (existsCollectedScript(canWatchClipLastMediaId, mCollectedRepeatScriptDataList))
            collectState = 3;      // 지문 수집(들어야함)
        else collectState = 2;      // 받아쓰기 확인(들어야함)

        mView.startHomeClassActivity(classId, seasonId, isLecture, watchIndex, collectState, canWatchClipLastMediaId, -1);
    }

    @Override
    public boolean unlockByTrainingPossible() {
        if (!validateTitleIndex(mSelectedTitleIndex)) return false;
        if (!validateSeasonIndex(mSelectedSeasonIndex)) return false;
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) return false;

        if (mRepeatViewData == null) return false;

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        int watchIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();

        int collectState;
        if (existsCollectedScript(canWatchClipLastMediaId, mCollectedRepeatScriptDataList))
            collectState = 3;      // 지문 수집(들어야함)
        else collectState = 2;      // 받아쓰기 확인(들어야함)

        if (collectState != 3) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public boolean isSelectedEpisodeLecture() {
        if (!validateTitleIndex(mSelectedTitleIndex)) return false;
        if (!validateSeasonIndex(mSelectedSeasonIndex)) return false;
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) return false;

        if (mRepeatViewData == null) return false;

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();

        boolean isLecture = (0 <= classId) ? true : false;

        return isLecture;
    }

    @Override
    public void unlockByTest() {
        if (!validateTitleIndex(mSelectedTitleIndex)) return;
        if (!validateSeasonIndex(mSelectedSeasonIndex)) return;
        if (!validateEpisodeIndex(mSelectedEpisodeIndex)) return;

        if (mRepeatViewData == null) return;

        int classId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getClassId();
        int seasonId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getSeasonId();
        boolean isLecture = (0 <= classId) ? true : false;
        int watchClipIndex = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCatWatchClipIndex();
        int canWatchClipLastMediaId = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList().get(mSelectedEpisodeIndex).getCanWatchClipLastMediaId();

        mView.startHomeClassActivity(classId, seasonId, isLecture, watchClipIndex, 4, canWatchClipLastMediaId, -1);
    }

    /**
     * False while no media data is loaded or when the index lies outside the title list.
     */
    private boolean validateTitleIndex(int titleIndex) {
        // 가져온 데이터 검사
        if (mRepeatViewData == null) return false;

        // 파라미터 검사
        if (titleIndex < 0 || titleIndex >= mRepeatViewData.getTitleDataList().size())
            return false;

        return true;
    }

    /**
     * Checks against the season list of the currently selected title, which is looked up before
     * any check, so mSelectedTitleIndex must already be in range or the list lookup throws.
     */
    private boolean validateSeasonIndex(int seasonIndex) {
        // 가져온 데이터 검사
        if (mRepeatViewData == null) return false;

        // 선택된 타이틀 데이터 검사
        RepeatViewFragment.RepeatViewTitleData titleData = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex);

        // 파라미터 검사
        if (seasonIndex < 0 || seasonIndex >= titleData.getSeasonDataList().size())
            return false;

        return true;
    }

    /**
     * Checks against the episode list of the currently selected title and season, so both
     * mSelectedTitleIndex and mSelectedSeasonIndex must be in range before this is called.
     */
    private boolean validateEpisodeIndex(int episodeIndex) {
        // 가져온 데이터 검사
        if (mRepeatViewData == null) return false;

        // 선택된 타이틀 데이터 검사
        List<RepeatViewFragment.RepeatViewEpisodeData> episodeDataList = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getSeasonDataList().get(mSelectedSeasonIndex).getEpisodeDataList();

        // 파라미터 검사
        if (episodeIndex < 0 || episodeIndex >= episodeDataList.size())
            return false;

        return true;
    }

    /**
     * Linear search returning the first position whose mediaScriptId matches, or -1 for a null
     * list or when nothing matches.
     */
    private int findMatchingScript(int mediaScriptId, List<RepeatViewFragment.RepeatScriptData> scriptDataList) {
        if (null == scriptDataList) return -1;

        for (int i = 0; i < scriptDataList.size(); ++i)
            if (mediaScriptId == scriptDataList.get(i).getMediaScriptId())
                return i;
        return -1;
    }

    /**
     * 스크립트를 삽입해야하는 index 를 반환하는 메소드
     *
     * @param userMediaScriptId
     */
    private int findScriptInsertPosition(int userMediaScriptId, List<RepeatViewFragment.RepeatScriptData> scriptDataList) {
        if (null == scriptDataList || scriptDataList.isEmpty()) return 0;

        for (int i = 0; i < scriptDataList.size(); ++i) {
            int mediaScriptId = scriptDataList.get(i).getMediaScriptId();
            if (userMediaScriptId < mediaScriptId) return i;
        }
        return scriptDataList.size();
    }

    // 미디어 데이터를 가져오는데 성공했을때 실행되는 메소드
    private void onGetRepeatMediaSuccess(List<RepeatTitle> repeatTitleList) {

        // 데이터를 저장
        mRepeatViewData = repeatViewDataAdapter(repeatTitleList);
        // repeatViewDataAdapter returns null only for a null list, in which case nothing is shown
        // and no selection is made.
        if (mRepeatViewData == null) return;

        // 타이틀 데이터를 갱신
        List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> titleDataList = genRvTitleList(mRepeatViewData.getTitleDataList());
        // Title rows are pushed before a start position is chosen.
        mView.setRvTitle(titleDataList);

        // 외부에서 미디어 아이디를 준 경우
        if(mReceivedMediaId > 0) {
            // Start position priority is a positive media id, then a positive title and season
            // pair, then a positive episode id, otherwise the last-watched flags. Each search
            // fills both the selected and the prev triples; when none matches, they keep their
            // earlier values, which are -1 on a first load.
            setToRepeatEpisode(mReceivedMediaId, repeatTitleList);
        }
        // 외부에서 타이틀 아이디와 시즌 아이디를 준 경우
        else if(mReceivedTitleId > 0 && mReceivedSeasonId > 0) {
            setToRepeatSeason(mReceivedTitleId, mReceivedSeasonId, repeatTitleList);
        }
        // 외부에서 에피소드 아이디를 준 경우
        else if(mReceivedEpisodeMediaId > 0) {
            setToRepeatEpisodeFromEpisodeMediaId(mReceivedEpisodeMediaId, repeatTitleList);
        }
        // 그 외에는 마지막에 본 데이터로 설정
        else {

            setLastWatchIndex(repeatTitleList);

        }

        // The prev triple is pushed to the view, with true for the episode as onEndOfEpisode also
        // passes when moving on, and the flag is cleared afterwards so a later layout close
        // restores this triple.
        mView.setSelectedTitleChanged(mPrevSelectedTitleIndex);
        mView.setSelectedSeasonChanged(mPrevSelectedSeasonIndex);
        mView.setSelectedEpisode(mPrevSelectedEpisodeIndex, true);
        mSelectedEpisodeChanged = false;

    }

    /**
     * Picks a title flagged lastWatch, then a flagged season in it, then the first flagged
     * episode, with null flags counting as false. The scan does not stop at a match, so when
     * several titles or seasons are flagged the last one scanned wins, and a flagged season
     * without a usable flagged episode falls back to episode 0.
     */
    void setLastWatchIndex(List<RepeatTitle> repeatTitleList) {

        if(repeatTitleList == null) return;
        for(int titleIdx = 0; titleIdx < repeatTitleList.size(); ++titleIdx) {
            RepeatTitle rt = repeatTitleList.get(titleIdx);
            if(rt == null || rt.getMediaSeasons() == null) continue;
            if((rt.getLastWatch() == null)? false : rt.getLastWatch()) {
                for(int seasonIdx = 0; seasonIdx < rt.getMediaSeasons().size(); ++seasonIdx) {
                    RepeatMediaSeason rms = rt.getMediaSeasons().get(seasonIdx);
                    if(rms == null || rms.getEpisodes() == null) continue;
                    if((rms.getLastWatch() == null)? false : rms.getLastWatch()) {
                        boolean episodeFound = false;
                        for(int epsdIdx = 0; epsdIdx < rms.getEpisodes().size(); ++epsdIdx) {
                            RepeatEpisode re = rms.getEpisodes().get(epsdIdx);
                            if((re.getLastWatch() == null)? false : re.getLastWatch()) {
                                // A flagged episode without a media list is passed over and the
                                // search goes on to later episodes.
                                if(re == null || re.getMedias() == null) continue;
                                mSelectedTitleIndex = titleIdx;
                                mSelectedSeasonIndex = seasonIdx;
                                mSelectedEpisodeIndex = epsdIdx;
                                mPrevSelectedTitleIndex = titleIdx;
                                mPrevSelectedSeasonIndex = seasonIdx;
                                mPrevSelectedEpisodeIndex = epsdIdx;
                                episodeFound = true;
                                break;
                            }
                        }
                        if(!episodeFound) {
                            mSelectedTitleIndex = titleIdx;
                            mSelectedSeasonIndex = seasonIdx;
                            mSelectedEpisodeIndex = 0;
                            mPrevSelectedTitleIndex = titleIdx;
                            mPrevSelectedSeasonIndex = seasonIdx;
                            mPrevSelectedEpisodeIndex = 0;
                        }
                    }

                }
            }
        }

    }

    /**
     * Stops at the first title and season whose ids match and selects that season's episode 0;
     * seasons with a null episode list are skipped, and no match leaves every index unchanged.
     */
    void setToRepeatSeason(int titleId, int seasonId, List<RepeatTitle> repeatTitleList) {

        if(repeatTitleList == null) return;
        for(int titleIdx = 0; titleIdx < repeatTitleList.size(); ++titleIdx) {
            RepeatTitle rt = repeatTitleList.get(titleIdx);
            if(rt == null || rt.getMediaSeasons() == null) continue;
            if(rt.getId() == titleId) {
                for(int seasonIdx = 0; seasonIdx < rt.getMediaSeasons().size(); ++seasonIdx) {
                    RepeatMediaSeason rms = rt.getMediaSeasons().get(seasonIdx);
                    if(rms == null || rms.getEpisodes() == null) continue;;
                    if(rms.getId() == seasonId) {
                        mSelectedTitleIndex = titleIdx;
                        mSelectedSeasonIndex = seasonIdx;
                        mSelectedEpisodeIndex = 0;
                        mPrevSelectedTitleIndex = titleIdx;
                        mPrevSelectedSeasonIndex = seasonIdx;
                        mPrevSelectedEpisodeIndex = 0;
                        return;
                    }

                }
            }
        }

    }

    /**
     * Searches every media of every episode for the media id and selects the episode holding the
     * first match; null titles, seasons, episodes and lists are skipped, and no match leaves every
     * index unchanged.
     */
    void setToRepeatEpisode(int mediaId, List<RepeatTitle> repeatTitleList) {
        if (null == repeatTitleList) return;

        for (int titleIdx = 0; titleIdx < repeatTitleList.size(); ++titleIdx) {
            RepeatTitle title = repeatTitleList.get(titleIdx);
            if (null == title || null == title.getMediaSeasons()) continue;

            for (int seasonIdx = 0; seasonIdx < title.getMediaSeasons().size(); ++seasonIdx) {
                RepeatMediaSeason season = title.getMediaSeasons().get(seasonIdx);
                if (null == season || null == season.getEpisodes()) continue;

                for (int episodeIdx = 0; episodeIdx < season.getEpisodes().size(); ++episodeIdx) {
                    RepeatEpisode episode = season.getEpisodes().get(episodeIdx);
                    if (null == episode || null == episode.getMedias()) continue;

                    for (int mediaIdx = 0; mediaIdx < episode.getMedias().size(); ++mediaIdx)
                        if (episode.getMedias().get(mediaIdx).getId() == mediaId) {
                            // 재생할 수 있는 미디어에 대한 인덱스 저장
                            mSelectedTitleIndex = titleIdx;
                            mSelectedSeasonIndex = seasonIdx;
                            mSelectedEpisodeIndex = episodeIdx;
                            mPrevSelectedTitleIndex = titleIdx;
                            mPrevSelectedSeasonIndex = seasonIdx;
                            mPrevSelectedEpisodeIndex = episodeIdx;
                            return;
                        }
                }
            }

        }
    }

    /**
     * Matches the episode's own id rather than the ids of its medias; an episode whose media list
     * is null is skipped even when its id matches.
     */
    void setToRepeatEpisodeFromEpisodeMediaId(int episodeMediaId, List<RepeatTitle> repeatTitleList) {

        if(repeatTitleList == null) return;
        for(int titleIdx = 0; titleIdx < repeatTitleList.size(); ++titleIdx) {

            RepeatTitle rt = repeatTitleList.get(titleIdx);

            if(rt == null || rt.getMediaSeasons() == null) continue;

            for(int seasonIdx = 0; seasonIdx < rt.getMediaSeasons().size(); ++seasonIdx) {
                RepeatMediaSeason rms = rt.getMediaSeasons().get(seasonIdx);

                if(rms == null || rms.getEpisodes() == null) continue;

                for(int epsdIdx = 0; epsdIdx < rms.getEpisodes().size(); ++epsdIdx) {

                    RepeatEpisode re = rms.getEpisodes().get(epsdIdx);

                    if(re == null || re.getMedias() == null) continue;

                    if(episodeMediaId == re.getId()) {

                        // 재생할 수 있는 미디어에대한 인덱스 저장
                        mSelectedTitleIndex = titleIdx;
                        mSelectedSeasonIndex = seasonIdx;
                        mSelectedEpisodeIndex = epsdIdx;
                        mPrevSelectedTitleIndex = titleIdx;
                        mPrevSelectedSeasonIndex = seasonIdx;
                        mPrevSelectedEpisodeIndex = epsdIdx;
                        return;

                    }

                }

            }

        }
    }

    /**
     * Picks the first script of the given media whose id equals scriptId, or that media's first
     * script when scriptId is zero or negative; no match gives 0 and a null list leaves the index
     * unchanged. Example: media ids 5, 5, 6 with script ids 10, 11, 12 give 1 for media 5 and
     * script 11, 2 for media 6 and script 0, and 0 for media 7.
     */
    void setToRepeatScript(int mediaId, int scriptId, List<RepeatViewFragment.RepeatScriptData> repeatScriptDataList) {
        if (null == repeatScriptDataList) return;

        for (int i = 0; i < repeatScriptDataList.size(); ++i) {
            int curScriptId = repeatScriptDataList.get(i).getMediaScriptId();
            if (repeatScriptDataList.get(i).getMediaId() == mediaId) {
                if (0 >= scriptId || curScriptId == scriptId) {
                    mStartScriptIndex = i;
                    return;
                }
            }
        }

        mStartScriptIndex = 0;
    }

    /**
     * True when any script in the list belongs to the media id; a null list gives false.
     */
    private boolean existsCollectedScript(int mediaId, List<RepeatViewFragment.RepeatScriptData> repeatScriptDataList) {
        if (null == repeatScriptDataList) return false;

        for (int i = 0; i < repeatScriptDataList.size(); ++i) {
            if (mediaId == repeatScriptDataList.get(i).getMediaId()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void collect(int mediaScriptId) {
        int matchingScriptIndex = findMatchingScript(mediaScriptId, mRepeatScriptDataList);
        // findMatchingScript returns -1 for a null list, so the null test and the bounds test
        // together guard the lookup.
        if (null != mRepeatScriptDataList && 0 <= matchingScriptIndex && matchingScriptIndex < mRepeatScriptDataList.size()) {
            RepeatViewFragment.RepeatScriptData scriptData = mRepeatScriptDataList.get(matchingScriptIndex);
            int mediaId = scriptData.getMediaId();
            int lectureScriptId = scriptData.getLcsId();
            boolean collectability = scriptData.isCollectableCommentary();
            String preSelected = scriptData.getPreSelected();
            String subEng = scriptData.getSubEng();
            String finalScript = null;
            boolean doCollect = false;

            // 수집할 대상 결정: 강의 스크립트이거나 해설이 수집 가능한 경우
            if (lectureScriptId != -1) doCollect = true;
            // Either a lecture script id or collectable commentary makes the script a collect
            // target.
            if (collectability) doCollect = true;

            // 수집할 대상이면 수집하고, 무한 미디어 에피소드 뷰에서의 수집 관련 내부 변수 업데이트 진행
            finalScript = doCollect ? preSelected : subEng;
            // For a non-lecture script this sends the preselected words with true when its
            // commentary is collectable, and the English subtitle with false otherwise; lecture
            // scripts go to the lecture endpoint, which receives neither text.
            collectScript(mediaId, doCollect, finalScript, mediaScriptId, lectureScriptId);
            // 수집 리스트 업데이트
            mRepeatScriptDataList.get(matchingScriptIndex).setSelectedWordIndices(SentenceUtils.genWordIndices(preSelected));
            // The preselected words have already become the script's word indices; this check
            // keeps a script from being added twice, and the insert position keeps the collected
            // list ordered by mediaScriptId.
            if (-1 == findMatchingScript(mediaScriptId, mCollectedRepeatScriptDataList)) {
                mCollectedRepeatScriptDataList.add(findScriptInsertPosition(mediaScriptId, mCollectedRepeatScriptDataList), mRepeatScriptDataList.get(matchingScriptIndex));
            }
        }
    }

    @Override
    public void removeCollected(int mediaScriptId) {
        int matchingScriptIndex = findMatchingScript(mediaScriptId, mRepeatScriptDataList);
        if (null != mRepeatScriptDataList && 0 <= matchingScriptIndex && matchingScriptIndex < mRepeatScriptDataList.size()) {
            RepeatViewFragment.RepeatScriptData scriptData = mRepeatScriptDataList.get(matchingScriptIndex);
            int mediaId = scriptData.getMediaId();
            int lectureScriptId = scriptData.getLcsId();
            boolean collectability = scriptData.isCollectableCommentary();
            boolean doRemove = false;

            // 삭제할 대상 결정: 강의 스크립트이거나 해설이 수집 가능한 경우
            if (collectability) doRemove = true;
            if (lectureScriptId != -1) doRemove = true;

            // 서버에서 수집을 삭제하고, 무한 미디어 에피소드 뷰에서의 수집 관련 내부 변수 업데이트 진행
            removeScript(mediaId, doRemove, mediaScriptId, lectureScriptId);
            // 수집 리스트 업데이트
            mRepeatScriptDataList.get(matchingScriptIndex).setSelectedWordIndices(new ArrayList<>());
            // Looked up by mediaScriptId in the collected list; a missing entry leaves that list
            // as it is.
            int pos = findMatchingScript(mediaScriptId, mCollectedRepeatScriptDataList);
            Logger.d(pos);
            if (-1 != pos) {
                mCollectedRepeatScriptDataList.remove(pos);
            }
        }
    }

    /**
     * Sends nothing when either id is -1; lecture scripts go to the lecture endpoint, other
     * scripts to the sentence endpoint with a user script start of -1, and the boolean here is
     * collect's target decision.
     */
    private void collectScript(int mediaId, boolean collectability, String preSelected,
                               int mediaScriptId, int lectureScriptId) {
        if (-1 != mediaScriptId && -1 != mediaId) {
            if (-1 != lectureScriptId) {
                collectLectureScript(mediaId, mediaScriptId, lectureScriptId);
            } else {
                int userScriptStart = -1;
                collectSentence(mediaId, collectability, preSelected, userScriptStart, mediaScriptId);
            }
        }
    }

    /**
     * Same routing as collectScript, applied to removals.
     */
    private void removeScript(int mediaId, boolean collectability, int mediaScriptId, int lectureScriptId) {
        if (-1 != mediaScriptId && -1 != mediaId) {
            if (-1 != lectureScriptId) {
                removeLectureScript(mediaId, mediaScriptId, lectureScriptId);
            } else {
                removeSentence(mediaId, collectability, mediaScriptId);
            }
        }
    }

    /**
     * 무한 미디어 데이터를 받아오는 메소드
     * <p>
     * 성공시 onGetRepeatMediaSuccess 에서 재생할 미디어의 인덱스를 설정
     */
    public void getRepeatMedia() {

        // 게스트 유저는 등록할 수 있는 액티비티를 띄운다
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests are sent to the register request screen and no fetch starts.
            mView.startRegisterRequestActivity();
            return;
        }

        // Both listeners retry by calling the whole method again, which adds a new subscription to
        // the composite.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMedia();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMedia();
            }
        };

        // 옵저버 생성
        Disposable disposable = mMediaRepository.getRepeatMediaUnlimited()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<RepeatTitle>>>() {

                    // The request runs on the io scheduler and this result is delivered on the
                    // main thread, so the state updates made from it happen on the main thread.
                    @Override
                    public void onSuccess(@NonNull BaseResponse<List<RepeatTitle>> listBaseResponse) {

                        // A non-success code goes to HttpUtils with responseListener, whose only
                        // override re-runs the fetch when a duplicated login is reported.
                        if (HttpUtils.isSuccess(listBaseResponse.getCode()))
                            onGetRepeatMediaSuccess(listBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(listBaseResponse.getCode(), listBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        // 관리를 위해 컴포지트에 등록
        mCompositeDisposable.add(disposable);
    }

    /**
     * 미디어를 받기 이전에 감쌀 메소드
     * 성공할 경우 데이터를 받을 수 있도록 함
     */
    private void onGetRepeatMediaWrappedSuccess() {
        // 미디어 데이터를 받아옴
        getRepeatMedia();
    }

    /**
     * Public entry for loading media: a duplicate-player check whose success runs getRepeatMedia,
     * with retries restarting from the check.
     */
    @Override
    public void getRepeatMediaWrapped() {

        // 게스트 유저는 등록할 수 있는 액티비티를 띄운다
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // The guest check is repeated in getRepeatMedia as well.
            mView.startRegisterRequestActivity();
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaWrapped();
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaWrapped();
            }
        };

        // 옵저버 생성
        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onGetRepeatMediaWrappedSuccess();
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        // 관리를 위해 컴포지트에 등록
        mCompositeDisposable.add(disposable);
    }

    /**
     * 스크립트 데이터를 가져오는데 성공했을때 실행되는 메소드
     * <p>
     * 스크립트와 수집 스크립트를 설정하고, 이어보기 아이디를 받은 경우 해당 스크립트부터 시작하도록 함
     *
     * @param repeatMediaScriptList 스크립트 리스트
     */
    private void onGetRepeatMediaScriptSuccess(List<MediaScript> repeatMediaScriptList) {

        // 성인표시를 해야하는 경우 처리
        String ageLimit = mRepeatViewData.getTitleDataList().get(mSelectedTitleIndex).getAgeLimit();
        // Reads the age limit of mSelectedTitleIndex as it stands when the response arrives.
        mView.setAgeLimit(ageLimit);

        mRepeatScriptDataList = LectureMediaUtils.repeatScriptListAdapter(repeatMediaScriptList);
        // The collected list is rebuilt from the new scripts' word indices, replacing the previous
        // episode's list together with any local additions to it.
        mCollectedRepeatScriptDataList = genCollectedRepeatScriptData(mRepeatScriptDataList);
        mView.setRvScripts(mRepeatScriptDataList);
        mView.setVideoSubInfos(LectureMediaUtils.repeatVideoSubInfoListAdapter(mRepeatScriptDataList));

        // 이어보기를 받은 경우에만 실행되는 이벤트 실행
        if (mReceivedMediaId > 0) {
            // Consumes the received media and script ids once; after the first script load they
            // are reset, so later episodes load without a target script.
            setToRepeatScript(mReceivedMediaId, mReceivedMediaScriptId, mRepeatScriptDataList);
            if (null != mRepeatScriptDataList && 0 <= mStartScriptIndex && mStartScriptIndex < mRepeatScriptDataList.size()) {
                // The target script's start is passed both to the script list and to the player.
                long startOfTargetScript = mRepeatScriptDataList.get(mStartScriptIndex).getStart();
                mView.setRvScriptSelectedIndex(mStartScriptIndex, startOfTargetScript);
                mView.setStart(startOfTargetScript);
            }
            // Resetting here means the start index only holds a value during this call.
            mStartScriptIndex = -1;
            mReceivedMediaScriptId = mReceivedMediaId = -1;
        }

    }

    /**
     * api 호출을 통해 스크립트 데이터를 받아오는 메소드
     * 성공시 onGetRepeatMediaScriptSuccess 에서 후처리 시작
     */
    private void getRepeatMediaScript(int seasonId, int episodeId) {
        // Retries reuse the same season and episode ids captured by the listeners.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaScript(seasonId, episodeId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaScript(seasonId, episodeId);
            }
        };

        // 스크립트 api 호출
        Disposable disposable = mMediaRepository.getRepeatSubtitleInfoUnlimited(seasonId, episodeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<List<MediaScript>>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<List<MediaScript>> listBaseResponse) {
                        if (HttpUtils.isSuccess(listBaseResponse.getCode()))
                            onGetRepeatMediaScriptSuccess(listBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(listBaseResponse.getCode(), listBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        // 관리를 위해 컴포지트에 등록
        mCompositeDisposable.add(disposable);
    }

    /**
     * 스크립트를 받아오기 이전에 감쌀 메소드
     * 성공할 경우 데이터를 받을 수 있도록 함
     */
    private void onGetRepeatMediaScriptWrappedSuccess(int seasonId, int episodeId) {
        // 스크립트 데이터를 받아옴
        getRepeatMediaScript(seasonId, episodeId);
    }

    /**
     * 스크립트 api 를 한번더 감싸는 메소드
     * duplicate api 를 사용하여 다중 로그인에 대해서 처리
     */
    @Override
    public void getRepeatMediaScriptWrapped(int seasonId, int episodeId) {
        // 게스트 유저는 아무처리도 하지않음
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests get no scripts and no message, unlike the media fetch, which opens the
            // register screen.
            return;
        }

        // A duplicated login or a retry restarts from the duplicate-player check, not from the
        // script request itself.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getRepeatMediaScriptWrapped(seasonId, episodeId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getRepeatMediaScriptWrapped(seasonId, episodeId);
            }
        };

        // 중복 재생 체크
        Disposable disposable = mMediaRepository.checkDuplicatePlayer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {

                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onGetRepeatMediaScriptWrappedSuccess(seasonId, episodeId);
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        // 관리를 위해 컴포지트에 등록
        mCompositeDisposable.add(disposable);
    }

    /**
     * collect sentence collectability api
     */
    private void collectSentence(final int mediaId, final boolean collectability, final String selectedWords, final int userScriptStart, final int mediaScriptId) {
        // 게스트 유저는 아무처리도 하지않음
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests send nothing, although collect has already changed the local lists.
            return;
        }

        // Both listeners re-send the same arguments.
        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectSentence(mediaId, collectability, selectedWords, userScriptStart, mediaScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectSentence(mediaId, collectability, selectedWords, userScriptStart, mediaScriptId);
            }
        };

        Disposable disposable = mMediaRepository.collectSentence(mediaId, collectability, selectedWords, userScriptStart, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onCollectSentenceSuccess(stringBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    /**
     * The server's result string is not used.
     */
    private void onCollectSentenceSuccess(String result) {
        // 별도 처리 없음
    }

    /**
     * collect sentence remove api
     */
    private void removeSentence(final int mediaId, final boolean collectability, final int mediaScriptId) {
        // 게스트 유저는 아무처리도 하지않음
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests send nothing, although removeCollected has already changed the local lists.
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeSentence(mediaId, collectability, mediaScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeSentence(mediaId, collectability, mediaScriptId);
            }
        };

        Disposable disposable = mMediaRepository.removeSentence(mediaId, collectability, mediaScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onRemoveSentenceSuccess(stringBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onRemoveSentenceSuccess(String result) {
        // 별도 처리 없음
    }

    /**
     * 강의 스크립트 수집 리스트
     */
    private void collectLectureScript(final int mediaId, final int mediaScriptId, final int lectureScriptId) {
        // 게스트 유저는 아무처리도하지 않음
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests send nothing; the retry listeners below re-send the same three ids.
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                collectLectureScript(mediaId, mediaScriptId, lectureScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                collectLectureScript(mediaId, mediaScriptId, lectureScriptId);
            }
        };

        Disposable disposable = mMediaRepository.collectLectureScript(mediaId, mediaScriptId, lectureScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onCollectLectureScriptSuccess(stringBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onCollectLectureScriptSuccess(String result) {
        // 별도 처리 없음
    }

    /**
     * 강의 스크립트 수집 삭제
     */
    private void removeLectureScript(final int mediaId, final int mediaScriptId, final int lectureScriptId) {
        // 게스트 유저는 아무처리도하지 않음
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            // Guests send nothing; the retry listeners below re-send the same three ids.
            return;
        }

        HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                removeLectureScript(mediaId, mediaScriptId, lectureScriptId);
            }
        };

        HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                removeLectureScript(mediaId, mediaScriptId, lectureScriptId);
            }
        };

        Disposable disposable = mMediaRepository.removeLectureScript(mediaId, mediaScriptId, lectureScriptId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<String>>() {

                    @Override
                    public void onSuccess(@NonNull BaseResponse<String> stringBaseResponse) {
                        if (HttpUtils.isSuccess(stringBaseResponse.getCode()))
                            onRemoveLectureScriptSuccess(stringBaseResponse.getResult());
                        else
                            HttpUtils.getInstance().handleResponseCode(stringBaseResponse.getCode(), stringBaseResponse.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        HttpUtils.getInstance().handleError(e, mView.getViewContext(), mView.getViewFragmentManager(), errorListener);
                        e.printStackTrace();
                    }
                });

        mCompositeDisposable.add(disposable);
    }

    private void onRemoveLectureScriptSuccess(String result) {
        // 별도 처리 없음
    }

    /**
     * 배속과 시즌 선택을 접기위한 타이머
     */
    @Override
    public void startSpeedTouchTimer() {
        // Folds the speed selector 100 ms later on the main thread unless a clear call cancels it
        // first.
        Disposable disposable = Single.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(@NonNull Long aLong) {
                        mView.foldRvSpeedSelect();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
        mTouchCompositeDisposable.add(disposable);
    }

    @Override
    public void clearSpeedTouchTimer() {
        // Clears the shared touch composite, which cancels a pending season fold as well.
        mTouchCompositeDisposable.clear();
    }

    @Override
    public void startSeasonTouchTimer() {
        // Works like the speed timer but folds the season selector.
        Disposable disposable = Single.timer(100L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(@NonNull Long aLong) {
                        mView.foldRvSeasonSelect();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        e.printStackTrace();
                    }
                });
        mTouchCompositeDisposable.add(disposable);
    }

    @Override
    public void clearSeasonTouchTimer() {
        // Clears the shared touch composite, which cancels a pending speed fold as well.
        mTouchCompositeDisposable.clear();
    }

    /**
     * 타이틀 데이터를 어댑터 데이터 리스트로 변환
     *
     * @param titleDataList RepeatViewTitleData 로 이루어진 List
     * @return RvTitleSelectAdapterData 로 이루어진 List
     */
    List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> genRvTitleList(List<RepeatViewFragment.RepeatViewTitleData> titleDataList) {
        // One row per title with its English and Korean names and true as the third argument; a
        // null list gives an empty list.
        List<RepeatSelectLayoutUtils.RvTitleSelectAdapterData> result = new ArrayList<>();
        if (null == titleDataList) return result;

        for (int i = 0; i < titleDataList.size(); ++i) {
            RepeatSelectLayoutUtils.RvTitleSelectAdapterData temp = new RepeatSelectLayoutUtils.RvTitleSelectAdapterData(titleDataList.get(i).getTitleEng(), titleDataList.get(i).getTitleKor(), true);
            result.add(temp);
        }
        return result;
    }


    /**
     * One row per season carrying the seasonal flag, the season number, true and the subtitle; a
     * null list gives an empty list.
     */
    List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> genRvSeasonList(boolean seasonalContents, List<RepeatViewFragment.RepeatViewSeasonData> seasonDataList) {
        List<RepeatSelectLayoutUtils.RvSeasonSelectAdapterData> result = new ArrayList<>();
        if (null == seasonDataList) return result;

        for (int i = 0; i < seasonDataList.size(); ++i) {
            RepeatSelectLayoutUtils.RvSeasonSelectAdapterData temp = new RepeatSelectLayoutUtils.RvSeasonSelectAdapterData(seasonalContents, seasonDataList.get(i).getSeasonNumber(), true, seasonDataList.get(i).getMediaTitleSeasonSubtitle());
            result.add(temp);
        }
        return result;
    }

    /**
     * Converts titles one by one, so a null title becomes a null entry, while a null list gives
     * null.
     */
    RepeatViewFragment.RepeatViewData repeatViewDataAdapter(List<RepeatTitle> repeatTitleList) {
        if (null == repeatTitleList) return null;

        List<RepeatViewFragment.RepeatViewTitleData> titleDataList = new ArrayList<>();
        for (int i = 0; i < repeatTitleList.size(); ++i) {
            titleDataList.add(repeatViewTitleDataAdapter(repeatTitleList.get(i)));
        }
        return new RepeatViewFragment.RepeatViewData(titleDataList);
    }

    /**
     * A null title gives null; the English name shown is the server description and the Korean
     * name is the server title.
     */
    RepeatViewFragment.RepeatViewTitleData repeatViewTitleDataAdapter(RepeatTitle repeatTitle) {
        if (null == repeatTitle) return null;

        int titleId = repeatTitle.getId();
        String titleEng = repeatTitle.getDescription();
        String titleKor = repeatTitle.getTitle();
        String ageLimit = repeatTitle.getAgeLimit();
        // Only one fixed description string marks a title as not seasonal; every other description
        // makes it seasonal.
        boolean seasonalContents = !repeatTitle.getDescription().equals("MOOMINVALLEY");
        String agencyCode = repeatTitle.getAgency();
        List<RepeatViewFragment.RepeatViewSeasonData> seasonDataList = new ArrayList<>();
        if (null != repeatTitle && null != repeatTitle.getMediaSeasons()) {
            for (int i = 0; i < repeatTitle.getMediaSeasons().size(); ++i) {
                seasonDataList.add(repeatViewSeasonDataAdapter(seasonalContents, repeatTitle.getMediaSeasons().get(i)));
            }
        }
        return new RepeatViewFragment.RepeatViewTitleData(titleId, titleEng, titleKor, ageLimit, seasonalContents, agencyCode, seasonDataList);
    }

    RepeatViewFragment.RepeatViewSeasonData repeatViewSeasonDataAdapter(Boolean seasonalContents, RepeatMediaSeason repeatMediaSeason) {
        if (null == repeatMediaSeason) {
            return null;
        }

        // Missing values default to -1 for the class id, which makes the season a non-lecture, 0
        // for the season number, -1 for the season id and an empty subtitle.
        int classId = repeatMediaSeason.getTeacherLectureId() == null ? -1 : repeatMediaSeason.getTeacherLectureId();
        int seasonNumber = repeatMediaSeason.getSeasonNumber() == null ? 0 : repeatMediaSeason.getSeasonNumber();
        int seasonId = repeatMediaSeason.getMediaTitleSeasonId() == null ? -1 : repeatMediaSeason.getMediaTitleSeasonId();
        String subtitle = repeatMediaSeason.getMediaTitleSeasonSubtitle() == null ? "" : repeatMediaSeason.getMediaTitleSeasonSubtitle();
        List<RepeatViewFragment.RepeatViewEpisodeData> repeatViewEpisodeDataList = new ArrayList<>();
        if (null != repeatMediaSeason && null != repeatMediaSeason.getEpisodes()) {
            for (int j = 0; j < repeatMediaSeason.getEpisodes().size(); ++j) {
                repeatViewEpisodeDataList.add(repeatViewEpisodeDataAdapter(seasonalContents, repeatMediaSeason.getEpisodes().get(j)));
            }
        }
        return new RepeatViewFragment.RepeatViewSeasonData(seasonalContents, classId, seasonNumber, seasonId, subtitle, repeatViewEpisodeDataList);
    }

    RepeatViewFragment.RepeatViewEpisodeData repeatViewEpisodeDataAdapter(Boolean seasonalContents, RepeatEpisode repeatEpisode) {
        if (null == repeatEpisode) return null;

        String episodeThumbnailUrl = repeatEpisode.getThumbnail();
        int episodeNumber = repeatEpisode.getPage();
        String episodeDays = repeatEpisode.getEpisodeDays();
        String episodeDescription = repeatEpisode.getDescription();
        String episodeTitle = repeatEpisode.getTitle();
        String episodePart = repeatEpisode.getEpisodePart();

        // Watch Clip
        int canWatchClipCnt = getCanWatchClipCnt(repeatEpisode.getMedias(), isPurchased());
        // The last watchable media id is taken from position count minus one in the full media
        // list, and is 0 when nothing is watchable. Example: four medias with only the first two
        // free give a count of 2 and the id of the second media.
        int canWatchClipLastMediaId = (0 == canWatchClipCnt) ? 0 : repeatEpisode.getMedias().get(canWatchClipCnt-1).getId();

        int splitCount = repeatEpisode.getSplitCount();
        int episodeId = repeatEpisode.getId();
        String url = repeatEpisode.getUrl();
        int episodeStart = repeatEpisode.getStart();
        int episodeEnd = repeatEpisode.getEnd();
        int episodeFinish = repeatEpisode.getFinish();

        // 이어보기: lastWatch 인 첫 미디어의 정지 위치와 시작 위치 중 큰 값을 이어보기 위치로 사용
        int videoPausedSec = episodeStart;
        if (null != repeatEpisode.getMedias()) {
            for (RepeatMedia repeatMedia : repeatEpisode.getMedias()) {
                if (null != repeatMedia.getLastWatch() && repeatMedia.getLastWatch()) {
                    // A null pause or begin counts as 0.
                    int pausedTime = repeatMedia.getPause() == null ? 0 : repeatMedia.getPause().intValue();
                    int beginTime = repeatMedia.getBegin() == null ? 0 : repeatMedia.getBegin();
                    if (pausedTime > beginTime) videoPausedSec = pausedTime;
                    else videoPausedSec = beginTime;
                    break;
                }
            }
        }
        // The resume point falls back to the episode start when it lies before the start or at or
        // past the finish or the end. Example: with start 10, end 300 and finish 280, a resume
        // point of 290 becomes 10, while 150 is kept.
        if (videoPausedSec < episodeStart || videoPausedSec >= episodeFinish || videoPausedSec >= episodeEnd)
            videoPausedSec = episodeStart;

        return new RepeatViewFragment.RepeatViewEpisodeData(seasonalContents, episodeThumbnailUrl, episodeNumber, episodeDays, episodeDescription, episodeTitle, canWatchClipCnt, canWatchClipLastMediaId, splitCount, episodeId, url, episodeStart, episodeEnd, episodeFinish, videoPausedSec, episodePart);
    }

    /**
     * Keeps the scripts whose word index list is non-empty, in source order and as the same
     * objects; a null list gives an empty list.
     */
    List<RepeatViewFragment.RepeatScriptData> genCollectedRepeatScriptData(List<RepeatViewFragment.RepeatScriptData> repeatScriptDataList) {
        List<RepeatViewFragment.RepeatScriptData> result = new ArrayList<>();
        if (null == repeatScriptDataList) return result;

        for (int i = 0; i < repeatScriptDataList.size(); ++i) {
            RepeatViewFragment.RepeatScriptData target = repeatScriptDataList.get(i);
            if (target.getSelectedWordIndices().isEmpty()) continue;
            result.add(target);
        }
        return result;
    }

    /**
     * A purchased user can watch every media; otherwise a media counts when its free or
     * teacher-free flag is true, with null flags counting as false, and a null list gives 0.
     */
    private int getCanWatchClipCnt(List<RepeatMedia> medias, boolean isPurchased) {
        if (null == medias) return 0;
        int result = 0;
        for(int i = 0; i < medias.size(); i++){
            if(isPurchased || (null != medias.get(i).getFree() ? medias.get(i).getFree() : false) || (null != medias.get(i).getTeacherFree() ? medias.get(i).getTeacherFree() : false))
                result++;
        }
        return result;
    }

}
