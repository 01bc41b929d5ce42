/*
 * Holds one season as Gson reads it from JSON, with each field bound to the key named in its
 * SerializedName annotation. The season carries its own list of RepeatEpisode entries, so a parsed
 * response forms a season that holds its episodes. Every field uses a boxed type, so a key missing
 * from the JSON leaves that field null rather than zero or false. The class computes nothing;
 * values go in through Gson or the setters and come out unchanged through the getters.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RepeatMediaSeason {
    @Expose
    @SerializedName("id")
    private Integer id;
    @Expose
    @SerializedName("mediaTitleSeasonId")
    private Integer mediaTitleSeasonId;
    @Expose
    @SerializedName("mediaTitleId")
    private Integer mediaTitleId;
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("teacherLectureId")
    private Integer teacherLectureId;

    /**
     * lastWatch is a boxed Boolean, so an absent key leaves it null, and unboxing it in a plain if
     * test throws NullPointerException; branch with Boolean.TRUE.equals instead.
     */
    @Expose
    @SerializedName("lastWatch")
    private Boolean lastWatch;
    @Expose
    @SerializedName("seasonNumber")
    private Integer seasonNumber;
    @Expose
    @SerializedName("mediaTitleSeasonSubtitle")
    private String mediaTitleSeasonSubtitle;
    /**
     * Stays null, not an empty list, when the episodes key is missing, so check for null before
     * iterating.
     */
    @Expose
    @SerializedName("episodes")
    private List<RepeatEpisode> episodes = null;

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

    public Integer getMediaTitleId() {
        return mediaTitleId;
    }

    public void setMediaTitleId(Integer mediaTitleId) {
        this.mediaTitleId = mediaTitleId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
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

    /**
     * Hands back the stored list itself, not a copy, so edits made through it change this season.
     */
    public List<RepeatEpisode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<RepeatEpisode> episodes) {
        this.episodes = episodes;
    }

    public Integer getSeasonNumber() {
        return seasonNumber;
    }

    public void setSeasonNumber(Integer seasonNumber) {
        this.seasonNumber = seasonNumber;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    public String getMediaTitleSeasonSubtitle() {
        return mediaTitleSeasonSubtitle;
    }

    public void setMediaTitleSeasonSubtitle(String mediaTitleSeasonSubtitle) {
        this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
    }
}
