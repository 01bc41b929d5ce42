/*
 * Carries the data for one training session as deserialized by Gson: media identity and URLs,
 * title and season text, progress counters, a nested Worker object and the list of TrainingScript
 * entries. Each field maps to the JSON key in its @SerializedName and is @Expose-marked, so it
 * also survives a Gson configured to drop unannotated fields. The accessors only pass references
 * in and out, and no method validates, computes or keeps fields in step. Every field is a boxed or
 * reference type, so any key the response omits reads back as null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingInfo {

    @SerializedName("tid")
    @Expose
    private Integer tid;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * Starts null, not empty, and stays null if the JSON has no "scripts" key, so callers
     * iterating it must check for null first. An empty JSON array yields an empty list instead.
     */
    @SerializedName("scripts")
    @Expose
    private List<TrainingScript> scripts = null;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("prevCount")
    @Expose
    private Integer prevCount;                                              //이전 훈련 진행 count
    @SerializedName("seasonNumber")
    @Expose
    private Integer seasonNumber;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("mediaTitle")
    @Expose
    private String mediaTitle;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("mediaUrl")
    @Expose
    private String mediaUrl;
    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    /**
     * finish and prevComplete are nullable Booleans: an absent key gives null, which throws
     * NullPointerException if unboxed to boolean.
     */
    @SerializedName("finish")
    @Expose
    private Boolean finish;
    /**
     * length, lengthString and lengthToString are three separate keys read independently, and no
     * code here derives either string from the number.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("mediaTitleTitle")
    @Expose
    private String mediaTitleTitle;
    @SerializedName("mediaTitleDescription")
    @Expose
    private String mediaTitleDescription;
    /**
     * emediaPage and page are distinct keys with separate accessors, and setting one never updates
     * the other.
     */
    @SerializedName("emediaPage")
    @Expose
    private Integer emediaPage;
    @SerializedName("lengthString")
    @Expose
    private String lengthString;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("agency")
    @Expose
    private String agency;
    /**
     * The count fields from here through splitCount, plus scriptsCount and ucCount below, are
     * plain copies of the server's numbers. None is recomputed from the scripts list, so they can
     * differ from scripts.size(); for example, with scriptsCount at 10 and an empty scripts list,
     * both values are returned unchanged.
     */
    @SerializedName("totalUsCount")
    @Expose
    private Integer totalUsCount;
    @SerializedName("britScriptsCount")
    @Expose
    private Integer britScriptsCount;
    @SerializedName("completeCount")
    @Expose
    private Integer completeCount;
    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;
    /**
     * pause, mediaBegin and mediaFinish are Doubles held as received. Nothing here checks that
     * mediaBegin is below mediaFinish or that pause lies between them.
     */
    @SerializedName("pause")
    @Expose
    private Double pause;
    @SerializedName("prevComplete")
    @Expose
    private Boolean prevComplete;
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;
    @SerializedName("nextPriority")
    @Expose
    private Integer nextPriority;
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;
    @SerializedName("questionDuration")
    @Expose
    private Integer questionDuration;
    @SerializedName("scriptsCount")
    @Expose
    private Integer scriptsCount;                     //전체 스크립트 수
    @SerializedName("ucCount")
    @Expose
    private Integer ucCount;                          //전체 uncompletion 개수
    /**
     * Nested object that Gson deserializes from the "worker" key using the Worker class's own
     * field mappings; it is null when the key is absent.
     */
    @SerializedName("worker")
    @Expose
    private Worker worker;
    /**
     * Stored as a String, not a number, exactly as the JSON gives it.
     */
    @SerializedName("ageLimit")
    @Expose
    private String ageLimit;
    @SerializedName("anon")
    @Expose
    private Boolean anon;                                 //이름 공개 여부
    @SerializedName("day")
    @Expose
    private Integer day;

    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * The parameter name differs from the field, but the value is stored only in mediaId, not in
     * mediaTitleSeasonId or any other field.
     */
    public void setMediaId(Integer mediaSeasonId) {
        this.mediaId = mediaSeasonId;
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

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    /**
     * Returns the same list instance held in the field, so changes a caller makes to it also
     * change this object's scripts.
     */
    public List<TrainingScript> getScripts() {
        return scripts;
    }

    /**
     * Stores the caller's list reference as is, so later edits to that list show up through
     * getScripts.
     */
    public void setScripts(List<TrainingScript> quizzes) {
        this.scripts = quizzes;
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

    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    public Double getPause() {
        return pause;
    }

    public void setPause(Double pause) {
        this.pause = pause;
    }

    public Double getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Double mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Double getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Double mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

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

    public Integer getTid() {
        return tid;
    }

    public void setTid(Integer tid) {
        this.tid = tid;
    }

    public Integer getUcCount() {
        return ucCount;
    }

    public void setUcCount(Integer ucCount) {
        this.ucCount = ucCount;
    }

    public Integer getScriptsCount() {
        return scriptsCount;
    }

    public void setScriptsCount(Integer scriptsCount) {
        this.scriptsCount = scriptsCount;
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

    public String getLengthString() {
        return lengthString;
    }

    public void setLengthString(String lengthString) {
        this.lengthString = lengthString;
    }

    public Integer getEmediaPage() {
        return emediaPage;
    }

    public void setEmediaPage(Integer emediaPage) {
        this.emediaPage = emediaPage;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public void setMediaTitle(String mediaTitle) {
        this.mediaTitle = mediaTitle;
    }

    public String getMediaTitleTitle() {
        return mediaTitleTitle;
    }

    /**
     * Writes only mediaTitleTitle; the separate mediaTitle field, set through setMediaTitle, is
     * left unchanged.
     */
    public void setMediaTitleTitle(String mediaTitle) {
        this.mediaTitleTitle = mediaTitle;
    }

    public String getMediaTitleDescription() {
        return mediaTitleDescription;
    }

    public void setMediaTitleDescription(String mediaTitleDescription) {
        this.mediaTitleDescription = mediaTitleDescription;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }

}
