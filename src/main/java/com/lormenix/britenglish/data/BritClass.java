/*
 * Gson model for one class entry. It holds its type, text, two thumbnails, pronType, several
 * Integer counts, an mtsId and a cid, purchase and expiry flags, teacher thumbnails and a
 * classSeason flag. Each field binds to the JSON key named in its @SerializedName, so renaming a
 * Java field does not affect parsing, but editing an annotation does. The class only stores values
 * and applies no validation or defaults.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BritClass {

	/**
	 * Stored as a free String; no set of allowed values is checked here.
	 */
	@SerializedName("type")
	@Expose
	private String type;
	@SerializedName("title")
	@Expose
	private String title;
	@SerializedName("description")
	@Expose
	private String description;
	@SerializedName("thumbnail")
	@Expose
	private String thumbnail;
	/**
	 * Kept apart from thumbnail, and either one may be null on its own.
	 */
	@SerializedName("thumbnailPc")
	@Expose
	private String thumbnailPc;
	@SerializedName("pronType")
	@Expose
	private String pronType;
	/**
	 * All counts are boxed Integer and read as null when the key is missing; unboxing one directly
	 * would throw NullPointerException.
	 */
	@SerializedName("mediasCount")
	@Expose
	private Integer mediasCount;
	@SerializedName("scriptsCount")
	@Expose
	private Integer scriptsCount;
	@SerializedName("etcCount")
	@Expose
	private Integer etcCount;
	@SerializedName("lcsCount")
	@Expose
	private Integer lcsCount;
	@SerializedName("umCount")
	@Expose
	private Integer umCount;
	@SerializedName("usCount")
	@Expose
	private Integer usCount;
	@SerializedName("ulsCount")
	@Expose
	private Integer ulsCount;
	@SerializedName("mtsId")
	@Expose
	private Integer mtsId;
	/**
	 * The Boolean flags here and below are null when absent, so callers must choose a default
	 * before treating them as true or false.
	 */
	@SerializedName("purchased")
	@Expose
	private Boolean purchased;
	@SerializedName("expired")
	@Expose
	private Boolean expired;
	/**
	 * Holds the list Gson built, or null when the key is missing.
	 */
	@SerializedName("teacherThumbnails")
	@Expose
	private List<String> teacherThumbnails;
	@SerializedName("classSeason")
	@Expose
	private Boolean classSeason;
	@SerializedName("cid")
	@Expose
	private Integer cid;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getThumbnailPc() {
		return thumbnailPc;
	}

	public void setThumbnailPc(String thumbnailPc) {
		this.thumbnailPc = thumbnailPc;
	}

	public String getPronType() {
		return pronType;
	}

	public void setPronType(String pronType) {
		this.pronType = pronType;
	}

	public Integer getMediasCount() {
		return mediasCount;
	}

	public void setMediasCount(Integer mediasCount) {
		this.mediasCount = mediasCount;
	}

	public Integer getScriptsCount() {
		return scriptsCount;
	}

	public void setScriptsCount(Integer scriptsCount) {
		this.scriptsCount = scriptsCount;
	}

	public Integer getEtcCount() {
		return etcCount;
	}

	public void setEtcCount(Integer etcCount) {
		this.etcCount = etcCount;
	}

	public Integer getLcsCount() {
		return lcsCount;
	}

	public void setLcsCount(Integer lcsCount) {
		this.lcsCount = lcsCount;
	}

	public Integer getUmCount() {
		return umCount;
	}

	public void setUmCount(Integer umCount) {
		this.umCount = umCount;
	}

	public Integer getUsCount() {
		return usCount;
	}

	public void setUsCount(Integer usCount) {
		this.usCount = usCount;
	}

	public Integer getUlsCount() {
		return ulsCount;
	}

	public void setUlsCount(Integer ulsCount) {
		this.ulsCount = ulsCount;
	}

	public Integer getMtsId() {
		return mtsId;
	}

	public void setMtsId(Integer mtsId) {
		this.mtsId = mtsId;
	}

	public Boolean getPurchased() {
		return purchased;
	}

	public void setPurchased(Boolean purchased) {
		this.purchased = purchased;
	}

	public Boolean getExpired() {
		return expired;
	}

	public void setExpired(Boolean expired) {
		this.expired = expired;
	}

	/**
	 * Returns the stored list itself, so changes made through it also change this object.
	 */
	public List<String> getTeacherThumbnails() {
		return teacherThumbnails;
	}

	public void setTeacherThumbnails(List<String> teacherThumbnails) {
		this.teacherThumbnails = teacherThumbnails;
	}

	public Boolean getClassSeason() {
		return classSeason;
	}

	public void setClassSeason(Boolean classSeason) {
		this.classSeason = classSeason;
	}

	public Integer getCid() {
		return cid;
	}

	public void setCid(Integer cid) {
		this.cid = cid;
	}
}
