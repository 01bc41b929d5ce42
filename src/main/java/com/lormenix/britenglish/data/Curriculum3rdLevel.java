/*
 * Holds one lowest-level curriculum item as Gson maps it from JSON: ids linking it to a lecture
 * script, media and teacher, note and thumbnail strings, two subscription texts, status flags and
 * playback-position values. It only stores data; each getter returns its field and each setter
 * replaces it. Several values arrive in more than one form under separate keys, and nothing here
 * keeps those forms consistent. Every field is boxed, so a missing key gives null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Curriculum3rdLevel {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * id, lectureCurriculumScriptId, mediaId, teacherId and teacherLectureId are separate keys.
     * None is derived from another, so each may be null on its own.
     */
    @SerializedName("lectureCurriculumScriptId")
    @Expose
    private Integer lectureCurriculumScriptId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    /**
     * subscription and englishSubscription are two independent strings, and getSubscription does
     * not fall back to the English one when its own value is null.
     */
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * complete, current, free and paused are Boolean objects, so any of them can be null. Using a
     * null one directly in an if statement throws NullPointerException.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("current")
    @Expose
    private Boolean current;
    /**
     * pause (a Double), pauseInt, pausePercentage and paused are four separately stored values,
     * and setPause updates only pause. For example, after setPause(30.5), pauseInt and
     * pausePercentage still hold whatever the JSON gave.
     */
    @SerializedName("pause")
    @Expose
    private Double pause;
    @SerializedName("free")
    @Expose
    private Boolean free;
    @SerializedName("pausePercentage")
    @Expose
    private Integer pausePercentage;
    /**
     * lengthString is a stored string, not formatted from length, so changing length leaves it as
     * it was.
     */
    @SerializedName("lengthString")
    @Expose
    private String lengthString;
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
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

    public String getLectureThumbnail() {
        return lectureThumbnail;
    }

    public void setLectureThumbnail(String lectureThumbnail) {
        this.lectureThumbnail = lectureThumbnail;
    }

    public String getLectureNote() {
        return lectureNote;
    }

    public void setLectureNote(String lectureNote) {
        this.lectureNote = lectureNote;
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

    public Integer getPausePercentage() {
        return pausePercentage;
    }

    public void setPausePercentage(Integer pausePercentage) {
        this.pausePercentage = pausePercentage;
    }

    public String getLengthString() {
        return lengthString;
    }

    public void setLengthString(String lengthString) {
        this.lengthString = lengthString;
    }

    public Integer getPauseInt() {
        return pauseInt;
    }

    public void setPauseInt(Integer pauseInt) {
        this.pauseInt = pauseInt;
    }

    /**
     * Returns the paused flag as stored; it is not worked out from pause or pausePercentage.
     */
    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }

}
