package com.dralatro.Q.babyplan.provider;

/**
 * The provider's URI match codes. Each table has three in a row (all rows, one row, live folder),
 * and XmppProvider.getTable relies on that order.
 */
public enum UriMatchCode {
	CONVERSATION(1), CONVERSATION_ID(2), LIVE_FOLDER_CONVERSATION(3),
	ROSTER_GROUP(4), ROSTER_GROUP_ID(5), LIVE_FOLDER_ROSTER_GROUP(6),
	ROSTER(7), ROSTER_ID(8), LIVE_FOLDER_ROSTER(9),
	MSG(10), MSG_ID(11), LIVE_FOLDER_MSG(12),
	VCARD(13), VCARD_ID(14), LIVE_FOLDER_VCARD(15),
	MULTI_ROOM(16), MULTI_ROOM_ID(17), LIVE_FOLDER_MULTI_ROOM(18),
	ADDFRIENDS(19), ADDFRIENDS_ID(20), LIVE_FOLDER_ADDFRIENDS(21);

	private final int code;

	private UriMatchCode(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
