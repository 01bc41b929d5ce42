/*
 * Gson model for one episode of the repeat data. Gson fills each field from the JSON key named in
 * its @SerializedName, and the class offers getters only, with no setters. The medias list holds
 * the media entries one level below the episode.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One episode of the repeat tree. start, end and finish are seconds in the episode video; every
 * field is boxed, so a missing key leaves null.
 */
public class RepeatEpisode {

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
    @SerializedName("url")
    @Expose
    private String url;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;
    @SerializedName("start")
    @Expose
    private Integer start;
    @SerializedName("end")
    @Expose
    private Integer end;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    @SerializedName("episodeDays")
    @Expose
    private String episodeDays;
    @SerializedName("episodePart")
    @Expose
    private String episodePart;
    /**
     * The null initializer matches Gson's default, so an absent or JSON-null medias key leaves
     * null rather than an empty list. Callers must check for null before they iterate or take its
     * size.
     */
    @SerializedName("medias")
    @Expose
    private List<RepeatMedia> medias = null;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSplitCount() {
        return splitCount;
    }

    /**
     * The position getters return the boxed value. Comparing start with end through unboxing
     * throws NullPointerException when either key was missing.
     */
    public Integer getStart() {
        return start;
    }

    public Integer getEnd() {
        return end;
    }

    public Integer getFinish() {
        return finish;
    }

    /**
     * Unboxing lastWatch into a boolean throws NullPointerException when the key was absent, so
     * compare it with Boolean.TRUE instead.
     */
    public Boolean getLastWatch() {
        return lastWatch;
    }

    public String getEpisodeDays() {
        return episodeDays;
    }

    public String getEpisodePart() {
        return episodePart;
    }

    public List<RepeatMedia> getMedias() {
        return medias;
    }
}
