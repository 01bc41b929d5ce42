/*
 * Plain data holders for the repeat view, nested in a fragment subclass that adds nothing to its
 * parent's screen. RepeatViewData holds a list of titles, each title holds seasons, and each
 * season holds episodes. RepeatScriptData is one subtitle line of the playing episode. Every
 * holder takes all its values in its constructor and keeps the list references it is given. Only a
 * line's selected word list can be replaced afterwards, through its setter, so the collected state
 * is the one value of these types that changes while the screen runs.
 */
package com.lormenix.britenglish.repeatview;

import java.util.List;

/**
 * The repeat view for non-purchasers, driven by RepeatViewPresenter. The screen itself is shared
 * with the unlimited variant and lives in RepeatViewUnlimitedFragment; this class only adds its
 * own type. It extends the unlimited fragment and not the other way round because
 * RepeatViewActivity tests {@code instanceof RepeatViewFragment} first to pick the presenter.
 * <p>
 * The nested data types are shared by both presenters, both fragments and LectureMediaUtils.
 */
public class RepeatViewFragment extends RepeatViewUnlimitedFragment {

    /**
     * Returns an instance with no arguments, so the parent's onCreate leaves every start target at
     * -1 and the presenter gets no media, title, season or episode to start from.
     */
    public static RepeatViewFragment newInstance() {
        return new RepeatViewFragment();
    }

    // -------------------- nested class ---------------------

    public static class RepeatViewData {
        /**
         * The root of the title, season and episode tree that the presenters build from the loaded
         * media.
         */
        private List<RepeatViewTitleData> titleDataList;

        public RepeatViewData(List<RepeatViewTitleData> titleDataList) {
            this.titleDataList = titleDataList;
        }

        public List<RepeatViewTitleData> getTitleDataList() {
            return titleDataList;
        }
    }

    /**
     * agency is also read directly as a field by RepeatViewPresenter.
     */
    public static class RepeatViewTitleData {
        private int titleId;
        private String titleEng;
        private String titleKor;
        /**
         * Kept as a string and not parsed here; the parent fragment hands an age limit string on
         * to the player through setAgeLimit.
         */
        private String ageLimit;
        /**
         * A primitive here, while the season and episode types keep the same flag as a boxed
         * Boolean.
         */
        private boolean isSeasonalContents;
        String agency;
        private List<RepeatViewSeasonData> seasonDataList;

        public RepeatViewTitleData(int titleId, String titleEng, String titleKor, String ageLimit,
                                   boolean isSeasonalContents, String agency,
                                   List<RepeatViewSeasonData> seasonDataList) {
            this.titleId = titleId;
            this.titleEng = titleEng;
            this.titleKor = titleKor;
            this.ageLimit = ageLimit;
            this.isSeasonalContents = isSeasonalContents;
            this.agency = agency;
            this.seasonDataList = seasonDataList;
        }

        public int getTitleId() {
            return titleId;
        }

        public String getTitleEng() {
            return titleEng;
        }

        public String getTitleKor() {
            return titleKor;
        }

        public String getAgeLimit() {
            return ageLimit;
        }

        public boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public String getAgency() {
            return agency;
        }

        public List<RepeatViewSeasonData> getSeasonDataList() {
            return seasonDataList;
        }
    }

    /**
     * classId is the season's teacher lecture id, -1 when the season has no lecture.
     */
    public static class RepeatViewSeasonData {
        /**
         * Boxed, so it can hold null; unboxing a null value into a primitive boolean throws
         * NullPointerException.
         */
        private Boolean isSeasonalContents;
        private int classId;
        private int seasonNumber;
        /**
         * seasonId is separate from seasonNumber: one is the identifier and the other is the
         * number shown to the user.
         */
        private int seasonId;
        private String mediaTitleSeasonSubtitle;
        private List<RepeatViewEpisodeData> episodeDataList;

        public RepeatViewSeasonData(Boolean isSeasonalContents, int classId, int seasonNumber,
                                    int seasonId, String mediaTitleSeasonSubtitle,
                                    List<RepeatViewEpisodeData> episodeDataList) {
            this.isSeasonalContents = isSeasonalContents;
            this.classId = classId;
            this.seasonNumber = seasonNumber;
            this.seasonId = seasonId;
            this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
            this.episodeDataList = episodeDataList;
        }

        public Boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public int getClassId() {
            return classId;
        }

        public int getSeasonNumber() {
            return seasonNumber;
        }

        public int getSeasonId() {
            return seasonId;
        }

        public String getMediaTitleSeasonSubtitle() {
            return mediaTitleSeasonSubtitle;
        }

        public List<RepeatViewEpisodeData> getEpisodeDataList() {
            return episodeDataList;
        }
    }

    /**
     * One whole episode video. canWatchClipCnt and canWatchClipLastMediaId say how many of its
     * clips the user may watch (all for purchasers, only free ones otherwise) and which clip is
     * the last of those; catWatchClipIndex is the episode's split count, used as the class day.
     * Times are in seconds.
     */
    public static class RepeatViewEpisodeData {
        private Boolean isSeasonalContents;
        private String imageUrl;
        /**
         * episodeNumber and episodeTitle together form the label of the episode in the episode
         * list and the title above the lines, through the repeat_view_episode_title string.
         */
        private int episodeNumber;
        private String episodeDays;
        private String episodeDescription;
        private String episodeTitle;
        /**
         * The parent fragment reads these two in updateLockStart: a count of 0 locks the whole
         * episode from startSec, otherwise the last line whose mediaId equals
         * canWatchClipLastMediaId ends the watchable part. The count also greys the episode in the
         * list.
         */
        private int canWatchClipCnt;
        private int canWatchClipLastMediaId;
        private int catWatchClipIndex;
        private int episodeId;
        private String episodeUrl;
        /**
         * The fragment multiplies startSec and endSec by 1000L before comparing them with the line
         * times in milliseconds; for example startSec 90 becomes 90000.
         */
        private int startSec;
        private int endSec;
        private int durationSec;
        private int pausedSec;
        private String episodePart;

        public RepeatViewEpisodeData(Boolean isSeasonalContents, String imageUrl, int episodeNumber,
                                     String episodeDays, String episodeDescription,
                                     String episodeTitle, int canWatchClipCnt,
                                     int canWatchClipLastMediaId, int catWatchClipIndex,
                                     int episodeId, String episodeUrl, int startSec, int endSec,
                                     int durationSec, int pausedSec, String episodePart) {
            this.isSeasonalContents = isSeasonalContents;
            this.imageUrl = imageUrl;
            this.episodeNumber = episodeNumber;
            this.episodeDays = episodeDays;
            this.episodeDescription = episodeDescription;
            this.episodeTitle = episodeTitle;
            this.canWatchClipCnt = canWatchClipCnt;
            this.canWatchClipLastMediaId = canWatchClipLastMediaId;
            this.catWatchClipIndex = catWatchClipIndex;
            this.episodeId = episodeId;
            this.episodeUrl = episodeUrl;
            this.startSec = startSec;
            this.endSec = endSec;
            this.durationSec = durationSec;
            this.pausedSec = pausedSec;
            this.episodePart = episodePart;
        }

        public Boolean isSeasonalContents() {
            return isSeasonalContents;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public int getEpisodeNumber() {
            return episodeNumber;
        }

        public String getEpisodeDays() {
            return episodeDays;
        }

        public String getEpisodeDescription() {
            return episodeDescription;
        }

        public String getEpisodeTitle() {
            return episodeTitle;
        }

        public int getCanWatchClipCnt() {
            return canWatchClipCnt;
        }

        public int getCanWatchClipLastMediaId() {
            return canWatchClipLastMediaId;
        }

        public int getCatWatchClipIndex() {
            return catWatchClipIndex;
        }

        public int getEpisodeId() {
            return episodeId;
        }

        public String getEpisodeUrl() {
            return episodeUrl;
        }

        public int getStartSec() {
            return startSec;
        }

        public int getEndSec() {
            return endSec;
        }

        public int getDurationSec() {
            return durationSec;
        }

        public int getPausedSec() {
            return pausedSec;
        }

        public String getEpisodePart() {
            return episodePart;
        }
    }

    /**
     * One subtitle line of the episode. start and end are in milliseconds. A non-empty
     * selectedWordIndices means the line is collected.
     */
    public static class RepeatScriptData {
        /**
         * Several lines can share one mediaId; the fragment takes the last line in list order
         * whose mediaId matches canWatchClipLastMediaId as the end of the watchable part.
         */
        private int mediaId;
        /**
         * The identifier the fragment passes to the presenter's collect and removeCollected when
         * the line's toggle is tapped.
         */
        private int mediaScriptId;
        private int lcsId;
        private boolean isCollectableCommentary;
        private String subEng;
        private String subKor;
        /**
         * A line counts as playing when start <= time < end, so the end is exclusive. A line is
         * locked when its start is at or after the first locked start. For example, a line from
         * 4000 to 6500 plays at 4000 and at 6499, but not at 6500.
         */
        private long start;
        private long end;
        /**
         * Null and an empty list both mean the line is not collected.
         */
        private List<Integer> selectedWordIndices;
        /**
         * Passed in through the constructor and kept unchanged, like showWordIndices below.
         */
        private String preSelected;
        private List<Integer> showWordIndices;

        public RepeatScriptData(int mediaId, int mediaScriptId, int lcsId,
                                boolean isCollectableCommentary, String subEng, String subKor,
                                long start, long end, List<Integer> selectedWordIndices,
                                String preSelected, List<Integer> showWordIndices) {
            this.mediaId = mediaId;
            this.mediaScriptId = mediaScriptId;
            this.lcsId = lcsId;
            this.isCollectableCommentary = isCollectableCommentary;
            this.subEng = subEng;
            this.subKor = subKor;
            this.start = start;
            this.end = end;
            this.selectedWordIndices = selectedWordIndices;
            this.preSelected = preSelected;
            this.showWordIndices = showWordIndices;
        }

        public int getMediaId() {
            return mediaId;
        }

        public int getMediaScriptId() {
            return mediaScriptId;
        }

        public int getLcsId() {
            return lcsId;
        }

        public boolean isCollectableCommentary() {
            return isCollectableCommentary;
        }

        public String getSubEng() {
            return subEng;
        }

        public String getSubKor() {
            return subKor;
        }

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        /**
         * The only setter among the nested types; it replaces the list reference, which changes
         * the collected state that the line list shows for this line.
         */
        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {
            this.selectedWordIndices = selectedWordIndices;
        }

        public String getPreSelected() {
            return preSelected;
        }

        public List<Integer> getShowWordIndices() {
            return showWordIndices;
        }
    }
}
