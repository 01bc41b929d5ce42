/*
 * Represents one top-level curriculum entry mapped by Gson from JSON: an id, title, sequence,
 * script counts, a completion value and a nested list of Curriculum2ndLevel entries, with plain
 * getters and setters only.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Curriculum1stLevel {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    /**
     * sequence is stored here but is not used to order anything in this class.
     */
    @SerializedName("sequence")
    @Expose
    private Integer sequence;
    /**
     * totalScriptsCount, completeScriptsCount and completeDeg are each taken as-is from their own
     * keys. Nothing here computes completeDeg from the counts or checks that the completed count
     * stays within the total.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    @SerializedName("curriculumList")
    @Expose
    private List<Curriculum2ndLevel> curriculumList = null;
    @SerializedName("completeDeg")
    @Expose
    private Integer completeDeg;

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

    public Integer getSequence() {
        return sequence;
    }

    public void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    public Integer getCompleteScriptsCount() {
        return completeScriptsCount;
    }

    public void setCompleteScriptsCount(Integer completeScriptsCount) {
        this.completeScriptsCount = completeScriptsCount;
    }

    /**
     * Returns the stored nested list itself, or null when the JSON gave no curriculumList value.
     */
    public List<Curriculum2ndLevel> getCurriculumList() {
        return curriculumList;
    }

    public void setCurriculumList(List<Curriculum2ndLevel> curriculumList) {
        this.curriculumList = curriculumList;
    }

    public Integer getCompleteDeg() {
        return completeDeg;
    }

    public void setCompleteDeg(Integer completeDeg) {
        this.completeDeg = completeDeg;
    }
}
