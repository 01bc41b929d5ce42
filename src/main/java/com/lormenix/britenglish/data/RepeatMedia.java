/*
 * Carries one media item's details and the viewer's progress on it, filled by Gson from keys
 * matching the field names. Several values arrive in two forms from separate keys, such as length
 * beside lengthToString and mediaBegin beside begin. The class stores each form independently,
 * with no conversion. All fields are boxed or strings, so absent keys leave null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RepeatMedia {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * length is an Integer with no unit conversion here, and lengthToString comes from its own key
     * rather than being formatted from length.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * teacherFree, free and lastWatch can each be true, false or null. Checking them with
     * Boolean.TRUE.equals avoids the NullPointerException that unboxing a null value throws.
     */
    @SerializedName("teacherFree")
    @Expose
    private Boolean teacherFree;
    @SerializedName("free")
    @Expose
    private Boolean free;
    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;
    @SerializedName("page")
    @Expose
    private Integer page;
    /**
     * mediaBegin and mediaFinish accept fractional JSON numbers. begin and finish are Integer, so
     * Gson rejects a value such as 3.5 under those keys.
     */
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    /**
     * pause is a Double stored as received, and mediaTimeString is a separate string key, not text
     * built from pause.
     */
    @SerializedName("pause")
    @Expose
    private Double pause;
    /**
     * splitCount and completeCount are independent Integer values. A caller deriving progress, for
     * example 3 of 4 as 75 percent, has to handle null and a splitCount of 0 itself.
     */
    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;
    @SerializedName("completeCount")
    @Expose
    private Integer completeCount;
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;

    /**
     * Each getter returns its field directly, and each setter overwrites it without validation.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean getTeacherFree() {
        return teacherFree;
    }

    public void setTeacherFree(Boolean teacherFree) {
        this.teacherFree = teacherFree;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Integer getUserScriptsCount() {
        return userScriptsCount;
    }

    public void setUserScriptsCount(Integer userScriptsCount) {
        this.userScriptsCount = userScriptsCount;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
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

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    public Integer getBegin() {
        return begin;
    }

    public void setBegin(Integer begin) {
        this.begin = begin;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    public Double getPause() {
        return pause;
    }

    public void setPause(Double pause) {
        this.pause = pause;
    }

    public Integer getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(Integer splitCount) {
        this.splitCount = splitCount;
    }

    public Integer getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(Integer completeCount) {
        this.completeCount = completeCount;
    }

    public String getMediaTimeString() {
        return mediaTimeString;
    }

    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

}
