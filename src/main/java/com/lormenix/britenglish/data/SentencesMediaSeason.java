/*
 * Top of a three-level Gson mapping: a season object whose "episodes" array becomes
 * SentencesMediaEpisode objects, each of which holds SentencesMediaClip objects. Fields are bound
 * to JSON keys by @SerializedName and kept active under expose-only Gson setups by @Expose. The
 * accessors simply store and return references and values, without validation or derived state.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentencesMediaSeason {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("description")
        @Expose
        private String description;
        @SerializedName("totalMediasCount")
        @Expose
        private Integer totalMediasCount;
        /**
         * Stays null when "episodes" is absent, while an empty JSON array yields an empty list, so
         * code needs both checks before taking element 0.
         */
        @SerializedName("episodes")
        @Expose
        private List<SentencesMediaEpisode> episodes = null;
        /**
         * A bare Integer held apart from episodes; this class does not look it up among the nested
         * clips.
         */
        @SerializedName("lastWatchMediaId")
        @Expose
        private Integer lastWatchMediaId;
        @SerializedName("rank")
        @Expose
        private Integer rank;
        @SerializedName("seasonNumber")
        @Expose
        private Integer seasonNumber;
        @SerializedName("mediaTitleSeasonSubtitle")
        @Expose
        private String mediaTitleSeasonSubtitle;
        /**
         * May be null as well as true or false, so a condition such as if (getClassSeason())
         * throws NullPointerException when the key was missing.
         */
        @SerializedName("classSeason")
        @Expose
        private Boolean classSeason;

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

        public Integer getTotalMediasCount() {
                return totalMediasCount;
        }

        public void setTotalMediasCount(Integer totalMediasCount) {
                this.totalMediasCount = totalMediasCount;
        }

        /**
         * Returns the list Gson built, not a copy, so sorting or filtering it in place also
         * changes this season.
         */
        public List<SentencesMediaEpisode> getEpisodes() {
                return episodes;
        }

        public void setEpisodes(List<SentencesMediaEpisode> episodes) {
                this.episodes = episodes;
        }

        public Integer getLastWatchMediaId() {
                return lastWatchMediaId;
        }

        public void setLastWatchMediaId(Integer lastWatchMediaId) {
                this.lastWatchMediaId = lastWatchMediaId;
        }

        public Integer getRank() {
                return rank;
        }

        public void setRank(Integer rank) {
                this.rank = rank;
        }

        public Integer getSeasonNumber() {
                return seasonNumber;
        }

        public void setSeasonNumber(Integer seasonNumber) {
                this.seasonNumber = seasonNumber;
        }

        public String getMediaTitleSeasonSubtitle() {
                return mediaTitleSeasonSubtitle;
        }

        public void setMediaTitleSeasonSubtitle(String mediaTitleSeasonSubtitle) {
                this.mediaTitleSeasonSubtitle = mediaTitleSeasonSubtitle;
        }

        public Boolean getClassSeason() {
                return classSeason;
        }

        public void setClassSeason(Boolean classSeason) {
                this.classSeason = classSeason;
        }

}
