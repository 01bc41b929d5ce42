/*
 * Presenter for a sentences screen that loads the user's saved sentence media, rebuilds it as a
 * title → season → episode → clip tree, and tells the view which episode to open and which clips
 * to show. getMySentences fetches data off the main thread. On success it builds mTitleList, picks
 * start indexes and hands them to the view's toolbar. The start is the title and season ids given
 * to setTitleIdSeasonId, or else the last-watched clip, or else the first episode holding a clip.
 * The fragment then reports its chosen indexes through onSelectedEpisodeUpdated, which sets
 * mCurrentClipList. The sort methods and getViewableClipMap work on that list, so they do nothing
 * until an episode has been selected.
 */
package com.lormenix.britenglish.sentences;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.BaseResponse;
import com.lormenix.britenglish.data.MySentences;
import com.lormenix.britenglish.data.SentencesMediaClip;
import com.lormenix.britenglish.data.SentencesMediaEpisode;
import com.lormenix.britenglish.data.SentencesMediaSeason;
import com.lormenix.britenglish.data.SentencesTitle;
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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the loaded tree and the current selection between the network callback and later calls
 * from the fragment. Calls are expected on the main thread, where results are observed.
 */
public class SentencesPresenter implements SentencesContract.Presenter {

    private final SentencesContract.View mView;
    private final MediaRepository mMediaRepository;
    private final CompositeDisposable mCompositeDisposable;

    /**
     * Null until the first successful load. While it is null, every index check fails, so episode
     * selection shows an empty list.
     */
    private List<SentencesFragment.Title> mTitleList;
    /**
     * The same list object stored in the selected episode inside mTitleList, not a copy, so
     * reordering it also reorders that episode's clips in the tree.
     */
    private List<SentencesFragment.MediaClip> mCurrentClipList;

    /**
     * Filled by titleListAdapter from the response, -1 when the response has no value. It must be
     * set before setLastWatchIndex runs.
     */
    private int mLastWatchMediaId = -1;
    private int mSelectedTitleIndex = 0;
    private int mSelectedSeasonIndex = 0;
    private int mSelectedEpisodeIndex = 0;
    private int mSelectedClipIndex = 0;

    /**
     * Both stay -1 unless setTitleIdSeasonId is called. onGetMySentencesSuccess treats any value
     * above 0 in either field as a request for a specific title and season.
     */
    private int mReceivedTitleId = -1;
    private int mReceivedSeasonId = -1;

    /**
     * Registers itself with the view in the constructor, so the view has its presenter as soon as
     * this object exists.
     */
    public SentencesPresenter(SentencesContract.View view, MediaRepository mediaRepository) {
        mView = view;
        mView.setPresenter(this);

        mMediaRepository = mediaRepository;

        mCompositeDisposable = new CompositeDisposable();

    }

    @Override
    public void setTitleIdSeasonId(int titleId, int seasonId) {
        // Only read when a response arrives, so these ids affect the start selection only if set
        // before getMySentences completes.
        mReceivedTitleId = titleId;
        mReceivedSeasonId = seasonId;
    }

    @Override
    public void setClipListAscending() {

        // Before any episode is selected there is nothing to sort, and the view is not touched.
        if (mCurrentClipList == null) {
            return;
        }

        // A list that is not ascending is sorted by clip number. [1, 3, 2] becomes [1, 2, 3].
        if (!isAscending(mCurrentClipList)) {
            sortClipList(mCurrentClipList);
            // The view is refreshed only when the order changed, because onSelectedEpisodeUpdated
            // has already sent the list once.
            mView.setRvCard(mCurrentClipList);
        }
    }

    @Override
    public void setClipListDescending() {

        if (mCurrentClipList == null) {
            return;
        }

        // Sorting first makes the result correct whatever the current order. [3, 1, 2] becomes [1,
        // 2, 3] and then [3, 2, 1]. A list already at [3, 2, 1] is not ascending, so it is sorted
        // and reversed back to the same order.
        if (!isAscending(mCurrentClipList)) {
            sortClipList(mCurrentClipList);
        }
        reverseClipList(mCurrentClipList);
        // Unlike the ascending case, the view is always refreshed here, since reversing always
        // changes a list with two or more distinct clips.
        mView.setRvCard(mCurrentClipList);
    }

    /**
     * 리스트에서 이미지를 보여줄 클립번호와 미디어 아이디를 key:value로 저장한 Map.
     */
    @Override
    public Map<Integer, Integer> getViewableClipMap() {

        // Returns a new map each call. With no episode selected the map is empty.
        Map<Integer, Integer> clipMap = new HashMap<>();

        if (mCurrentClipList == null) {
            return clipMap;
        }

        for (int i = 0; i < mCurrentClipList.size(); i++) {
            int clipNum = mCurrentClipList.get(i).getClipNumber();
            int mediaId = mCurrentClipList.get(i).getMediaId();
            // If two clips share a clip number, the later one in the current list order wins.
            // Clips whose page was null share key 0.
            clipMap.put(clipNum, mediaId);
        }

        return clipMap;
    }

    /**
     * Fragment에서 titleIndex, seasonIndex, episodeIndex가 업데이트 되었을 때 호출되어야 하는 메소드.
     * mCurrentClipList도 이 메서드에서 setting.
     */
    @Override
    public void onSelectedEpisodeUpdated(int selectedTitle, int selectedSeason, int selectedEpisode) {

        // This check also fails while mTitleList is null. The view then gets an empty card list,
        // and the stored indexes and mCurrentClipList are left as they were.
        if (!isValidEpisodeIndex(selectedTitle, selectedSeason, selectedEpisode)) {
            List<SentencesFragment.MediaClip> dummyClip = new ArrayList<>();
            mView.setRvCard(dummyClip);
            return;
        }

        mSelectedTitleIndex = selectedTitle;
        mSelectedSeasonIndex = selectedSeason;
        mSelectedEpisodeIndex = selectedEpisode;

        SentencesFragment.MediaEpisode selectedEpisodeObj = mTitleList.get(mSelectedTitleIndex)
                .getSeasonList().get(mSelectedSeasonIndex)
                .getEpisodeList().get(mSelectedEpisodeIndex);

        // The sort methods below reorder this list in place, so the new order stays in the list
        // getClipList returned.
        mCurrentClipList = selectedEpisodeObj.getClipList();
        // The view is given the list here. setClipListAscending sends it again only if it had to
        // reorder it.
        mView.setRvCard(mCurrentClipList);

        // The episode's clips are put in ascending order each time an episode is selected, so a
        // descending order chosen earlier does not carry over.
        setClipListAscending();

        String episodeTitle = selectedEpisodeObj.getEpisodeTitle();
        // numClips comes from the response's split count and can differ from the number of clips
        // actually received. The subtitle shows both.
        int numClips = selectedEpisodeObj.getNumClips();
        // Clip lists built by clipListAdapter are never null, but a list given by another source
        // might be, and the count then falls to 0.
        int currentNumClips = mCurrentClipList == null ? 0 : mCurrentClipList.size();

        mView.setEpisodeTitle(episodeTitle);
        mView.setEpisodeSubTitle(currentNumClips, numClips);
    }

    private boolean isValidTitleIndex(int titleIndex) {

        if (mTitleList == null) {
            return false;
        }

        // Same as index < size. With 3 titles, index 2 passes (3 <= 3) and index 3 fails (4 <= 3).
        return (titleIndex >= 0) && (titleIndex + 1 <= mTitleList.size());
    }

    private boolean isValidSeasonIndex(int titleIndex, int seasonIndex) {

        if (!isValidTitleIndex(titleIndex)) {
            return false;
        }

        List<SentencesFragment.MediaSeason> seasonList = mTitleList.get(titleIndex).getSeasonList();

        if (seasonList == null) {
            return false;
        }

        return (seasonIndex >= 0) && (seasonIndex + 1 <= seasonList.size());
    }

    private boolean isValidEpisodeIndex(int titleIndex, int seasonIndex, int episodeIndex) {

        if (!isValidTitleIndex(titleIndex)) {
            return false;
        }

        // isValidSeasonIndex repeats the title check, so passing here also means the title index
        // is valid and mTitleList is not null.
        if (!isValidSeasonIndex(titleIndex, seasonIndex)) {
            return false;
        }

        List<SentencesFragment.MediaEpisode> episodeList =
                mTitleList.get(titleIndex).getSeasonList().get(seasonIndex).getEpisodeList();

        if (episodeList == null) {
            return false;
        }

        return (episodeIndex >=0) && (episodeIndex + 1 <= episodeList.size());
    }

    /**
     * Checks for non-decreasing clip numbers, so equal neighbours count as ascending. [1, 1, 2]
     * passes and [2, 1] fails. A null or empty list counts as ascending.
     */
    private boolean isAscending(List<SentencesFragment.MediaClip> list) {

        if (list == null || list.size() == 0) {
            return true;
        }

        List<Integer> numbers = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            numbers.add(list.get(i).getClipNumber());
        }

        // Starting at -1 means a negative first clip number reports not ascending. That only
        // causes a sort, which leaves the list correctly ordered.
        int prev = -1;

        for (int i = 0; i < numbers.size(); i++) {
            if (prev > numbers.get(i)) {
                return false;
            } else {
                prev = numbers.get(i);
            }
        }

        return true;

    }

    private void reverseClipList(List<SentencesFragment.MediaClip> clipList) {

        if (clipList == null) {
            return;
        }

        // Reverses in place, so the episode's list inside mTitleList is reversed too.
        Collections.reverse(clipList);

    }

    private void sortClipList(List<SentencesFragment.MediaClip> clipList) {
        // Collections.sort is stable, so clips with equal numbers keep their relative order. The
        // list is changed in place.
        Collections.sort(clipList, new Comparator<SentencesFragment.MediaClip>() {
            @Override
            public int compare(SentencesFragment.MediaClip a, SentencesFragment.MediaClip b) {
                return Integer.compare(a.getClipNumber(), b.getClipNumber());
            }
        });
    }

    /**
     * True when no season anywhere has a non-empty episode list. episodeListAdapter drops episodes
     * without clips, so for loaded data this means the user has no clips at all.
     */
    private boolean isNoSentenceHistory(List<HistoryUtils.Title> titleList) {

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

    @Override
    public void unsubscribe() {

        if (mCompositeDisposable != null) {
            // clear() disposes running requests but keeps the container usable, so getMySentences
            // can be called again after unsubscribe.
            mCompositeDisposable.clear();
        }
    }

    /**
     * Picks the first title whose id matches and, within it, the first season whose id matches.
     * The episode index is reset to 0 without checking that the season has any episode. If a title
     * matches but none of its seasons do, later titles are still searched.
     */
    private void setReceivedIndex(int receivedTitleId, int receivedSeasonId, List<SentencesFragment.Title> titleList) {

        if (titleList == null) {
            return;
        }

        for (int i = 0; i < titleList.size(); i++) {

            SentencesFragment.Title title = titleList.get(i);

            if (title == null || title.getSeasonList() == null) {
                continue;
            }

            if (title.getTitleId() != receivedTitleId) {
                continue;
            }

            for (int j = 0; j < title.getSeasonList().size(); j++) {
                SentencesFragment.MediaSeason season = title.getSeasonList().get(j);

                if (season == null || season.getEpisodeList() == null) {
                    continue;
                }

                if (season.getSeasonId() != receivedSeasonId) {
                    continue;
                }

                mSelectedTitleIndex = i;
                mSelectedSeasonIndex = j;
                mSelectedEpisodeIndex = 0;

                return;
            }
        }
        // When no title and season pair matches, for example title 5 with season -1, selection
        // falls back to the first episode that has a clip.
        setDefaultIndex(titleList);
    }

    /**
     * Scans every clip in tree order and selects the episode holding the first clip whose media id
     * equals the last-watched id. A clip whose id was missing also has -1, so it matches when no
     * last-watched id was sent.
     */
    private void setLastWatchIndex(int lastWatchMediaId, List<SentencesFragment.Title> titleList) {

        if (titleList == null) {
            return;
        }

        for (int i = 0; i < titleList.size(); i++) {

            SentencesFragment.Title title = titleList.get(i);

            if (title == null || title.getSeasonList() == null) {
                continue;
            }

            for (int j = 0; j < title.getSeasonList().size(); j++) {
                SentencesFragment.MediaSeason season = title.getSeasonList().get(j);

                if (season == null || season.getEpisodeList() == null) {
                    continue;
                }

                for (int k = 0; k < season.getEpisodeList().size(); k++) {
                    SentencesFragment.MediaEpisode episode = season.getEpisodeList().get(k);

                    if (episode == null || episode.getClipList() == null) {
                        continue;
                    }

                    for (int l = 0; l < episode.getClipList().size(); l++) {
                        SentencesFragment.MediaClip clip = episode.getClipList().get(l);

                        if (clip == null) {
                            continue;
                        }

                        if (clip.getMediaId() == lastWatchMediaId) {
                            mSelectedTitleIndex = i;
                            mSelectedSeasonIndex = j;
                            mSelectedEpisodeIndex = k;
                            return;
                        }
                    }
                }
            }
        }

        setDefaultIndex(titleList);
    }

    /**
     * Selects the first title, season and episode that has at least one non-null clip. If none
     * exists, the selection fields keep their previous values.
     */
    private void setDefaultIndex(List<SentencesFragment.Title> titleList) {

        if (titleList == null) {
            return;
        }

        for (int i = 0; i < titleList.size(); i++) {

            SentencesFragment.Title title = titleList.get(i);

            if (title == null || title.getSeasonList() == null) {
                continue;
            }

            for (int j = 0; j < title.getSeasonList().size(); j++) {
                SentencesFragment.MediaSeason season = title.getSeasonList().get(j);

                if (season == null || season.getEpisodeList() == null) {
                    continue;
                }

                for (int k = 0; k < season.getEpisodeList().size(); k++) {
                    SentencesFragment.MediaEpisode episode = season.getEpisodeList().get(k);

                    if (episode == null || episode.getClipList() == null) {
                        continue;
                    }

                    for (int l = 0; l < episode.getClipList().size(); l++) {
                        SentencesFragment.MediaClip clip = episode.getClipList().get(l);

                        if (clip == null) {
                            continue;
                        }

                        mSelectedTitleIndex = i;
                        mSelectedSeasonIndex = j;
                        mSelectedEpisodeIndex = k;
                        return;

                    }
                }
            }
        }
    }

    private void onGetMySentencesSuccess(MySentences result) {

        // titleListAdapter also sets mLastWatchMediaId, which setLastWatchIndex below depends on.
        mTitleList = titleListAdapter(result);

        List<HistoryUtils.Title> historyTitleList = historyTitleListAdapter(mTitleList);

        // With no episodes at all, the view gets a dialog instead of a toolbar. mTitleList is
        // still replaced, so later index checks use the new, empty tree.
        if (isNoSentenceHistory(historyTitleList)) {

            mView.showTrainingImpossibleDialog();

        } else {

            // Both ids must be 0 or less to use the last-watched clip. A single positive id is
            // enough to search for the received title and season.
            if (mReceivedTitleId <= 0 && mReceivedSeasonId <= 0) {

                setLastWatchIndex(mLastWatchMediaId, mTitleList);

                Logger.d("Called");

            } else {

                setReceivedIndex(mReceivedTitleId, mReceivedSeasonId, mTitleList);

                Logger.d("Called");

            }

            Logger.d(new int[] {mSelectedTitleIndex, mSelectedSeasonIndex, mSelectedEpisodeIndex});

            // The history list is rebuilt from mTitleList, which has the same title, season and
            // episode order, so the selected indexes point to the same entries in it.
            mView.setToolbar(mSelectedTitleIndex,
                    mSelectedSeasonIndex,
                    mSelectedEpisodeIndex,
                    historyTitleListAdapter(mTitleList));
        }
    }

    @Override
    public void getMySentences() {

        // START 게스트 사용자는 게스트 로그인 요청 화면으로!
        if(UserLocalDataSource.getInstance().isGuestUser()) {
            // Guest users are sent to the register request screen and no request is made.
            mView.startRegisterRequestActivity();
            return;
        }
        // END 게스트 사용자는 게스트 로그인 요청 화면으로!

        final HttpUtils.HttpResponseListener responseListener = new HttpUtils.HttpResponseListener() {
            @Override
            public void onDuplicatedLoginUser() {

                // Both listeners restart the whole load, including the guest check. Each retry
                // adds another disposable to the composite.
                getMySentences();

            }
        };

        final HttpUtils.HttpErrorListener errorListener = new HttpUtils.HttpErrorListener() {
            @Override
            public void retry() {

                getMySentences();

            }
        };

        // The request runs on the io scheduler and its result is delivered on the Android main
        // thread, so the callbacks can update the view. Adding the disposable lets unsubscribe
        // cancel it.
        Disposable disposable = mMediaRepository.getMySentences()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BaseResponse<MySentences>>() {
                    @Override
                    public void onSuccess(BaseResponse<MySentences> response) {

                        // A response that arrives but carries a non-success code goes to the
                        // shared code handler rather than to onError.
                        if (HttpUtils.isSuccess(response.getCode())) {
                            MySentences result = response.getResult();

                            onGetMySentencesSuccess(result);

                        } else {

                            HttpUtils.getInstance().handleResponseCode(response.getCode(),
                                    response.getMessage(), mView.getViewContext(), mView.getViewFragmentManager(), responseListener);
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

    // MySentences -> Fragment Data structure
    public List<SentencesFragment.Title> titleListAdapter(MySentences sentences) {

        // Converts the response into the fragment's tree and sets mLastWatchMediaId as a side
        // effect. When the response or its title list is null, an empty list is returned and
        // mLastWatchMediaId is left unchanged.
        List<SentencesFragment.Title> titleList = new ArrayList<>();

        if (sentences == null || sentences.getMediaTitles() == null) {
            return titleList;
        }

        mLastWatchMediaId = sentences.getLastWatchMediaId() == null ? -1 : sentences.getLastWatchMediaId();

        List<SentencesTitle> sentencesTitleList = sentences.getMediaTitles();

        for (int i = 0; i < sentencesTitleList.size(); i++) {

            int titleId = sentencesTitleList.get(i).getId();
            // The response's description becomes the Title's title, and its title becomes
            // titleKor.
            String title = sentencesTitleList.get(i).getDescription();
            String titleKor = sentencesTitleList.get(i).getTitle();
            List<SentencesFragment.MediaSeason> seasonList =
                    seasonListAdapter(sentencesTitleList.get(i).getMediaSeasons());

            titleList.add(new SentencesFragment.Title(titleId, title, titleKor, seasonList));

        }

        return titleList;

    }

    public List<SentencesFragment.MediaSeason> seasonListAdapter(List<SentencesMediaSeason> seasonList) {

        List<SentencesFragment.MediaSeason> courseList = new ArrayList<>();

        if (seasonList == null) {
            return courseList;
        }

        for (int i = 0; i < seasonList.size(); i++) {

            // Media season 에 포함된 episode list == 1개의 코스
            int courseId = seasonList.get(i).getId() == null ? 0 : seasonList.get(i).getId();
            // A null season id or season number becomes 0, and a null subtitle becomes "", so
            // later code can read them without null checks.
            int seasonNumber = seasonList.get(i).getSeasonNumber() == null ? 0 : seasonList.get(i).getSeasonNumber();

            String seasonSubtitle = seasonList.get(i).getMediaTitleSeasonSubtitle() == null ?
                    "" : seasonList.get(i).getMediaTitleSeasonSubtitle();

            List<SentencesFragment.MediaEpisode> courseEpisodeList =
                    episodeListAdapter(seasonList.get(i).getEpisodes());

            courseList.add(new SentencesFragment.MediaSeason(courseId, seasonNumber, seasonSubtitle, courseEpisodeList));

        }

        return courseList;

    }

    public List<SentencesFragment.MediaEpisode> episodeListAdapter(List<SentencesMediaEpisode> courseEpisodeList) {

        List<SentencesFragment.MediaEpisode> episodeList = new ArrayList<>();

        if (courseEpisodeList == null) {
            return episodeList;
        }

        for (int i = 0; i < courseEpisodeList.size(); i++) {

            int episodeNumber = courseEpisodeList.get(i).getPage();
            String episodeDays = courseEpisodeList.get(i).getEpisodeDays();
            String episodeTitle = courseEpisodeList.get(i).getTitle();
            // The split count is kept apart from the clip list, because the episode subtitle shows
            // it next to the actual clip count.
            int episodeNumClips = courseEpisodeList.get(i).getSplitCount();
            String episodePart = courseEpisodeList.get(i).getEpisodePart();

            // Only episodes with at least one clip are kept, so an episode list can end up empty
            // even when the response had episodes.
            List<SentencesFragment.MediaClip> episodeClipList = clipListAdapter(courseEpisodeList.get(i).getMedias());

            // 클립 수가 0개인 에피소드는 삭제.
            if (episodeClipList != null && !episodeClipList.isEmpty()) {
                episodeList.add(new SentencesFragment.MediaEpisode(episodeNumber, episodeDays, episodeTitle, episodeNumClips, episodePart, episodeClipList));
            }

        }

        return episodeList;

    }

    public List<SentencesFragment.MediaClip> clipListAdapter(List<SentencesMediaClip> episodeClipList) {

        List<SentencesFragment.MediaClip> clipList = new ArrayList<>();

        if (episodeClipList == null) {
            return clipList;
        }

        for (int i = 0; i < episodeClipList.size(); i++) {

            // Each null count becomes 0 before summing. For example, lcs 3 plus description 2
            // gives a string progress of 5, and user scripts 1 plus uls 0 gives a sound progress
            // of 1.
            int clipNumber = episodeClipList.get(i).getPage() == null ? 0 : episodeClipList.get(i).getPage();

            int lcsCount = episodeClipList.get(i).getLcsCount() == null ? 0 : episodeClipList.get(i).getLcsCount();
            int descCount = episodeClipList.get(i).getDescriptionCount() == null ? 0 : episodeClipList.get(i).getDescriptionCount();
            int stringTotalProgress = lcsCount + descCount;

            int ulsCount = episodeClipList.get(i).getUlsCount() == null ? 0 : episodeClipList.get(i).getUlsCount();
            int userCount = episodeClipList.get(i).getUserScriptsCount() == null ? 0 : episodeClipList.get(i).getUserScriptsCount();
            int soundTotalProgress = userCount + ulsCount;

            String thumbnailUrl = episodeClipList.get(i).getThumbnail() == null ? "" : episodeClipList.get(i).getThumbnail();

            // A missing id becomes -1, the same value mLastWatchMediaId takes when no last-watched
            // id is sent.
            int mediaId = episodeClipList.get(i).getId() == null ? -1 : episodeClipList.get(i).getId();

            clipList.add(new SentencesFragment.MediaClip(clipNumber, stringTotalProgress, soundTotalProgress, thumbnailUrl, mediaId));

        }

        return clipList;

    }

    // Fragment Data Structure -> History Activity Data Structure
    public List<HistoryUtils.Title> historyTitleListAdapter(List<SentencesFragment.Title> titleList) {

        // Builds a copy of the tree without ids and clips, keeping the same order at every level
        // so fragment indexes apply to it unchanged. Season and episode lists are not checked for
        // null, which holds for lists built by the adapters above.
        List<HistoryUtils.Title> historyTitleList = new ArrayList<>();

        if (titleList == null) {
            return historyTitleList;
        }

        for (int i = 0; i < titleList.size(); i++) {

            String title = titleList.get(i).getTitle();
            String titleKor = titleList.get(i).getTitleKor();

            List<SentencesFragment.MediaSeason> seasonList = titleList.get(i).getSeasonList();
            List<HistoryUtils.MediaSeason> historySeasonList = new ArrayList<>();

            for (int j = 0; j < seasonList.size(); j++) {

                int seasonNum = seasonList.get(j).getSeasonNumber();
                String seasonSubtitle = seasonList.get(j).getMediaTitleSeasonSubtitle();


                List<SentencesFragment.MediaEpisode> episodeList = seasonList.get(j).getEpisodeList();
                List<HistoryUtils.MediaEpisode> historyEpisodeList = new ArrayList<>();

                for (int k = 0; k < episodeList.size(); k++) {

                    int episodeNum = episodeList.get(k).getEpisodeNumber();
                    String episodeDays = episodeList.get(k).getEpisodeDays();
                    String episodeTitle = episodeList.get(k).getEpisodeTitle();
                    String episodePart = episodeList.get(k).getEpisodePart();

                    historyEpisodeList.add(new HistoryUtils.MediaEpisode(episodeNum, episodeDays, episodeTitle, episodePart));

                }

                historySeasonList.add(new HistoryUtils.MediaSeason(seasonNum, seasonSubtitle, historyEpisodeList));

            }

            historyTitleList.add(new HistoryUtils.Title(title, titleKor, historySeasonList));

        }

        return historyTitleList;
    }


}
