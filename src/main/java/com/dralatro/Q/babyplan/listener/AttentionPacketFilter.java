/*
 * Lets through only normal-type Message stanzas carrying the attention extension namespace;
 * RegardMessageListener is exposed with this filter, and its processPacket relies on it for its
 * casts to hold.
 */
package com.dralatro.Q.babyplan.listener;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

class AttentionPacketFilter implements PacketFilter {

    @Override
    public boolean accept(Packet paramPacket) {
        if(Message.class.isInstance(paramPacket)) {
            Message message = (Message) paramPacket;
            if(Message.Type.normal.equals(message.getType())) {
                if (message.getExtension("dralatro:message:attention") != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
