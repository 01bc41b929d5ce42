/*
 * Describes one purchased package as Gson reads it from the keys of the same names. Dates and day
 * counts stay in the form the JSON supplies: strings, lists of strings, Integer and Boolean
 * values. Nothing in the class parses, counts or cross-checks them.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchasePackageInfo {

    @SerializedName("title")
    @Expose
    private String title;
    /**
     * endDate is kept as raw text; anything that compares or formats it has to parse it first.
     */
    @SerializedName("endDate")
    @Expose
    private String endDate;
    /**
     * leftDays and takingDays are lists of strings that start as null. The class never checks that
     * takingDayCount matches the size of takingDays.
     */
    @SerializedName("leftDays")
    @Expose
    private List<String> leftDays = null;
    @SerializedName("takingDays")
    @Expose
    private List<String> takingDays = null;
    @SerializedName("takingDayCount")
    @Expose
    private Integer takingDayCount;
    @SerializedName("missionExtend")
    @Expose
    private Boolean missionExtend;
    /**
     * leftDay and leftDayToString come from separate keys, so updating one through its setter
     * leaves the other as it was.
     */
    @SerializedName("leftDay")
    @Expose
    private Integer leftDay;
    @SerializedName("leftDayToString")
    @Expose
    private String leftDayToString;
    /**
     * challenge and missionExtend can each be true, false or null; unboxing null throws
     * NullPointerException.
     */
    @SerializedName("challenge")
    @Expose
    private Boolean challenge;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public List<String> getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(List<String> leftDays) {
        this.leftDays = leftDays;
    }

    public List<String> getTakingDays() {
        return takingDays;
    }

    public void setTakingDays(List<String> takingDays) {
        this.takingDays = takingDays;
    }

    public Integer getTakingDayCount() {
        return takingDayCount;
    }

    public void setTakingDayCount(Integer takingDayCount) {
        this.takingDayCount = takingDayCount;
    }

    public Boolean getMissionExtend() {
        return missionExtend;
    }

    public void setMissionExtend(Boolean missionExtend) {
        this.missionExtend = missionExtend;
    }

    public Integer getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(Integer leftDay) {
        this.leftDay = leftDay;
    }

    public String getLeftDayToString() {
        return leftDayToString;
    }

    public void setLeftDayToString(String leftDayToString) {
        this.leftDayToString = leftDayToString;
    }

    public Boolean getChallenge() {
        return challenge;
    }

    public void setChallenge(Boolean challenge) {
        this.challenge = challenge;
    }
}
