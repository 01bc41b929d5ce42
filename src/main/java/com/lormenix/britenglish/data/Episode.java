/*
 * Holds one episode that Gson maps from JSON, with its descriptive strings, a nested list of
 * EpisodeMedia objects and a set of integer counts and positions. Every member is a plain getter
 * or setter, so no value is checked, derived or kept in step with another. Whatever the JSON
 * supplies, or a caller sets, comes back unchanged, and any key that is absent stays null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Episode {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("thumbnailGif")
    @Expose
    private String thumbnailGif;
    /**
     * medias stays null when the medias key is missing, while an empty JSON array gives an empty
     * list, so code must handle both null and empty.
     */
    @SerializedName("medias")
    @Expose
    private List<EpisodeMedia> medias = null;
    /**
     * totalScriptsCount and completeScriptsCount are separate keys stored as sent, with no
     * comparison between them here. Any ratio built from them must guard against a null or zero
     * total, since integer division by 0 throws ArithmeticException.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;

    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;

    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;

    @SerializedName("page")
    @Expose
    private Integer page;

    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;

    @SerializedName("rank")
    @Expose
    private Integer rank;

    /**
     * length is an Integer, so a JSON value such as 12.5 under this key, or under any other
     * Integer key in this class, fails Gson's parse rather than being rounded.
     */
    @SerializedName("length")
    @Expose
    private Integer length;

    /**
     * begin/finish and start/end are two separate pairs of keys, with no order or relation
     * enforced between the pairs or within either pair. Each value is null when its key is absent.
     */
    @SerializedName("begin")
    @Expose
    private Integer begin;

    @SerializedName("finish")
    @Expose
    private Integer finish;

    @SerializedName("start")
    @Expose
    private Integer start;

    @SerializedName("end")
    @Expose
    private Integer end;

    /**
     * maxViewPercentage is stored as received, and nothing here clamps it to a range.
     */
    @SerializedName("maxViewPercentage")
    @Expose
    private Integer maxViewPercentage;

    /**
     * episodeDays and episodePart are kept as raw strings, and no parsing of their content happens
     * in this class.
     */
    @SerializedName("episodeDays")
    @Expose
    private String episodeDays;

    @SerializedName("episodePart")
    @Expose
    private String episodePart;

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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailGif() {
        return thumbnailGif;
    }

    public void setThumbnailGif(String thumbnailGif) {
        this.thumbnailGif = thumbnailGif;
    }

    /**
     * Returns the stored list reference, not a copy, so edits a caller makes change this episode.
     */
    public List<EpisodeMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<EpisodeMedia> medias) {
        this.medias = medias;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getCompleteScriptsCount() {
        return completeScriptsCount;
    }

    public void setCompleteScriptsCount(Integer completeScriptsCount) {
        this.completeScriptsCount = completeScriptsCount;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getSplitCount() {
        return splitCount;
    }

    public void setSplitCount(Integer splitCount) {
        this.splitCount = splitCount;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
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

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getEnd() {
        return end;
    }

    public void setEnd(Integer end) {
        this.end = end;
    }

    public Integer getMaxViewPercentage() {
        return maxViewPercentage;
    }

    public void setMaxViewPercentage(Integer maxViewPercentage) {
        this.maxViewPercentage = maxViewPercentage;
    }

    public String getEpisodeDays() {
        return episodeDays;
    }

    public void setEpisodeDays(String episodeDays) {
        this.episodeDays = episodeDays;
    }

    public String getEpisodePart() {
        return episodePart;
    }

    public void setEpisodePart(String episodePart) {
        this.episodePart = episodePart;
    }
}
