/*
 * Holds two lists of strings that Gson fills from the keys savedWords and mediaWords. The class
 * does not merge, sort or remove duplicates between them.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MyWords {

    /**
     * Both lists start as null, and the getters return the stored lists themselves, so edits made
     * through a getter change this object.
     */
    @SerializedName("savedWords")
    @Expose
    private List<String> savedWords = null;
    @SerializedName("mediaWords")
    @Expose
    private List<String> mediaWords = null;

    public List<String> getSavedWords() {
        return savedWords;
    }

    public void setSavedWords(List<String> savedWords) {
        this.savedWords = savedWords;
    }

    public List<String> getMediaWords() {
        return mediaWords;
    }

    public void setMediaWords(List<String> mediaWords) {
        this.mediaWords = mediaWords;
    }

}
