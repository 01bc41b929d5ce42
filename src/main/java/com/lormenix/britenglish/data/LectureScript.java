/*
 * Holds a script entry in a narrower form than LectureMediaScript. It has the same keys for id,
 * Double timing, the split minute/second/millisecond timing, the two subscription texts,
 * thirdComplete and englishSubscription2, but no nested objects or lists. Gson binds each field to
 * its @SerializedName key, and the getters and setters only read and replace fields. A JSON object
 * with extra keys, such as one carrying a teacher, still parses into this class because Gson skips
 * keys it has no field for.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LectureScript {

    @SerializedName(value = "mediaScriptId")
    @Expose
    private Integer mediaScriptId;
    /**
     * Double, so a JSON integer such as 4 reads as 4.0. Nothing checks it against end or against
     * the split start fields.
     */
    @SerializedName(value = "start")
    @Expose
    private Double start;
    @SerializedName(value = "end")
    @Expose
    private Double end;
    @SerializedName(value = "subscription")
    @Expose
    private String subscription;
    @SerializedName(value = "englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName(value = "thirdComplete")
    @Expose
    private Boolean thirdComplete;
    /**
     * The split time parts are Integers with no range check; 90 seconds is stored as 90, not
     * carried into minutes.
     */
    @SerializedName(value = "startMinute")
    @Expose
    private Integer startMinute;
    @SerializedName(value = "startSecond")
    @Expose
    private Integer startSecond;
    @SerializedName(value = "startMillisecond")
    @Expose
    private Integer startMillisecond;
    @SerializedName(value = "endMinute")
    @Expose
    private Integer endMinute;
    @SerializedName(value = "endSecond")
    @Expose
    private Integer endSecond;
    @SerializedName(value = "endMillisecond")
    @Expose
    private Integer endMillisecond;
    /**
     * Separate from englishSubscription; the class never fills one from the other.
     */
    @SerializedName(value = "englishSubscription2")
    @Expose
    private String englishSubscription2;
    public Integer getMediaScriptId() {
        return mediaScriptId;
    }

    public void setMediaScriptId(Integer mediaScriptId) {
        this.mediaScriptId = mediaScriptId;
    }

    public Double getStart() {
        return start;
    }

    public void setStart(Double start) {
        this.start = start;
    }

    public Double getEnd() {
        return end;
    }

    public void setEnd(Double end) {
        this.end = end;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    /**
     * May return null when the key was absent; unboxing it in a condition then throws
     * NullPointerException.
     */
    public Boolean getThirdComplete() {
        return thirdComplete;
    }

    public void setThirdComplete(Boolean thirdComplete) {
        this.thirdComplete = thirdComplete;
    }

    public Integer getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(Integer startMinute) {
        this.startMinute = startMinute;
    }

    public Integer getStartSecond() {
        return startSecond;
    }

    public void setStartSecond(Integer startSecond) {
        this.startSecond = startSecond;
    }

    public Integer getStartMillisecond() {
        return startMillisecond;
    }

    public void setStartMillisecond(Integer startMillisecond) {
        this.startMillisecond = startMillisecond;
    }

    public Integer getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(Integer endMinute) {
        this.endMinute = endMinute;
    }

    public Integer getEndSecond() {
        return endSecond;
    }

    public void setEndSecond(Integer endSecond) {
        this.endSecond = endSecond;
    }

    public Integer getEndMillisecond() {
        return endMillisecond;
    }

    public void setEndMillisecond(Integer endMillisecond) {
        this.endMillisecond = endMillisecond;
    }

    public String getEnglishSubscription2() {
        return englishSubscription2;
    }

    /**
     * Stores the value as given, null included; with Gson's default settings a null here is
     * omitted on serialization.
     */
    public void setEnglishSubscription2(String englishSubscription2) {
        this.englishSubscription2 = englishSubscription2;
    }
}
