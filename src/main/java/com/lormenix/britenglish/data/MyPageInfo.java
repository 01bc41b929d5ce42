/*
 * Top-level Gson model that pairs a list of MyPageCourse entries with four Integer counters read
 * from keys of the same names. One parse fills the courses, and inside each course its medias,
 * from a single JSON object.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyPageInfo {

    @SerializedName("courses")
    @Expose
    private List<MyPageCourse> courses = null;
    /**
     * The counters are Integer, so a missing key yields null, and an expression such as
     * totalScriptsCount - lastScriptsCount then throws NullPointerException on unboxing.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("totalWordsCount")
    @Expose
    private Integer totalWordsCount;
    @SerializedName("lastScriptsCount")
    @Expose
    private Integer lastScriptsCount;
    @SerializedName("lastWordsCount")
    @Expose
    private Integer lastWordsCount;


    /**
     * Returns the stored list, null when the key was absent, and changes made through it affect
     * this object.
     */
    public List<MyPageCourse> getCourses() {
        return courses;
    }

    public void setCourses(List<MyPageCourse> courses) {
        this.courses = courses;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getTotalWordsCount() {
        return totalWordsCount;
    }

    public void setTotalWordsCount(Integer totalWordsCount) {
        this.totalWordsCount = totalWordsCount;
    }

    public Integer getLastScriptsCount() {
        return lastScriptsCount;
    }

    public void setLastScriptsCount(Integer lastScriptsCount) {
        this.lastScriptsCount = lastScriptsCount;
    }

    public Integer getLastWordsCount() {
        return lastWordsCount;
    }

    public void setLastWordsCount(Integer lastWordsCount) {
        this.lastWordsCount = lastWordsCount;
    }
}
