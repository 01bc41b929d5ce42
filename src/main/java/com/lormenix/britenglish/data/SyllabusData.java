/*
 * Gson model for one syllabus entry. Five JSON keys fill it, and it exposes them only through
 * read-only getters.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One syllabus (OT) entry of a teacher class. id is the media played from the syllabus page.
 */
public class SyllabusData {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("description2")
    @Expose
    private String description2;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    /**
     * id is boxed, so it is null when the key is missing, and unboxing it into an int then throws
     * NullPointerException.
     */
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
     * description2 is read from its own key and has no link to description, so either one may be
     * null on its own.
     */
    public String getDescription2() {
        return description2;
    }

    public String getThumbnail() {
        return thumbnail;
    }
}
