/*
 * Maps one course entry of a JSON response through Gson, with each field read from the key of the
 * same name. Its media items are parsed as MyPageMedia objects in the same pass. The accessors
 * only store and return values, so absent keys stay null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPageCourse {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * The list starts as null, so a course sent without a medias key reports null rather than zero
     * items.
     */
    @SerializedName("medias")
    @Expose
    private List<MyPageMedia> medias = null;
    @SerializedName("classType")
    @Expose
    private String classType;
    @SerializedName("courseType")
    @Expose
    private String courseType;
    /**
     * classSeason can be true, false or null, and unboxing null in a condition throws
     * NullPointerException.
     */
    @SerializedName("classSeason")
    @Expose
    private Boolean classSeason;
    @SerializedName("ageLimit")
    @Expose
    private String ageLimit;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getMediaTitleSeasonId() {
        return mediaTitleSeasonId;
    }

    public void setMediaTitleSeasonId(Integer mediaTitleSeasonId) {
        this.mediaTitleSeasonId = mediaTitleSeasonId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the stored list reference, so changes made through it show up in this course.
     */
    public List<MyPageMedia> getMedias() {
        return medias;
    }

    public void setMedias(List<MyPageMedia> medias) {
        this.medias = medias;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public Boolean getClassSeason() {
        return classSeason;
    }

    public void setClassSeason(Boolean classSeason) {
        this.classSeason = classSeason;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }
}
