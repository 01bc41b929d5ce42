/*
 * Holds one history payload decoded by Gson: the last watched media id and script count, a type
 * string, a gender string, and the list of TestTitle entries, which in turn nest seasons. Every
 * field is a boxed or reference type, so a key missing from the JSON leaves that field null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestHistoryInfo {

    @SerializedName("lastWatchMediaId")
    @Expose
    private Integer lastWatchMediaId;
    @SerializedName("lastWatchScriptsCount")
    @Expose
    private Integer lastWatchScriptsCount;
    /**
     * Stays null, not empty, when the JSON has no mediaTitles key. The getter returns this same
     * list, so changes a caller makes to it show up here.
     */
    @SerializedName("mediaTitles")
    @Expose
    private List<TestTitle> mediaTitles = null;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("gender")
    @Expose
    private String gender;

    public Integer getLastWatchMediaId() {
        return lastWatchMediaId;
    }

    public void setLastWatchMediaId(Integer lastWatchMediaId) {
        this.lastWatchMediaId = lastWatchMediaId;
    }

    public Integer getLastWatchScriptsCount() {
        return lastWatchScriptsCount;
    }

    public void setLastWatchScriptsCount(Integer lastWatchScriptsCount) {
        this.lastWatchScriptsCount = lastWatchScriptsCount;
    }

    public List<TestTitle> getMediaTitles() {
        return mediaTitles;
    }

    public void setMediaTitles(List<TestTitle> mediaTitles) {
        this.mediaTitles = mediaTitles;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

}
