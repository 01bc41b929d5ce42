/*
 * Gson binding for the element type of SentencesDetail's medias list. Each field takes the JSON
 * key named in its @SerializedName, and @Expose keeps it active under expose-only Gson
 * configurations. Its scripts array is parsed into MediaScript objects in the same pass. The
 * accessors store and return values unchanged, with no checks on ranges or on how begin, finish,
 * mediaBegin and mediaFinish relate to one another.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentencesDetailMedia {

        /**
         * Integer fields stay null when their key is absent. A JSON number with a fractional part,
         * such as 2.5, or one outside the int range makes Gson's parse of the whole object fail.
         */
        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("title")
        @Expose
        private String title;
        @SerializedName("thumbnail")
        @Expose
        private String thumbnail;
        /**
         * Stored exactly as received; nothing here checks its format.
         */
        @SerializedName("url")
        @Expose
        private String url;
        /**
         * Left null by Gson when "scripts" is missing, and a JSON null also gives null; an empty
         * array gives an empty list.
         */
        @SerializedName("scripts")
        @Expose
        private List<MediaScript> scripts = null;
        @SerializedName("descriptionCount")
        @Expose
        private Integer descriptionCount;
        @SerializedName("userScriptsCount")
        @Expose
        private Integer userScriptsCount;
        @SerializedName("page")
        @Expose
        private Integer page;
        @SerializedName("mediaBegin")
        @Expose
        private Integer mediaBegin;
        @SerializedName("mediaFinish")
        @Expose
        private Integer mediaFinish;
        @SerializedName("begin")
        @Expose
        private Integer begin;
        @SerializedName("finish")
        @Expose
        private Integer finish;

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

        public String getThumbnail() {
                return thumbnail;
        }

        public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
        }

        public String getUrl() {
                return url;
        }

        public void setUrl(String url) {
                this.url = url;
        }

        /**
         * Hands out the held list, not a copy, so edits by the caller change this object's
         * contents.
         */
        public List<MediaScript> getScripts() {
                return scripts;
        }

        public void setScripts(List<MediaScript> scripts) {
                this.scripts = scripts;
        }

        public Integer getDescriptionCount() {
                return descriptionCount;
        }

        public void setDescriptionCount(Integer descriptionCount) {
                this.descriptionCount = descriptionCount;
        }

        public Integer getUserScriptsCount() {
                return userScriptsCount;
        }

        public void setUserScriptsCount(Integer userScriptsCount) {
                this.userScriptsCount = userScriptsCount;
        }

        public Integer getPage() {
                return page;
        }

        public void setPage(Integer page) {
                this.page = page;
        }

        public Integer getMediaBegin() {
                return mediaBegin;
        }

        public void setMediaBegin(Integer mediaBegin) {
                this.mediaBegin = mediaBegin;
        }

        public Integer getMediaFinish() {
                return mediaFinish;
        }

        public void setMediaFinish(Integer mediaFinish) {
                this.mediaFinish = mediaFinish;
        }

        /**
         * Returns null, not zero, when the JSON gave no "begin".
         */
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

}
