/*
 * Holds one curriculum script record that Gson maps to and from JSON. Each private field is bound
 * to a JSON key by @SerializedName and is reached only through a plain getter and setter, with no
 * checks or derived values. Every field is a boxed type or a reference, so a key missing from the
 * JSON leaves the field null rather than zero or false. The nested scripts list carries
 * LectureScript children, so parsing one record also builds its list of scripts.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurriculumScript {
    /**
     * id and lectureCurriculumScriptId are read from separate keys, and nothing in this class ties
     * one value to the other.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("lectureCurriculumScriptId")
    @Expose
    private Integer lectureCurriculumScriptId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureDrmUrl")
    @Expose
    private String lectureDrmUrl;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("teacherName")
    @Expose
    private String teacherName;
    @SerializedName("teacherThumbnail")
    @Expose
    private String teacherThumbnail;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * complete, like the other Boolean fields here, stays null when its key is absent. Unboxing
     * that null in a condition throws NullPointerException, so compare against Boolean.TRUE or
     * check for null first.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    /**
     * length and lengthString arrive as independent keys, and setting one does not update the
     * other. Code that changes the length must set both to keep what is shown in step with the
     * number.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("current")
    @Expose
    private Boolean current;
    @SerializedName("paused")
    @Expose
    private Boolean paused;
    /**
     * Gson reads pauseInt and pause independently. pause is a Double and takes a value such as 1.5
     * as is. The same 1.5 under pauseInt, or under any other Integer field, makes the parse fail
     * instead of rounding, while 2.0 parses as 2.
     */
    @SerializedName("pauseInt")
    @Expose
    private Integer pauseInt;
    @SerializedName("pause")
    @Expose
    private Double pause;
    @SerializedName("free")
    @Expose
    private Boolean free;
    /**
     * scripts starts as null, so a response with no scripts key makes getScripts return null
     * rather than an empty list. An empty JSON array yields an empty list, so callers must handle
     * both cases before iterating.
     */
    @SerializedName("scripts")
    @Expose
    private List<LectureScript> scripts = null;
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    /**
     * pausePercentage is stored exactly as sent, and no code here works it out from pause,
     * pauseInt or length.
     */
    @SerializedName("pausePercentage")
    @Expose
    private Integer pausePercentage;
    @SerializedName("lengthString")
    @Expose
    private String lengthString;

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

    public String getLectureDrmUrl() {
        return lectureDrmUrl;
    }

    public void setLectureDrmUrl(String lectureDrmUrl) {
        this.lectureDrmUrl = lectureDrmUrl;
    }

    public String getLectureNote() {
        return lectureNote;
    }

    public void setLectureNote(String lectureNote) {
        this.lectureNote = lectureNote;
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

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherThumbnail() {
        return teacherThumbnail;
    }

    public void setTeacherThumbnail(String teacherThumbnail) {
        this.teacherThumbnail = teacherThumbnail;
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

    /**
     * Returns the held list itself, not a copy, so a caller's edits to it show up in this object
     * and in any later serialization.
     */
    public List<LectureScript> getScripts() {
        return scripts;
    }

    public void setScripts(List<LectureScript> scripts) {
        this.scripts = scripts;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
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

    public Boolean getPaused() {
        return paused;
    }

    public void setPaused(Boolean paused) {
        this.paused = paused;
    }
}
