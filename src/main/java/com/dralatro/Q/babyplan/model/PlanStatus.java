/*
 * Holds a plan's display state: title, subtitle, label, icon, avatar, a count and a state, start
 * and last-sync times, an enabled flag and the PlanRecord it shows. Fields are only stored and
 * read back; nothing here checks or derives values.
 */
package com.dralatro.Q.babyplan.model;

public class PlanStatus {
	private String name;
	private String title;/* 标题 */
	private String subtitle;
	private String label;
	private int count;
	private int state;
	private long start;/* 开始时间 */
	private String icon;/* 图标 */
	/**
	 * Starts false, so isEnabled reports false until setEnabled(true) is called.
	 */
	private boolean enabled = false;

	private String avatar;
	/**
	 * Stays -1 until setLastSync is called.
	 */
	private long lastSync = -1;/* 最后一次同步时间 */
	/**
	 * Null until setRecord is called; getRecord then returns that same instance.
	 */
	private PlanRecord record;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setLastSync(long lastSync) {
		this.lastSync = lastSync;
	}

	public void setRecord(PlanRecord record) {
		this.record = record;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setStart(long start) {
		this.start = start;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getTitle() {
		return title;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public PlanRecord getRecord() {
		return record;
	}

}
