/*
 * Holds one user record as plain fields that Gson fills from JSON and writes back to JSON, each
 * field bound to the key named in its SerializedName annotation. Each method only reads or
 * replaces one field, and no field is derived from another, so the object carries exactly what was
 * parsed or set. Every field has a boxed or reference type, so a key missing from the JSON leaves
 * its field null and its getter returns null.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Expose on the fields matters only to a Gson instance built to skip unexposed fields; with such
 * an instance, a new field added without Expose would be left out of both parsing and output.
 */
@SuppressWarnings({"unused", "SpellCheckingInspection"})
public class User {
    // Boolean rather than boolean, so null means the key was absent; unboxing a null from getAdult
    // or any other Boolean getter into a boolean throws NullPointerException.
    @SerializedName("adult")
    @Expose
    private Boolean adult;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("emailAllow")
    @Expose
    private Boolean emailAllow;
    // The Long and String forms of each allow date are separate fields; no code here converts one
    // to the other, so setting one leaves the other as it was.
    @SerializedName("emailAllowDate")
    @Expose
    private Long emailAllowDate;
    @SerializedName("emailAllowDateString")
    @Expose
    private String emailAllowDateString;
    // Integer id is null until it is set or parsed, so callers that compare ids or unbox them to
    // int must handle null first.
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("nickname")
    @Expose
    private String nickname;
    @SerializedName("phoneNumber")
    @Expose
    private String phoneNumber;
    // phoneNumber and the numbered phoneNumber1 to phoneNumber3 fields are independent strings;
    // nothing here splits or joins them, or applies phoneNumberFormat to them.
    @SerializedName("phoneNumber1")
    @Expose
    private String phoneNumber1;
    @SerializedName("phoneNumber2")
    @Expose
    private String phoneNumber2;
    @SerializedName("phoneNumber3")
    @Expose
    private String phoneNumber3;
    @SerializedName("phoneNumberFormat")
    @Expose
    private String phoneNumberFormat;
    // Nested object that Gson parses from the JSON object under this key; it stays null when the
    // key is missing.
    @SerializedName("purchasePackageInfo")
    @Expose
    private PurchasePackageInfo purchasePackageInfo;
    @SerializedName("pushAllow")
    @Expose
    private Boolean pushAllow;
    @SerializedName("pushAllowDate")
    @Expose
    private Long pushAllowDate;
    @SerializedName("pushAllowDateString")
    @Expose
    private String pushAllowDateString;
    @SerializedName("restricted")
    @Expose
    private Boolean restricted;
    @SerializedName("sendEmail")
    @Expose
    private String sendEmail;
    @SerializedName("thumbnail")
    @Expose
    private String thumbnail;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSendEmail() {
        return sendEmail;
    }

    public void setSendEmail(String sendEmail) {
        this.sendEmail = sendEmail;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Boolean getPushAllow() {
        return pushAllow;
    }

    public void setPushAllow(Boolean pushAllow) {
        this.pushAllow = pushAllow;
    }

    public Long getPushAllowDate() {
        return pushAllowDate;
    }

    public void setPushAllowDate(Long pushAllowDate) {
        this.pushAllowDate = pushAllowDate;
    }

    public Boolean getEmailAllow() {
        return emailAllow;
    }

    public void setEmailAllow(Boolean emailAllow) {
        this.emailAllow = emailAllow;
    }

    public Long getEmailAllowDate() {
        return emailAllowDate;
    }

    public void setEmailAllowDate(Long emailAllowDate) {
        this.emailAllowDate = emailAllowDate;
    }

    public Boolean getAdult() {
        return adult;
    }

    public void setAdult(Boolean adult) {
        this.adult = adult;
    }

    public Boolean getRestricted() {
        return restricted;
    }

    public void setRestricted(Boolean restricted) {
        this.restricted = restricted;
    }

    public PurchasePackageInfo getPurchasePackageInfo() {
        return purchasePackageInfo;
    }

    public void setPurchasePackageInfo(PurchasePackageInfo purchasePackageInfo) {
        this.purchasePackageInfo = purchasePackageInfo;
    }

    public String getPhoneNumberFormat() {
        return phoneNumberFormat;
    }

    public void setPhoneNumberFormat(String phoneNumberFormat) {
        this.phoneNumberFormat = phoneNumberFormat;
    }

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getPhoneNumber3() {
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public String getPushAllowDateString() {
        return pushAllowDateString;
    }

    public void setPushAllowDateString(String pushAllowDateString) {
        this.pushAllowDateString = pushAllowDateString;
    }

    public String getEmailAllowDateString() {
        return emailAllowDateString;
    }

    public void setEmailAllowDateString(String emailAllowDateString) {
        this.emailAllowDateString = emailAllowDateString;
    }

    public String getThumbnail() {
        return thumbnail;
    }


    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
