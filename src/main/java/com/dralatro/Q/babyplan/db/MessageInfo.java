/*
 * Mutable holder for one message's text fields, timing values, and type and status codes, with no
 * logic beyond getters and setters.
 */
package com.dralatro.Q.babyplan.db;

public class MessageInfo
{
	/**
	 * Numeric fields start at 0, except type, which starts at -1. Strings start empty, so the
	 * string getters return null only after a setter was given null.
	 */
	private long timestamp = 0;
	private String title = "";
	private String content = "";
	private String url = "";
	private int type = -1;
	
	public long getTimestamp() {
		return timestamp;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	private int count = 0;
	public void setCount(int count) {
		this.count = count;
	}
	private long start = 0;
	public void setStart(long start) {
		this.start = start;
	}
	private long end = 0;
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	private int status = 0;
	public void setStatus(int status) {
		this.status = status;
	}
	public void setEnd(long end) {
		this.end = end;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	
	public MessageInfo() {
		super();
	}
	public int getType() {
		return type;
	}
	public int getStatus() {
		return status;
	}
}
