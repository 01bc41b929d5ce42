/*
 * Maps a JSON object to a mutable Java object through Gson. Each private field is bound to the
 * JSON key named in its @SerializedName. Every field also carries @Expose, so it is still read and
 * written when Gson is built to exclude fields without that annotation. The medias key becomes a
 * list of SentencesDetailMedia, which in turn holds MediaScript lists, so one parse fills the
 * whole tree. The getters and setters only read and replace fields: nothing is validated or
 * computed, and no call order is required.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentencesDetail {

        /**
         * All numeric and flag fields use boxed types, so a key that is absent from the JSON or
         * sent as null leaves the field null. Unboxing such a getter result into int or boolean
         * throws NullPointerException.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("totalScriptsCount")
        @Expose
        private Integer totalScriptsCount;
        @SerializedName("completeScriptsCount")
        @Expose
        private Integer completeScriptsCount;
        /**
         * Gson builds instances through the implicit no-arg constructor, so this explicit null
         * survives when the JSON has no "medias" key. Callers must check for null before
         * iterating, whereas an empty JSON array gives an empty list.
         */
        @SerializedName("medias")
        @Expose
        private List<SentencesDetailMedia> medias = null;
        @SerializedName("lastWatch")
        @Expose
        private Boolean lastWatch;
        @SerializedName("page")
        @Expose
        private Integer page;
        @SerializedName("splitCount")
        @Expose
        private Integer splitCount;
        @SerializedName("rank")
        @Expose
        private Integer rank;
        @SerializedName("length")
        @Expose
        private Integer length;
        @SerializedName("begin")
        @Expose
        private Integer begin;
        /**
         * Held as text. Gson's string adapter also accepts a JSON number or boolean here, so 18
         * arrives as "18".
         */
        @SerializedName("ageLimit")
        @Expose
        private String ageLimit;
        @SerializedName("finish")
        @Expose
        private Integer finish;

        @SerializedName("start")
        @Expose
        private Integer start;

        @SerializedName("end")
        @Expose
        private Integer end;

        @SerializedName("maxViewPercentage")
        @Expose
        private Integer maxViewPercentage;

        public Integer getId() {
                return id;
        }

        public void setId(Integer id) {
                this.id = id;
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

        /**
         * Returns the stored list itself, so changes a caller makes to it are visible through this
         * object.
         */
        public List<SentencesDetailMedia> getMedias() {
                return medias;
        }

        /**
         * Keeps the passed reference rather than a copy; passing null restores the state of a
         * response that lacked the key.
         */
        public void setMedias(List<SentencesDetailMedia> medias) {
                this.medias = medias;
        }

        public Integer getTotalScriptsCount() {
                return totalScriptsCount;
        }

        public void setTotalScriptsCount(Integer totalScriptsCount) {
                this.totalScriptsCount = totalScriptsCount;
        }

        public Integer getCompleteScriptsCount() {
                return completeScriptsCount;
        }

        public void setCompleteScriptsCount(Integer completeScriptsCount) {
                this.completeScriptsCount = completeScriptsCount;
        }

        /**
         * May return null as well as true or false; test with Boolean.TRUE.equals(getLastWatch())
         * to treat a missing value as false.
         */
        public Boolean getLastWatch() {
                return lastWatch;
        }

        public void setLastWatch(Boolean lastWatch) {
                this.lastWatch = lastWatch;
        }

        public Integer getPage() {
                return page;
        }

        public void setPage(Integer page) {
                this.page = page;
        }

        public Integer getSplitCount() {
                return splitCount;
        }

        public void setSplitCount(Integer splitCount) {
                this.splitCount = splitCount;
        }

        public Integer getRank() {
                return rank;
        }

        public void setRank(Integer rank) {
                this.rank = rank;
        }

        public Integer getLength() {
                return length;
        }

        public void setLength(Integer length) {
                this.length = length;
        }

        public Integer getBegin() {
                return begin;
        }

        public void setBegin(Integer begin) {
                this.begin = begin;
        }

        public Integer getFinish() {
                return finish;
        }

        public void setFinish(Integer finish) {
                this.finish = finish;
        }

        public Integer getStart() {
                return start;
        }

        public void setStart(Integer start) {
                this.start = start;
        }

        public Integer getEnd() {
                return end;
        }

        public void setEnd(Integer end) {
                this.end = end;
        }

        public String getAgeLimit() {
                return ageLimit;
        }

        public void setAgeLimit(String ageLimit) {
                this.ageLimit = ageLimit;
        }

        public Integer getMaxViewPercentage() {
                return maxViewPercentage;
        }

        public void setMaxViewPercentage(Integer maxViewPercentage) {
                this.maxViewPercentage = maxViewPercentage;
        }

}
