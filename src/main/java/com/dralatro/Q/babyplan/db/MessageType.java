package com.dralatro.Q.babyplan.db;

/**
 * Each constant's name is used through toString() as an XML element name and as a type attribute
 * value, so renaming a constant changes the wire format.
 */
public enum MessageType {
	/**
	 * 请求关注类型的消息
	 */
	apply,
	/**
	 * 邀请关注类型的消息
	 */
	invite,
	/**
	 * 拒绝关注等类型的消息
	 */
	decline,
	/**
	 * 同意关注类型的消息
	 */
	consent,
	/**
	 * 主动取消关注关系类型的消息
	 */
	cancel,
	/**
	 * 错误类型的消息
	 */
	error
	;
}
