package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One recognised word. match and accent are boxed, so absent keys leave null.
 */
public class WordInfo {

    @SerializedName("match")
    @Expose
    private Boolean match;
    @SerializedName("accent")
    @Expose
    private Boolean accent;

    public Boolean getMatch() {
        return match;
    }

    public Boolean getAccent() {
        return accent;
    }
}
