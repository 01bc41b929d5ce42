/*
 * Wraps a JSON response that names one media id and a list of SentencesTitle entries, which Gson
 * builds in the same parse. Both fields are null when their keys are absent.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MySentences {

    @SerializedName("lastWatchMediaId")
    @Expose
    private Integer lastWatchMediaId;
    /**
     * The list starts as null, so a caller that iterates it must first check for a response
     * without mediaTitles.
     */
    @SerializedName("mediaTitles")
    @Expose
    private List<SentencesTitle> mediaTitles = null;

    public Integer getLastWatchMediaId() {
        return lastWatchMediaId;
    }

    public void setLastWatchMediaId(Integer lastWatchMediaId) {
        this.lastWatchMediaId = lastWatchMediaId;
    }

    public List<SentencesTitle> getMediaTitles() {
        return mediaTitles;
    }

    public void setMediaTitles(List<SentencesTitle> mediaTitles) {
        this.mediaTitles = mediaTitles;
    }

}
