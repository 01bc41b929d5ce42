package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One word of the original sentence and whether it carries the accent.
 */
public class OriginalWordInfo {

    @SerializedName("word")
    @Expose
    private String word;
    @SerializedName("accent")
    @Expose
    private Boolean accent;

    public String getWord() {
        return word;
    }

    public Boolean getAccent() {
        return accent;
    }
}
