/*
 * Gson model for app update information: the latest version string, a force-update flag, a
 * message, and lastVersionToInt. Every field binds to the JSON key in its @SerializedName and
 * stays null if that key is absent.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppUpdate {

	@SerializedName("lastVersion")
	@Expose
	private String lastVersion;
	@SerializedName("forceUpdate")
	@Expose
	private Boolean forceUpdate;
	@SerializedName("message")
	@Expose
	private String message;

	/**
	 * This is read as its own JSON key; nothing here derives it from lastVersion, so the two
	 * values are not kept in step.
	 */
	@SerializedName("lastVersionToInt")
	@Expose
	private Integer lastVersionToInt;

	public String getLastVersion() {
		return lastVersion;
	}

	public void setLastVersion(String lastVersion) {
		this.lastVersion = lastVersion;
	}

	/**
	 * May return null; check for null before unboxing into a boolean.
	 */
	public Boolean getForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(Boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getLastVersionToInt() {
		return lastVersionToInt;
	}

	public void setLastVersionToInt(Integer lastVersionToInt) {
		this.lastVersionToInt = lastVersionToInt;
	}
}
