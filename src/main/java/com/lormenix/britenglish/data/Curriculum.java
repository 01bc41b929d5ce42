package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Root of the curriculum tree of one teacher lecture. purchased and expired are boxed, so an
 * absent key leaves null.
 */
public class Curriculum {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;
    @SerializedName("expired")
    @Expose
    private Boolean expired;
    @SerializedName("ageLimit")
    @Expose
    private String ageLimit;
    @SerializedName("lcRoots")
    @Expose
    private List<Curriculum1stLevel> lcRoots = null;

    public String getTitle() {
        return title;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public Boolean getExpired() {
        return expired;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public List<Curriculum1stLevel> getLcRoots() {
        return lcRoots;
    }
}
