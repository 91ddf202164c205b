package com.dralatro.Q.babyplan.listener;

import org.a.a.b.f;
import org.a.a.c.h;
import org.a.a.c.l;
import org.a.a.c.m;

class AttentionPacketFilter implements f {

    @Override
    public boolean a(m paramPacket) {
        if(h.class.isInstance(paramPacket)) {
            h message = (h) paramPacket;
            if(l.normal.equals(message.a())) {
                if (message.j("dralatro:message:attention") != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
