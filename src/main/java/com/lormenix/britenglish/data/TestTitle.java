/*
 * Holds one title entry decoded by Gson, with an id, a title, a description and two flags. It is
 * the middle level between the mediaTitles list of TestHistoryInfo and the TestSeason entries it
 * owns.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestTitle {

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
     * Null when the key is absent. The getter and setter share the list reference, so edits made
     * through either are visible to the other.
     */
    @SerializedName("mediaSeasons")
    @Expose
    private List<TestSeason> mediaSeasons = null;

    /**
     * lastWatch and show are boxed Booleans that are null when missing, so unboxing them without a
     * check throws.
     */
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    @SerializedName("show")
    @Expose
    private Boolean show;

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

    public List<TestSeason> getMediaSeasons() {
        return mediaSeasons;
    }

    public void setMediaSeasons(List<TestSeason> mediaSeasons) {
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
}
