/*
 * Gson binding for the element type of SentencesMediaEpisode's medias list, holding identifiers,
 * counts and position values read from the JSON keys named in each @SerializedName. Unlike
 * SentencesDetailMedia it has no url or scripts, but it adds originalMediaId, ulsCount and
 * lcsCount. Getters and setters only pass values through. The class overrides neither equals nor
 * hashCode, so two clips with the same id compare unequal unless they are the same instance.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SentencesMediaClip {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * Kept separate from id; both are plain boxed values, and either may be null when its key is
     * missing.
     */
    @SerializedName("originalMediaId")
    @Expose
    private Integer originalMediaId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    @SerializedName("descriptionCount")
    @Expose
    private Integer descriptionCount;

    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;

    /**
     * Like the other counts, it is taken as given: nothing stops a negative value, and a missing
     * key yields null rather than 0.
     */
    @SerializedName("ulsCount")
    @Expose
    private Integer ulsCount;

    @SerializedName("lcsCount")
    @Expose
    private Integer lcsCount;

    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("mediaBegin")
    @Expose
    private Integer mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Integer mediaFinish;
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;

    /**
     * The result can be null. Comparing two ids with == compares Integer references outside the
     * small cached range, so use equals.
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

    public Integer getDescriptionCount() {
        return descriptionCount;
    }

    public void setDescriptionCount(Integer descriptionCount) {
        this.descriptionCount = descriptionCount;
    }

    public Integer getUserScriptsCount() {
        return userScriptsCount;
    }

    public void setUserScriptsCount(Integer userScriptsCount) {
        this.userScriptsCount = userScriptsCount;
    }

    public Integer getUlsCount() {
        return ulsCount;
    }

    public void setUlsCount(Integer ulsCount) {
        this.ulsCount = ulsCount;
    }

    public Integer getLcsCount() {
        return lcsCount;
    }

    public void setLcsCount(Integer lcsCount) {
        this.lcsCount = lcsCount;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getMediaBegin() {
        return mediaBegin;
    }

    /**
     * Stores the value without comparing it to mediaFinish, so callers must keep any ordering
     * between the two themselves.
     */
    public void setMediaBegin(Integer mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Integer getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Integer mediaFinish) {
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
}
