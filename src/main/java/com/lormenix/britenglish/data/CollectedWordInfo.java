/*
 * Gson model for one collected word. It holds the word and its level, US and UK speak and pronoun
 * strings, an example with its meaning and speak text, English and Korean subscription texts, and
 * the media, script, teacher lecture and teacher ids it belongs to. It also holds a media
 * thumbnail and title, a meaning list, a purchased flag and an ageLimit string. Fields bind by
 * JSON key through @SerializedName and @Expose, so their order in the class does not matter. Every
 * field can be null when the server leaves its key out.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollectedWordInfo {

	@SerializedName("word")
	@Expose
	private String word;
	@SerializedName("level")
	@Expose
	private Integer level;
	@SerializedName("speakUs")
	@Expose
	private String speakUs;
	@SerializedName("speakUk")
	@Expose
	private String speakUk;
	/**
	 * The pronoun fields are declared UK first while the speak fields are US first; Gson matches
	 * by key, so the order has no effect.
	 */
	@SerializedName("pronounUk")
	@Expose
	private String pronounUk;
	@SerializedName("pronounUs")
	@Expose
	private String pronounUs;
	@SerializedName("exampleWord")
	@Expose
	private String exampleWord;
	@SerializedName("exampleMeaning")
	@Expose
	private String exampleMeaning;
	@SerializedName("exampleSpeak")
	@Expose
	private String exampleSpeak;
	/**
	 * The English and Korean texts are separate keys, and either may be present without the other.
	 */
	@SerializedName("englishSubscription")
	@Expose
	private String englishSubscription;
	@SerializedName("koreanSubscription")
	@Expose
	private String koreanSubscription;
	/**
	 * The id fields here and below are boxed and read as null when the key is missing; unbox them
	 * only after a null check.
	 */
	@SerializedName("mediaId")
	@Expose
	private Integer mediaId;
	@SerializedName("scriptId")
	@Expose
	private Integer scriptId;
	@SerializedName("teacherLectureId")
	@Expose
	private Integer teacherLectureId;
	@SerializedName("teacherId")
	@Expose
	private Integer teacherId;
	@SerializedName("mediaThumbnail")
	@Expose
	private String mediaThumbnail;
	@SerializedName("mediaTitle")
	@Expose
	private String mediaTitle;
	/**
	 * The explicit null is the same as the default, so the list stays null unless the JSON
	 * supplies it; callers that iterate need a null check.
	 */
	@SerializedName("meaningList")
	@Expose
	private List<String> meaningList = null;

	/**
	 * A missing key leaves this null, not false.
	 */
	@SerializedName("purchased")
	@Expose
	private Boolean purchased;

	/**
	 * Kept as the raw string from the server; this class does no parsing or age check.
	 */
	@SerializedName("ageLimit")
	@Expose
	private String ageLimit;


	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getSpeakUs() {
		return speakUs;
	}

	public void setSpeakUs(String speakUs) {
		this.speakUs = speakUs;
	}

	public String getSpeakUk() {
		return speakUk;
	}

	public void setSpeakUk(String speakUk) {
		this.speakUk = speakUk;
	}

	public String getPronounUk() {
		return pronounUk;
	}

	public void setPronounUk(String pronounUk) {
		this.pronounUk = pronounUk;
	}

	public String getPronounUs() {
		return pronounUs;
	}

	public void setPronounUs(String pronounUs) {
		this.pronounUs = pronounUs;
	}

	public String getExampleWord() {
		return exampleWord;
	}

	public void setExampleWord(String exampleWord) {
		this.exampleWord = exampleWord;
	}

	public String getExampleMeaning() {
		return exampleMeaning;
	}

	public void setExampleMeaning(String exampleMeaning) {
		this.exampleMeaning = exampleMeaning;
	}

	public String getExampleSpeak() {
		return exampleSpeak;
	}

	public void setExampleSpeak(String exampleSpeak) {
		this.exampleSpeak = exampleSpeak;
	}

	public String getEnglishSubscription() {
		return englishSubscription;
	}

	public void setEnglishSubscription(String englishSubscription) {
		this.englishSubscription = englishSubscription;
	}

	public String getKoreanSubscription() {
		return koreanSubscription;
	}

	public void setKoreanSubscription(String koreanSubscription) {
		this.koreanSubscription = koreanSubscription;
	}

	public Integer getMediaId() {
		return mediaId;
	}

	public void setMediaId(Integer mediaId) {
		this.mediaId = mediaId;
	}

	public Integer getScriptId() {
		return scriptId;
	}

	public void setScriptId(Integer scriptId) {
		this.scriptId = scriptId;
	}

	public Integer getTeacherLectureId() {
		return teacherLectureId;
	}

	public void setTeacherLectureId(Integer teacherLectureId) {
		this.teacherLectureId = teacherLectureId;
	}

	public Integer getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(Integer teacherId) {
		this.teacherId = teacherId;
	}

	public String getMediaThumbnail() {
		return mediaThumbnail;
	}

	public void setMediaThumbnail(String mediaThumbnail) {
		this.mediaThumbnail = mediaThumbnail;
	}

	public String getMediaTitle() {
		return mediaTitle;
	}

	public void setMediaTitle(String mediaTitle) {
		this.mediaTitle = mediaTitle;
	}


	/**
	 * Returns the stored list itself rather than a copy.
	 */
	public List<String> getMeaningList() {
		return meaningList;
	}

	public void setMeaningList(List<String> meaningList) {
		this.meaningList = meaningList;
	}

	public Boolean getPurchased() {
		return purchased;
	}

	public void setPurchased(Boolean purchased) {
		this.purchased = purchased;
	}

	public String getAgeLimit() {
		return ageLimit;
	}

	/**
	 * Stores the value as given, with no format check.
	 */
	public void setAgeLimit(String ageLimit) {
		this.ageLimit = ageLimit;
	}
}
