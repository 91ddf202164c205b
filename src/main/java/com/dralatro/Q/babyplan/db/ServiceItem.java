package com.dralatro.Q.babyplan.db;

public class ServiceItem
{
	private String serviceId = null;
    private String name = null;
    private String owner = null;
    private String action = null;
    
    /**
     * serviceid is always written, as the text null when unset. name, owner and action appear only
     * when non-null and pass through org.a.a.g.v.g; serviceId does not.
     */
    public String toXml() 
    {
        StringBuilder buf = new StringBuilder();
        buf.append("<item serviceid=\"").append(this.serviceId).append("\"");
        if (name != null) {
            buf.append(" name=\"").append(org.a.a.g.v.g(name)).append("\"");
        }
        if (owner != null) {
            buf.append(" owner=\"").append(org.a.a.g.v.g(owner)).append("\"");
        }
        if (action != null) {
            buf.append(" action=\"").append(org.a.a.g.v.g(action)).append("\"");
        }
        buf.append("/>");
        return buf.toString();
    }
}
