/*
 * Holds one trial entry decoded by Gson: an id, a url, two transcript strings and an
 * englishSubscription string. It also has three pairs of lists, each split between an unsuffixed
 * or uk side and a us side: accent indexes, WordInfo entries and match holes. Fields only receive
 * values when their exact JSON key is present.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestTrialInfo {
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("url")
    @Expose
    private String url;
    /**
     * ukTranscript and usTranscript are separate strings, and reading one never falls back to the
     * other.
     */
    @SerializedName("ukTranscript")
    @Expose
    private String ukTranscript;
    @SerializedName("usTranscript")
    @Expose
    private String usTranscript;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    /**
     * accentIndex pairs with accentIndexUs, wordsInfo with wordsInfoUs, and ukMatchHoles with
     * usMatchHoles. Each list is independent, so nothing here forces a pair to have the same
     * length.
     */
    @SerializedName("accentIndex")
    @Expose
    private List<Integer> accentIndex = null;
    @SerializedName("accentIndexUs")
    @Expose
    private List<Integer> accentIndexUs = null;
    /**
     * Gson builds the elements as WordInfo objects, a different element type from the
     * TestItemWordInfo that TestItemInfo uses for its own wordsInfo key.
     */
    @SerializedName("wordsInfo")
    @Expose
    private List<WordInfo> wordsInfo = null;
    @SerializedName("wordsInfoUs")
    @Expose
    private List<WordInfo> wordsInfoUs = null;
    /**
     * These Integer lists stay null, not empty, when missing. The setters keep the caller's list
     * and the getters return it, so the same instance is shared.
     */
    @SerializedName("ukMatchHoles")
    @Expose
    private List<Integer> ukMatchHoles = null;
    @SerializedName("usMatchHoles")
    @Expose
    private List<Integer> usMatchHoles = null;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUkTranscript() {
        return ukTranscript;
    }

    public void setUkTranscript(String ukTranscript) {
        this.ukTranscript = ukTranscript;
    }

    public String getUsTranscript() {
        return usTranscript;
    }

    public void setUsTranscript(String usTranscript) {
        this.usTranscript = usTranscript;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public List<Integer> getAccentIndex() {
        return accentIndex;
    }

    public void setAccentIndex(List<Integer> accentIndex) {
        this.accentIndex = accentIndex;
    }

    public List<Integer> getAccentIndexUs() {
        return accentIndexUs;
    }

    public void setAccentIndexUs(List<Integer> accentIndexUs) {
        this.accentIndexUs = accentIndexUs;
    }

    public List<WordInfo> getWordsInfo() {
        return wordsInfo;
    }

    public void setWordsInfo(List<WordInfo> wordsInfo) {
        this.wordsInfo = wordsInfo;
    }

    public List<WordInfo> getWordsInfoUs() {
        return wordsInfoUs;
    }

    public void setWordsInfoUs(List<WordInfo> wordsInfoUs) {
        this.wordsInfoUs = wordsInfoUs;
    }

    public List<Integer> getUkMatchHoles() {
        return ukMatchHoles;
    }

    public void setUkMatchHoles(List<Integer> ukMatchHoles) {
        this.ukMatchHoles = ukMatchHoles;
    }

    public List<Integer> getUsMatchHoles() {
        return usMatchHoles;
    }

    public void setUsMatchHoles(List<Integer> usMatchHoles) {
        this.usMatchHoles = usMatchHoles;
    }
}
