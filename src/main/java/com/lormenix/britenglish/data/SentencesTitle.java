/*
 * Gson model for one title of the collected sentences. Its four fields come from the matching JSON
 * keys and are read only through getters, and the seasons list is the next level of the tree below
 * the title.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One title of the collected-sentences tree. mediaSeasons stays null, not empty, when the key is
 * missing.
 */
public class SentencesTitle {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("mediaSeasons")
    @Expose
    private List<SentencesMediaSeason> mediaSeasons = null;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the parsed list itself, not a copy, so any change a caller makes is seen by every
     * other holder of this object.
     */
    public List<SentencesMediaSeason> getMediaSeasons() {
        return mediaSeasons;
    }
}
