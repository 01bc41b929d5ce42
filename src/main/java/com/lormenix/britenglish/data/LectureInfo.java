/*
 * Holds one lecture record as Gson maps it from JSON: every field except questionDuration carries
 * @SerializedName and @Expose, so the JSON keys match the Java names. No method checks or derives
 * anything. Each getter returns its field as stored, and each setter overwrites it. A value is
 * null until a setter runs or Gson reads the matching key. Because every field is a wrapper type
 * or an object, a key missing from the JSON leaves null rather than 0 or false.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Only the implicit no-argument constructor exists, which Gson uses to create the object before
 * filling fields by reflection; the class is mutable and has no synchronization, so sharing one
 * instance across threads needs outside locking.
 */
public class LectureInfo {

    /**
     * For input {"mediaId": 12, "finish": true}, Gson sets mediaId to 12 and finish to true and
     * leaves every other field null.
     */
    @SerializedName("mediaId") @Expose
    private Integer mediaId;
    @SerializedName("mediaTitle") @Expose
    private String mediaTitle;
    @SerializedName("mediaTitleId") @Expose
    private Integer mediaTitleId;
    @SerializedName("teacherLectureId") @Expose
    private Integer teacherLectureId;
    @SerializedName("teacher") @Expose
    private Teacher teacher;

    /**
     * The explicit null initializer means a missing "curriculumScripts" key gives null, while an
     * empty JSON array gives an empty list, so callers must handle both before iterating.
     */
    @SerializedName("curriculumScripts") @Expose
    private List<CurriculumScript> curriculumScripts = null;
    private Integer questionDuration;
    @SerializedName("mediaTitleSeasonId") @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("finish") @Expose
    private Boolean finish;
    /**
     * Double accepts both whole and fractional JSON numbers, unlike the Integer fields, where a
     * value such as 3.5 makes Gson throw during parsing.
     */
    @SerializedName("pause") @Expose
    private Double pause;
    @SerializedName("mediaBegin") @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish") @Expose
    private Double mediaFinish;
    @SerializedName("length") @Expose
    private Integer length;
    @SerializedName("nextPriority") @Expose
    private Integer nextPriority;

    @SerializedName("ageLimit") @Expose
    private String ageLimit;
    /**
     * The count fields are stored independently; nothing here sums them or checks them against
     * curriculumScripts.size().
     */
    @SerializedName("ucCount") @Expose
    private Integer ucCount;
    @SerializedName("scriptsCount") @Expose
    private Integer scriptsCount;
    @SerializedName("totalUsCount") @Expose
    private Integer totalUsCount;
    @SerializedName("britScriptsCount") @Expose
    private Integer britScriptsCount;
    @SerializedName("lcScriptsCount") @Expose
    private Integer lcScriptsCount;
    @SerializedName("completeCount") @Expose
    private Integer completeCount;
    @SerializedName("splitCount") @Expose
    private Integer splitCount;
    @SerializedName("prevCount") @Expose
    private Integer prevCount;
    @SerializedName("page") @Expose
    private Integer page;
    @SerializedName("description") @Expose
    private String description;
    @SerializedName("day") @Expose
    private Integer day;
    @SerializedName("anon") @Expose
    private Boolean anon;
    @SerializedName("tid") @Expose
    private Integer tid;
    @SerializedName("emediaPage") @Expose
    private Integer emediaPage;

    @SerializedName("prevComplete") @Expose
    private Boolean prevComplete;
    /**
     * lengthToString and lengthString are two separate JSON keys and are not computed from length,
     * so changing length leaves both strings unchanged.
     */
    @SerializedName("lengthToString") @Expose
    private String lengthToString;
    @SerializedName("lengthString") @Expose
    private String lengthString;
    @SerializedName("agency") @Expose
    private String agency;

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

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    /**
     * Returns the list reference itself, so adding or removing elements through it changes this
     * object's contents.
     */
    public List<CurriculumScript> getCurriculumScripts() {
        return curriculumScripts;
    }

    /**
     * Stores the caller's list without copying it, so later edits by the caller show up here.
     */
    public void setCurriculumScripts(List<CurriculumScript> curriculumScripts) {
        this.curriculumScripts = curriculumScripts;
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
     * Returns a Boolean that may be null, so a check like if (info.getFinish()) throws
     * NullPointerException when "finish" was absent; Boolean.TRUE.equals(...) avoids that.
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
     * Auto-unboxing this into an int throws NullPointerException when "length" was missing from
     * the JSON.
     */
    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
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

    /**
     * A default Gson leaves this key out when agency is null, because null fields are skipped
     * unless serializeNulls is enabled.
     */
    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }
}
