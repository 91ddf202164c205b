package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class ServiceItem
{
	private String serviceId = null;
    private String name = null;
    private String owner = null;
    private String action = null;
    
    /**
     * serviceid is always written, as the text null when unset. name, owner and action appear only
     * when non-null and pass through StringUtils.escapeForXML; serviceId does not.
     */
    public String toXml() 
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<item serviceid=\"").append(this.serviceId).append("\"");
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
