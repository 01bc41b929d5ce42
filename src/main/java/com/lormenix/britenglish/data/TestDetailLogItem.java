/*
 * Holds one log entry as Gson reads it from JSON, pairing UK and US forms of the transcript,
 * accent index list, word info list and match-hole list alongside an id, url and
 * englishSubscription. Each field is filled only from the key in its @SerializedName, and every
 * accessor passes the stored value or reference through unchanged.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson creates this with the implicit no-argument constructor, so any key absent from the payload
 * leaves its field null.
 */
public class TestDetailLogItem {

    /**
     * Unlike the String id in TestDetailItem, this id is an Integer; it stays null when the key is
     * absent and cannot be compared with that String id without conversion.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    /**
     * url and both transcripts are stored as received strings with no check.
     */
    @SerializedName("url")
    @Expose
    private String url;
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
     * The list fields default to null rather than empty, so an entry whose payload omits one of
     * these keys yields null from its getter.
     */
    @SerializedName("accentIndex")
    @Expose
    private List<Integer> accentIndex = null;
    @SerializedName("accentIndexUs")
    @Expose
    private List<Integer> accentIndexUs = null;
    /**
     * Gson builds the elements as WordInfo from the declared type, and the same WordInfo type
     * backs both the UK and US lists.
     */
    @SerializedName("wordsInfo")
    @Expose
    private List<WordInfo> wordsInfo = null;
    @SerializedName("wordsInfoUs")
    @Expose
    private List<WordInfo> wordsInfoUs = null;
    @SerializedName("ukMatchHoles")
    @Expose
    private List<Integer> ukMatchHoles = null;
    @SerializedName("usMatchHoles")
    @Expose
    private List<Integer> usMatchHoles = null;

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
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The ukTranscript
     */
    public String getUkTranscript() {
        return ukTranscript;
    }

    /**
     * 
     * @param ukTranscript
     *     The ukTranscript
     */
    public void setUkTranscript(String ukTranscript) {
        this.ukTranscript = ukTranscript;
    }

    /**
     * 
     * @return
     *     The usTranscript
     */
    public String getUsTranscript() {
        return usTranscript;
    }

    /**
     * 
     * @param usTranscript
     *     The usTranscript
     */
    public void setUsTranscript(String usTranscript) {
        this.usTranscript = usTranscript;
    }

    /**
     * 
     * @return
     *     The englishSubscription
     */
    public String getEnglishSubscription() {
        return englishSubscription;
    }

    /**
     * 
     * @param englishSubscription
     *     The englishSubscription
     */
    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    /**
     * 
     * @return
     *     The accentIndex
     */
    public List<Integer> getAccentIndex() {
        // Returns the stored list itself, not a copy, so caller edits show through this entry.
        return accentIndex;
    }

    /**
     * 
     * @param accentIndex
     *     The accentIndex
     */
    public void setAccentIndex(List<Integer> accentIndex) {
        // Keeps the caller's reference, so the list is shared with the caller.
        this.accentIndex = accentIndex;
    }

    /**
     * 
     * @return
     *     The accentIndexUs
     */
    public List<Integer> getAccentIndexUs() {
        return accentIndexUs;
    }

    /**
     * 
     * @param accentIndexUs
     *     The accentIndexUs
     */
    public void setAccentIndexUs(List<Integer> accentIndexUs) {
        this.accentIndexUs = accentIndexUs;
    }

    /**
     * 
     * @return
     *     The wordsInfo
     */
    public List<WordInfo> getWordsInfo() {
        return wordsInfo;
    }

    /**
     * 
     * @param wordsInfo
     *     The wordsInfo
     */
    public void setWordsInfo(List<WordInfo> wordsInfo) {
        this.wordsInfo = wordsInfo;
    }

    /**
     * 
     * @return
     *     The wordsInfoUs
     */
    public List<WordInfo> getWordsInfoUs() {
        return wordsInfoUs;
    }

    /**
     * 
     * @param wordsInfoUs
     *     The wordsInfoUs
     */
    public void setWordsInfoUs(List<WordInfo> wordsInfoUs) {
        this.wordsInfoUs = wordsInfoUs;
    }

    /**
     * 
     * @return
     *     The ukMatchHoles
     */
    public List<Integer> getUkMatchHoles() {
        return ukMatchHoles;
    }

    /**
     * 
     * @param ukMatchHoles
     *     The ukMatchHoles
     */
    public void setUkMatchHoles(List<Integer> ukMatchHoles) {
        this.ukMatchHoles = ukMatchHoles;
    }

    /**
     * 
     * @return
     *     The usMatchHoles
     */
    public List<Integer> getUsMatchHoles() {
        // Null when "usMatchHoles" was absent; callers must check before reading its size.
        return usMatchHoles;
    }

    /**
     * 
     * @param usMatchHoles
     *     The usMatchHoles
     */
    public void setUsMatchHoles(List<Integer> usMatchHoles) {
        this.usMatchHoles = usMatchHoles;
    }
}
