/*
 * Carries one media record between JSON and Java through Gson. Each private field is bound to the
 * JSON key named in its @SerializedName, and the getters and setters only read or replace that
 * field, with no checks, defaults or conversion. Gson fills the nested types in the same pass: the
 * list of LectureMediaScript entries, each with its own LectureMediaTeacher, and a Worker object.
 * Every field uses a boxed or reference type, so a key missing from the JSON, or sent as JSON
 * null, leaves its field null rather than 0 or false.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson builds instances through the implicit no-argument constructor, so field initializers run
 * before the parsed values are written in, and keys with no matching field are skipped.
 */
public class LectureMediaInfo {

    /**
     * Integer rather than int, so an absent key stays distinguishable from 0. A JSON value of 7 or
     * 7.0 reads as 7, while 7.5 or a number beyond the int range makes Gson fail the whole parse.
     */
    @SerializedName(value = "mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName(value = "mediaTitle")
    @Expose
    private String mediaTitle;
    @SerializedName(value = "mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName(value = "mediaUrl")
    @Expose
    private String mediaUrl;
    @SerializedName(value = "mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    @SerializedName(value = "teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * The explicit null initializer changes nothing. With no "scripts" key the list stays null,
     * not empty, so callers must check before iterating. When the key is present Gson creates the
     * list itself.
     */
    @SerializedName(value = "scripts")
    @Expose
    private List<LectureMediaScript> scripts = null;
    @SerializedName(value = "questionDuration")
    @Expose
    private Integer questionDuration;
    @SerializedName(value = "mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    /**
     * A caller that unboxes this directly, as in if (info.getFinish()), throws
     * NullPointerException when the key was absent.
     */
    @SerializedName(value = "finish")
    @Expose
    private Boolean finish;
    /**
     * pause, mediaBegin and mediaFinish are Double, so a JSON integer such as 12 is read as 12.0.
     * Nothing in the class relates them to each other or to length.
     */
    @SerializedName(value = "pause")
    @Expose
    private Double pause;
    @SerializedName(value = "mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName(value = "mediaFinish")
    @Expose
    private Double mediaFinish;
    /**
     * length, lengthToString and lengthString arrive as three separate keys. Neither string is
     * derived from the number, so each holds only what the JSON carried.
     */
    @SerializedName(value = "length")
    @Expose
    private Integer length;
    @SerializedName(value = "worker")
    @Expose
    private Worker worker;
    @SerializedName(value = "nextPriority")
    @Expose
    private Integer nextPriority;
    /**
     * Bound as a String, so the text is kept as sent. Gson's string reader also accepts a bare
     * JSON number here and stores its text, for example 15 becomes "15".
     */
    @SerializedName(value = "ageLimit")
    @Expose
    private String ageLimit;
    @SerializedName(value = "currentUsCount")
    @Expose
    private Integer currentUsCount;
    @SerializedName(value = "cumulEtcCount")
    @Expose
    private Integer cumulEtcCount;
    @SerializedName(value = "anon")
    @Expose
    private Boolean anon;
    @SerializedName(value = "prevComplete")
    @Expose
    private Boolean prevComplete;
    @SerializedName(value = "lengthToString")
    @Expose
    private String lengthToString;
    @SerializedName(value = "tid")
    @Expose
    private Integer tid;
    /**
     * Read as its own key and never recomputed from the scripts list. The two can disagree when a
     * setter changes only one of them.
     */
    @SerializedName(value = "scriptsCount")
    @Expose
    private Integer scriptsCount;
    @SerializedName(value = "totalUsCount")
    @Expose
    private Integer totalUsCount;
    @SerializedName(value = "etcCount")
    @Expose
    private Integer etcCount;
    @SerializedName(value = "lcScriptsCount")
    @Expose
    private Integer lcScriptsCount;
    @SerializedName(value = "britScriptsCount")
    @Expose
    private Integer britScriptsCount;
    @SerializedName(value = "completeCount")
    @Expose
    private Integer completeCount;
    @SerializedName(value = "splitCount")
    @Expose
    private Integer splitCount;
    @SerializedName(value = "prevCount")
    @Expose
    private Integer prevCount;
    @SerializedName(value = "page")
    @Expose
    private Integer page;
    @SerializedName(value = "description")
    @Expose
    private String description;
    @SerializedName(value = "day")
    @Expose
    private Integer day;
    @SerializedName(value = "lengthString")
    @Expose
    private String lengthString;
    @SerializedName(value = "emediaPage")
    @Expose
    private Integer emediaPage;
    @SerializedName(value = "agency")
    @Expose
    private String agency;

    /**
     * Getters return the stored value unchanged, null included; none falls back to a default.
     */
    public Integer getMediaId() {
        return mediaId;
    }

    /**
     * Setters accept null and any value without range checks. With Gson's default settings, a
     * field set to null is left out of serialized JSON altogether rather than written as null.
     */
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

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    /**
     * Returns the stored list object itself, not a copy, so adding or removing entries through it
     * changes this record.
     */
    public List<LectureMediaScript> getScripts() {
        return scripts;
    }

    /**
     * Keeps the caller's list reference. Later changes the caller makes to that list show here
     * too, and passing null clears the scripts.
     */
    public void setScripts(List<LectureMediaScript> scripts) {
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

    /**
     * Returns the Boolean object as stored, so null is possible; compare with
     * Boolean.TRUE.equals(...) to avoid an unboxing failure.
     */
    public Boolean getFinish() {
        return finish;
    }

    public void setFinish(Boolean finish) {
        this.finish = finish;
    }

    /**
     * May return null, so arithmetic such as getPause() + 1.0 throws NullPointerException when the
     * key was missing.
     */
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

    public Integer getCurrentUsCount() {
        return currentUsCount;
    }

    public void setCurrentUsCount(Integer currentUsCount) {
        this.currentUsCount = currentUsCount;
    }

    public Integer getCumulEtcCount() {
        return cumulEtcCount;
    }

    public void setCumulEtcCount(Integer cumulEtcCount) {
        this.cumulEtcCount = cumulEtcCount;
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

    /**
     * Independent of getScripts().size(). For example, a record parsed with "scriptsCount": 10 and
     * three scripts reports 10 here.
     */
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

    public Integer getEtcCount() {
        return etcCount;
    }

    public void setEtcCount(Integer etcCount) {
        this.etcCount = etcCount;
    }

    public Integer getLcScriptsCount() {
        return lcScriptsCount;
    }

    public void setLcScriptsCount(Integer lcScriptsCount) {
        this.lcScriptsCount = lcScriptsCount;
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

    /**
     * Returns the "emediaPage" value, which is read separately from "page"; nothing here ties the
     * two together.
     */
    public Integer getEmediaPage() {
        return emediaPage;
    }

    public void setEmediaPage(Integer emediaPage) {
        this.emediaPage = emediaPage;
    }

    public String getAgency() {
        return agency;
    }

    /**
     * Stores the value as given, including null or an empty string.
     */
    public void setAgency(String agency) {
        this.agency = agency;
    }

}
