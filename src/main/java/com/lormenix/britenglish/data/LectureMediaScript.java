/*
 * Carries one timed script entry read from JSON by Gson, with each field bound to the key in its
 * @SerializedName and plain getters and setters over them. Each entry nests a LectureMediaTeacher,
 * a Worker and a list of Dictionary objects, which Gson fills in the same pass, and
 * LectureMediaInfo holds a list of these entries. Timing comes in two independent forms: Double
 * start and end, and separate Integer minute, second and millisecond parts. The class never
 * converts one form into the other.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Instances come from the implicit no-argument constructor, so a fresh entry has every field null
 * until Gson or a setter fills it.
 */
public class LectureMediaScript {

    @SerializedName(value = "mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * start and end are Double, so 3 in the JSON reads as 3.0. Nothing here checks that end is at
     * least start.
     */
    @SerializedName(value = "start")
    @Expose
    private Double start;
    @SerializedName(value = "end")
    @Expose
    private Double end;
    @SerializedName(value = "subscription")
    @Expose
    private String subscription;
    /**
     * englishSubscription and englishSubscription2 are separate keys; neither is filled from the
     * other.
     */
    @SerializedName(value = "englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName(value = "mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName(value = "mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    /**
     * Null when the key is absent. Otherwise Gson builds a LectureMediaTeacher from the nested
     * JSON object using that class's own key bindings.
     */
    @SerializedName(value = "teacher")
    @Expose
    private LectureMediaTeacher teacher;
    @SerializedName(value = "thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName(value = "worker")
    @Expose
    private Worker worker;
    @SerializedName(value = "selected")
    @Expose
    private String selected;
    /**
     * Stays null, not empty, when the key is missing. A JSON array such as [2, 5] becomes a
     * two-element Integer list, while an element such as 2.5 makes Gson fail the parse.
     */
    @SerializedName(value = "selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * The six minute, second and millisecond fields are plain Integers with no range check, so a
     * value such as 75 seconds is kept as sent.
     */
    @SerializedName(value = "startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName(value = "startSecond")
    @Expose
    private Integer startSecond;
    @SerializedName(value = "startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName(value = "endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName(value = "endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName(value = "endMillisecond")
    @Expose
    private Integer endMillisecond;
    @SerializedName(value = "englishSubscription2")
    @Expose
    private String englishSubscription2;
    /**
     * brit, britUse and britDeleted are three separate Booleans, each null when absent. Unboxing
     * one in a condition then throws NullPointerException.
     */
    @SerializedName(value = "brit")
    @Expose
    private Boolean brit;
    @SerializedName(value = "britUse")
    @Expose
    private Boolean britUse;
    @SerializedName(value = "britDeleted")
    @Expose
    private Boolean britDeleted;
    @SerializedName(value = "comment")
    @Expose
    private String comment;
    @SerializedName(value = "etcDescription")
    @Expose
    private String etcDescription;
    @SerializedName(value = "etcCategory")
    @Expose
    private String etcCategory;
    /**
     * Stays null when the key is missing, despite any expectation of an empty list.
     */
    @SerializedName(value = "dictionaries")
    @Expose
    private List<Dictionary> dictionaries = null;
    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    public Double getStart() {
        return start;
    }

    public void setStart(Double start) {
        this.start = start;
    }

    public Double getEnd() {
        return end;
    }

    public void setEnd(Double end) {
        this.end = end;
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

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public LectureMediaTeacher getTeacher() {
        return teacher;
    }

    public void setTeacher(LectureMediaTeacher teacher) {
        this.teacher = teacher;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this entry.
     */
    public List<Integer> getSelectedHoles() {
        return selectedHoles;
    }

    public void setSelectedHoles(List<Integer> selectedHoles) {
        this.selectedHoles = selectedHoles;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    public Integer getEndMillisecond() {
        return endMillisecond;
    }

    public void setEndMillisecond(Integer endMillisecond) {
        this.endMillisecond = endMillisecond;
    }

    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }

    public Boolean getBrit() {
        return brit;
    }

    public void setBrit(Boolean brit) {
        this.brit = brit;
    }

    public Boolean getBritUse() {
        return britUse;
    }

    public void setBritUse(Boolean britUse) {
        this.britUse = britUse;
    }

    public Boolean getBritDeleted() {
        return britDeleted;
    }

    public void setBritDeleted(Boolean britDeleted) {
        this.britDeleted = britDeleted;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getEtcDescription() {
        return etcDescription;
    }

    public void setEtcDescription(String etcDescription) {
        this.etcDescription = etcDescription;
    }

    public String getEtcCategory() {
        return etcCategory;
    }

    public void setEtcCategory(String etcCategory) {
        this.etcCategory = etcCategory;
    }

    /**
     * Returns the same list object Gson or setDictionaries stored, not a copy.
     */
    public List<Dictionary> getDictionaries() {
        return dictionaries;
    }

    /**
     * Keeps the caller's list reference. Null is accepted and makes getDictionaries return null.
     */
    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }
}
