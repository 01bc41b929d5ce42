package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Middle level of the curriculum tree. lcScripts is null when the key is absent.
 */
public class Curriculum2ndLevel {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("lcScripts")
    @Expose
    private List<Curriculum3rdLevel> lcScripts = null;

    public String getTitle() {
        return title;
    }

    public List<Curriculum3rdLevel> getLcScripts() {
        return lcScripts;
    }
}
