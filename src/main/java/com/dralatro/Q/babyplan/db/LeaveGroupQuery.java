/*
 * IQ packet for the dralatro:iq:leavegroup namespace. Going out, it names the room to leave. As a
 * parsed reply, it holds the result string set by LeaveGroupQueryProvider.
 */
package com.dralatro.Q.babyplan.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class LeaveGroupQuery extends IQ 
{
    private String result;
    /**
     * This is written as an escaped roomJID attribute, and only when it is non-null.
     */
    private String roomJid;
    /**
     * ServiceItems in this list are written after the roomJID child, each through its own toXml.
     */
    private final List items;

    public LeaveGroupQuery() {
        items = new CopyOnWriteArrayList();
    }

    public String getRoomJid() {
        return roomJid;
    }

    /**
     * Sets roomJidText, which getChildElementXML() writes as the <roomJID> child. The roomJID attribute comes from
     * the separate roomJid field.
     */
    public void setRoomJidText(String roomJid)
    {
    	this.roomJidText = roomJid;
    }
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getElementName() {
        return "query";
    }

    public String getNamespace() {
        return "dralatro:iq:leavegroup";
    }

    public String getRoomJidTag() {
        return "roomJID";
    }

    /**
     * This is set through setRoomJidText, and a null value is written as the text null.
     */
    private String roomJidText = null;
 
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
        
        if (getRoomJid() != null) {
            buf.append(" roomJID=\"");
            buf.append(StringUtils.escapeForXML(getRoomJid()));
            buf.append("\"");
        }
        buf.append(">");
        
        // The roomJID child is always written, and its text is not escaped. Example with
        // room1@conf and no items: <query
        // xmlns="dralatro:iq:leavegroup"><roomJID>room1@conf</roomJID></query>.
        buf.append("<").append(getRoomJidTag()).append(">").append(roomJidText).append("</").append(getRoomJidTag()).append(">");
        synchronized (items) {
            for (ServiceItem item : (List<ServiceItem>) items) {
                buf.append(item.toXml());
            }
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

}
