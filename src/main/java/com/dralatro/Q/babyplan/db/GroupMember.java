/*
 * Holds one room member's JID and writes it as an item element. The optional name, owner and
 * action attributes appear only when they are non-null.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class GroupMember 
{
    private String jid = null;
    private String name = null;
    private String action = null;
    private String owner = null;
    
	public GroupMember()
	{	
	}
	public GroupMember(String jid)
	{	
		super();
		this.jid = jid;
	}
    
    public String getJid() 
    {
        return jid;
    }
	
	public String toXml() 
    {
        StringBuilder buf = new StringBuilder();
        // The jid is written without escaping. After the no-argument constructor it is null and
        // appears as the text null.
        buf.append("<item jid=\"").append(this.jid).append("\"");
        if (name != null) {
            buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
        }
        if (owner != null) {
            buf.append(" owner=\"").append(StringUtils.escapeForXML(owner)).append("\"");
        }
        if (action != null) {
            buf.append(" action=\"").append(StringUtils.escapeForXML(action)).append("\"");
        }
        buf.append("/>");
        return buf.toString();
    }
}
