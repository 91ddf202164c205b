/*
 * IQ packet for the dralatro:iq:groupmember namespace. Going out, it names the room to query. As a
 * parsed reply, it holds the members and the room limit that GroupMemberQueryProvider fills in.
 * Members live in a copy-on-write list, so getMembers iterates a snapshot that later additions do
 * not change.
 */
package com.dralatro.Q.babyplan.db;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class GroupMemberQuery extends IQ
{
	private String roomJid;
    /**
     * This stays 0 unless setRoomMax is called, and getChildElementXML never writes it.
     */
    private int roomMax;
    private final List members;

    public GroupMemberQuery() {
        members = new CopyOnWriteArrayList();
    }

    public Iterator getMembers() 
    {
        synchronized (members) {
            return Collections.unmodifiableList(members).iterator();
        }
    }
    
    public void setRoomMax(int number)
    {
    	this.roomMax = number;
    }
    
    public void addMember(GroupMember item)
    {
    	synchronized (members) 
    	{
            members.add(item);
        }
    }
    
    public void setRoomJid(String roomJid)
    {
    	this.roomJid = roomJid;
    }
    
    public String getRoomJid()
    {
    	return this.roomJid;
    }
    
    public String getElementName() {
        return "query";
    }

    public String getNamespace() {
        return "dralatro:iq:groupmember";
    }
    
    public int getRoomMax()
    {
    	return roomMax;
    }
    
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
        buf.append(">");
       
        // The room JID is escaped and written as a roomjid child only when it is set. For example,
        // room1@conf with no members gives <query
        // xmlns="dralatro:iq:groupmember"><roomjid>room1@conf</roomjid></query>.
        if (getRoomJid() != null)
        {
        	buf.append("<roomjid>");
        	buf.append(StringUtils.escapeForXML(getRoomJid()));
        	buf.append("</roomjid>");
        }
        synchronized (members) 
        {
            for (GroupMember item : (List<GroupMember>) members) 
            {
                buf.append(item.toXml());
            }
        }
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }
}
