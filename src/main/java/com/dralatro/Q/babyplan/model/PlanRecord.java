/*
 * Holds one plan record: an id, title, summary, detail, tip, image and audio strings, and a time,
 * set through setters and read through some getters.
 */
package com.dralatro.Q.babyplan.model;

public class PlanRecord {
	public static final String TAG = "lqn-" + PlanRecord.class.getSimpleName();
	/**
	 * Stays -1 until setRecordId is called.
	 */
	private long recordId = -1;
	/**
	 * The text fields start empty rather than null, so getters return "" before any set.
	 */
	private String title = "";
	private String summary = "";
	private String detail = "";
	private String tip = "";
	private String image = "";
	private String audio = "";
	private long time = 0;/* 记录时间 */

	public PlanRecord() {

	}

	public String getSummary() {
		return summary;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTip() {
		return tip;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getImage() {
		return image;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getAudio() {
		return audio;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}
}
