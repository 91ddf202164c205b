/*
 * Holds one ranking entry as RankManager.parseRank builds it from JSON: a rank, which
 * parseRankList uses as a 1-based slot; a praize count; and names passed through
 * CommonUtils.urlDecode.
 */
package com.dralatro.Q.babyplan.db;

public class RankItem {
	protected static String TAG = "jdoe-RankDetail";
	private int rank;
	private long praize;
	private String realname;
	private String username;
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setPraize(long praize) {
		this.praize = praize;
	}
	public void setRealname(String realname) {
		this.realname = realname;
	}
	public String getRealname() {
		return realname;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUsername() {
		return username;
	}
	public long getPraize() {
		return praize;
	}

}
