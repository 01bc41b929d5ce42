/*
 * Holds one test item record as Gson reads it from JSON, with UK and US counterparts for most
 * measures such as word info, accent indexes, transcripts and match holes. Each field is filled
 * only from the key in its @SerializedName; no member derives one value from another or checks
 * that the UK and US pairs agree. Gson builds nested arrays into WordInfo, OriginalWordInfo and
 * TestTrialInfo objects from the declared list types, and the accessors hand back the stored
 * references unchanged.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Instances come from Gson through the implicit no-argument constructor; keys absent from the JSON
 * leave the matching field at its null initial value.
 */
public class TestDetailItem {

    /**
     * id is a String here, so Gson also accepts a JSON number under "id" and stores it as text,
     * for example 42 becomes "42"; comparing it with an Integer id from another type needs an
     * explicit conversion.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("subscription")
    private String subscription;

    @Expose
    @SerializedName("englishSubscription")
    private String englishSubscription;

    /**
     * The four voice fields hold whatever string the payload carries; this class neither checks
     * nor builds them.
     */
    @Expose
    @SerializedName("britMan")
    private String britMan;

    @Expose
    @SerializedName("britWoman")
    private String britWoman;

    @Expose
    @SerializedName("usMan")
    private String usMan;

    @Expose
    @SerializedName("usWoman")
    private String usWoman;

    /**
     * This and the other index lists hold JSON numbers as Integer; a null element in the array
     * stays null in the list, so unboxing elements can throw NullPointerException.
     */
    @Expose
    @SerializedName("britManAccent")
    private List<Integer> britManAccent = null;

    @Expose
    @SerializedName("wordsInfo")
    private List<WordInfo> wordsInfo = null;

    @Expose
    @SerializedName("wordsInfoUs")
    private List<WordInfo> wordsInfoUs = null;

    @Expose
    @SerializedName("originalWordsInfo")
    private List<OriginalWordInfo> originalWordsInfo = null;

    @Expose
    @SerializedName("skip")
    private Boolean skip;

    @Expose
    @SerializedName("complete")
    private Boolean complete;

    @Expose
    @SerializedName("url")
    private String url;

    /**
     * ukConfidence and usConfidence are Double, while ukConfidenceInt and usConfidenceInt come
     * from separate keys; nothing here rounds one into the other, so a payload with ukConfidence
     * 0.87 and ukConfidenceInt 12 is stored unchanged.
     */
    @Expose
    @SerializedName("ukConfidence")
    private Double ukConfidence;

    @Expose
    @SerializedName("usConfidence")
    private Double usConfidence;

    @Expose
    @SerializedName("accentIndex")
    private List<Integer> accentIndex = null;

    @Expose
    @SerializedName("accentIndexUs")
    private List<Integer> accentIndexUs = null;

    @Expose
    @SerializedName("transcript")
    private String transcript;

    @Expose
    @SerializedName("transcriptUs")
    private String transcriptUs;

    /**
     * logs is null, not empty, when the key is missing, so callers must check before iterating;
     * each element is a TestTrialInfo built by Gson.
     */
    @Expose
    @SerializedName("logs")
    private List<TestTrialInfo> logs = null;

    @Expose
    @SerializedName("accentMatchUs")
    private Boolean accentMatchUs;

    /**
     * The percent fields are plain Integers with no clamping, so a value outside 0 to 100 in the
     * payload is kept unchanged.
     */
    @Expose
    @SerializedName("matchPercent")
    private Integer matchPercent;

    @Expose
    @SerializedName("matchPercentUs")
    private Integer matchPercentUs;

    @Expose
    @SerializedName("ukMatchHoles")
    private List<Integer> ukMatchHoles = null;

    @Expose
    @SerializedName("usMatchHoles")
    private List<Integer> usMatchHoles = null;

    @Expose
    @SerializedName("ukConfidenceInt")
    private Integer ukConfidenceInt;

    @Expose
    @SerializedName("usConfidenceInt")
    private Integer usConfidenceInt;

    @Expose
    @SerializedName("usPercent")
    private Integer usPercent;

    @Expose
    @SerializedName("ukPercent")
    private Integer ukPercent;

    /**
     * accentMatch and accentMatchUs are filled independently and either may be null; a null
     * Boolean unboxed in a condition throws NullPointerException.
     */
    @Expose
    @SerializedName("accentMatch")
    private Boolean accentMatch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscription() {
        return subscription;
    }

    public void setSubscription(String subscription) {
        this.subscription = subscription;
    }

    public String getEnglishSubscription() {
        return englishSubscription;
    }

    public void setEnglishSubscription(String englishSubscription) {
        this.englishSubscription = englishSubscription;
    }

    public String getBritMan() {
        return britMan;
    }

    public void setBritMan(String britMan) {
        this.britMan = britMan;
    }

    public String getBritWoman() {
        return britWoman;
    }

    public void setBritWoman(String britWoman) {
        this.britWoman = britWoman;
    }

    public String getUsMan() {
        return usMan;
    }

    public void setUsMan(String usMan) {
        this.usMan = usMan;
    }

    public String getUsWoman() {
        return usWoman;
    }

    public void setUsWoman(String usWoman) {
        this.usWoman = usWoman;
    }

    /**
     * Returns the live list; edits by a caller change this object's state.
     */
    public List<Integer> getBritManAccent() {
        return britManAccent;
    }

    public void setBritManAccent(List<Integer> britManAccent) {
        this.britManAccent = britManAccent;
    }

    public List<WordInfo> getWordsInfo() {
        return wordsInfo;
    }

    public void setWordsInfo(List<WordInfo> wordsInfo) {
        this.wordsInfo = wordsInfo;
    }

    public List<WordInfo> getWordsInfoUs() {
        return wordsInfoUs;
    }

    public void setWordsInfoUs(List<WordInfo> wordsInfoUs) {
        this.wordsInfoUs = wordsInfoUs;
    }

    public List<OriginalWordInfo> getOriginalWordsInfo() {
        return originalWordsInfo;
    }

    public void setOriginalWordsInfo(List<OriginalWordInfo> originalWordsInfo) {
        this.originalWordsInfo = originalWordsInfo;
    }

    /**
     * Returns null when "skip" was absent, which is distinct from false.
     */
    public Boolean getSkip() {
        return skip;
    }

    public void setSkip(Boolean skip) {
        this.skip = skip;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Double getUkConfidence() {
        return ukConfidence;
    }

    public void setUkConfidence(Double ukConfidence) {
        this.ukConfidence = ukConfidence;
    }

    public Double getUsConfidence() {
        return usConfidence;
    }

    public void setUsConfidence(Double usConfidence) {
        this.usConfidence = usConfidence;
    }

    public List<Integer> getAccentIndex() {
        return accentIndex;
    }

    public void setAccentIndex(List<Integer> accentIndex) {
        this.accentIndex = accentIndex;
    }

    public List<Integer> getAccentIndexUs() {
        return accentIndexUs;
    }

    public void setAccentIndexUs(List<Integer> accentIndexUs) {
        this.accentIndexUs = accentIndexUs;
    }

    public String getTranscript() {
        return transcript;
    }

    public void setTranscript(String transcript) {
        this.transcript = transcript;
    }

    public String getTranscriptUs() {
        return transcriptUs;
    }

    public void setTranscriptUs(String transcriptUs) {
        this.transcriptUs = transcriptUs;
    }

    public List<TestTrialInfo> getLogs() {
        return logs;
    }

    public void setLogs(List<TestTrialInfo> logs) {
        this.logs = logs;
    }

    public Boolean getAccentMatchUs() {
        return accentMatchUs;
    }

    public void setAccentMatchUs(Boolean accentMatchUs) {
        this.accentMatchUs = accentMatchUs;
    }

    public Integer getMatchPercent() {
        return matchPercent;
    }

    public void setMatchPercent(Integer matchPercent) {
        this.matchPercent = matchPercent;
    }

    public Integer getMatchPercentUs() {
        return matchPercentUs;
    }

    public void setMatchPercentUs(Integer matchPercentUs) {
        this.matchPercentUs = matchPercentUs;
    }

    public List<Integer> getUkMatchHoles() {
        return ukMatchHoles;
    }

    public void setUkMatchHoles(List<Integer> ukMatchHoles) {
        this.ukMatchHoles = ukMatchHoles;
    }

    public List<Integer> getUsMatchHoles() {
        return usMatchHoles;
    }

    public void setUsMatchHoles(List<Integer> usMatchHoles) {
        this.usMatchHoles = usMatchHoles;
    }

    public Integer getUkConfidenceInt() {
        return ukConfidenceInt;
    }

    public void setUkConfidenceInt(Integer ukConfidenceInt) {
        this.ukConfidenceInt = ukConfidenceInt;
    }

    public Integer getUsConfidenceInt() {
        return usConfidenceInt;
    }

    public void setUsConfidenceInt(Integer usConfidenceInt) {
        this.usConfidenceInt = usConfidenceInt;
    }

    public Integer getUsPercent() {
        return usPercent;
    }

    public void setUsPercent(Integer usPercent) {
        this.usPercent = usPercent;
    }

    public Integer getUkPercent() {
        return ukPercent;
    }

    public void setUkPercent(Integer ukPercent) {
        this.ukPercent = ukPercent;
    }

    public Boolean getAccentMatch() {
        return accentMatch;
    }

    public void setAccentMatch(Boolean accentMatch) {
        this.accentMatch = accentMatch;
    }

    /**
     * complete is read from its own key and is not derived from skip or any match value; its
     * accessors sit at the end of the class but belong to the field declared after skip.
     */
    public Boolean getComplete() {
        return complete;
    }

    public void setComplete(Boolean complete) {
        this.complete = complete;
    }
}
