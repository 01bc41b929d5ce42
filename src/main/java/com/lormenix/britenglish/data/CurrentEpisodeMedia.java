/*
 * Carries one episode's media record as Gson maps it from JSON, with no behaviour beyond getters
 * and setters over the keys given in @SerializedName. Several values come in parallel forms under
 * separate keys: a numeric length and its string, begin and finish as both Integer and Double, and
 * script counts beside the script list itself. The class never derives one form from another, so
 * each setter changes only its own field and the paired fields can fall out of step. Every field
 * is boxed or a list, so any key absent from the JSON stays null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentEpisodeMedia {

    @SerializedName("id")
    @Expose
    private Integer id;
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
     * length and lengthToString are independent: the string is whatever the JSON supplied, and
     * setLength does not rebuild it. The same holds for totalLcsLength and totalLcsLengthString.
     */
    @SerializedName("length")
    @Expose
    private Integer length;
    @SerializedName("totalLcsLength")
    @Expose
    private Integer totalLcsLength;
    /**
     * thumbnail and thumbnailGif are two independent strings, and either may be null without the
     * other.
     */
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;
    @SerializedName("thumbnailGif")
    @Expose
    private String thumbnailGif;
    /**
     * scriptsCount and lcsCount are stored counts, not computed from this list. After setLcScripts
     * they still hold the old numbers until they are set as well, and a null list alongside a
     * nonzero count is also possible.
     */
    @SerializedName("lcScripts")
    @Expose
    private List<TitleDetailCurriculumScript> lcScripts = null;
    @SerializedName("scriptsCount")
    @Expose
    private Integer scriptsCount;
    @SerializedName("lcsCount")
    @Expose
    private Integer lcsCount;
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("userScriptsCount")
    @Expose
    private Integer userScriptsCount;
    @SerializedName("britScriptsCount")
    @Expose
    private Integer britScriptsCount;
    @SerializedName("wordsCount")
    @Expose
    private Integer wordsCount;
    /**
     * mediaBegin and mediaFinish are Double while begin and finish are Integer. They come from
     * different keys, and nothing here rounds or copies between them.
     */
    @SerializedName("mediaBegin")
    @Expose
    private Double mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Double mediaFinish;
    /**
     * lastWatch is a flag and lastWatchPriority a separate number. A null lastWatch throws
     * NullPointerException if unboxed in a condition.
     */
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    /**
     * completePriority is stored as given, and prevComplete, a separate Boolean, is not checked
     * against it.
     */
    @SerializedName("completePriority")
    @Expose
    private Integer completePriority;
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    /**
     * p2Pause and p3Pause are two independent Integer values, each read from its own key.
     */
    @SerializedName("p2Pause")
    @Expose
    private Integer p2Pause;
    @SerializedName("p3Pause")
    @Expose
    private Integer p3Pause;
    @SerializedName("prevComplete")
    @Expose
    private Boolean prevComplete;
    @SerializedName("lengthToString")
    @Expose
    private String lengthToString;
    @SerializedName("lastWatchPriority")
    @Expose
    private Integer lastWatchPriority;
    /**
     * tday sits beside day under a separate key, and neither is computed from the other in this
     * class.
     */
    @SerializedName("tday")
    @Expose
    private Integer tday;
    /**
     * mediaTimeString is one more preformatted string taken as-is from the JSON, with no link to
     * mediaBegin or mediaFinish here.
     */
    @SerializedName("mediaTimeString")
    @Expose
    private String mediaTimeString;
    @SerializedName("totalLcsLengthString")
    @Expose
    private String totalLcsLengthString;

    /**
     * id and originalMediaId are separate keys, and getId does not fall back to originalMediaId
     * when id is null.
     */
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
     * Returns the stored list reference rather than a copy, so edits made through it change this
     * object.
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

    public Boolean getPrevComplete() {
        return prevComplete;
    }

    public void setPrevComplete(Boolean prevComplete) {
        this.prevComplete = prevComplete;
    }

    public String getLengthToString() {
        return lengthToString;
    }

    public void setLengthToString(String lengthToString) {
        this.lengthToString = lengthToString;
    }

    public Integer getLastWatchPriority() {
        return lastWatchPriority;
    }

    public void setLastWatchPriority(Integer lastWatchPriority) {
        this.lastWatchPriority = lastWatchPriority;
    }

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

    /**
     * Replaces only the string, so totalLcsLength keeps its value; changing the total means
     * setting both.
     */
    public void setTotalLcsLengthString(String totalLcsLengthString) {
        this.totalLcsLengthString = totalLcsLengthString;
    }

}
