/*
 * Sends follow-request and cancel notices over an XMPP connection. Each send sets the target JID
 * and the owner JID on a Smack Message, builds an ApplyMessage or CancelMessage with the same
 * addresses and reason, wraps it in an AttentionMessage extension and sends the packet on the
 * shared connection. The plain send methods create a new Message; the packet variants take one
 * from the caller and change it.
 */
package com.dralatro.Q.babyplan.db;

import android.util.Log;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.packet.Message;

public class AttentionChatSender {
	private Connection connection;
	// 我的jid
	private String owner;

	public AttentionChatSender(Connection connection, String owner) {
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
		Message packet = new Message();
		sendApplyPacket(packet, jid, reason);
	}

	/**
	 * The addresses are set both on the packet and inside the apply element, so a receiver can
	 * read them from either place; the reason is stored exactly as given.
	 */
	public void sendApplyPacket(Message packet, String jid, String reason) {
		packet.setTo(jid);
		packet.setFrom(owner);
		AttentionMessage attentionMessage = new AttentionMessage();
		ApplyMessage applyMessage = new ApplyMessage();
		applyMessage.setTo(jid);
		applyMessage.setFrom(owner);
		applyMessage.setReason(reason);
		attentionMessage.setApply(applyMessage);
		packet.addExtension(attentionMessage);
		connection.sendPacket(packet);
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
		Message packet = new Message();
		sendCancelPacket(packet, jid, reason);
	}

	/**
	 * Follows the same steps as the apply path but with a CancelMessage, and logs the packet and
	 * element addresses before sending.
	 */
	public void sendCancelPacket(Message packet, String jid, String reason) {
		packet.setTo(jid);
		packet.setFrom(owner);
		AttentionMessage attentionMessage = new AttentionMessage();
		CancelMessage cancelMessage = new CancelMessage();
		cancelMessage.setTo(jid);
		cancelMessage.setFrom(owner);
		cancelMessage.setReason(reason);
		attentionMessage.setCancel(cancelMessage);
		packet.addExtension(attentionMessage);
		Log.i("AttentionUserChat cancel", "0000---to = " + packet.getTo() + "---from = " + packet.getFrom() + "---to1 = "
				+ cancelMessage.getTo() + "----from1 = " + cancelMessage.getFrom() + "---owner = " + owner
				+ "----to = " + jid);
		connection.sendPacket(packet);
	}
}
