/*
 * Holds one teacher-class record as Gson reads it from JSON, each field filled from the key named
 * in its @SerializedName, so renaming a Java field is harmless but changing an annotation string
 * breaks the mapping. Gson turns nested arrays and objects into Episode, EpisodeMedia,
 * SyllabusData and CurrentEpisodeMedia instances from the declared field types. The class does no
 * validation or derivation: each getter returns the stored value and each setter replaces it, so
 * callers see exactly what the payload held, including null for absent keys.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson builds this through the implicit no-argument constructor, so the null initializers below
 * run first and a key missing from the JSON leaves its field null rather than zero or empty.
 */
public class TeacherClass {

    /**
     * Ids and counts are boxed Integer so an absent or JSON null value stays null; a fractional
     * number such as 2.5 under one of these keys makes Gson's parse fail instead of truncating.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("teacherId")
    @Expose
    private Integer teacherId;
    @SerializedName("mediaTitleSeasonId")
    @Expose
    private Integer mediaTitleSeasonId;
    @SerializedName("mediaTitleId")
    @Expose
    private Integer mediaTitleId;
    @SerializedName("mediaTitleDescription")
    @Expose
    private String mediaTitleDescription;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("mtsThumbnail")
    @Expose
    private String mtsThumbnail;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("teacher")
    @Expose
    private String teacher;
    @SerializedName("teacherDescription")
    @Expose
    private String teacherDescription;
    @SerializedName("teacherThumbnail")
    @Expose
    private String teacherThumbnail;
    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("seasonTitle")
    @Expose
    private String seasonTitle;
    /**
     * Declared as List<Object>, so Gson picks element types itself: a JSON number such as 3
     * arrives as Double 3.0, a string as String and a nested object as a Map, and callers must
     * cast accordingly.
     */
    @SerializedName("types")
    @Expose
    private List<Object> types = null;
    /**
     * The four counts come from separate keys and nothing here relates them; totalScriptsCount 10
     * with completeScriptsCount 12 is stored as is, so a ratio computed from them is not kept
     * between 0 and 1 by this class.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    @SerializedName("lectureScriptsCount")
    @Expose
    private Integer lectureScriptsCount;
    @SerializedName("lcsCompleteCount")
    @Expose
    private Integer lcsCompleteCount;
    /**
     * An explicit null instead of an empty list means an absent "episodes" key yields null, so
     * iterating getEpisodes() without a null check throws NullPointerException; the same holds for
     * freeMedias, otMedias and currentMedia.
     */
    @SerializedName("episodes")
    @Expose
    private List<Episode> episodes = null;
    @SerializedName("freeMedias")
    @Expose
    private List<EpisodeMedia> freeMedias = null;
    @SerializedName("otMedias")
    @Expose
    private List<SyllabusData> otMedias = null;
    /**
     * A single nested object rather than a list; Gson fills it from a JSON object under
     * "currentMedia" and leaves it null when the key is missing or null.
     */
    @SerializedName("currentMedia")
    @Expose
    private CurrentEpisodeMedia currentMedia = null;

    /**
     * pronType and ageLimit are kept as raw strings; no parsing or range check happens here, so
     * their allowed values are decided by whoever reads them.
     */
    @SerializedName("pronType")
    @Expose
    private String pronType;

    @SerializedName("ageLimit")
    @Expose
    private String ageLimit;

    /**
     * The purchase and expiry flags are boxed Boolean, so each can be null when the payload omits
     * it, and unboxing one directly in a condition then throws NullPointerException, while
     * Boolean.TRUE.equals(...) treats null as false.
     */
    @SerializedName("purchased")
    @Expose
    private Boolean purchased;

    @SerializedName("teacherLecturePurchased")
    @Expose
    private Boolean teacherLecturePurchased;

    @SerializedName("seasonPurchased")
    @Expose
    private Boolean seasonPurchased;

    @SerializedName("expired")
    @Expose
    private Boolean expired;

    @SerializedName("agency")
    @Expose
    private String agency;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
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

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTeacherDescription() {
        return teacherDescription;
    }

    public void setTeacherDescription(String teacherDescription) {
        this.teacherDescription = teacherDescription;
    }

    public String getTeacherThumbnail() {
        return teacherThumbnail;
    }

    public void setTeacherThumbnail(String teacherThumbnail) {
        this.teacherThumbnail = teacherThumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSeasonTitle() {
        return seasonTitle;
    }

    public void setSeasonTitle(String seasonTitle) {
        this.seasonTitle = seasonTitle;
    }

    public List<Object> getTypes() {
        return types;
    }

    public void setTypes(List<Object> types) {
        this.types = types;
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

    public Integer getLectureScriptsCount() {
        return lectureScriptsCount;
    }

    public void setLectureScriptsCount(Integer lectureScriptsCount) {
        this.lectureScriptsCount = lectureScriptsCount;
    }

    public Integer getLcsCompleteCount() {
        return lcsCompleteCount;
    }

    public void setLcsCompleteCount(Integer lcsCompleteCount) {
        this.lcsCompleteCount = lcsCompleteCount;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it are visible through this
     * object and any other holder of the same reference.
     */
    public List<Episode> getEpisodes() {
        return episodes;
    }

    /**
     * Stores the caller's list reference without copying; a later change to that list shows up
     * here too.
     */
    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }

    public List<EpisodeMedia> getFreeMedias() {
        return freeMedias;
    }

    public void setFreeMedias(List<EpisodeMedia> freeMedias) {
        this.freeMedias = freeMedias;
    }

    public List<SyllabusData> getOtMedias() {
        return otMedias;
    }

    public void setOtMedias(List<SyllabusData> otMedias) {
        this.otMedias = otMedias;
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

    /**
     * Returns null when "expired" was absent, which callers must tell apart from false.
     */
    public Boolean getExpired() {
        return expired;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public String getAgency() {
        return agency;
    }

    public void setAgency(String agency) {
        this.agency = agency;
    }
}
