/*
 * Converts lecture, script and media records into the view models used by the lecture screen, its
 * end-of-study list, the repeat view and the subtitle track. lectureMediaInfoAdapter builds the
 * whole lecture model and calls lectureMediaScriptAdapter for each script. That method in turn
 * builds the script's commentary entries and, when a dictionary flag is set, pronunciation data
 * from the first dictionary entry. rvLectureEndDataListAdapter flattens a built lecture model back
 * into one list of commentary rows, and the video-sub methods turn lecture scripts or repeat
 * scripts into timed subtitle entries. All methods are static and share no state, and most
 * nullable fields are mapped to defaults such as 0, false or an empty string.
 */
package com.lormenix.britenglish.util;

import com.orhanobut.logger.Logger;
import com.lormenix.britenglish.data.Dictionary;
import com.lormenix.britenglish.data.LectureMediaInfo;
import com.lormenix.britenglish.data.LectureMediaScript;
import com.lormenix.britenglish.data.LectureMediaTeacher;
import com.lormenix.britenglish.data.MediaScript;
import com.lormenix.britenglish.data.Teacher;
import com.lormenix.britenglish.data.Worker;
import com.lormenix.britenglish.repeatview.RepeatViewFragment;
import com.lormenix.britenglish.study.lecturemedia.LectureMediaFragment;

import java.util.ArrayList;
import java.util.List;

public class LectureMediaUtils {

    /**
     * Builds the lecture model field by field. The finish flag read here is also handed to every
     * script, so each script's etc commentary is marked first-accessed only when the flag is
     * false.
     */
    public static LectureMediaFragment.LectureMediaData lectureMediaInfoAdapter(LectureMediaInfo lectureMediaInfo) {
        String title = lectureMediaInfo.getMediaTitle();
        int mediaId = lectureMediaInfo.getMediaId();
        String url = lectureMediaInfo.getMediaUrl();
        String thumbnailUrl = lectureMediaInfo.getMediaThumbnail();
        boolean isFinished = false;
        if(lectureMediaInfo.getFinish() != null) {
            isFinished = lectureMediaInfo.getFinish();
        }

        List<LectureMediaFragment.LectureMediaScriptData> lectureMediaScriptDataList = new ArrayList<>();
        // A null script list yields an empty list rather than null, so later loops over
        // getScriptDataList of a model built here never meet null.
        if(lectureMediaInfo.getScripts() != null) {
            for(int i = 0; i < lectureMediaInfo.getScripts().size(); i++) {
                lectureMediaScriptDataList.add(lectureMediaScriptAdapter(lectureMediaInfo.getScripts().get(i), isFinished));
            }
        }

        // Pause, begin, finish and length are optional: each null becomes 0, and wider numeric
        // values are narrowed to int by the casts.
        int videoFinishPopupTime = lectureMediaInfo.getPause() == null ? 0 : lectureMediaInfo.getPause().intValue();
        int lectureMediaStart = (int)(lectureMediaInfo.getMediaBegin() == null ? 0 : lectureMediaInfo.getMediaBegin());
        int lectureMediaFinish = (int)(lectureMediaInfo.getMediaFinish() == null ? 0 : lectureMediaInfo.getMediaFinish());
        int mediaLength = lectureMediaInfo.getLength() == null ? 0 : lectureMediaInfo.getLength();
        // When no age limit is present, the fixed "A18" code is used.
        String ageLimit = lectureMediaInfo.getAgeLimit() == null ? "A18" : lectureMediaInfo.getAgeLimit();
        boolean hidePrevLectureInfoLayer = lectureMediaInfo.getPrevComplete() == null ? false : lectureMediaInfo.getPrevComplete();
        int mediaSort = lectureMediaInfo.getDay();
        int emediaPage = lectureMediaInfo.getEmediaPage();
        int mediaPage = lectureMediaInfo.getPage();
        int mediaCount = lectureMediaInfo.getSplitCount();

        int scriptsCount = lectureMediaInfo.getScriptsCount() == null ? 0 : lectureMediaInfo.getScriptsCount();
        int etcCount = lectureMediaInfo.getEtcCount() == null ? 0 : lectureMediaInfo.getEtcCount();
        int lcScriptsCount = lectureMediaInfo.getLcScriptsCount() == null ? 0 : lectureMediaInfo.getLcScriptsCount();
        int cumulEtcCount = lectureMediaInfo.getCumulEtcCount() == null ? 0 : lectureMediaInfo.getCumulEtcCount();
        int totalUsCount = lectureMediaInfo.getTotalUsCount() == null ? 0 : lectureMediaInfo.getTotalUsCount();
        // The commentary total adds the cumulative etc count and the US count, so 3 and 5 give 8.
        // The per-lecture etcCount is not part of it; it goes into the script total below.
        int totalCommentaryCount = 0;
        totalCommentaryCount += cumulEtcCount;
        totalCommentaryCount += totalUsCount;

        // Ten scripts, two etc and one lc give 13.
        int totalScript = scriptsCount + etcCount + lcScriptsCount;
        String agency = lectureMediaInfo.getAgency() == null ? "" : lectureMediaInfo.getAgency();


        // The argument order must match the LectureMediaData constructor exactly. Many
        // neighbouring parameters are ints, so a swapped pair would still compile.
        return new LectureMediaFragment.LectureMediaData(title, mediaId, url, thumbnailUrl,
                lectureMediaScriptDataList, isFinished, videoFinishPopupTime,
                lectureMediaStart, lectureMediaFinish, mediaLength, ageLimit,
                hidePrevLectureInfoLayer, mediaSort, emediaPage, mediaPage,
                mediaCount, totalCommentaryCount, totalScript, agency);

    }

    /**
     * Copies one script's timing, both subtitle lines and the selection, then attaches its
     * commentary list. Start and end stay nullable Double values here and are scaled only when
     * subtitles are built.
     */
    public static LectureMediaFragment.LectureMediaScriptData lectureMediaScriptAdapter(LectureMediaScript lectureMediaScript,
                                                                                 boolean isFinished) {
        int mediaScriptId = lectureMediaScript.getMediaScriptId();
        Double start = lectureMediaScript.getStart();
        Double end = lectureMediaScript.getEnd();
        String subEng = lectureMediaScript.getEnglishSubscription();
        String subKor = lectureMediaScript.getSubscription();
        String selected = lectureMediaScript.getSelected();
        List<Integer> selectedWordIndices = lectureMediaScript.getSelectedHoles();

        List<LectureMediaFragment.ScriptCommentaryData> commentaryList = scriptCommentaryDataAdapter(lectureMediaScript, isFinished);
        return new LectureMediaFragment.LectureMediaScriptData(mediaScriptId, start, end, subEng,
                                        subKor, selected, selectedWordIndices, commentaryList);
    }

    /**
     * Builds up to three commentary entries for one script, always in the order teacher, then
     * brit, then etc. Each entry is added only when its source field is present, so a script with
     * none of them yields an empty list. Only the first dictionary entry's flags decide
     * pronunciation data: descWord for the brit entry and etcWord for the etc entry.
     */
    public static List<LectureMediaFragment.ScriptCommentaryData> scriptCommentaryDataAdapter(LectureMediaScript lectureMediaScript, boolean isFinished) {
        List<LectureMediaFragment.ScriptCommentaryData> commentaryList = new ArrayList<>();
        boolean isLangUse = false;
        boolean isMainLangUse = false;
        // Both flags stay false when dictionaries is null or empty, so neither entry gets
        // pronunciation data.
        if(lectureMediaScript.getDictionaries() != null && !lectureMediaScript.getDictionaries().isEmpty()) {
            Dictionary dictionary = lectureMediaScript.getDictionaries().get(0);
            isLangUse = dictionary.getEtcWord() != null ? dictionary.getEtcWord() : false;
            isMainLangUse = dictionary.getDescWord() != null ? dictionary.getDescWord() : false;
        }
        if(lectureMediaScript.getTeacher() != null) {
            LectureMediaTeacher teacher = lectureMediaScript.getTeacher();
            boolean isLectureUsed = teacher.getLectureUse() != null ? teacher.getLectureUse() : false;
            // First access means the teacher lecture is neither used nor deleted. getLectureDelete
            // is unboxed directly, so a teacher record needs it non-null.
            boolean isFirstAccessed = !isLectureUsed && !teacher.getLectureDelete();
            String mediaThumbnail = lectureMediaScript.getMediaThumbnail();
            String thumbnail = teacher.getThumbnail();
            String subEng = teacher.getEnglishSubscription();
            List<Integer> selectedWordIndices = teacher.getHoles();
            int lcsId = teacher.getLcsId();
            String description = teacher.getLectureNote();
            // The teacher entry is both a teacher entry and collectable. Its type is the same
            // literal as ScriptCommentaryData.LECTURE_COMMENTARY_TYPE, and it never carries
            // pronunciation data.
            commentaryList.add(new LectureMediaFragment.ScriptCommentaryData(true,
                    true, isLectureUsed, isFirstAccessed, mediaThumbnail, thumbnail,
                    subEng, selectedWordIndices, lcsId, description,
                    "강의",
                            null));
        }

        Worker worker;
        // thumbnail is shared by the brit and etc branches and stays empty unless the worker has a
        // thumbnail. Both branches read the same worker, so they end with the same value.
        String thumbnail = "";
        if(lectureMediaScript.getBrit() != null && lectureMediaScript.getBrit()) {
            worker = lectureMediaScript.getWorker();
            // A non-null britDeleted overrides britUse. Use true with deleted true gives not
            // collected, use null with deleted false gives collected, and both null give not
            // collected.
            boolean isCollected = lectureMediaScript.getBritUse() != null ? lectureMediaScript.getBritUse() : false;
            isCollected = lectureMediaScript.getBritDeleted() != null ? !lectureMediaScript.getBritDeleted() : isCollected;
            // First access holds only when neither flag has been recorded.
            boolean isFirstAccessed = lectureMediaScript.getBritUse() == null && lectureMediaScript.getBritDeleted() == null;
            String mediaThumbnail = lectureMediaScript.getMediaThumbnail();
            if(worker != null) {
                if(worker.getThumbnail() != null) {
                    thumbnail = worker.getThumbnail();
                }
            }
            String description = lectureMediaScript.getComment();
            String selected = lectureMediaScript.getSelected();
            List<Integer> selectedWordIndices = lectureMediaScript.getSelectedHoles();
            LectureMediaFragment.PronunciationData pronunciationData = null;
            if(isMainLangUse) {
                pronunciationData = pronunciationDataAdapter(lectureMediaScript.getDictionaries());
            }
            // The brit entry is collectable but not a teacher entry. It uses the script's own
            // selection text and holes, -1 as lcsId, and the same literal as
            // LANGUAGE_COMMENTARY_TYPE.
            commentaryList.add(new LectureMediaFragment.ScriptCommentaryData(false,
                    true,  isCollected, isFirstAccessed, mediaThumbnail, thumbnail,
                    selected, selectedWordIndices, -1, description,
                    "언어", pronunciationData));
        }

        if(lectureMediaScript.getEtcCategory() != null) {
            worker = lectureMediaScript.getWorker();
            // The etc entry's first-access state comes from the lecture-wide finish flag, not from
            // per-script flags.
            boolean isFirstAccessed = !isFinished;
            String mediaThumbnail = lectureMediaScript.getMediaThumbnail();
            if(worker != null) {
                if(worker.getThumbnail() != null) {
                    thumbnail = worker.getThumbnail();
                }
            }

            String description = lectureMediaScript.getEtcDescription();
            String selected = "";
            List<Integer> selectedWordIndices = new ArrayList<>();
            String etcCategoryType = lectureMediaScript.getEtcCategory();
            LectureMediaFragment.PronunciationData pronunciationData = null;
            if(isLangUse) {
                pronunciationData = pronunciationDataAdapter(lectureMediaScript.getDictionaries());
            }
            // The etc entry is neither a teacher entry nor collectable, yet is always passed as
            // collected. It has no selection or holes and takes its type straight from the etc
            // category string.
            commentaryList.add(new LectureMediaFragment.ScriptCommentaryData(false,
                    false, true, isFirstAccessed, mediaThumbnail, thumbnail,
                    selected, selectedWordIndices, -1,
                    description, etcCategoryType, pronunciationData));
            // Debug logging of the flag and of the list built so far.
            Logger.d(isLangUse);
            Logger.d(commentaryList);
        }

        return commentaryList;
    }

    /**
     * Returns null for a null or empty list. Otherwise it builds from the first entry only,
     * turning missing UK or US pronunciations into empty strings while the word is passed as is.
     */
    public static LectureMediaFragment.PronunciationData pronunciationDataAdapter(List<Dictionary> dictionaries) {
        LectureMediaFragment.PronunciationData pronunciationData = null;
        if(dictionaries != null && !dictionaries.isEmpty()) {
            String word, speakingUk, speakingUs;
            Dictionary dictionary = dictionaries.get(0);
            word = dictionary.getWord();
            speakingUk = dictionary.getSpeakUk() == null ? "" : dictionary.getSpeakUk();
            speakingUs = dictionary.getSpeakUs() == null ? "" : dictionary.getSpeakUs();
            pronunciationData = new LectureMediaFragment.PronunciationData(word, speakingUk, speakingUs);
        }
        return pronunciationData;
    }

    /**
     * Flattens every commentary of every script into one list, script by script and in each
     * script's commentary order. Each row is tagged with its script id, so rows can be traced back
     * to their script. A null model or script list gives an empty list, and null scripts or null
     * commentary lists are skipped.
     */
    public static List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> rvLectureEndDataListAdapter
            (LectureMediaFragment.LectureMediaData lectureMediaData) {
        List<StudyEndUiUtils.RvLectureLectureMediaEndAdapterData> dataList = new ArrayList<>();
        if(lectureMediaData != null && lectureMediaData.getScriptDataList() != null) {
            for(int i = 0; i < lectureMediaData.getScriptDataList().size(); i++) {
                LectureMediaFragment.LectureMediaScriptData scriptData = lectureMediaData.getScriptDataList().get(i);
                if(scriptData != null && scriptData.getCommentaryList() != null) {
                    for(int j = 0; j < scriptData.getCommentaryList().size(); j++) {
                        int scriptId = scriptData.getScriptId();
                        LectureMediaFragment.ScriptCommentaryData commentary = scriptData.getCommentaryList().get(j);
                        boolean isTeacher = commentary.isTeacher();
                        String commentaryType = commentary.getCommentaryType();
                        String lecturerUrl = commentary.getLecturerUrl();
                        String thumbUrl = commentary.getThumbUrl();
                        String description = commentary.getDescription();
                        LectureMediaFragment.PronunciationData pronunciationData = commentary.getPronunciationData();
                        dataList.add(new StudyEndUiUtils.RvLectureLectureMediaEndAdapterData(isTeacher, commentaryType, thumbUrl,
                                lecturerUrl, description, scriptId, pronunciationData));
                    }
                }
            }
        }
        return dataList;
    }

    /**
     * A null input gives an empty list. Null elements map to null entries because
     * repeatScriptDataAdapter returns null for them.
     */
    public static List<RepeatViewFragment.RepeatScriptData> repeatScriptListAdapter(List<MediaScript> mediaScriptList) {
        List<RepeatViewFragment.RepeatScriptData> scriptList = new ArrayList<>();
        if(mediaScriptList == null)
            return scriptList;
        for(int i = 0; i < mediaScriptList.size(); i++) {
            scriptList.add(repeatScriptDataAdapter(mediaScriptList.get(i)));
        }
        return scriptList;
    }

    /**
     * Chooses the stored selection, the description and the word indices to show from one of three
     * cases: a teacher record, a brit script, or neither.
     */
    public static RepeatViewFragment.RepeatScriptData repeatScriptDataAdapter(MediaScript mediaScript) {
        if(mediaScript == null) {
            return null;
        }

        int mediaId = mediaScript.getMediaId();
        int mediaScriptId = mediaScript.getMediaScriptId();
        int lcsId = -1;
        String subEng = mediaScript.getEnglishSubscription();
        String subKor = mediaScript.getSubscription();

        // Start and end are multiplied by 1000 and truncated, so 2.5 becomes 2500.
        // repeatVideoSubInfoAdapter later uses these values without scaling again.
        long start = (long) (mediaScript.getStart() * 1000);
        long end = (long) (mediaScript.getEnd() * 1000);

        // Defaults for the fallback case: no selection, no description, not a teacher entry, and
        // lcsId -1.
        List<Integer> selectedWordIndex = new ArrayList<>();
        List<Integer> showWordIndex = new ArrayList<>();
        String description = "";
        boolean isTeacher = false;

        if(mediaScript.getTeacher() != null) {
            Teacher teacher = mediaScript.getTeacher();
            isTeacher = true;
            lcsId = teacher.getLcsId();
            // Holes are always stored as the selection but shown only when lecture use is on. In
            // that case both fields reference the same list object, so a change through one is
            // seen through the other.
            boolean isLecUseOn = teacher.getLectureUse() != null ? teacher.getLectureUse() : false;
            selectedWordIndex = teacher.getHoles();
            // The description here is the teacher's English line, not the lecture note that
            // scriptCommentaryDataAdapter uses.
            description = teacher.getEnglishSubscription();
            if(isLecUseOn) {
                showWordIndex = selectedWordIndex;
            }
        }
        else if(mediaScript.getBrit() != null && mediaScript.getBrit()) {
            // Same precedence as in scriptCommentaryDataAdapter: a non-null britDeleted decides,
            // otherwise britUse, otherwise false.
            boolean isSelectUseOn = mediaScript.getBritUse() != null ? mediaScript.getBritUse() : false;
            isSelectUseOn = mediaScript.getBritDeleted() != null ? !mediaScript.getBritDeleted() : isSelectUseOn;
            List<Integer> teacherSelection = mediaScript.getSelectedHoles();
            description = mediaScript.getSelected();

            if(isSelectUseOn) {
                showWordIndex = teacherSelection;
            }

            // This case returns directly, with lcsId -1, true in the fourth position and the
            // script's own holes as the selection.
            return new RepeatViewFragment.RepeatScriptData(mediaId, mediaScriptId, -1, true, subEng, subKor,
                    start, end, teacherSelection, description, showWordIndex);
        }
        else {
            // With neither a teacher record nor brit set, the script's holes are only shown, never
            // stored as the selection.
            if(mediaScript.getSelectedHoles() != null) {
                showWordIndex = mediaScript.getSelectedHoles();
            }
        }

        return new RepeatViewFragment.RepeatScriptData(mediaId, mediaScriptId, lcsId, isTeacher, subEng, subKor,
                start, end, selectedWordIndex, description, showWordIndex);
    }

    /**
     * A null list gives an empty list. Each element must be non-null, since videoSubInfoAdapter
     * reads it directly.
     */
    public static List<VideoUtils.VideoSubInfo> videoSubInfoListAdapter(List<LectureMediaFragment.LectureMediaScriptData> dataList) {
        List<VideoUtils.VideoSubInfo> videoSubInfoList = new ArrayList<>();
        if(dataList == null) {
            return videoSubInfoList;
        }

        for(int i = 0; i < dataList.size(); i++) {
            videoSubInfoList.add(videoSubInfoAdapter(dataList.get(i)));
        }

        return videoSubInfoList;
    }

    public static VideoUtils.VideoSubInfo videoSubInfoAdapter(LectureMediaFragment.LectureMediaScriptData lectureMediaScriptData) {
        // Script times are scaled by 1000 and truncated, so 3.75 becomes 3750. Start and end must
        // be non-null for the unboxing.
        long start = (long) (lectureMediaScriptData.getStart() * 1000);
        long end = (long) (lectureMediaScriptData.getEnd() * 1000);
        String subEng = lectureMediaScriptData.getSubEng();
        String subKor = lectureMediaScriptData.getSubKor();
        return new VideoUtils.VideoSubInfo(start, end, subEng, subKor);
    }

    /**
     * Works like videoSubInfoListAdapter but for repeat data: null elements give null entries
     * instead of failing.
     */
    public static List<VideoUtils.VideoSubInfo> repeatVideoSubInfoListAdapter(List<RepeatViewFragment.RepeatScriptData> dataList) {
        List<VideoUtils.VideoSubInfo> videoSubInfoList = new ArrayList<>();
        if(dataList == null) {
            return videoSubInfoList;
        }

        for(int i = 0; i < dataList.size(); i++) {
            videoSubInfoList.add(repeatVideoSubInfoAdapter(dataList.get(i)));
        }
        return videoSubInfoList;
    }

    public static VideoUtils.VideoSubInfo repeatVideoSubInfoAdapter(RepeatViewFragment.RepeatScriptData repeatScriptData) {
        if(repeatScriptData == null) {
            return null;
        }

        // Times were already scaled by repeatScriptDataAdapter, so they are copied as is.
        long start = repeatScriptData.getStart();
        long end = repeatScriptData.getEnd();
        String subEng = repeatScriptData.getSubEng();
        String subKor = repeatScriptData.getSubKor();

        return new VideoUtils.VideoSubInfo(start, end, subEng, subKor);
    }


    /**
     * Commentary record with six type constants; the lecture and language constants hold the same
     * values as the literals written in scriptCommentaryDataAdapter. Identity, collectability,
     * description and type are fixed at construction. Collected and first-access state, URLs,
     * selection and lcsId can be changed through setters. Unlike the entries built above, it
     * carries no pronunciation data.
     */
    public static class ScriptCommentaryData {
        public final static String LECTURE_COMMENTARY_TYPE = "강의";
        public final static String LANGUAGE_COMMENTARY_TYPE = "언어";
        public final static String BACKGROUND_COMMENTARY_TYPE = "배경";
        public final static String CULTURE_COMMENTARY_TYPE = "문화";
        public final static String PLACE_COMMENTARY_TYPE = "비화";
        public final static String PRONUNCIATION_COMMENTARY_TYPE = "발음";



        final boolean isTeacher;
        final boolean collectable;
        boolean isCollected;
        boolean isFirstAccessed;
        String thumbUrl;
        String lecturerUrl;
        String selected;
        List<Integer> selectedWordIndices;
        int lcsId;
        final String description;
        final String commentaryType;

        public ScriptCommentaryData(boolean isTeacher, boolean collectable, boolean isCollected, boolean isFirstAccessed,
                                    String thumbUrl, String lecturerUrl, String selected, List<Integer> selectedWordIndices,
                                    int lcsId, String description, String commentaryType) {
            this.isTeacher = isTeacher;
            this.collectable = collectable;
            this.isCollected = isCollected;
            this.isFirstAccessed = isFirstAccessed;
            this.thumbUrl = thumbUrl;
            this.lecturerUrl = lecturerUrl;
            this.selected = selected;
            this.selectedWordIndices = selectedWordIndices;
            this.lcsId = lcsId;
            this.description = description;
            this.commentaryType = commentaryType;
        }

        public boolean isTeacher() {
            return isTeacher;
        }

        public boolean isCollectable() {
            return collectable;
        }

        public boolean isCollected() {
            return isCollected;
        }

        public void setCollected(boolean collected) {
            isCollected = collected;
        }

        public boolean isFirstAccessed() {
            return isFirstAccessed;
        }

        public void setFirstAccessed(boolean firstAccessed) {
            isFirstAccessed = firstAccessed;
        }

        public String getThumbUrl() {
            return thumbUrl;
        }

        public void setThumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
        }

        public String getLecturerUrl() {
            return lecturerUrl;
        }

        public void setLecturerUrl(String lecturerUrl) {
            this.lecturerUrl = lecturerUrl;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public List<Integer> getSelectedWordIndices() {
            return selectedWordIndices;
        }

        public void setSelectedWordIndices(List<Integer> selectedWordIndices) {
            this.selectedWordIndices = selectedWordIndices;
        }

        public int getLcsId() {
            return lcsId;
        }

        public void setLcsId(int lcsId) {
            this.lcsId = lcsId;
        }

        public String getDescription() {
            return description;
        }

        public String getCommentaryType() {
            return commentaryType;
        }

        /**
         * Each static accessor returns one of the constants above.
         */
        public static String getLectureCommentaryType() {
            return LECTURE_COMMENTARY_TYPE;
        }

        public static String getLanguageCommentaryType() {
            return LANGUAGE_COMMENTARY_TYPE;
        }

        public static String getBackgroundCommentaryType() {
            return BACKGROUND_COMMENTARY_TYPE;
        }

        public static String getCultureCommentaryType() {
            return CULTURE_COMMENTARY_TYPE;
        }

        public static String getPlaceCommentaryType() {
            return PLACE_COMMENTARY_TYPE;
        }

        public static String getPronunciationCommentaryType() {
            return PRONUNCIATION_COMMENTARY_TYPE;
        }


    }

}
