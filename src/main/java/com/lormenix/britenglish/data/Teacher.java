/*
 * Gson binding for an object whose JSON carries identifiers, a name, thumbnails, lecture text and
 * several flags, each field tied to its JSON key by @SerializedName and marked @Expose. Apart from
 * holes, a list of integers, every value is a scalar, so one Gson call fills it without nested
 * types. Getters and setters only pass values in and out. Nothing derives one flag from another,
 * so any combination of purchased, complete, expired and the other flags can be stored.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Teacher {

        /**
         * Elements are boxed Integers, so a null inside the JSON array becomes a null element. A
         * non-integral number such as 1.5 makes the parse fail.
         */
        @SerializedName("holes")
        @Expose
        private List<Integer> holes = null;
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("name")
        @Expose
        private String name;
        @SerializedName("thumbnail")
        @Expose
        private String thumbnail;
        @SerializedName("teacherLectureTitle")
        @Expose
        private String teacherLectureTitle;
        /**
         * tlId, lcsId and mediaId are stored as separate Integers; nothing here ties them to id or
         * checks them against each other.
         */
        @SerializedName("tlId")
        @Expose
        private Integer tlId;
        @SerializedName("lcsId")
        @Expose
        private Integer lcsId;
        @SerializedName("mediaId")
        @Expose
        private Integer mediaId;
        @SerializedName("lectureThumbnail")
        @Expose
        private String lectureThumbnail;
        @SerializedName("lectureNote")
        @Expose
        private String lectureNote;
        /**
         * Every Boolean flag here has three states: true, false, or null when the key is missing
         * or null in the JSON.
         */
        @SerializedName("purchased")
        @Expose
        private Boolean purchased;
        @SerializedName("complete")
        @Expose
        private Boolean complete;
        /**
         * Both subscription fields are free text as received; Gson turns a JSON boolean here into
         * "true" or "false" rather than failing.
         */
        @SerializedName("englishSubscription")
        @Expose
        private String englishSubscription;
        @SerializedName("subscription")
        @Expose
        private String subscription;
        @SerializedName("thirdComplete")
        @Expose
        private Boolean thirdComplete;

        @SerializedName("expired")
        @Expose
        private Boolean expired;
        @SerializedName("lectureUse")
        @Expose
        private Boolean lectureUse;
        @SerializedName("lectureDelete")
        @Expose
        private Boolean lectureDelete;

        public Integer getId() {
                return id;
        }

        public void setId(Integer id) {
                this.id = id;
        }

        public String getName() {
                return name;
        }

        public void setName(String name) {
                this.name = name;
        }

        public String getThumbnail() {
                return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
        }

        public String getTeacherLectureTitle() {
                return teacherLectureTitle;
        }

        public void setTeacherLectureTitle(String teacherLectureTitle) {
                this.teacherLectureTitle = teacherLectureTitle;
        }

        public Integer getTlId() {
                return tlId;
        }

        public void setTlId(Integer tlId) {
                this.tlId = tlId;
        }

        public Integer getLcsId() {
                return lcsId;
        }

        public void setLcsId(Integer lcsId) {
                this.lcsId = lcsId;
        }

        public Integer getMediaId() {
                return mediaId;
        }

        public void setMediaId(Integer mediaId) {
                this.mediaId = mediaId;
        }

        public String getLectureThumbnail() {
                return lectureThumbnail;
        }

        public void setLectureThumbnail(String lectureThumbnail) {
                this.lectureThumbnail = lectureThumbnail;
        }

        public String getLectureNote() {
                return lectureNote;
        }

        public void setLectureNote(String lectureNote) {
                this.lectureNote = lectureNote;
        }

        public Boolean getPurchased() {
                return purchased;
        }

        public void setPurchased(Boolean purchased) {
                this.purchased = purchased;
        }

        public Boolean getComplete() {
                return complete;
        }

        public void setComplete(Boolean complete) {
                this.complete = complete;
        }

        public String getEnglishSubscription() {
                return englishSubscription;
        }

        public void setEnglishSubscription(String englishSubscription) {
                this.englishSubscription = englishSubscription;
        }

        public String getSubscription() {
                return subscription;
        }

        public void setSubscription(String subscription) {
                this.subscription = subscription;
        }

        public Boolean getThirdComplete() {
                return thirdComplete;
        }

        public void setThirdComplete(Boolean thirdComplete) {
                this.thirdComplete = thirdComplete;
        }

        /**
         * Independent of purchased and complete; no rule here makes an expired value change the
         * others.
         */
        public Boolean getExpired() {
                return expired;
        }

        public void setExpired(Boolean expired) {
                this.expired = expired;
        }

        /**
         * Gives back the stored list, so a caller that adds to it changes this Teacher; a missing
         * key gives null, not an empty list.
         */
        public List<Integer> getHoles() {
                return holes;
        }

        /**
         * Stores the reference as given, so later edits to the caller's list show up here.
         */
        public void setHoles(List<Integer> holes) {
                this.holes = holes;
        }

        public Boolean getLectureUse() {
                return lectureUse;
        }

        public void setLectureUse(Boolean lectureUse) {
                this.lectureUse = lectureUse;
        }

        /**
         * Returns null when the key was absent; Boolean.TRUE.equals(getLectureDelete()) treats
         * that case as false without unboxing.
         */
        public Boolean getLectureDelete() {
                return lectureDelete;
        }

        public void setLectureDelete(Boolean lectureDelete) {
                this.lectureDelete = lectureDelete;
        }
}
