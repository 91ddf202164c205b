/*
 * IQ packet for the dralatro:iq:muclogs namespace. Going out, it writes room, early, late and
 * number children inside a query element. As a parsed reply, it collects the MucLogItems that
 * MucLogsQueryProvider adds.
 */
package com.dralatro.Q.babyplan.db;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;

public class MucLogsQuery extends IQ
{
	private String roomJid;
    private String early;
    private String late;
    private String number;
    
    /**
     * This is a copy-on-write list, so the serialising loop iterates a snapshot that concurrent
     * additions do not disturb.
     */
    private final List items;

    public MucLogsQuery() {
        items = new CopyOnWriteArrayList();
    }

    public String getElementName() {
        return "query";
    }

    public void addItem(MucLogItem item)
    {
    	synchronized (items) {
            items.add(item);
        }
    }
    public String getNamespace() {
        return "dralatro:iq:muclogs";
    }
    
    public String getRoomJidTag() {
        return "roomJID";
    }
    public String getEarlyTag() {
        return "early";
    }
    
    public String getLateTag() {
        return "late";
    }
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
        buf.append(">");
        // All four children are always written in this order. Their values are appended unescaped,
        // and a null value appears as the text null, e.g. <roomJID>null</roomJID>.
        buf.append("<").append(getRoomJidTag()).append(">").append(roomJid).append("</").append(getRoomJidTag()).append(">");
        buf.append("<").append(getEarlyTag()).append(">").append(early).append("</").append(getEarlyTag()).append(">");
        buf.append("<").append(getLateTag()).append(">").append(late).append("</").append(getLateTag()).append(">");
        buf.append("<").append(getNumberTag()).append(">").append(number).append("</").append(getNumberTag()).append(">");
        // Items follow the four children, each written as an item element by MucLogItem.toXml.
        synchronized (items) {
            for (MucLogItem item : (List<MucLogItem>) items) {
                buf.append(item.toXml());
            }
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }

    public String getNumberTag() {
        return "number";
    }
}
