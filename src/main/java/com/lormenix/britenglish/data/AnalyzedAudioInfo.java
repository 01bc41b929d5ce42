/*
 * Gson model for one analyzed audio result. It holds a CsrInfo and an Integer percent for each of
 * the UK and US variants, plus a url. Every field is boxed or an object, so a JSON key that is
 * absent stays null rather than becoming 0 or false.
 */
package com.lormenix.britenglish.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AnalyzedAudioInfo {

	@SerializedName("ukCsr")
	@Expose
	private CsrInfo ukCsr;
	@SerializedName("usCsr")
	@Expose
	private CsrInfo usCsr;
	@SerializedName("ukPercent")
	@Expose
	private Integer ukPercent;
	@SerializedName("usPercent")
	@Expose
	private Integer usPercent;
	@SerializedName("url")
	@Expose
	private String url;

	public CsrInfo getUkCsr() {
		return ukCsr;
	}

	public void setUkCsr(CsrInfo ukCsr) {
		this.ukCsr = ukCsr;
	}

	public CsrInfo getUsCsr() {
		return usCsr;
	}

	public void setUsCsr(CsrInfo usCsr) {
		this.usCsr = usCsr;
	}

	public Integer getUkPercent() {
		return ukPercent;
	}

	public void setUkPercent(Integer ukPercent) {
		this.ukPercent = ukPercent;
	}

	public Integer getUsPercent() {
		return usPercent;
	}

	public void setUsPercent(Integer usPercent) {
		this.usPercent = usPercent;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
