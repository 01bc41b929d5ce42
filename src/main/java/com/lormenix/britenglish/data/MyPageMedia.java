/*
 * Holds one media item of a course as Gson reads it, each field under the key of its own name.
 * Positions are stored twice under different keys: mediaBegin and mediaFinish as Double, and begin
 * and finish as Integer. The class keeps both pairs, and pause with pausePercentage, side by side
 * without computing any of them from the others. Every field is boxed, so a missing key leaves
 * null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MyPageMedia {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("originalMediaId")
    @Expose
    private Integer originalMediaId;
    @SerializedName("priority")
    @Expose
    private Integer priority;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("day")
    @Expose
    private Integer day;
    /**
     * userScriptsCount, page and mediasCount are stored exactly as received; the class neither
     * checks that page lies within mediasCount nor clamps it.
     */
    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("mediasCount")
    @Expose
    private Integer mediasCount;
    /**
     * A JSON value of 12.5 fits this Double field, but the same value under begin or finish makes
     * Gson reject the parse, because those fields are Integer.
     */
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    /**
     * pause is kept as a Double and pausePercentage as an Integer from its own key; setting one
     * never recalculates the other.
     */
    @SerializedName("pause")
    @Expose
    private Double pause;
    @SerializedName("pausePercentage")
    @Expose
    private Integer pausePercentage;
    @SerializedName("lcsId")
    @Expose
    private Integer lcsId;

    /**
     * Every accessor here reads or writes one field directly, so a null from the JSON passes
     * through unchanged.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOriginalMediaId() {
        return originalMediaId;
    }

    public void setOriginalMediaId(Integer originalMediaId) {
        this.originalMediaId = originalMediaId;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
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

    public Integer getMediasCount() {
        return mediasCount;
    }

    public void setMediasCount(Integer mediasCount) {
        this.mediasCount = mediasCount;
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

    public Integer getPausePercentage() {
        return pausePercentage;
    }

    public void setPausePercentage(Integer pausePercentage) {
        this.pausePercentage = pausePercentage;
    }

    public Integer getLcsId() {
        return lcsId;
    }

    public void setLcsId(Integer lcsId) {
        this.lcsId = lcsId;
    }
}
