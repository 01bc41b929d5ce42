/*
 * Carries the data for one training session as Gson decodes it from a JSON object. It holds media
 * identity and playback values, the parent title and season identifiers, a list of TrainingScript
 * entries, a Worker object, and a long run of counters and paging values. Each field is bound to
 * the JSON key written in its SerializedName annotation, so renaming a Java field leaves the
 * mapping intact, but changing an annotation string breaks it. Every field uses a boxed type, so
 * any key the server leaves out reads back as null. The class computes nothing and only stores and
 * returns values.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepeatTrainingInfo {

    /**
     * The media fields from here down are plain strings and integers taken from the JSON. No field
     * is validated or given a default, so a missing mediaUrl comes back as null.
     */
    @Expose
    @SerializedName("mediaId")
    private Integer mediaId;
    @Expose
    @SerializedName("mediaTitle")
    private String mediaTitle;
    @Expose
    @SerializedName("mediaUrl")
    private String mediaUrl;
    @Expose
    @SerializedName("mediaThumbnail")
    private String mediaThumbnail;
    /**
     * mediaTitleId, mediaTitleTitle and mediaTitleDescription sit flat on this object rather than
     * inside a nested RepeatTitle, so reading them needs no null check on a parent object.
     */
    @Expose
    @SerializedName("mediaTitleId")
    private Integer mediaTitleId;
    @Expose
    @SerializedName("mediaTitleTitle")
    private String mediaTitleTitle;
    @Expose
    @SerializedName("mediaTitleDescription")
    private String mediaTitleDescription;
    /**
     * Null when the scripts key is absent and empty when the JSON array is empty, so callers that
     * iterate must handle both.
     */
    @Expose
    @SerializedName("scripts")
    private List<TrainingScript> scripts = null;
    /**
     * Boxed Integer, so unboxing it into an int after the key was missing throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("questionDuration")
    private Integer questionDuration;
    @Expose
    @SerializedName("mediaTitleSeasonId")
    private Integer mediaTitleSeasonId;
    @Expose
    @SerializedName("seasonNumber")
    private Integer seasonNumber;
    /**
     * finish is a boxed Boolean, so an absent key gives null rather than false; use
     * Boolean.TRUE.equals when branching on it.
     */
    @Expose
    @SerializedName("finish")
    private Boolean finish;
    /**
     * pause is the only Double here, so a JSON value such as 1.5 keeps its fraction. Gson rejects
     * that same value for any of the Integer fields with a JsonSyntaxException.
     */
    @Expose
    @SerializedName("pause")
    private Double pause;
    /**
     * mediaBegin and mediaFinish are stored exactly as given, and the class enforces no order
     * between them.
     */
    @Expose
    @SerializedName("mediaBegin")
    private Integer mediaBegin;
    @Expose
    @SerializedName("mediaFinish")
    private Integer mediaFinish;
    @Expose
    @SerializedName("length")
    private Integer length;
    /**
     * Nested object that Gson decodes through its own field mappings; it is null when the worker
     * key is missing.
     */
    @Expose
    @SerializedName("worker")
    private Worker worker;
    @Expose
    @SerializedName("nextPriority")
    private Integer nextPriority;
    @Expose
    @SerializedName("ageLimit")
    private String ageLimit;
    /**
     * The count fields from here to prevCount are independent boxed Integers, and none is derived
     * from another inside this class. For example, scriptsCount is not recomputed from the size of
     * the scripts list, so the two are not kept in step.
     */
    @Expose
    @SerializedName("ucCount")
    private Integer ucCount;
    @Expose
    @SerializedName("currentUsCount")
    private Integer currentUsCount;
    @Expose
    @SerializedName("scriptsCount")
    private Integer scriptsCount;
    @Expose
    @SerializedName("etcCount")
    private Integer etcCount;
    @Expose
    @SerializedName("cumulEtcCount")
    private Integer cumulEtcCount;
    @Expose
    @SerializedName("totalUsCount")
    private Integer totalUsCount;
    @Expose
    @SerializedName("britScriptsCount")
    private Integer britScriptsCount;
    @Expose
    @SerializedName("lcScriptsCount")
    private Integer lcScriptsCount;
    @Expose
    @SerializedName("completeCount")
    private Integer completeCount;
    @Expose
    @SerializedName("splitCount")
    private Integer splitCount;
    @Expose
    @SerializedName("prevCount")
    private Integer prevCount;
    /**
     * page is a plain Integer kept beside emediaPage further down, and each is set only from its
     * own JSON key.
     */
    @Expose
    @SerializedName("page")
    private Integer page;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("day")
    private Integer day;
    /**
     * anon and prevComplete are boxed Booleans that are null when absent, so unboxing them
     * directly can throw NullPointerException.
     */
    @Expose
    @SerializedName("anon")
    private Boolean anon;
    @Expose
    @SerializedName("prevComplete")
    private Boolean prevComplete;
    /**
     * lengthToString and lengthString are separate String fields read from separate keys. Neither
     * is built from length here, so all three hold only what the JSON sent.
     */
    @Expose
    @SerializedName("lengthToString")
    private String lengthToString;
    @Expose
    @SerializedName("lengthString")
    private String lengthString;
    @Expose
    @SerializedName("teacherLectureId")
    private Integer teacherLectureId;
    @Expose
    @SerializedName("currentEtcCount")
    private Integer currentEtcCount;
    @Expose
    @SerializedName("currentLcsCount")
    private Integer currentLcsCount;


    /**
     * tid and emediaPage are read like every other field, from the keys named in their
     * annotations, and are null when those keys are absent.
     */
    @Expose
    @SerializedName("tid")
    private Integer tid;

    @Expose
    @SerializedName("emediaPage")
    private Integer emediaPage;

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    public String getMediaTitleTitle() {
        return mediaTitleTitle;
    }

    public void setMediaTitleTitle(String mediaTitleTitle) {
        this.mediaTitleTitle = mediaTitleTitle;
    }

    public String getMediaTitleDescription() {
        return mediaTitleDescription;
    }

    public void setMediaTitleDescription(String mediaTitleDescription) {
        this.mediaTitleDescription = mediaTitleDescription;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    /**
     * Returns the stored list itself, so adding or removing scripts through it alters this object.
     */
    public List<TrainingScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<TrainingScript> scripts) {
        this.scripts = scripts;
    }

    public Integer getQuestionDuration() {
        return questionDuration;
    }

    public void setQuestionDuration(Integer questionDuration) {
        this.questionDuration = questionDuration;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    /**
     * May return null, so callers that need a primitive double must guard before unboxing.
     */
    public Double getPause() {
        return pause;
    }

    public void setPause(Double pause) {
        this.pause = pause;
    }

    public Integer getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Integer mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Integer getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Integer mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * Returns the held Worker reference, not a copy.
     */
    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    public Integer getNextPriority() {
        return nextPriority;
    }

    public void setNextPriority(Integer nextPriority) {
        this.nextPriority = nextPriority;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public Integer getUcCount() {
        return ucCount;
    }

    public void setUcCount(Integer ucCount) {
        this.ucCount = ucCount;
    }

    public Integer getCurrentUsCount() {
        return currentUsCount;
    }

    public void setCurrentUsCount(Integer currentUsCount) {
        this.currentUsCount = currentUsCount;
    }

    public Integer getScriptsCount() {
        return scriptsCount;
    }

    public void setScriptsCount(Integer scriptsCount) {
        this.scriptsCount = scriptsCount;
    }

    public Integer getEtcCount() {
        return etcCount;
    }

    public void setEtcCount(Integer etcCount) {
        this.etcCount = etcCount;
    }

    public Integer getCumulEtcCount() {
        return cumulEtcCount;
    }

    public void setCumulEtcCount(Integer cumulEtcCount) {
        this.cumulEtcCount = cumulEtcCount;
    }

    public Integer getTotalUsCount() {
        return totalUsCount;
    }

    public void setTotalUsCount(Integer totalUsCount) {
        this.totalUsCount = totalUsCount;
    }

    public Integer getBritScriptsCount() {
        return britScriptsCount;
    }

    public void setBritScriptsCount(Integer britScriptsCount) {
        this.britScriptsCount = britScriptsCount;
    }

    public Integer getLcScriptsCount() {
        return lcScriptsCount;
    }

    public void setLcScriptsCount(Integer lcScriptsCount) {
        this.lcScriptsCount = lcScriptsCount;
    }

    public Integer getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(Integer completeCount) {
        this.completeCount = completeCount;
    }

    public Integer getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(Integer splitCount) {
        this.splitCount = splitCount;
    }

    public Integer getPrevCount() {
        return prevCount;
    }

    public void setPrevCount(Integer prevCount) {
        this.prevCount = prevCount;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Boolean getAnon() {
        return anon;
    }

    public void setAnon(Boolean anon) {
        this.anon = anon;
    }

    public Boolean getPrevComplete() {
        return prevComplete;
    }

    public void setPrevComplete(Boolean prevComplete) {
        this.prevComplete = prevComplete;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    public String getLengthString() {
        return lengthString;
    }

    public void setLengthString(String lengthString) {
        this.lengthString = lengthString;
    }

    public Integer getCurrentEtcCount() {
        return currentEtcCount;
    }

    public void setCurrentEtcCount(Integer currentEtcCount) {
        this.currentEtcCount = currentEtcCount;
    }

    public Integer getCurrentLcsCount() {
        return currentLcsCount;
    }

    public void setCurrentLcsCount(Integer currentLcsCount) {
        this.currentLcsCount = currentLcsCount;
    }

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getEmediaPage() {
        return emediaPage;
    }

    public void setEmediaPage(Integer emediaPage) {
        this.emediaPage = emediaPage;
    }
}
