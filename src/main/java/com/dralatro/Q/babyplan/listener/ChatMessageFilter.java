package com.dralatro.Q.babyplan.listener;

import org.a.a.b.f;
import org.a.a.c.h;
import org.a.a.c.l;
import org.a.a.c.m;

class ChatMessageFilter implements f {

	@Override
	public boolean a(m paramPacket) {

		// Only accept Message stanza.
		if(h.class.isInstance(paramPacket)) {
				h message = (h) paramPacket;
				if(l.chat.equals(message.a())
								|| l.groupchat.equals(message.a()) 
								|| l.normal.equals(message.a())) {
						return true;
				}
		}
		return false;        
	}
}
