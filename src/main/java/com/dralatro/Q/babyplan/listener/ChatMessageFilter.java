/*
 * Accepts Message stanzas of type chat, groupchat or normal; anything else, including error and
 * headline messages, is rejected.
 */
package com.dralatro.Q.babyplan.listener;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class ChatMessageFilter implements PacketFilter {

	@Override
	public boolean accept(Packet paramPacket) {

		// Only accept Message stanza.
		if(Message.class.isInstance(paramPacket)) {
				Message message = (Message) paramPacket;
				// normal is admitted so ChatMessageListener can handle room-join failure notices.
				if(Message.Type.chat.equals(message.getType())
								|| Message.Type.groupchat.equals(message.getType()) 
								|| Message.Type.normal.equals(message.getType())) {
						return true;
				}
		}
		return false;        
	}
}
