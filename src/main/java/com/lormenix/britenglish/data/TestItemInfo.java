/*
 * Carries one item decoded by Gson: an id and two description strings, four separate strings named
 * britMan, britWoman, usMan and usWoman, a list of integers under britManAccent, and a list of
 * TestItemWordInfo entries. Each field maps one JSON key through @SerializedName and only gets a
 * value when that key is present; otherwise it stays null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TestItemInfo {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("subscription")
    @Expose
    private String subscription;
    @SerializedName("englishSubscription")
    @Expose
    private String englishSubscription;
    @SerializedName("britMan")
    @Expose
    private String britMan;
    @SerializedName("britWoman")
    @Expose
    private String britWoman;
    @SerializedName("usMan")
    @Expose
    private String usMan;
    @SerializedName("usWoman")
    @Expose
    private String usWoman;
    /**
     * Null when the key is absent. The list is stored and returned by reference, so a caller that
     * edits the list returned by getBritManAccent changes this object.
     */
    @SerializedName("britManAccent")
    @Expose
    private List<Integer> britManAccent = null;
    /**
     * Gson builds the elements as TestItemWordInfo objects from the wordsInfo array. The field is
     * null rather than empty when the key is missing.
     */
    @SerializedName("wordsInfo")
    @Expose
    private List<TestItemWordInfo> wordsInfo = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public String getBritMan() {
        return britMan;
    }

    public void setBritMan(String britMan) {
        this.britMan = britMan;
    }

    public String getBritWoman() {
        return britWoman;
    }

    public void setBritWoman(String britWoman) {
        this.britWoman = britWoman;
    }

    public String getUsMan() {
        return usMan;
    }

    public void setUsMan(String usMan) {
        this.usMan = usMan;
    }

    public String getUsWoman() {
        return usWoman;
    }

    public void setUsWoman(String usWoman) {
        this.usWoman = usWoman;
    }

    public List<Integer> getBritManAccent() {
        return britManAccent;
    }

    public void setBritManAccent(List<Integer> britManAccent) {
        this.britManAccent = britManAccent;
    }

    public List<TestItemWordInfo> getWordsInfo() {
        return wordsInfo;
    }

    public void setWordsInfo(List<TestItemWordInfo> wordsInfo) {
        this.wordsInfo = wordsInfo;
    }

}
