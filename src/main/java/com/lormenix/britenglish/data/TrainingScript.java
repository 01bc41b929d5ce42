/*
 * Describes a single script segment as Gson builds it from JSON, including one for each element of
 * the scripts list in TrainingInfo: timing, subtitle texts, flags, a nested Teacher and Worker,
 * and a list of Integer values under selectedHoles. Each field takes its value from the JSON key
 * named in @SerializedName and is @Expose-marked. The accessors only store and return references,
 * and nothing here keeps related fields in agreement or checks ranges. Missing keys leave fields
 * null because every field is a boxed or reference type.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingScript {

    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * start and end are Doubles read straight from the JSON, and no code here requires start to be
     * at most end.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    /**
     * The minute, second and millisecond parts for start and end are separate keys, not derived
     * from start or end. Setting start leaves startMinute, startSecond and startMillisecond
     * unchanged, so a caller changing one form must update the other itself; for example, after
     * setStart with a new value, getStartSecond still returns the old number.
     */
    @SerializedName("startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName("startSecond")
    @Expose
    private Integer startSecond;
    @SerializedName("startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName("endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName("endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName("endMillisecond")
    @Expose
    private Integer endMillisecond;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    /**
     * englishSubscription and englishSubscription2 are independent strings, and either may be null
     * while the other is set.
     */
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    /**
     * Nested Teacher object deserialized from the "teacher" key with that class's own mappings; it
     * is null when the key is absent.
     */
    @SerializedName("teacher")
    @Expose
    private Teacher teacher;
    /**
     * thirdComplete is null when the key is missing, and unboxing it to boolean then throws
     * NullPointerException.
     */
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("worker")
    @Expose
    private Worker worker;
    /**
     * selected is a String held separately from selectedHoles, and nothing keeps the two in step.
     */
    @SerializedName("selected")
    @Expose
    private String selected;
    /**
     * Starts null and stays null unless the JSON supplies "selectedHoles"; an empty array gives an
     * empty list.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * brit, britUse and britDeleted are three independent nullable Booleans, and none is computed
     * from the others.
     */
    @SerializedName("brit")
    @Expose
    private Boolean brit;
    @SerializedName("britUse")
    @Expose
    private Boolean britUse;
    @SerializedName("britDeleted")
    @Expose
    private Boolean britDeleted;
    @SerializedName("comment")
    @Expose
    private String comment;
    /**
     * etcDescription and etcCategory are free strings copied from the JSON, with no check against
     * a fixed set of values.
     */
    @SerializedName("etcDescription")
    @Expose
    private String etcDescription;
    @SerializedName("etcCategory")
    @Expose
    private String etcCategory;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public Teacher getTeacher() {
        return teacher;
    }

    public void setTeacher(Teacher teacher) {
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
     * Hands back the stored list itself, so edits made by the caller are visible in this object.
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
}
