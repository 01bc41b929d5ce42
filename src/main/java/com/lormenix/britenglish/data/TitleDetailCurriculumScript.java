/*
 * Holds one curriculum script entry as Gson reads it from JSON. Each field is bound by
 * @SerializedName to the key of the same name and marked @Expose, so it is kept even when Gson is
 * set to exclude unannotated fields. The class only stores values: every setter assigns its
 * argument as given and every getter returns the stored field, with no checks or derived values.
 * All fields are boxed types, so a key missing from the JSON leaves the field null rather than
 * zero or false.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TitleDetailCurriculumScript {

    /**
     * Stays null when the "id" key is absent, and reading it into an int then unboxes and throws
     * NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lectureCurriculumScriptId")
    @Expose
    private Integer lectureCurriculumScriptId;              //커리큘럼 script id
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;                              //강의자 id
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * Text fields such as this one and englishSubscription are kept exactly as received, and are
     * null when the key is absent or holds JSON null.
     */
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("length")
    @Expose
    private Integer length;                                //전체 미디어 길이
    @SerializedName("current")
    @Expose
    private Boolean current;
    /**
     * pause is a Double while pauseInt and pausePercentage are separate Integers. Nothing here
     * computes one from another, so changing pause through its setter leaves the other two as they
     * were.
     */
    @SerializedName("pause")
    @Expose
    private Double pause;                                  //중단했던 구간
    @SerializedName("free")
    @Expose
    private Boolean free;                                  //무료 여부
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    /**
     * lengthString is stored independently of length, and updating one through its setter does not
     * refresh the other.
     */
    @SerializedName("lengthString")
    @Expose
    private String lengthString;
    @SerializedName("pausePercentage")
    @Expose
    private Integer pausePercentage;
    @SerializedName("paused")
    @Expose
    private Boolean paused;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getLectureCurriculumScriptId() {
        return lectureCurriculumScriptId;
    }

    public void setLectureCurriculumScriptId(Integer lectureCurriculumScriptId) {
        this.lectureCurriculumScriptId = lectureCurriculumScriptId;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    /**
     * The Boolean flags here (complete, current, free, paused) come back null when the JSON leaves
     * them out, so a caller testing them in a condition must handle null before unboxing.
     */
    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Boolean getCurrent() {
        return current;
    }

    public void setCurrent(Boolean current) {
        this.current = current;
    }

    public Double getPause() {
        return pause;
    }

    public void setPause(Double pause) {
        this.pause = pause;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Integer getPauseInt() {
        return pauseInt;
    }

    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    public String getLengthString() {
        return lengthString;
    }

    public void setLengthString(String lengthString) {
        this.lengthString = lengthString;
    }

    public Integer getPausePercentage() {
        return pausePercentage;
    }

    public void setPausePercentage(Integer pausePercentage) {
        this.pausePercentage = pausePercentage;
    }

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }
}
