/*
 * Holds one JSON result object that Gson fills from the keys named in each @SerializedName: a
 * transcript with its confidence, per-word lists, and accent and match measures. No method
 * computes anything; each getter returns the stored value and each setter replaces it. Every field
 * carries @Expose, so the same fields map whether or not Gson is set to skip unannotated fields.
 * Every field is also a boxed type or a list, so a key missing from the JSON leaves it null, not 0
 * or false.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CsrInfo {

    /**
     * confidence and confidenceInt are read from two separate keys. Neither is derived from the
     * other here, and setting one leaves the other unchanged.
     */
    @SerializedName("confidence")
    @Expose
    private Double confidence;
    @SerializedName("transcript")
    @Expose
    private String transcript;
    /**
     * Flags such as complete, american and accentMatch are Boolean objects and may be null.
     * Auto-unboxing a null one in a condition throws NullPointerException.
     */
    @SerializedName("complete")
    @Expose
    private Boolean complete;
    @SerializedName("sampleRate")
    @Expose
    private Integer sampleRate;
    /**
     * Setting the list fields to null only repeats Java's default. Gson overwrites them only when
     * their key is present in the JSON.
     */
    @SerializedName("wordsInfo")
    @Expose
    private List<WordInfo> wordsInfo = null;
    @SerializedName("originalWordsInfo")
    @Expose
    private List<OriginalWordInfo> originalWordsInfo = null;
    @SerializedName("matchHoles")
    @Expose
    private List<Integer> matchHoles = null;
    @SerializedName("peakIndex")
    @Expose
    private List<Integer> peakIndex = null;
    @SerializedName("american")
    @Expose
    private Boolean american;
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("accentMatch")
    @Expose
    private Boolean accentMatch;
    @SerializedName("britManAccent")
    @Expose
    private List<Integer> britManAccent = null;
    @SerializedName("matchPercent")
    @Expose
    private Integer matchPercent;
    @SerializedName("confidenceInt")
    @Expose
    private Integer confidenceInt;

    public Double getConfidence() {
        return confidence;
    }

    public void setConfidence(Double confidence) {
        this.confidence = confidence;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }

    public Integer getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(Integer sampleRate) {
        this.sampleRate = sampleRate;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * object's data.
     */
    public List<WordInfo> getWordsInfo() {
        return wordsInfo;
    }

    public void setWordsInfo(List<WordInfo> wordsInfo) {
        this.wordsInfo = wordsInfo;
    }

    public List<OriginalWordInfo> getOriginalWordsInfo() {
        return originalWordsInfo;
    }

    public void setOriginalWordsInfo(List<OriginalWordInfo> originalWordsInfo) {
        this.originalWordsInfo = originalWordsInfo;
    }

    public List<Integer> getMatchHoles() {
        return matchHoles;
    }

    public void setMatchHoles(List<Integer> matchHoles) {
        this.matchHoles = matchHoles;
    }

    public List<Integer> getPeakIndex() {
        return peakIndex;
    }

    public void setPeakIndex(List<Integer> peakIndex) {
        this.peakIndex = peakIndex;
    }

    public Boolean getAmerican() {
        return american;
    }

    public void setAmerican(Boolean american) {
        this.american = american;
    }

    public Integer getMediaId() {
        return mediaId;
    }

    public void setMediaId(Integer mediaId) {
        this.mediaId = mediaId;
    }

    public Boolean getAccentMatch() {
        return accentMatch;
    }

    public void setAccentMatch(Boolean accentMatch) {
        this.accentMatch = accentMatch;
    }

    public List<Integer> getBritManAccent() {
        return britManAccent;
    }

    public void setBritManAccent(List<Integer> britManAccent) {
        this.britManAccent = britManAccent;
    }

    public Integer getMatchPercent() {
        return matchPercent;
    }

    public void setMatchPercent(Integer matchPercent) {
        this.matchPercent = matchPercent;
    }

    public Integer getConfidenceInt() {
        return confidenceInt;
    }

    public void setConfidenceInt(Integer confidenceInt) {
        this.confidenceInt = confidenceInt;
    }
}
