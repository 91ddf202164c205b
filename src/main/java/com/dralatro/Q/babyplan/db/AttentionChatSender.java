package com.dralatro.Q.babyplan.db;

import android.util.Log;

public class AttentionChatSender {
	private org.a.a.h connection;
	// 我的jid
	private String owner;

	public AttentionChatSender(org.a.a.h connection, String owner) {
		this.connection = connection;
		this.owner = owner;
	}

	/**
	 * 发送申请信息
	 * 
	 * @param jid
	 *            好友ID
	 * @param reason
	 *            特殊字符转码后(utf-8)的
	 */
	public void sendApply(String jid, String reason) {
		org.a.a.c.h packet = new org.a.a.c.h();
		sendApplyPacket(packet, jid, reason);
	}

	public void sendApplyPacket(org.a.a.c.h packet, String jid, String reason) {
		packet.h(jid);
		packet.i(owner);
		AttentionMessage attentionMessage = new AttentionMessage();
		ApplyMessage applyMessage = new ApplyMessage();
		applyMessage.setTo(jid);
		applyMessage.setFrom(owner);
		applyMessage.setReason(reason);
		attentionMessage.setApply(applyMessage);
		packet.a(attentionMessage);
		connection.a(packet);
	}

	/**
	 * 发送取消关注信息
	 * 
	 * @param jid
	 *            好友ID
	 * @param reason
	 *            特殊字符转码后(utf-8)的
	 */
	public void sendCancel(String jid, String reason) {
		org.a.a.c.h packet = new org.a.a.c.h();
		sendCancelPacket(packet, jid, reason);
	}

	public void sendCancelPacket(org.a.a.c.h packet, String jid, String reason) {
		packet.h(jid);
		packet.i(owner);
		AttentionMessage attentionMessage = new AttentionMessage();
		CancelMessage cancelMessage = new CancelMessage();
		cancelMessage.setTo(jid);
		cancelMessage.setFrom(owner);
		cancelMessage.setReason(reason);
		attentionMessage.setCancel(cancelMessage);
		packet.a(attentionMessage);
		Log.i("AttentionUserChat cancel", "0000---to = " + packet.l() + "---from = " + packet.m() + "---to1 = "
				+ cancelMessage.getTo() + "----from1 = " + cancelMessage.getFrom() + "---owner = " + owner
				+ "----to = " + jid);
		connection.a(packet);
	}
}
