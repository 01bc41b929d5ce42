/*
 * Gson binding for one episode object, the element type of SentencesMediaSeason's episodes list;
 * its own medias key is parsed into a list of SentencesMediaClip. Together with those classes, it
 * lets a single Gson call turn a season's JSON into a season, its episodes and their clips. It
 * mirrors most keys of SentencesDetail, but it has no ageLimit and adds episodeDays and
 * episodePart as text. The class computes nothing: each accessor reads or replaces a single field,
 * and @Expose on every field keeps it active when Gson honours only exposed fields.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentencesMediaEpisode {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        /**
         * Null until it is set or parsed from a present "medias" key, so iterate only after a null
         * check.
         */
        @SerializedName("medias")
        @Expose
        private List<SentencesMediaClip> medias = null;
        /**
         * The two script counts are independent fields, and nothing keeps completeScriptsCount at
         * or below totalScriptsCount. A ratio computed from them must guard against null and
         * against a total of 0, since 3 / 0 in integer arithmetic throws ArithmeticException.
         */
        @SerializedName("totalScriptsCount")
        @Expose
        private Integer totalScriptsCount;
        @SerializedName("completeScriptsCount")
        @Expose
        private Integer completeScriptsCount;
        /**
         * Boolean, not boolean. Gson also accepts a JSON string here and parses it
         * case-insensitively, so "TRUE" gives true and any other string gives false; a missing key
         * gives null.
         */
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
        /**
         * Held as text, so a JSON number sent here is kept as its digits; for example, 3 becomes
         * "3".
         */
        @SerializedName("episodeDays")
        @Expose
        private String episodeDays;
        @SerializedName("episodePart")
        @Expose
        private String episodePart;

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
         * Returns the same list instance that Gson or setMedias placed here.
         */
        public List<SentencesMediaClip> getMedias() {
                return medias;
        }

        public void setMedias(List<SentencesMediaClip> medias) {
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

        /**
         * Returned as received; no clamp to any range is applied here.
         */
        public Integer getMaxViewPercentage() {
                return maxViewPercentage;
        }

        public void setMaxViewPercentage(Integer maxViewPercentage) {
                this.maxViewPercentage = maxViewPercentage;
        }

        public String getEpisodeDays() {
                return episodeDays;
        }

        public void setEpisodeDays(String episodeDays) {
                this.episodeDays = episodeDays;
        }

        public String getEpisodePart() {
                return episodePart;
        }

        /**
         * Replaces the text outright. Passing null clears it, and Gson then leaves the key out
         * when serialising unless it is configured to write nulls.
         */
        public void setEpisodePart(String episodePart) {
                this.episodePart = episodePart;
        }

}
