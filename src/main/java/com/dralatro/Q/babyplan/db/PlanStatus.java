/*
 * Holds mutable paging and query settings for a plan listing. Each setting is changed through its
 * own setter and starts from a fixed default.
 */
package com.dralatro.Q.babyplan.db;

public class PlanStatus {

	/**
	 * Numbers start at zero and strings start empty rather than null, so getFilter and
	 * getSortField return null only if a caller sets null.
	 */
	private long cursor = 0L;
	private String keyword = "";
	private String sortField = "";
	private String filter = "";
	/**
	 * -1 marks a page that was never set; any setPage call, including setPage(0), replaces it.
	 */
	private int page = -1;
	private int pageSize = 0;
	private long startTime = 0L;
	private long endTime =0L;
	private int mode = 0;
	
	public PlanStatus() {}

	public long getCursor() {
		return cursor;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setCursor(long cursor) {
		this.cursor = cursor;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getSortField() {
		return sortField;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setSortField(String sortField) {
		this.sortField = sortField;
	}

	public String getFilter() {
		return filter;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public int getPage() {
		return page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public long getEndTime() {
		return endTime;
	}
	
}
