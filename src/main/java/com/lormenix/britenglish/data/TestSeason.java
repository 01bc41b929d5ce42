/*
 * Describes one season as decoded by Gson, with identity and display fields, counters, a flag and
 * a list of TestEpisode entries. TestSeason objects sit inside the mediaSeasons list of TestTitle.
 * All fields are wrappers or references, so any absent JSON key reads back as null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestSeason {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("teacherLectureId")
    @Expose
    private Integer teacherLectureId;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * totalMediasCount comes from its own key and is not derived from episodes. The two can
     * disagree, for example a count of 10 with 8 episodes listed, and nothing here reconciles
     * them.
     */
    @SerializedName("totalMediasCount")
    @Expose
    private Integer totalMediasCount;
    /**
     * Null rather than empty when missing. The setter stores the same list instance that the
     * getter returns.
     */
    @SerializedName("episodes")
    @Expose
    private List<TestEpisode> episodes = null;
    /**
     * This has the same key name as in TestHistoryInfo but is a separate field on each season; no
     * code links the two values.
     */
    @SerializedName("lastWatchMediaId")
    @Expose
    private Integer lastWatchMediaId;
    /**
     * rank and seasonNumber are separate Integers. Neither is used here to order episodes or
     * seasons.
     */
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("seasonNumber")
    @Expose
    private Integer seasonNumber;
    @SerializedName("mediaTitleSeasonSubtitle")
    @Expose
    private String mediaTitleSeasonSubtitle;
    @SerializedName("classSeason")
    @Expose
    private Boolean classSeason;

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

    public Integer getTeacherLectureId() {
        return teacherLectureId;
    }

    public void setTeacherLectureId(Integer teacherLectureId) {
        this.teacherLectureId = teacherLectureId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getTotalMediasCount() {
        return totalMediasCount;
    }

    public void setTotalMediasCount(Integer totalMediasCount) {
        this.totalMediasCount = totalMediasCount;
    }

    public List<TestEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<TestEpisode> episodes) {
        this.episodes = episodes;
    }

    public Integer getLastWatchMediaId() {
        return lastWatchMediaId;
    }

    public void setLastWatchMediaId(Integer lastWatchMediaId) {
        this.lastWatchMediaId = lastWatchMediaId;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public String getMediaTitleSeasonSubtitle() {
        return mediaTitleSeasonSubtitle;
    }

    public void setMediaTitleSeasonSubtitle(String mediaTitleSeasonSubtitle) {
        this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
    }

    public Boolean getClassSeason() {
        return classSeason;
    }

    public void setClassSeason(Boolean classSeason) {
        this.classSeason = classSeason;
    }
}
