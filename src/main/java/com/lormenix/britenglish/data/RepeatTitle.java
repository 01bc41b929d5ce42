/*
 * Models one titled entry from a Gson-parsed response, mapping each field to the JSON key in its
 * SerializedName annotation. It nests a list of RepeatMediaSeason objects, each of which holds its
 * own RepeatEpisode list. All fields are boxed, so missing keys read back as null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepeatTitle {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    @Expose
    @SerializedName("ageLimit")
    private String ageLimit;
    /**
     * Left null when the mediaSeasons key is absent, while an empty JSON array gives an empty
     * list.
     */
    @Expose
    @SerializedName("mediaSeasons")
    private List<RepeatMediaSeason> mediaSeasons = null;
    /**
     * lastWatch and show are boxed Booleans that may be null, so test them with
     * Boolean.TRUE.equals rather than unboxing them.
     */
    @Expose
    @SerializedName("lastWatch")
    private Boolean lastWatch;
    @Expose
    @SerializedName("show")
    private Boolean show;
    @Expose
    @SerializedName("agency")
    private String agency;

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

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    /**
     * Returns the held list directly, so changes made through it affect this title.
     */
    public List<RepeatMediaSeason> getMediaSeasons() {
        return mediaSeasons;
    }

    public void setMediaSeasons(List<RepeatMediaSeason> mediaSeasons) {
        this.mediaSeasons = mediaSeasons;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    public Boolean getShow() {
        return show;
    }

    public void setShow(Boolean show) {
        this.show = show;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }
}
