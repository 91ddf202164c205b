package com.dralatro.Q.babyplan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * These names define the Msg schema and projection in MsgTableProvider. Changing a value only
 * renames the column in newly created databases.
 */
public final class MsgColumns implements BaseColumns {

	/*package*/ static final String _ID = "_id";
	
	/**
	 * 消息所有者
	 */
	/*package*/ static final String _OWNER = "_owner";
	
	/**
	 * 消息来源
	 */
	/*package*/ static final String _SENDER = "_sender";
	
	/**
	 * 消息接收者
	 */
	/*package*/ static final String _RECEIVER = "_receiver";
	
	/**
	 * 消息内容
	 */
	/*package*/ static final String _CONTENT = "_content";
	
	/**
	 * 添加时间戳
	 */
	/*package*/ static final String _DATE = "_date";
	
	/**
	 * 本地时间戳
	 */
	/*package*/ static final String _LOCAL_DATE = "_localDate";
	
	/**
	 * 消息当前状态
	 */
	/*package*/static final String _STATUS = "_status";

	/**
	 * 消息类型
	 */
	/*package*/static final String _MSG_TYPE = "_msgType";
	
	/**
	 * 消息附加文件下载地址
	 */
	/*package*/static final String _FILE_URL = "_fileUrl";
	
	/**
	 * 消息附加文件实际位置
	 */
	/*package*/static final String _FILE_PATH = "_filePath";
	
	/*package*/static final String AUTHORITY = "com.dralatro.Q.babyplan.provider.BpProvider";
	
	/**
	 * Row URIs are this URI plus "/<id>", which puts the id at path segment 1.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "Msg");
}
