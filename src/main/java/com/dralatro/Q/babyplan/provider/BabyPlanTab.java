/*
 * Enumerates four tabs, each carrying a fixed integer code from 0 to 3 that toString returns as
 * text instead of the constant name.
 */
package com.dralatro.Q.babyplan.provider;

public enum BabyPlanTab {

	/**
	 *  有新请求
	 */
	NEW_FRIENDS(0), 
	
	/**
	 *  聊天记录
	 */
	CHAT_RECORD(1), 
	
	/**
	 *  关注我的
	 */
	REGARD_BABY(2),
	
	/**
	 *  加入圈子的
	 */
	JOIN_ROOM(3);
	
	
	private int code = 0;
	
	private BabyPlanTab(int code) {
		this.code = code;
	}
	
	public int getCode() {
		return code;
	}
	
	@Override
	public String toString() {
		return code+"";
	}
	
}
