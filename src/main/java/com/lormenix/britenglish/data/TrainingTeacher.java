/*
 * Holds one teacher entry as Gson maps it from JSON: identifiers, name, lecture thumbnail and
 * note, purchase and completion flags, and a list of Integer holes. Every field is bound to its
 * JSON key by @SerializedName and marked @Expose. The accessors just assign and return values
 * without checks, and missing keys leave fields null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainingTeacher {

    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * The "lcsId" key feeds this field. Its setter's parameter is named lectureCurriculumScriptId
     * but writes only here.
     */
    @SerializedName("lcsId")
    @Expose
    private Integer lcsId;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("tlId")
    @Expose
    private Integer tlId;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName("lectureNote")
    @Expose
    private String lectureNote;
    /**
     * purchased, complete, expired, lectureUse and lectureDelete are nullable Booleans read
     * independently. An absent key gives null, which throws NullPointerException when unboxed.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;
    /**
     * Null until the JSON provides "holes". getHoles returns the same list instance, so changes
     * made through it alter this object.
     */
    @SerializedName("holes")
    @Expose
    private List<Integer> holes = null;
    @SerializedName("expired")
    @Expose
    private Boolean expired;
    @SerializedName("lectureUse")
    @Expose
    private Boolean lectureUse;
    @SerializedName("lectureDelete")
    @Expose
    private Boolean lectureDelete;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getTlId() {
        return tlId;
    }

    /**
     * Writes the "tlId" value. The parameter name differs from the field, but only tlId changes.
     */
    public void setTlId(Integer teacherLectureId) {
        this.tlId = teacherLectureId;
    }

    public Integer getLcsId() {
        return lcsId;
    }

    public void setLcsId(Integer lectureCurriculumScriptId) {
        this.lcsId = lectureCurriculumScriptId;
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

    /**
     * Stores the argument in lectureThumbnail whatever the parameter's name, and no other field
     * changes.
     */
    public void setLectureThumbnail(String mediaSeasonThumbnail) {
        this.lectureThumbnail = mediaSeasonThumbnail;
    }

    public String getLectureNote() {
        return lectureNote;
    }

    /**
     * Likewise stores into lectureNote only, leaving every other field as it was.
     */
    public void setLectureNote(String mediaSeasonDescription) {
        this.lectureNote = mediaSeasonDescription;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public List<Integer> getHoles() {
        return holes;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show through getHoles.
     */
    public void setHoles(List<Integer> holes) {
        this.holes = holes;
    }

    public Boolean getLectureUse() {
        return lectureUse;
    }

    public void setLectureUse(Boolean lectureUse) {
        this.lectureUse = lectureUse;
    }

    public Boolean getLectureDelete() {
        return lectureDelete;
    }

    public void setLectureDelete(Boolean lectureDelete) {
        this.lectureDelete = lectureDelete;
    }
}
