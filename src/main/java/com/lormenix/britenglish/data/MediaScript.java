/*
 * Carries the fields of one media script record as Gson reads and writes them, with each
 * @SerializedName key spelled exactly like its field. Every field is a boxed type, a string or a
 * list, so a key missing from the JSON leaves that field null rather than zero or false. The
 * getters and setters only store and return values; none converts between fields or checks one
 * against another. The nested Teacher, Dictionary and Worker objects are filled in the same Gson
 * pass as the scalar fields.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson creates instances through the implicit no-argument constructor, so field initializers run
 * first and a key absent from the JSON keeps its initial value.
 */
public class MediaScript {

    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    /**
     * start and end are Double, while startMinute through endMillisecond are separate Integer
     * keys; nothing here derives one set from the other, so calling setStart leaves startMinute
     * unchanged.
     */
    @SerializedName("start")
    @Expose
    private Double start;
    @SerializedName("end")
    @Expose
    private Double end;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("englishSubscription2")
    @Expose
    private String englishSubscription2;
    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    @SerializedName("selected")
    @Expose
    private String selected;
    @SerializedName("teacher")
    @Expose
    private Teacher teacher;
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName("etcDescription")
    @Expose
    private String etcDescription;
    @SerializedName("etcCategory")
    @Expose
    private String etcCategory;
    /**
     * The initializer is null, not an empty list, so a response without a dictionaries key makes
     * getDictionaries return null and a loop over it must check first.
     */
    @SerializedName("dictionaries")
    @Expose
    private List<Dictionary> dictionaries = null;
    @SerializedName("worker")
    @Expose
    private Worker worker;
    /**
     * Elements are Integer: a JSON array such as [2, 5] becomes a list of two values, while a
     * fractional element such as 2.5 makes Gson fail the whole parse.
     */
    @SerializedName("selectedHoles")
    @Expose
    private List<Integer> selectedHoles = null;
    /**
     * The six split time fields are plain Integer values with no range check, so a value of 75 in
     * startSecond is stored as it arrives.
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
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * brit, britUse and britDeleted can each be true, false or null. Unboxing a null one in a
     * condition throws NullPointerException, so compare with Boolean.TRUE.equals when a key may be
     * absent.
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

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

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

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public void setMediaThumbnail(String mediaThumbnail) {
        this.mediaThumbnail = mediaThumbnail;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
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
     * Returns the stored list itself rather than a copy, so adding to or removing from the result
     * changes this object.
     */
    public List<Dictionary> getDictionaries() {
        return dictionaries;
    }

    public void setDictionaries(List<Dictionary> dictionaries) {
        this.dictionaries = dictionaries;
    }

    public Worker getWorker() {
        return worker;
    }

    public void setWorker(Worker worker) {
        this.worker = worker;
    }
    /**
     * Like getDictionaries, this hands out the stored list directly, and it is null when the key
     * was missing.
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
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
}
