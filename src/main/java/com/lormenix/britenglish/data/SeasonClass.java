/*
 * Describes one season as Gson decodes it from JSON. It pairs season identifiers and display text
 * with an Episode list, an EpisodeMedia list under freeMedias, a single CurrentEpisodeMedia, level
 * strings, and several purchase and expiry flags. Each field is bound to the key in its
 * SerializedName annotation, and every type is boxed, so a key the server omits leaves null.
 * Nothing is computed here; values pass in through Gson or the setters and come out unchanged
 * through the getters.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SeasonClass {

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
    @SerializedName("mediaTitleDescription")
    private String mediaTitleDescription;
    /**
     * thumbnail and mtsThumbnail are two distinct strings read from two keys, and neither falls
     * back to the other when null.
     */
    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;
    @Expose
    @SerializedName("mtsThumbnail")
    private String mtsThumbnail;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("description")
    private String description;
    /**
     * level holds one string, levels holds a list and levelsToString holds a third string. The
     * class derives none of them from another, so each reflects only what the JSON carried.
     */
    @Expose
    @SerializedName("level")
    private String level;
    @Expose
    @SerializedName("levels")
    private List<String> levels = null;
    /**
     * totalScriptsCount and completeScriptsCount are stored as sent. Any ratio a caller forms,
     * such as 3 of 12 giving 25 percent, must first guard against a null or zero total.
     */
    @Expose
    @SerializedName("totalScriptsCount")
    private Integer totalScriptsCount;
    @Expose
    @SerializedName("completeScriptsCount")
    private Integer completeScriptsCount;
    /**
     * Null when the episodes key is missing and empty for an empty JSON array, so check both
     * before indexing.
     */
    @Expose
    @SerializedName("episodes")
    private List<Episode> episodes = null;
    /**
     * Follows the same null rule as episodes, but its entries are EpisodeMedia rather than
     * Episode.
     */
    @Expose
    @SerializedName("freeMedias")
    private List<EpisodeMedia> freeMedias = null;
    /**
     * Starts null and stays null unless the currentMedia key is present as a JSON object.
     */
    @Expose
    @SerializedName("currentMedia")
    private CurrentEpisodeMedia currentMedia = null;

    @Expose
    @SerializedName("pronType")
    private String pronType;
    @Expose
    @SerializedName("ageLimit")
    private String ageLimit;
    @Expose
    @SerializedName("classType")
    private String classType;
    /**
     * classSeason is a boxed Boolean, so an absent key gives null, and unboxing that throws
     * NullPointerException.
     */
    @Expose
    @SerializedName("classSeason")
    private Boolean classSeason;
    @Expose
    @SerializedName("courseType")
    private String courseType;
    @Expose
    @SerializedName("levelsToString")
    private String levelsToString;
    /**
     * purchased, teacherLecturePurchased, seasonPurchased and expired are four independent
     * Booleans, and the class combines none of them. Any rule that mixes them lives in the caller,
     * which should treat null as neither true nor false.
     */
    @Expose
    @SerializedName("purchased")
    private Boolean purchased;
    @Expose
    @SerializedName("teacherLecturePurchased")
    private Boolean teacherLecturePurchased;
    @Expose
    @SerializedName("seasonPurchased")
    private Boolean seasonPurchased;
    @Expose
    @SerializedName("expired")
    private Boolean expired;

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

    public String getMediaTitleDescription() {
        return mediaTitleDescription;
    }

    public void setMediaTitleDescription(String mediaTitleDescription) {
        this.mediaTitleDescription = mediaTitleDescription;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getMtsThumbnail() {
        return mtsThumbnail;
    }

    public void setMtsThumbnail(String mtsThumbnail) {
        this.mtsThumbnail = mtsThumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public List<String> getLevels() {
        return levels;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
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
     * Returns the list object held by this instance, so changes made through it are visible to
     * every holder of this SeasonClass.
     */
    public List<Episode> getEpisodes() {
        return episodes;
    }

    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public List<EpisodeMedia> getFreeMedias() {
        return freeMedias;
    }

    public void setFreeMedias(List<EpisodeMedia> freeMedias) {
        this.freeMedias = freeMedias;
    }

    public CurrentEpisodeMedia getCurrentMedia() {
        return currentMedia;
    }

    public void setCurrentMedia(CurrentEpisodeMedia currentMedia) {
        this.currentMedia = currentMedia;
    }

    public String getPronType() {
        return pronType;
    }

    public void setPronType(String pronType) {
        this.pronType = pronType;
    }

    public String getAgeLimit() {
        return ageLimit;
    }

    public void setAgeLimit(String ageLimit) {
        this.ageLimit = ageLimit;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public Boolean getClassSeason() {
        return classSeason;
    }

    public void setClassSeason(Boolean classSeason) {
        this.classSeason = classSeason;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getLevelsToString() {
        return levelsToString;
    }

    public void setLevelsToString(String levelsToString) {
        this.levelsToString = levelsToString;
    }

    public Boolean getPurchased() {
        return purchased;
    }

    public void setPurchased(Boolean purchased) {
        this.purchased = purchased;
    }

    public Boolean getTeacherLecturePurchased() {
        return teacherLecturePurchased;
    }

    public void setTeacherLecturePurchased(Boolean teacherLecturePurchased) {
        this.teacherLecturePurchased = teacherLecturePurchased;
    }

    public Boolean getSeasonPurchased() {
        return seasonPurchased;
    }

    public void setSeasonPurchased(Boolean seasonPurchased) {
        this.seasonPurchased = seasonPurchased;
    }

    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }
}
