package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Speaking test of one clip. day and page are boxed, so absent keys leave null.
 */
public class TestInfo {

    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("mediaTitle")
    @Expose
    private String mediaTitle;
    @SerializedName("audios")
    @Expose
    private List<TestItemInfo> audios = null;

    public Integer getDay() {
        return day;
    }

    public Integer getPage() {
        return page;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public List<TestItemInfo> getAudios() {
        return audios;
    }
}
