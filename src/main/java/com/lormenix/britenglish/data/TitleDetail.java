package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of /class/title/{id}: the title's texts and its course cards. classes stays null, not
 * empty, when the key is missing.
 */
public class TitleDetail {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("classes")
    @Expose
    private List<BritClass> classes = null;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<BritClass> getClasses() {
        return classes;
    }
}
