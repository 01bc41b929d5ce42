/*
 * Holds the nested teacher object of a script entry as Gson reads it from JSON, with each field
 * bound to its @SerializedName key and plain getters and setters. Every field is a boxed or
 * reference type, so keys absent from the JSON leave them null. The holes list is shared by
 * reference between the getter, the setter and the caller.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LectureMediaTeacher {

    /**
     * id, tlId, lcsId and mediaId are separate keys. No link is enforced here among them or to the
     * mediaId of LectureMediaInfo.
     */
    @SerializedName(value = "id")
    @Expose
    private Integer id;
    @SerializedName(value = "name")
    @Expose
    private String name;
    @SerializedName(value = "thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName(value = "tlId")
    @Expose
    private Integer tlId;
    @SerializedName(value = "lcsId")
    @Expose
    private Integer lcsId;
    @SerializedName(value = "mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName(value = "lectureThumbnail")
    @Expose
    private String lectureThumbnail;
    @SerializedName(value = "lectureNote")
    @Expose
    private String lectureNote;
    /**
     * purchased, complete, thirdComplete, expired, lectureUse and lectureDelete are Boolean
     * objects. A condition that unboxes one throws NullPointerException when its key was missing.
     */
    @SerializedName(value = "purchased")
    @Expose
    private Boolean purchased;
    @SerializedName(value = "complete")
    @Expose
    private Boolean complete;
    @SerializedName(value = "englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName(value = "thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName(value = "expired")
    @Expose
    private Boolean expired;
    /**
     * Passing the key positionally sets the same annotation element as value = does elsewhere, so
     * binding is unchanged. The list stays null, not empty, when the key is absent.
     */
    @SerializedName("holes")
    @Expose
    private List<Integer> holes = null;
    @SerializedName(value = "lectureUse")
    @Expose
    private Boolean lectureUse;
    @SerializedName(value = "lectureDelete")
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getTlId() {
        return tlId;
    }

    public void setTlId(Integer tlId) {
        this.tlId = tlId;
    }

    public Integer getLcsId() {
        return lcsId;
    }

    public void setLcsId(Integer lcsId) {
        this.lcsId = lcsId;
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

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Integer> getHoles() {
        return holes;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getHoles.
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

    /**
     * Accepts null. Under Gson's default settings a null field is dropped from serialized output
     * rather than written as null.
     */
    public void setLectureDelete(Boolean lectureDelete) {
        this.lectureDelete = lectureDelete;
    }
}
