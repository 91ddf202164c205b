package com.dralatro.Q.babyplan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * These names define the Roster schema, projection maps and default sort in RosterTableProvider.
 * AUTHORITY matches the other column classes, so all four tables sit behind one provider.
 */
public final class RosterColumns implements BaseColumns {

	/*package*/ static final String _ID = "_id";

	/**
	 * 属主
	 */
	/*package*/ static final String _OWNER = "_owner";

	/**
	 * 目标的jid
	 */
	/*package*/ static final String _JID = "_jid";
	
	/**
	 * 用户 Name
	 */
	/*package*/ static final String _NAME = "_name";
	
	/**
	 * 用户 NickName
	 */
	/*package*/ static final String _NICKNAME = "_nickname";

	/**
	 * 分组 Name
	 */
	/*package*/ static final String _GROUP_NAME = "_groupName";
	
	/**
	 * 分组 ID
	 */
	/*package*/ static final String _GROUP_ID = "_groupId";

	/**
	 * 联系人关系
	 */
	/*package*/ static final String _RELATION = "_relation";

	/**
	 * 目标的当前状态
	 */
	/*package*/ static final String _STATUS = "_status";

	/**
	 * 目标的头像
	 */
	/*package*/ static final String _AVATAR = "_avatar";
	
	/**
	 * 目标的账户类型
	 */
	/*package*/ static final String _ACCOUNT_TYPE = "_accountType";
	
	/**
	 * 是否关注
	 */
	/*package*/ static final String _IS_REGARD = "_isRegard";
	
	/**
	 * 是否加入圈子
	 */
	/*package*/ static final String _IS_JOIN_ROOM = "_isJoinRoom";
	
	/*package*/ static final String AUTHORITY = "com.dralatro.Q.babyplan.provider.BpProvider";

	/**
	 * Row URIs are this URI plus "/<id>", and the handler reads the id from path segment 1.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "Roster");
}
