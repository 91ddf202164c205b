/*
 * Fixes the integer code of each contact message kind; toString returns that code, so string
 * concatenation writes the number.
 */
package com.dralatro.Q.babyplan.provider;

public enum ContactMsgType {
	ENTRY_ADD_REQUEST(0),
	ENTRY_AGREE_REQUEST(1),
	ENTRY_BEREFUSED(2),
	ENTRY_DELETE(3),
	REGARD_AGREE(4),
	REGARD_REFUSE(5),
	ROOM_INVITE(6);
	private int value;
	ContactMsgType(int i) {
		value=i;
	}
	
	public int getValue() {
		return value;
	}
	
	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
