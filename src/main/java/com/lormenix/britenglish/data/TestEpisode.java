package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one episode in a test listing. Parsing goes through the SerializedName keys by
 * reflection, so the accessors below can change without affecting it, but the key strings cannot.
 */
public class TestEpisode {

    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * Null when the key is absent, and an ArrayList, possibly empty, when present.
     */
    @SerializedName("medias")
    @Expose
    private List<TestMedia> medias = null;
    /**
     * Both counts are separate keys and may be null. A completion ratio must guard the total, e.g.
     * 4 complete of 10 total gives 40 percent, but a total of 0 divides by zero.
     */
    @SerializedName("totalScriptsCount")
    @Expose
    private Integer totalScriptsCount;
    @SerializedName("completeScriptsCount")
    @Expose
    private Integer completeScriptsCount;
    /**
     * Boxed, so it may be null; Boolean.TRUE.equals tests it without risking NullPointerException.
     */
    @SerializedName("lastWatch")
    @Expose
    private Boolean lastWatch;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;
    @SerializedName("rank")
    @Expose
    private Integer rank;
    @SerializedName("length")
    @Expose
    private Integer length;
    /**
     * Begin and finish, and start and end, come from four independent keys. Nothing here checks
     * their order or relates one pair to the other.
     */
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    @SerializedName("start")
    @Expose
    private Integer start;
    @SerializedName("end")
    @Expose
    private Integer end;
    /**
     * Integer, so a fractional JSON value such as 62.5 fails the whole parse; null when the key is
     * absent.
     */
    @SerializedName("maxViewPercentage")
    @Expose
    private Integer maxViewPercentage;
    /**
     * Both are kept exactly as sent; this class does not parse or validate them.
     */
    @SerializedName("episodeDays")
    @Expose
    private String episodeDays;
    @SerializedName("episodePart")
    @Expose
    private String episodePart;

    /**
     * 
     * @return
     *     The id
     */
    public Integer getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The description
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param description
     *     The description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 
     * @return
     *     The medias
     */
    public List<TestMedia> getMedias() {
        // Returns the stored list, not a copy.
        return medias;
    }

    /**
     * 
     * @param medias
     *     The medias
     */
    public void setMedias(List<TestMedia> medias) {
        this.medias = medias;
    }

    /**
     * 
     * @return
     *     The totalScriptsCount
     */
    public Integer getTotalScriptsCount() {
        return totalScriptsCount;
    }

    /**
     * 
     * @param totalScriptsCount
     *     The totalScriptsCount
     */
    public void setTotalScriptsCount(Integer totalScriptsCount) {
        this.totalScriptsCount = totalScriptsCount;
    }

    /**
     * 
     * @return
     *     The completeScriptsCount
     */
    public Integer getCompleteScriptsCount() {
        return completeScriptsCount;
    }

    /**
     * 
     * @param completeScriptsCount
     *     The completeScriptsCount
     */
    public void setCompleteScriptsCount(Integer completeScriptsCount) {
        this.completeScriptsCount = completeScriptsCount;
    }

    /**
     * 
     * @return
     *     The lastWatch
     */
    public Boolean getLastWatch() {
        return lastWatch;
    }

    /**
     * 
     * @param lastWatch
     *     The lastWatch
     */
    public void setLastWatch(Boolean lastWatch) {
        this.lastWatch = lastWatch;
    }

    /**
     * 
     * @return
     *     The page
     */
    public Integer getPage() {
        return page;
    }

    /**
     * 
     * @param page
     *     The page
     */
    public void setPage(Integer page) {
        this.page = page;
    }

    /**
     * 
     * @return
     *     The splitCount
     */
    public Integer getSplitCount() {
        return splitCount;
    }

    /**
     * 
     * @param splitCount
     *     The splitCount
     */
    public void setSplitCount(Integer splitCount) {
        this.splitCount = splitCount;
    }

    /**
     * 
     * @return
     *     The rank
     */
    public Integer getRank() {
        return rank;
    }

    /**
     * 
     * @param rank
     *     The rank
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    /**
     * 
     * @return
     *     The length
     */
    public Integer getLength() {
        return length;
    }

    /**
     * 
     * @param length
     *     The length
     */
    public void setLength(Integer length) {
        this.length = length;
    }

    /**
     * 
     * @return
     *     The begin
     */
    public Integer getBegin() {
        return begin;
    }

    /**
     * 
     * @param begin
     *     The begin
     */
    public void setBegin(Integer begin) {
        this.begin = begin;
    }

    /**
     * 
     * @return
     *     The finish
     */
    public Integer getFinish() {
        return finish;
    }

    /**
     * 
     * @param finish
     *     The finish
     */
    public void setFinish(Integer finish) {
        this.finish = finish;
    }

    /**
     * 
     * @return
     *     The start
     */
    public Integer getStart() {
        return start;
    }

    /**
     * 
     * @param start
     *     The start
     */
    public void setStart(Integer start) {
        this.start = start;
    }

    /**
     * 
     * @return
     *     The end
     */
    public Integer getEnd() {
        return end;
    }

    /**
     * 
     * @param end
     *     The end
     */
    public void setEnd(Integer end) {
        this.end = end;
    }

    /**
     * 
     * @return
     *     The maxViewPercentage
     */
    public Integer getMaxViewPercentage() {
        return maxViewPercentage;
    }

    /**
     * 
     * @param maxViewPercentage
     *     The maxViewPercentage
     */
    public void setMaxViewPercentage(Integer maxViewPercentage) {
        this.maxViewPercentage = maxViewPercentage;
    }

    /**
     * 
     * @return
     *     The episodeDays
     */
    public String getEpisodeDays() {
        return episodeDays;
    }

    /**
     * 
     * @param episodeDays
     *     The episodeDays
     */
    public void setEpisodeDays(String episodeDays) {
        this.episodeDays = episodeDays;
    }

    /**
     * 
     * @return
     *     The episodePart
     */
    public String getEpisodePart() {
        return episodePart;
    }

    /**
     * 
     * @param episodePart
     *     The episodePart
     */
    public void setEpisodePart(String episodePart) {
        this.episodePart = episodePart;
    }

}
