/*
 * Holds one dictionary lookup result that Gson maps from JSON. It carries a word, paired US and UK
 * strings under separate keys, a list of meanings and two Boolean flags, each reached only through
 * a plain getter and setter.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Dictionary {
    @SerializedName("word")
    @Expose
    private String word;
    @SerializedName("speakUs")
    @Expose
    private String speakUs;
    @SerializedName("speakUk")
    @Expose
    private String speakUk;
    @SerializedName("pronounUk")
    @Expose
    private String pronounUk;
    @SerializedName("pronounUs")
    @Expose
    private String pronounUs;
    /**
     * meaningList starts as null, so a response without that key makes getMeaningList return null
     * instead of an empty list. The getter hands back the stored list itself, so edits made by a
     * caller change this object.
     */
    @SerializedName("meaningList")
    @Expose
    private List<String> meaningList = null;
    /**
     * etcWord and descWord are boxed Booleans that stay null when their keys are missing. Test
     * them against Boolean.TRUE instead of unboxing them directly.
     */
    @SerializedName("etcWord")
    @Expose
    private Boolean etcWord;
    @SerializedName("descWord")
    @Expose
    private Boolean descWord;

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getSpeakUs() {
        return speakUs;
    }

    public void setSpeakUs(String speakUs) {
        this.speakUs = speakUs;
    }

    public String getSpeakUk() {
        return speakUk;
    }

    public void setSpeakUk(String speakUk) {
        this.speakUk = speakUk;
    }

    public String getPronounUk() {
        return pronounUk;
    }

    public void setPronounUk(String pronounUk) {
        this.pronounUk = pronounUk;
    }

    public String getPronounUs() {
        return pronounUs;
    }

    public void setPronounUs(String pronounUs) {
        this.pronounUs = pronounUs;
    }

    public List<String> getMeaningList() {
        return meaningList;
    }

    public void setMeaningList(List<String> meaningList) {
        this.meaningList = meaningList;
    }

    public Boolean getEtcWord() {
        return etcWord;
    }

    public void setEtcWord(Boolean etcWord) {
        this.etcWord = etcWord;
    }

    public Boolean getDescWord() {
        return descWord;
    }

    public void setDescWord(Boolean descWord) {
        this.descWord = descWord;
    }
}
