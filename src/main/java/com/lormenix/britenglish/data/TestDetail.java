/*
 * Gson model for the latest speaking-test result of one clip. It holds the media and episode
 * identifiers and texts, the numeric fields day, page, splitCount and episodePage, and the list of
 * recorded audio items. Gson sets each field from the key in its annotation, and the class only
 * exposes getters.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Result of the latest speaking test of one clip. Every field is boxed or a reference, so a
 * missing key leaves null.
 */
public class TestDetail {

    /**
     * mediaId and originalMediaId come from two separate keys, and the class never derives one
     * from the other.
     */
    @SerializedName("mediaId")
    @Expose
    private Integer mediaId;
    @SerializedName("originalMediaId")
    @Expose
    private Integer originalMediaId;
    @SerializedName("mediaTitle")
    @Expose
    private String mediaTitle;
    @SerializedName("mediaThumbnail")
    @Expose
    private String mediaThumbnail;
    /**
     * mediasCount is a value sent by the server. Nothing in this class ties it to the size of
     * audios, so the two can differ.
     */
    @SerializedName("mediasCount")
    @Expose
    private Integer mediasCount;
    @SerializedName("day")
    @Expose
    private Integer day;
    @SerializedName("page")
    @Expose
    private Integer page;
    @SerializedName("splitCount")
    @Expose
    private Integer splitCount;
    @SerializedName("episodePage")
    @Expose
    private Integer episodePage;
    @SerializedName("episodeTitle")
    @Expose
    private String episodeTitle;
    @SerializedName("episodeDescription")
    @Expose
    private String episodeDescription;
    /**
     * An absent audios key leaves this null rather than empty, so callers must check for null
     * before they iterate or read its size.
     */
    @SerializedName("audios")
    @Expose
    private List<TestDetailItem> audios = null;

    public Integer getMediaId() {
        return mediaId;
    }

    public Integer getOriginalMediaId() {
        return originalMediaId;
    }

    public String getMediaTitle() {
        return mediaTitle;
    }

    public String getMediaThumbnail() {
        return mediaThumbnail;
    }

    public Integer getMediasCount() {
        return mediasCount;
    }

    public Integer getDay() {
        return day;
    }

    public Integer getPage() {
        return page;
    }

    public Integer getSplitCount() {
        return splitCount;
    }

    public Integer getEpisodePage() {
        return episodePage;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public String getEpisodeDescription() {
        return episodeDescription;
    }

    public List<TestDetailItem> getAudios() {
        return audios;
    }
}
