/*
 * Holds the JSON payload of a lecture's media as Gson maps it, including the media's URL,
 * thumbnail, script list, nested worker object and alert message. Every field carries
 * @SerializedName and @Expose with a key equal to its Java name, including questionDuration. Data
 * moves one way only: Gson fills the fields, or callers use the setters, and readers take them
 * back out through the getters. No getter computes or validates a value, so the object holds
 * exactly what was parsed or set.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Relies on the implicit no-argument constructor for Gson instantiation. Missing keys leave fields
 * null because all are wrapper or object types, and instances are mutable and unsynchronized.
 */
public class LectureMediaEndInfo {

    @SerializedName("mediaId") @Expose
    private Integer mediaId;
    @SerializedName("mediaTitle") @Expose
    private String mediaTitle;
    /**
     * Stored as received; nothing here checks that mediaUrl or mediaThumbnail is a well-formed
     * address or non-empty.
     */
    @SerializedName("mediaUrl") @Expose
    private String mediaUrl;
    @SerializedName("mediaThumbnail") @Expose
    private String mediaThumbnail;
    @SerializedName("mediaTitleId") @Expose
    private Integer mediaTitleId;
    @SerializedName("teacherLectureId") @Expose
    private Integer teacherLectureId;

    /**
     * Initialized to null, so an absent "scripts" key gives null, while "scripts": [] gives an
     * empty list; readers must check for null before calling size() or iterating.
     */
    @SerializedName("scripts") @Expose
    private List<LectureMediaScript> scripts = null;
    /**
     * Unlike the same field in LectureInfo, this one is annotated, so an expose-only Gson still
     * reads and writes it.
     */
    @SerializedName("questionDuration") @Expose
    private Integer questionDuration;
    @SerializedName("mediaTitleSeasonId") @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("finish") @Expose
    private Boolean finish;
    /**
     * A JSON number such as 12.75 is kept with its fraction here; the Integer fields reject
     * fractional values and Gson then throws while parsing.
     */
    @SerializedName("pause") @Expose
    private Double pause;
    @SerializedName("mediaBegin") @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish") @Expose
    private Double mediaFinish;
    @SerializedName("length") @Expose
    private Integer length;
    /**
     * Gson fills the nested object from the "worker" JSON object by its own field mapping; a
     * missing key or JSON null leaves this null.
     */
    @SerializedName("worker") @Expose
    private Worker worker;
    /**
     * Null when the JSON has no "alertMessage" key, so code that shows it must test for null
     * first.
     */
    @SerializedName("alertMessage") @Expose
    private String alertMessage;
    @SerializedName("nextPriority") @Expose
    private Integer nextPriority;
    @SerializedName("ageLimit") @Expose
    private String ageLimit;

    @SerializedName("ucCount") @Expose
    private Integer ucCount;
    @SerializedName("scriptsCount") @Expose
    private Integer scriptsCount;
    /**
     * etcCount and cumulEtcCount are independent keys; nothing here keeps cumulEtcCount equal to
     * any running total of etcCount.
     */
    @SerializedName("etcCount") @Expose
    private Integer etcCount;
    @SerializedName("cumulEtcCount") @Expose
    private Integer cumulEtcCount;
    @SerializedName("totalUsCount") @Expose
    private Integer totalUsCount;
    @SerializedName("britScriptsCount") @Expose
    private Integer britScriptsCount;
    @SerializedName("completeCount") @Expose
    private Integer completeCount;
    @SerializedName("splitCount") @Expose
    private Integer splitCount;
    @SerializedName("prevCount") @Expose
    private Integer prevCount;

    @SerializedName("page") @Expose
    private Integer page;
    @SerializedName("day") @Expose
    private Integer day;
    @SerializedName("anon") @Expose
    private Boolean anon;
    @SerializedName("tid") @Expose
    private Integer tid;
    @SerializedName("emediaPage") @Expose
    private Integer emediaPage;

    /**
     * lengthString and lengthToString come from separate keys and are not derived from length, so
     * the three can disagree and setting one never updates the others.
     */
    @SerializedName("lengthString") @Expose
    private String lengthString;
    @SerializedName("prevComplete") @Expose
    private Boolean prevComplete;
    @SerializedName("lengthToString") @Expose
    private String lengthToString;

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

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    /**
     * Returns the stored list reference, not a copy, so a caller that modifies it changes this
     * object's scripts too.
     */
    public List<LectureMediaScript> getScripts() {
        return scripts;
    }

    /**
     * Keeps the given reference as-is; passing null restores the state of a payload with no
     * "scripts" key.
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
     * May return null when "finish" was absent; unboxing it in a condition then throws
     * NullPointerException.
     */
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

    /**
     * Null-safe use needs a check before converting to int, since a missing "length" key leaves
     * null.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * Returns the shared nested instance, so edits made through it also change what this object
     * holds.
     */
    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    public String getAlertMessage() {
        return alertMessage;
    }

    public void setAlertMessage(String alertMessage) {
        this.alertMessage = alertMessage;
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

    /**
     * Null when absent; adding it to etcCount without a null check throws NullPointerException on
     * unboxing.
     */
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

    public String getLengthString() {
        return lengthString;
    }

    public void setLengthString(String lengthString) {
        this.lengthString = lengthString;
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

    /**
     * On serialization a default Gson omits this key when the value is null, because null fields
     * are skipped unless serializeNulls is set.
     */
    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

}
