/*
 * Holds one media entry of an episode that Gson maps from JSON. It carries identifiers, titles and
 * thumbnails, a nested list of TitleDetailCurriculumScript objects, many counters, and begin and
 * finish positions in both Integer and Double form. It also holds several completion flags and
 * preformatted strings. Each field is reached only through a plain getter and setter, so counts,
 * positions and strings are never computed from one another here and stay exactly as parsed or
 * set. Because every field is boxed or a reference, any field whose key is absent stays null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EpisodeMedia {
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * originalMediaId is kept separate from id, and nothing in this class links the two values.
     */
    @SerializedName("originalMediaId")
    @Expose
    private Integer originalMediaId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * length and totalLcsLength are Integers, while lengthToString, mediaTimeString and
     * totalLcsLengthString are separate string keys. Updating a number leaves every string field
     * as it was, so set both when editing.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("thumbnailGif")
    @Expose
    private String thumbnailGif;
    /**
     * lcScripts is null by default, so a missing key leaves it null, while an empty JSON array
     * gives an empty list. Both cases need handling before iteration.
     */
    @SerializedName("lcScripts")
    @Expose
    private List<TitleDetailCurriculumScript> lcScripts = null;
    /**
     * scriptsCount and lcsCount are stored as sent and are never checked against the size of
     * lcScripts, so the two can differ.
     */
    @SerializedName("scriptsCount")
    @Expose
    private Integer scriptsCount;
    @SerializedName("lcsCount")
    @Expose
    private Integer lcsCount;
    /**
     * seasonFree and free are independent Boolean keys. A null in either means the key was absent,
     * and unboxing that null in a condition throws NullPointerException.
     */
    @SerializedName("seasonFree")
    @Expose
    private Boolean seasonFree;
    @SerializedName("free")
    @Expose
    private Boolean free;
    /**
     * day and tday are separate integer keys, and no relation is kept between them.
     */
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("tday")
    @Expose
    private Integer tday;
    /**
     * This counter and those through wordsCount, plus descCount, etcCount and totalSpeechCount
     * below, are plain Integers with no sums or limits enforced among them. Handle a null before
     * arithmetic, since unboxing it throws.
     */
    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;
    @SerializedName("ulsCount")
    @Expose
    private Integer ulsCount;
    @SerializedName("britScriptsCount")
    @Expose
    private Integer britScriptsCount;
    @SerializedName("wordsCount")
    @Expose
    private Integer wordsCount;
    /**
     * mediaBegin and mediaFinish are Doubles and accept a value such as 3.5 unchanged, unlike the
     * Integer begin and finish below. The two pairs are separate keys, and neither is derived from
     * the other.
     */
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    @SerializedName("descCount")
    @Expose
    private Integer descCount;
    @SerializedName("etcCount")
    @Expose
    private Integer etcCount;
    /**
     * completePriority is stored as received, and this class does no ordering or comparison on it.
     */
    @SerializedName("completePriority")
    @Expose
    private Integer completePriority;
    /**
     * begin and finish are Integers, so a value such as 3.5 here makes Gson's parse fail rather
     * than truncating it, while 3.0 parses as 3.
     */
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    /**
     * p2Pause and p3Pause are Integers, and nothing here sets or clears p2Complete or p3Complete
     * from them.
     */
    @SerializedName("p2Pause")
    @Expose
    private Integer p2Pause;
    @SerializedName("p3Pause")
    @Expose
    private Integer p3Pause;
    @SerializedName("p2Complete")
    @Expose
    private Boolean p2Complete;
    @SerializedName("p3Complete")
    @Expose
    private Boolean p3Complete;
    /**
     * prevComplete and speechComplete are independent Boolean flags with no link to any counter.
     * Each is null if its key is absent.
     */
    @SerializedName("prevComplete")
    @Expose
    private Boolean prevComplete;
    @SerializedName("speechComplete")
    @Expose
    private Boolean speechComplete;
    @SerializedName("totalSpeechCount")
    @Expose
    private Integer totalSpeechCount;

    /**
     * lengthToString, mediaTimeString and totalLcsLengthString hold text exactly as sent, with no
     * formatting from length, mediaBegin or totalLcsLength.
     */
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;

    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;

    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOriginalMediaId() {
        return originalMediaId;
    }

    public void setOriginalMediaId(Integer originalMediaId) {
        this.originalMediaId = originalMediaId;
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

    public Integer getLength() {
        return length;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public Integer getTotalLcsLength() {
        return totalLcsLength;
    }

    public void setTotalLcsLength(Integer totalLcsLength) {
        this.totalLcsLength = totalLcsLength;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbnailGif() {
        return thumbnailGif;
    }

    public void setThumbnailGif(String thumbnailGif) {
        this.thumbnailGif = thumbnailGif;
    }

    /**
     * Returns the stored list itself, so changes made by a caller are reflected in this object and
     * in any later serialization.
     */
    public List<TitleDetailCurriculumScript> getLcScripts() {
        return lcScripts;
    }

    public void setLcScripts(List<TitleDetailCurriculumScript> lcScripts) {
        this.lcScripts = lcScripts;
    }

    public Integer getScriptsCount() {
        return scriptsCount;
    }

    public void setScriptsCount(Integer scriptsCount) {
        this.scriptsCount = scriptsCount;
    }

    public Integer getLcsCount() {
        return lcsCount;
    }

    public void setLcsCount(Integer lcsCount) {
        this.lcsCount = lcsCount;
    }

    public Boolean getSeasonFree() {
        return seasonFree;
    }

    public void setSeasonFree(Boolean seasonFree) {
        this.seasonFree = seasonFree;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public Integer getDay() {
        return day;
    }

    public void setDay(Integer day) {
        this.day = day;
    }

    public Integer getUserScriptsCount() {
        return userScriptsCount;
    }

    public void setUserScriptsCount(Integer userScriptsCount) {
        this.userScriptsCount = userScriptsCount;
    }

    public Integer getUlsCount() {
        return ulsCount;
    }

    public void setUlsCount(Integer ulsCount) {
        this.ulsCount = ulsCount;
    }

    public Integer getBritScriptsCount() {
        return britScriptsCount;
    }

    public void setBritScriptsCount(Integer britScriptsCount) {
        this.britScriptsCount = britScriptsCount;
    }

    public Integer getWordsCount() {
        return wordsCount;
    }

    public void setWordsCount(Integer wordsCount) {
        this.wordsCount = wordsCount;
    }

    public Double getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Double mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Double getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Double mediaFinish) {
        this.mediaFinish = mediaFinish;
    }

    public Boolean getLastWatch() {
        return lastWatch;
    }

    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    public Integer getDescCount() {
        return descCount;
    }

    public void setDescCount(Integer descCount) {
        this.descCount = descCount;
    }

    public Integer getEtcCount() {
        return etcCount;
    }

    public void setEtcCount(Integer etcCount) {
        this.etcCount = etcCount;
    }

    public Integer getCompletePriority() {
        return completePriority;
    }

    public void setCompletePriority(Integer completePriority) {
        this.completePriority = completePriority;
    }

    public Integer getBegin() {
        return begin;
    }

    public void setBegin(Integer begin) {
        this.begin = begin;
    }

    public Integer getFinish() {
        return finish;
    }

    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    public Integer getP2Pause() {
        return p2Pause;
    }

    public void setP2Pause(Integer p2Pause) {
        this.p2Pause = p2Pause;
    }

    public Integer getP3Pause() {
        return p3Pause;
    }

    public void setP3Pause(Integer p3Pause) {
        this.p3Pause = p3Pause;
    }

    public Boolean getP2Complete() {
        return p2Complete;
    }

    public void setP2Complete(Boolean p2Complete) {
        this.p2Complete = p2Complete;
    }

    public Boolean getP3Complete() {
        return p3Complete;
    }

    public void setP3Complete(Boolean p3Complete) {
        this.p3Complete = p3Complete;
    }

    public Boolean getPrevComplete() {
        return prevComplete;
    }

    public void setPrevComplete(Boolean prevComplete) {
        this.prevComplete = prevComplete;
    }

    public Boolean getSpeechComplete() {
        return speechComplete;
    }

    public void setSpeechComplete(Boolean speechComplete) {
        this.speechComplete = speechComplete;
    }

    public Integer getTotalSpeechCount() {
        return totalSpeechCount;
    }

    public void setTotalSpeechCount(Integer totalSpeechCount) {
        this.totalSpeechCount = totalSpeechCount;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    /**
     * The accessors for tday and the two string fields come last, out of field order, but they
     * behave as the same plain get and set.
     */
    public Integer getTday() {
        return tday;
    }

    public void setTday(Integer tday) {
        this.tday = tday;
    }

    public String getMediaTimeString() {
        return mediaTimeString;
    }

    public void setMediaTimeString(String mediaTimeString) {
        this.mediaTimeString = mediaTimeString;
    }

    public String getTotalLcsLengthString() {
        return totalLcsLengthString;
    }

    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }

}
