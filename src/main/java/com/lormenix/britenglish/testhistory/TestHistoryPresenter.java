/*
 * Loads a user's speaking-test history from the media repository and turns it into two parallel
 * trees of titles, seasons, episodes and clips: one for the toolbar picker and one for the list of
 * test cards. getSpeakingTestHistory fetches on the IO scheduler and, on the main thread, builds
 * both trees, picks a starting title, season and episode, and hands them to the view's toolbar.
 * The view then reports picks through onSelectedEpisodeUpdated. That method loads the chosen
 * episode's clips into shared fields, which the sort, map and id getters read. setTitleIdSeasonId
 * must run before the fetch for a requested season to take priority over the last-watched clip.
 */
package com.lormenix.britenglish.testhistory;

import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.TestEpisode;
import com.lormenix.britenglish.data.TestHistoryInfo;
import com.lormenix.britenglish.data.TestMedia;
import com.lormenix.britenglish.data.TestSeason;
import com.lormenix.britenglish.data.TestTitle;
import com.lormenix.britenglish.data.source.MediaRepository;
import com.lormenix.britenglish.data.source.local.UserLocalDataSource;
import com.lormenix.britenglish.util.HistoryUtils;
import com.lormenix.britenglish.util.HttpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestHistoryPresenter implements TestHistoryContract.Presenter {
    private final TestHistoryContract.View mView;
    private final MediaRepository mMediaRepository;
    private final CompositeDisposable mCompositeDisposable;
    /**
     * Toolbar tree built by historyTitleListAdapter. It is only read to test for empty history and
     * to be passed to setToolbar.
     */
    private List<HistoryUtils.Title> mTitleList;
    /**
     * Card tree built by historyTitleInfoListAdapter. Every selection index and validity check
     * refers to positions in this list.
     */
    private List<TestHistoryFragment.TestHistoryTitle> mTitleInfoList;
    /**
     * Clips of the episode last accepted by onSelectedEpisodeUpdated. It stays null until then,
     * which makes the sort methods do nothing and getViewableClipMap return an empty map.
     */
    private List<TestHistoryFragment.TestHistoryClip> mCurrentClipList;
    /**
     * Cached with the clip list so that re-sorting can redraw the cards without looking the
     * episode up again.
     */
    private int mCurrentEpisodeNumber;
    private int mNumClipsInCurrentEpisode;
    /**
     * Selection indexes into mTitleInfoList. They are written by the set*Index methods after a
     * fetch and by onSelectedEpisodeUpdated, and they are left unchanged when a lookup finds
     * nothing.
     */
    private int mSelectedTitleIndex = 0;
    private int mSelectedSeasonIndex = 0;
    private int mSelectedEpisodeIndex = 0;
    private int mSelectedClipIndex = 0;
    /**
     * Requested ids stay -1 until setTitleIdSeasonId runs. The fetch honours them only when both
     * are greater than zero, so a 0 also falls back to the last-watched clip.
     */
    private int mReceivedTitleId = -1;
    private int mReceivedSeasonId = -1;

    /**
     * Registers itself as the view's presenter. The disposable container is created once here and
     * reused for every fetch.
     */
    public TestHistoryPresenter(TestHistoryContract.View view, MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);
        mMediaRepository = mediaRepository;
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void unsubscribe() {
        // clear disposes running requests but leaves the container usable, so a later
        // getSpeakingTestHistory can still add to it.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void setTitleIdSeasonId(int titleId, int seasonId) {
        mReceivedTitleId = titleId;
        mReceivedSeasonId = seasonId;
    }

    @Override
    public int getSelectedClassId() {
        if (!isValidSeasonIndex(mSelectedTitleIndex, mSelectedSeasonIndex)) {
            return -1;
        }
        return mTitleInfoList.get(mSelectedTitleIndex).getSeasonList().get(mSelectedSeasonIndex).getClassId();
    }

    @Override
    public int getSelectedSeasonId() {
        if (!isValidSeasonIndex(mSelectedTitleIndex, mSelectedSeasonIndex)) {
            return -1;
        }
        return mTitleInfoList.get(mSelectedTitleIndex).getSeasonList().get(mSelectedSeasonIndex).getSeasonId();
    }

    @Override
    public Map<Integer, Integer> getViewableClipMap() {
        Map<Integer, Integer> viewableClipMap = new HashMap<>();
        if (mCurrentClipList == null) {
            return viewableClipMap;
        }

        // Only tested clips are mapped, keyed by clip number. If two tested clips share a number,
        // the one later in the current order wins because put overwrites.
        for (int index = 0; index < mCurrentClipList.size(); index++) {
            int clipNumber = mCurrentClipList.get(index).getClipNumberInEpisode();
            int mediaId = mCurrentClipList.get(index).getMediaId();
            if (mCurrentClipList.get(index).getTested()) {
                viewableClipMap.put(clipNumber, mediaId);
            }
        }

        return viewableClipMap;
    }

    @Override
    public void setClipListAscending() {
        // Ordering is done by reversal rather than sorting, so the result is ascending by day only
        // when the list already runs one way. A list that is already ascending is left alone and
        // the view is not redrawn.
        if (mCurrentClipList == null || isAscending(mCurrentClipList)) {
            return;
        }
        reverseClipList(mCurrentClipList);

        mView.setRvTestCard(mCurrentClipList, mCurrentEpisodeNumber, mNumClipsInCurrentEpisode);
    }

    @Override
    public void setClipListDescending() {
        // Reverses only a list that isAscending accepts, so a list whose days are all equal is
        // also flipped, which changes the clips' order while it still counts as ascending.
        if (mCurrentClipList == null || !isAscending(mCurrentClipList)) {
            return;
        }
        reverseClipList(mCurrentClipList);

        mView.setRvTestCard(mCurrentClipList, mCurrentEpisodeNumber, mNumClipsInCurrentEpisode);
    }

    @Override
    public void onSelectedEpisodeUpdated(int titleIndex, int seasonIndex, int episodeIndex) {
        // An out-of-range pick clears the cards but keeps the previous indexes, clip list, episode
        // title and subtitle as they were.
        if (!isValidEpisodeIndex(titleIndex, seasonIndex, episodeIndex)) {
            ArrayList<TestHistoryFragment.TestHistoryClip> clipList = new ArrayList<>();
            mView.setRvTestCard(clipList, 0, 0);
            return;
        }
        mSelectedTitleIndex = titleIndex;
        mSelectedSeasonIndex = seasonIndex;
        mSelectedEpisodeIndex = episodeIndex;
        TestHistoryFragment.TestHistorySeason season = mTitleInfoList.get(mSelectedTitleIndex).getSeasonList().get(mSelectedSeasonIndex);
        TestHistoryFragment.TestHistoryEpisode episode = season.getEpisodeList().get(mSelectedEpisodeIndex);
        // From here the episode's list becomes the shared current list that the sort methods and
        // getViewableClipMap work on.
        mCurrentClipList = episode.getClipList();
        mCurrentEpisodeNumber = episode.getEpisodeNumber();
        mNumClipsInCurrentEpisode = episode.getNumClips();

        // This counts the clips in the list whose getTested is true.
        int numTestedClips = 0;
        if (mCurrentClipList != null) {
            for (TestHistoryFragment.TestHistoryClip clip : mCurrentClipList) {
                if (clip.getTested()) {
                    numTestedClips++;
                }
            }
        }

        // Cards are drawn first in the stored order. setClipListAscending then redraws them only
        // if that order was not ascending, so an episode stored in either direction opens in
        // ascending day order.
        mView.setRvTestCard(mCurrentClipList, mCurrentEpisodeNumber, mNumClipsInCurrentEpisode);
        setClipListAscending();
        String episodeTitle = episode.getEpisodeTitle();
        mView.setEpisodeTitle(episodeTitle);
        // The subtitle gets the tested count and the episode's split count, for example (2, 5) for
        // 2 tested clips out of 5. The two can differ because untested clips stay in the list.
        mView.setEpisodeSubTitle(numTestedClips, mNumClipsInCurrentEpisode);
    }

    private boolean isAmericanAccent() {
        return UserLocalDataSource.getInstance().isAmericanAccent();
    }

    /**
     * The bounds check is written as index + 1 > size, which equals index >= size. With 3 titles,
     * index 2 passes and index 3 fails. A null tree, as before any fetch, fails every index.
     */
    private boolean isValidTitleIndex(int titleIndex) {
        if (mTitleInfoList == null) {
            return false;
        }
        if (titleIndex < 0 || titleIndex + 1 > mTitleInfoList.size()) {
            return false;
        }
        return true;
    }

    /**
     * Checks the title first, so a call with a bad title index never touches the season list.
     */
    private boolean isValidSeasonIndex(int titleIndex, int seasonIndex) {
        if (!isValidTitleIndex(titleIndex)) {
            return false;
        }
        List<TestHistoryFragment.TestHistorySeason> seasonList = mTitleInfoList.get(titleIndex).getSeasonList();
        if (seasonList == null) {
            return false;
        }
        if (seasonIndex < 0 || seasonIndex + 1 > seasonList.size()) {
            return false;
        }
        return true;
    }

    /**
     * A null episode list fails in the same way as an out-of-range episode index.
     */
    private boolean isValidEpisodeIndex(int titleIndex, int seasonIndex, int episodeIndex) {
        if (!isValidTitleIndex(titleIndex)) {
            return false;
        }
        if (!isValidSeasonIndex(titleIndex, seasonIndex)) {
            return false;
        }
        List<TestHistoryFragment.TestHistoryEpisode> episodeList =
                mTitleInfoList.get(titleIndex).getSeasonList().get(seasonIndex).getEpisodeList();
        if (episodeList == null) {
            return false;
        }
        if (episodeIndex < 0 || episodeIndex + 1 > episodeList.size()) {
            return false;
        }
        return true;
    }

    /**
     * Non-decreasing day values count as ascending: days [1, 1, 3] pass, and [3, 1] fail at the
     * second entry. Null or empty lists count as ascending. The start value of -1 lets any first
     * day of -1 or more pass.
     */
    private boolean isAscending(List<TestHistoryFragment.TestHistoryClip> clipList) {
        if (clipList == null || clipList.isEmpty()) {
            return true;
        }

        List<Integer> dayList = new ArrayList<>();
        for (int index = 0; index < clipList.size(); index++) {
            int day = clipList.get(index).getDay();
            dayList.add(day);
        }

        int prevDay = -1;
        int day;
        for (int index = 0; index < dayList.size(); index++) {
            day = dayList.get(index);
            if (prevDay > day) {
                return false;
            }
            prevDay = day;
        }
        return true;
    }

    private void reverseClipList(List<TestHistoryFragment.TestHistoryClip> clipList) {
        if (clipList == null) {
            return;
        }
        Collections.reverse(clipList);
    }

    /**
     * Uses the same tested flag as isEmptyTestHistory, so the card tree and the toolbar tree drop
     * the same episodes.
     */
    private boolean hasTestedClip(TestHistoryFragment.TestHistoryEpisode episode) {
        List<TestHistoryFragment.TestHistoryClip> clipList = episode.getClipList();
        if (clipList == null) {
            return false;
        }
        for (TestHistoryFragment.TestHistoryClip clip : clipList) {
            if (clip != null && clip.getTested()) {
                return true;
            }
        }
        return false;
    }

    /**
     * historyTitleListAdapter keeps only episodes with a tested media, so a non-empty episode list
     * anywhere means at least one tested clip exists. Null season lists are skipped rather than
     * treated as errors.
     */
    private boolean isNoTestHistory(List<HistoryUtils.Title> titleList) {
        if (titleList == null || titleList.isEmpty()) {
            return true;
        }

        for (int i = 0; i < titleList.size(); i++) {
            List<HistoryUtils.MediaSeason> seasonList = titleList.get(i).getSeasonList();
            if (seasonList == null) {
                continue;
            }
            for (int j = 0; j < seasonList.size(); j++) {
                List<HistoryUtils.MediaEpisode> episodeList = seasonList.get(j).getEpisodeList();
                if (episodeList != null && !episodeList.isEmpty()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Finds the first clip, in title, season and episode order, whose media id equals
     * lastWatchMediaId and selects that clip's episode. With no match, it falls back to
     * setDefaultIndex.
     */
    void setLastWatchIndex(final int lastWatchMediaId, final List<TestHistoryFragment.TestHistoryTitle> titleInfoList) {
        if (titleInfoList == null) {
            return;
        }

        for (int titleIndex = 0; titleIndex < titleInfoList.size(); titleIndex++) {
            TestHistoryFragment.TestHistoryTitle titleInfo = titleInfoList.get(titleIndex);
            if (titleInfo == null || titleInfo.getSeasonList() == null) {
                continue;
            }
            for (int seasonIndex = 0; seasonIndex < titleInfo.getSeasonList().size(); seasonIndex++) {
                TestHistoryFragment.TestHistorySeason seasonInfo = titleInfo.getSeasonList().get(seasonIndex);
                if (seasonInfo == null || seasonInfo.getEpisodeList() == null) {
                    continue;
                }
                for (int episodeIndex = 0; episodeIndex < seasonInfo.getEpisodeList().size(); episodeIndex++) {
                    TestHistoryFragment.TestHistoryEpisode episodeInfo = seasonInfo.getEpisodeList().get(episodeIndex);
                    if (episodeInfo == null || episodeInfo.getClipList() == null) {
                        continue;
                    }
                    for (int clipIndex = 0; clipIndex < episodeInfo.getClipList().size(); clipIndex++) {
                        TestHistoryFragment.TestHistoryClip clipInfo = episodeInfo.getClipList().get(clipIndex);
                        if (clipInfo != null && clipInfo.getMediaId() == lastWatchMediaId) {
                            mSelectedTitleIndex = titleIndex;
                            mSelectedSeasonIndex = seasonIndex;
                            mSelectedEpisodeIndex = episodeIndex;
                            return;
                        }
                    }
                }
            }
        }

        setDefaultIndex(titleInfoList);
    }

    /**
     * Selects the first season whose title id and season id both match, always at episode 0. A
     * matching season with an empty but non-null episode list is still chosen. When a title id
     * matches but no season does, the search goes on through later titles before falling back to
     * setDefaultIndex.
     */
    void setReceivedIndex(int receivedTitleId, int receivedSeasonId, List<TestHistoryFragment.TestHistoryTitle> titleInfoList) {
        if (titleInfoList == null) {
            return;
        }

        for (int titleIndex = 0; titleIndex < titleInfoList.size(); titleIndex++) {
            TestHistoryFragment.TestHistoryTitle titleInfo = titleInfoList.get(titleIndex);
            if (titleInfo == null || titleInfo.getSeasonList() == null) {
                continue;
            }
            if (titleInfo.getTitleId() != receivedTitleId) {
                continue;
            }
            for (int seasonIndex = 0; seasonIndex < titleInfo.getSeasonList().size(); seasonIndex++) {
                TestHistoryFragment.TestHistorySeason seasonInfo = titleInfo.getSeasonList().get(seasonIndex);
                if (seasonInfo == null || seasonInfo.getEpisodeList() == null) {
                    continue;
                }
                if (seasonInfo.getSeasonId() != receivedSeasonId) {
                    continue;
                }

                mSelectedTitleIndex = titleIndex;
                mSelectedSeasonIndex = seasonIndex;
                mSelectedEpisodeIndex = 0;
                return;
            }
        }

        setDefaultIndex(titleInfoList);
    }

    /**
     * Selects the episode that holds the first non-null clip in tree order. If there is none, the
     * indexes keep whatever values they had, which is 0 on a fresh presenter.
     */
    void setDefaultIndex(final List<TestHistoryFragment.TestHistoryTitle> titleInfoList) {
        if (titleInfoList == null) {
            return;
        }

        for (int titleIndex = 0; titleIndex < titleInfoList.size(); titleIndex++) {
            TestHistoryFragment.TestHistoryTitle titleInfo = titleInfoList.get(titleIndex);
            if (titleInfo == null || titleInfo.getSeasonList() == null) {
                continue;
            }
            for (int seasonIndex = 0; seasonIndex < titleInfo.getSeasonList().size(); seasonIndex++) {
                TestHistoryFragment.TestHistorySeason seasonInfo = titleInfo.getSeasonList().get(seasonIndex);
                if (seasonInfo == null || seasonInfo.getEpisodeList() == null) {
                    continue;
                }
                for (int episodeIndex = 0; episodeIndex < seasonInfo.getEpisodeList().size(); episodeIndex++) {
                    TestHistoryFragment.TestHistoryEpisode episodeInfo = seasonInfo.getEpisodeList().get(episodeIndex);
                    if (episodeInfo == null || episodeInfo.getClipList() == null) {
                        continue;
                    }
                    for (int clipIndex = 0; clipIndex < episodeInfo.getClipList().size(); clipIndex++) {
                        TestHistoryFragment.TestHistoryClip clipInfo = episodeInfo.getClipList().get(clipIndex);
                        if (clipInfo == null) {
                            continue;
                        }

                        mSelectedTitleIndex = titleIndex;
                        mSelectedSeasonIndex = seasonIndex;
                        mSelectedEpisodeIndex = episodeIndex;
                        return;
                    }
                }
            }
        }
    }

    /**
     * A null result or a null title list shows the no-record dialog and leaves the stored trees
     * untouched.
     */
    private void onGetSpeakingTestHistorySuccess(TestHistoryInfo result) {
        if (result == null || result.getMediaTitles() == null) {
            mView.showNoStudyRecordDialog();
            return;
        }
        // A missing last-watched id becomes 0, which then matches only a clip whose media id is 0.
        int lastWatchMediaId = result.getLastWatchMediaId() == null ? 0 : result.getLastWatchMediaId();

        // Both lists are built from the same titles but differently. The toolbar list keeps only
        // episodes with at least one tested clip, and so does the card list. The
        // selection indexes are computed against the card list and then handed to the toolbar.
        mTitleList = historyTitleListAdapter(result.getMediaTitles());
        mTitleInfoList = historyTitleInfoListAdapter(result.getMediaTitles());

        // When no episode survived filtering, the dialog is shown instead of the toolbar and no
        // selection is made.
        if (isNoTestHistory(mTitleList)) {
            mView.showNoStudyRecordDialog();
        } else {

            if (mReceivedTitleId > 0 && mReceivedSeasonId > 0) {
                setReceivedIndex(mReceivedTitleId, mReceivedSeasonId, mTitleInfoList);
            } else {
                setLastWatchIndex(lastWatchMediaId, mTitleInfoList);
            }
            // For input with no null entries, both trees keep the same titles, seasons and
            // episodes in the same order. That is what makes card-list indexes valid positions in
            // mTitleList.
            mView.setToolbar(mSelectedTitleIndex, mSelectedSeasonIndex, mSelectedEpisodeIndex, mTitleList);
        }
    }

    @Override
    public void getSpeakingTestHistory() {

        // Guests are sent to registration and no request is made.
        if (UserLocalDataSource.getInstance().isGuestUser()) {
            mView.startRegisterRequestActivity();
            return;
        }

        // Both listeners restart the whole method, so a retry issues a fresh request and adds
        // another disposable to the container.
        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {
                getSpeakingTestHistory();
            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {
                getSpeakingTestHistory();
            }
        };

        // Network work runs on the IO scheduler and results arrive on the Android main thread,
        // where the view is updated. Adding the disposable lets unsubscribe cancel a request that
        // is still in flight.
        Disposable disposable = mMediaRepository.getSpeakingTestHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<TestHistoryInfo>>() {
                    @Override
                    public void onSuccess(BaseResponse<TestHistoryInfo> baseResponse) {
                        // A delivered response can still carry a failure code. Such codes go to
                        // the shared code handler, which may call back onDuplicatedLoginUser.
                        if (HttpUtils.isSuccess(baseResponse.getCode())) {
                            onGetSpeakingTestHistorySuccess(baseResponse.getResult());
                        } else {
                            HttpUtils.getInstance().handleResponseCode(baseResponse.getCode(), baseResponse.getMessage(),
                                    mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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
     * Builds the card tree. Null titles are dropped, so positions here shift when the input has
     * null entries.
     */
    public List<TestHistoryFragment.TestHistoryTitle> historyTitleInfoListAdapter(List<TestTitle> titles) {
        List<TestHistoryFragment.TestHistoryTitle> titleInfoList = new ArrayList<>();
        if (titles == null) {
            return titleInfoList;
        }

        for (int i = 0; i < titles.size(); i++) {
            TestTitle title = titles.get(i);
            TestHistoryFragment.TestHistoryTitle titleInfo = historyTitleAdapter(title);
            if (titleInfo != null) {
                titleInfoList.add(titleInfo);
            }
        }
        return titleInfoList;
    }


    /**
     * Returns null only for a null title. A title with no seasons still yields an entry with an
     * empty season list. The UI flag is computed once here and passed down to every season,
     * episode and clip.
     */
    public TestHistoryFragment.TestHistoryTitle historyTitleAdapter(TestTitle title) {
        if (title == null) {
            return null;
        }

        int titleId = title.getId();
        String titleDescription = title.getDescription();
        List<TestHistoryFragment.TestHistorySeason> historySeasonList = new ArrayList<>();
        // every title except MOOMINVALLEY uses the normal UI
        boolean isNormalUI = !title.getDescription().equals("MOOMINVALLEY");

        if (title.getMediaSeasons() != null) {
            for (int i = 0; i < title.getMediaSeasons().size(); i++) {
                TestSeason season = title.getMediaSeasons().get(i);
                final TestHistoryFragment.TestHistorySeason historySeason = historySeasonAdapter(isNormalUI, season);
                if (historySeason != null) {
                    historySeasonList.add(historySeason);
                }
            }
        }
        return new TestHistoryFragment.TestHistoryTitle(isNormalUI, titleId, titleDescription, historySeasonList);
    }

    /**
     * Seasons are always kept, but only episodes with at least one tested clip survive, so a
     * season can end up with no episodes. A null teacher lecture id is stored as class id -1.
     */
    public TestHistoryFragment.TestHistorySeason historySeasonAdapter(boolean isNormalUI, TestSeason season) {
        if (season == null) {
            return null;
        }

        int seasonId = season.getId();
        int classId = season.getTeacherLectureId() == null ? -1 : season.getTeacherLectureId();
        int seasonNumber = season.getSeasonNumber();

        List<TestHistoryFragment.TestHistoryEpisode> historyEpisodeList = new ArrayList<>();
        if (season.getEpisodes() != null) {
            for (int i = 0; i < season.getEpisodes().size(); i++) {
                TestEpisode episode = season.getEpisodes().get(i);
                TestHistoryFragment.TestHistoryEpisode historyEpisode = historyEpisodeAdapter(isNormalUI, episode);
                if (historyEpisode != null && hasTestedClip(historyEpisode)) {
                    historyEpisodeList.add(historyEpisode);
                }
            }
        }
        return new TestHistoryFragment.TestHistorySeason(classId, seasonId, seasonNumber, historyEpisodeList);
    }

    /**
     * Keeps every non-null clip, tested or not. The episode's day string is passed to each clip,
     * and numClips comes from the split count, not from the size of the clip list.
     */
    public TestHistoryFragment.TestHistoryEpisode historyEpisodeAdapter(boolean isNormalUI, TestEpisode episode) {
        if (episode == null) {
            return null;
        }

        int episodeNumber = episode.getPage();
        String episodeDay = episode.getEpisodeDays();
        String episodeTitle = episode.getTitle();
        int numClips = episode.getSplitCount();
        List<TestHistoryFragment.TestHistoryClip> historyClipList = new ArrayList<>();
        if (episode.getMedias() != null) {
            for (int i = 0; i < episode.getMedias().size(); i++) {
                TestMedia clip = episode.getMedias().get(i);
                final TestHistoryFragment.TestHistoryClip historyClip = historyClipAdapter(isNormalUI, episodeDay, clip);
                if (historyClip != null) {
                    historyClipList.add(historyClip);
                }
            }
        }
        return new TestHistoryFragment.TestHistoryEpisode(episodeNumber, episodeTitle, numClips, historyClipList);
    }

    /**
     * Turns one media into a card clip. The clip number and the day number both come from the
     * media's page value.
     */
    public TestHistoryFragment.TestHistoryClip historyClipAdapter(boolean isNormalUI, String episodeDay, TestMedia clip) {
        if (clip == null) {
            return null;
        }
        int mediaId = clip.getId();
        int clipNumberInEpisode = clip.getPage();
        int dayNum = clip.getPage();
        // A null speech start counts as not tested. A null first type counts as not a US test, so
        // the non-US fields are read.
        boolean isTested = clip.getSpeechStart() == null ? false : clip.getSpeechStart();
        boolean isAmericanTest = clip.getFirstType() == null ? false : clip.getFirstType().equals("US");
        // number of attempts, taken from the last attempt that has a confidence value
        int validNumTest = 0;
        // The count comes from the US confidence fields for a US test and from the non-US ones
        // otherwise. If the
        // first and third are present and the second is missing, the count is 3, and the second
        // entry gets confidence 0 and a flag of true.
        if ((isAmericanTest ? clip.getFirstConfidenceUsInt() : clip.getFirstConfidenceInt()) != null) {
            validNumTest = 1;
        }
        if ((isAmericanTest ? clip.getSecondConfidenceUsInt() : clip.getSecondConfidenceInt()) != null) {
            validNumTest = 2;
        }
        if ((isAmericanTest ? clip.getThirdConfidenceUsInt() : clip.getThirdConfidenceInt()) != null) {
            validNumTest = 3;
        }
        // Each flag is true when that attempt did not reach a 100 match percent, including when
        // the percent is missing. These flags fill isNotHundredList exactly as they are.
        boolean isNotHundredFirstTest = true;
        boolean isNotHundredSecondTest = true;
        boolean isNotHundredThirdTest = true;
        int confidenceFirstTest = 0;
        int confidenceSecondTest = 0;
        int confidenceThirdTest = 0;

        // Example, non-US: first confidence 80 with match 100, second confidence 60 with match 90,
        // and no third gives validNumTest 2, isNotHundredList [false, true] and confidenceList
        // [80, 60].
        if (isAmericanTest) {
            if (clip.getFirstMatchPercentUs() != null && clip.getFirstMatchPercentUs() == 100) {
                isNotHundredFirstTest = false;
            }
            if (clip.getSecondMatchPercentUs() != null && clip.getSecondMatchPercentUs() == 100) {
                isNotHundredSecondTest = false;
            }
            if (clip.getThirdMatchPercentUs() != null && clip.getThirdMatchPercentUs() == 100) {
                isNotHundredThirdTest = false;
            }

            confidenceFirstTest = clip.getFirstConfidenceUsInt() == null ? 0 : clip.getFirstConfidenceUsInt();
            confidenceSecondTest = clip.getSecondConfidenceUsInt() == null ? 0 : clip.getSecondConfidenceUsInt();
            confidenceThirdTest = clip.getThirdConfidenceUsInt() == null ? 0 : clip.getThirdConfidenceUsInt();
        } else {
            if (clip.getFirstMatchPercent() != null && clip.getFirstMatchPercent() == 100) {
                isNotHundredFirstTest = false;
            }

            if (clip.getSecondMatchPercent() != null && clip.getSecondMatchPercent() == 100) {
                isNotHundredSecondTest = false;
            }

            if (clip.getThirdMatchPercent() != null && clip.getThirdMatchPercent() == 100) {
                isNotHundredThirdTest = false;
            }

            confidenceFirstTest = clip.getFirstConfidenceInt() == null ? 0 : clip.getFirstConfidenceInt();
            confidenceSecondTest = clip.getSecondConfidenceInt() == null ? 0 : clip.getSecondConfidenceInt();
            confidenceThirdTest = clip.getThirdConfidenceInt() == null ? 0 : clip.getThirdConfidenceInt();
        }


        // Both lists are cut to validNumTest entries, so they always have equal length, from 0 to
        // 3. With no confidence value at all, both lists are empty.
        List<Boolean> isNotHundredList = new ArrayList<>();
        List<Integer> confidenceList = new ArrayList<>();
        if (validNumTest >= 1) {
            isNotHundredList.add(isNotHundredFirstTest);
            confidenceList.add(confidenceFirstTest);
        }
        if (validNumTest >= 2) {
            isNotHundredList.add(isNotHundredSecondTest);
            confidenceList.add(confidenceSecondTest);
        }
        if (validNumTest >= 3) {
            isNotHundredList.add(isNotHundredThirdTest);
            confidenceList.add(confidenceThirdTest);
        }

        String clipDescription = clip.getTitle();

        return new TestHistoryFragment.TestHistoryClip(
                isNormalUI, mediaId, clipNumberInEpisode,
                episodeDay, dayNum, isTested, isNotHundredList, confidenceList, clipDescription);
    }


    /**
     * Unlike the card-list adapters, this one does few null checks: a null title throws, while a
     * null season list or episode list counts as empty. Episodes survive only with at least one
     * tested media, while seasons and
     * titles are kept even when left empty.
     */
    public List<HistoryUtils.Title> historyTitleListAdapter(List<TestTitle> titles) {
        List<HistoryUtils.Title> titleList = new ArrayList<>();
        if (titles == null) {
            return titleList;
        }
        for (int i = 0; i < titles.size(); i++) {
            TestTitle testTitle = titles.get(i);
            // The title's description, not its numeric id, is passed as the title here, and its
            // title text as titleKor.
            String title = testTitle.getDescription();
            String titleKor = testTitle.getTitle();
            List<TestSeason> seasons = testTitle.getMediaSeasons();
            List<HistoryUtils.MediaSeason> seasonList = new ArrayList<>();
            for (int j = 0; seasons != null && j < seasons.size(); j++) {
                TestSeason testSeason = seasons.get(j);
                int seasonNumber = testSeason.getSeasonNumber();
                String seasonTitle = testSeason.getMediaTitleSeasonSubtitle();
                List<TestEpisode> testEpisodes = testSeason.getEpisodes();
                List<HistoryUtils.MediaEpisode> episodeList = new ArrayList<>();
                for (int k = 0; testEpisodes != null && k < testEpisodes.size(); k++) {
                    TestEpisode testEpisode = testEpisodes.get(k);
                    int pageNumber = testEpisode.getPage();
                    String episodeDays = testEpisode.getEpisodeDays();
                    String episodeTitle = testEpisode.getDescription();
                    String episodePart = testEpisode.getEpisodePart();
                    // Uses the same filter as the card tree's hasTestedClip, so episode positions
                    // here line up with those in the card list.
                    if (!isEmptyTestHistory(testEpisode.getMedias())) {
                        episodeList.add(new HistoryUtils.MediaEpisode(pageNumber, episodeDays, episodeTitle, episodePart));
                    }
                }
                // Seasons are added even when their episode list ends up empty. isNoTestHistory
                // relies on that emptiness to detect that there is no history.
                seasonList.add(new HistoryUtils.MediaSeason(seasonNumber, seasonTitle, episodeList));
            }
            titleList.add(new HistoryUtils.Title(title, titleKor, seasonList));
        }

        return titleList;
    }

    /**
     * Returns true for a null or empty media list and when no media has a true speech start.
     * Speech start values [null, false, true] return false at the third entry.
     */
    private boolean isEmptyTestHistory(List<TestMedia> medias) {
        if (medias == null || medias.isEmpty()) {
            return true;
        }

        for (int i = 0; i < medias.size(); i++) {
            boolean isTested = medias.get(i).getSpeechStart() == null ? false : medias.get(i).getSpeechStart();
            if (isTested) {
                return false;
            }
        }

        return true;
    }
}
