/*
 * Holds the state of one media entry as decoded by Gson. It keeps ids, a title and a thumbnail,
 * two integer pairs (begin/finish and mediaBegin/mediaFinish), a page number, two flags, and three
 * parallel groups of results named first, second and third. Each group has a completion flag, a
 * type string and a gender string, a Double confidence with a matching Integer field, and a match
 * percent, plus the same three score fields again with an Us suffix. No method computes anything;
 * the accessors pass every value in and out unchanged.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestMedia {

    /**
     * begin/finish and mediaBegin/mediaFinish are two separate pairs with their own JSON keys.
     * Nothing here checks that a start lies below its finish or keeps the two pairs in step.
     */
    @SerializedName("begin")
    @Expose
    private Integer begin;
    @SerializedName("finish")
    @Expose
    private Integer finish;
    /**
     * This is a boxed Boolean, so an absent firstComplete key gives null. Unboxing it directly in
     * a condition throws a NullPointerException; testing for null or comparing with Boolean.TRUE
     * avoids that.
     */
    @SerializedName("firstComplete")
    @Expose
    private Boolean firstComplete;
    @SerializedName("secondComplete")
    @Expose
    private Boolean secondComplete;
    /**
     * firstType and firstGender are plain strings. No set of allowed values is enforced here, so
     * whatever the JSON holds is kept as is.
     */
    @SerializedName("firstType")
    @Expose
    private String firstType;
    @SerializedName("secondType")
    @Expose
    private String secondType;
    @SerializedName("firstGender")
    @Expose
    private String firstGender;
    @SerializedName("secondGender")
    @Expose
    private String secondGender;
    /**
     * page is an Integer that may be null, and nothing here bounds its range.
     */
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("mediaBegin")
    @Expose
    private Integer mediaBegin;
    @SerializedName("mediaFinish")
    @Expose
    private Integer mediaFinish;
    /**
     * prevComplete and speechStart are boxed like the other flags and follow the same
     * null-when-absent rule.
     */
    @SerializedName("prevComplete")
    @Expose
    private Boolean prevComplete;
    @SerializedName("speechStart")
    @Expose
    private Boolean speechStart;
    /**
     * firstConfidence and firstConfidenceInt are independent fields with their own keys. Setting
     * one leaves the other unchanged, so code that updates one must also update the other whenever
     * both are meant to agree.
     */
    @SerializedName("firstConfidence")
    @Expose
    private Double firstConfidence;
    @SerializedName("firstConfidenceInt")
    @Expose
    private Integer firstConfidenceInt;
    @SerializedName("secondConfidence")
    @Expose
    private Double secondConfidence;
    @SerializedName("secondConfidenceInt")
    @Expose
    private Integer secondConfidenceInt;
    /**
     * Match percents are stored exactly as sent, with no range check.
     */
    @SerializedName("firstMatchPercent")
    @Expose
    private Integer firstMatchPercent;
    @SerializedName("secondMatchPercent")
    @Expose
    private Integer secondMatchPercent;
    /**
     * The Us-suffixed fields repeat the first group's layout of confidence, integer confidence and
     * match percent under separate keys. Each is read and written on its own.
     */
    @SerializedName("firstConfidenceUs")
    @Expose
    private Double firstConfidenceUs;
    @SerializedName("firstConfidenceUsInt")
    @Expose
    private Integer firstConfidenceUsInt;
    @SerializedName("secondConfidenceUs")
    @Expose
    private Double secondConfidenceUs;
    @SerializedName("secondConfidenceUsInt")
    @Expose
    private Integer secondConfidenceUsInt;
    @SerializedName("firstMatchPercentUs")
    @Expose
    private Integer firstMatchPercentUs;
    @SerializedName("secondMatchPercentUs")
    @Expose
    private Integer secondMatchPercentUs;

    /**
     * id and originalMediaId come from distinct keys. The class keeps both without relating them,
     * so a lookup must pick the one it means.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("originalMediaId")
    @Expose
    private Integer originalMediaId;
    /**
     * title and thumbnail are kept exactly as received; thumbnail is not parsed or checked.
     */
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;


    /**
     * The third group is declared after the identity fields, but it mirrors the first and second
     * groups field for field. Declaration order does not affect Gson, which matches keys by name.
     */
    @SerializedName("thirdComplete")
    @Expose
    private Boolean thirdComplete;
    @SerializedName("thirdConfidence")
    @Expose
    private Double thirdConfidence;
    @SerializedName("thirdConfidenceInt")
    @Expose
    private Integer thirdConfidenceInt;
    @SerializedName("thirdMatchPercent")
    @Expose
    private Integer thirdMatchPercent;
    @SerializedName("thirdConfidenceUs")
    @Expose
    private Double thirdConfidenceUs;
    @SerializedName("thirdConfidenceUsInt")
    @Expose
    private Integer thirdConfidenceUsInt;
    @SerializedName("thirdMatchPercentUs")
    @Expose
    private Integer thirdMatchPercentUs;
    @SerializedName("thirdType")
    @Expose
    private String thirdType;
    @SerializedName("thirdGender")
    @Expose
    private String thirdGender;

    /**
     * The accessors return the stored boxed values directly. Any getter here can return null
     * whenever its key was missing or its setter was given null.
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

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * The Boolean getters return the wrapper. Assigning the result to a primitive boolean unboxes
     * it and fails on null.
     */
    public Boolean getFirstComplete() {
        return firstComplete;
    }

    public void setFirstComplete(Boolean firstComplete) {
        this.firstComplete = firstComplete;
    }

    public Boolean getSecondComplete() {
        return secondComplete;
    }

    public void setSecondComplete(Boolean secondComplete) {
        this.secondComplete = secondComplete;
    }

    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public Double getFirstConfidence() {
        return firstConfidence;
    }

    public void setFirstConfidence(Double firstConfidence) {
        this.firstConfidence = firstConfidence;
    }

    public Double getSecondConfidence() {
        return secondConfidence;
    }

    public void setSecondConfidence(Double secondConfidence) {
        this.secondConfidence = secondConfidence;
    }

    public Double getThirdConfidence() {
        return thirdConfidence;
    }

    public void setThirdConfidence(Double thirdConfidence) {
        this.thirdConfidence = thirdConfidence;
    }

    public Integer getFirstMatchPercent() {
        return firstMatchPercent;
    }

    public void setFirstMatchPercent(Integer firstMatchPercent) {
        this.firstMatchPercent = firstMatchPercent;
    }

    public Integer getSecondMatchPercent() {
        return secondMatchPercent;
    }

    public void setSecondMatchPercent(Integer secondMatchPercent) {
        this.secondMatchPercent = secondMatchPercent;
    }

    public Integer getThirdMatchPercent() {
        return thirdMatchPercent;
    }

    public void setThirdMatchPercent(Integer thirdMatchPercent) {
        this.thirdMatchPercent = thirdMatchPercent;
    }

    /**
     * The Us getters and setters touch only their own field; the non-Us values in the same group
     * stay as they were.
     */
    public Double getFirstConfidenceUs() {
        return firstConfidenceUs;
    }

    public void setFirstConfidenceUs(Double firstConfidenceUs) {
        this.firstConfidenceUs = firstConfidenceUs;
    }

    public Double getSecondConfidenceUs() {
        return secondConfidenceUs;
    }

    public void setSecondConfidenceUs(Double secondConfidenceUs) {
        this.secondConfidenceUs = secondConfidenceUs;
    }

    public Double getThirdConfidenceUs() {
        return thirdConfidenceUs;
    }

    public void setThirdConfidenceUs(Double thirdConfidenceUs) {
        this.thirdConfidenceUs = thirdConfidenceUs;
    }

    public Integer getFirstMatchPercentUs() {
        return firstMatchPercentUs;
    }

    public void setFirstMatchPercentUs(Integer firstMatchPercentUs) {
        this.firstMatchPercentUs = firstMatchPercentUs;
    }

    public Integer getSecondMatchPercentUs() {
        return secondMatchPercentUs;
    }

    public void setSecondMatchPercentUs(Integer secondMatchPercentUs) {
        this.secondMatchPercentUs = secondMatchPercentUs;
    }

    public Integer getThirdMatchPercentUs() {
        return thirdMatchPercentUs;
    }

    public void setThirdMatchPercentUs(Integer thirdMatchPercentUs) {
        this.thirdMatchPercentUs = thirdMatchPercentUs;
    }

    public String getFirstType() {
        return firstType;
    }

    public void setFirstType(String firstType) {
        this.firstType = firstType;
    }

    public String getSecondType() {
        return secondType;
    }

    public void setSecondType(String secondType) {
        this.secondType = secondType;
    }

    public String getThirdType() {
        return thirdType;
    }

    public void setThirdType(String thirdType) {
        this.thirdType = thirdType;
    }

    public String getFirstGender() {
        return firstGender;
    }

    public void setFirstGender(String firstGender) {
        this.firstGender = firstGender;
    }

    public String getSecondGender() {
        return secondGender;
    }

    public void setSecondGender(String secondGender) {
        this.secondGender = secondGender;
    }

    public String getThirdGender() {
        return thirdGender;
    }

    public void setThirdGender(String thirdGender) {
        this.thirdGender = thirdGender;
    }

    public Integer getPage() {
        return page;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public Integer getMediaBegin() {
        return mediaBegin;
    }

    public void setMediaBegin(Integer mediaBegin) {
        this.mediaBegin = mediaBegin;
    }

    public Integer getMediaFinish() {
        return mediaFinish;
    }

    public void setMediaFinish(Integer mediaFinish) {
        this.mediaFinish = mediaFinish;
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

    public Boolean getPrevComplete() {
        return prevComplete;
    }

    public void setPrevComplete(Boolean prevComplete) {
        this.prevComplete = prevComplete;
    }

    public Boolean getSpeechStart() {
        return speechStart;
    }

    public void setSpeechStart(Boolean speechStart) {
        this.speechStart = speechStart;
    }

    /**
     * The Int accessors are declared apart from their Double counterparts but follow the same
     * rule: no conversion between the two happens in either direction.
     */
    public Integer getFirstConfidenceInt() {
        return firstConfidenceInt;
    }

    public void setFirstConfidenceInt(Integer firstConfidenceInt) {
        this.firstConfidenceInt = firstConfidenceInt;
    }

    public Integer getSecondConfidenceInt() {
        return secondConfidenceInt;
    }

    public void setSecondConfidenceInt(Integer secondConfidenceInt) {
        this.secondConfidenceInt = secondConfidenceInt;
    }

    public Integer getThirdConfidenceInt() {
        return thirdConfidenceInt;
    }

    public void setThirdConfidenceInt(Integer thirdConfidenceInt) {
        this.thirdConfidenceInt = thirdConfidenceInt;
    }

    public Integer getFirstConfidenceUsInt() {
        return firstConfidenceUsInt;
    }

    public void setFirstConfidenceUsInt(Integer firstConfidenceUsInt) {
        this.firstConfidenceUsInt = firstConfidenceUsInt;
    }

    public Integer getSecondConfidenceUsInt() {
        return secondConfidenceUsInt;
    }

    public void setSecondConfidenceUsInt(Integer secondConfidenceUsInt) {
        this.secondConfidenceUsInt = secondConfidenceUsInt;
    }

    public Integer getThirdConfidenceUsInt() {
        return thirdConfidenceUsInt;
    }

    public void setThirdConfidenceUsInt(Integer thirdConfidenceUsInt) {
        this.thirdConfidenceUsInt = thirdConfidenceUsInt;
    }
}
