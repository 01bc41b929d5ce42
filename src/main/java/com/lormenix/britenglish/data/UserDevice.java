package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One registered device of the user. createdString is the registration date as the server formats
 * it.
 */
public class UserDevice {

    @SerializedName("udid")
    @Expose
    private String udid;
    @SerializedName("osType")
    @Expose
    private String osType;
    @SerializedName("device")
    @Expose
    private String device;
    @SerializedName("createdString")
    @Expose
    private String createdString;

    public String getUdid() {
        return udid;
    }

    public String getOsType() {
        return osType;
    }

    public String getDevice() {
        return device;
    }

    public String getCreatedString() {
        return createdString;
    }
}
