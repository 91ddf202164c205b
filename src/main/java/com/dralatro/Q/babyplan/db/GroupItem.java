package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

/**
 * One group entry. serviceId is fixed at construction; the other fields may stay null.
 */
public class GroupItem 
{
	private String serviceId = null;
    private String name = null;
    private String owner = null;
    private String roomId = null;
    private String action = null;

    public GroupItem(String serviceId) 
    {
        this.serviceId = serviceId;

    }
    /**
     * Returns the name of the group.
     *
     * @return the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of the group.
     *
     * @param name the name of the group.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the owner of the group.
     *
     * @return the owner.
     */
    public String getOwner() {
        return owner;
    }

    /**
     * Sets the owner of the group.
     *
     * @param owner the owner of the group.
     */
    public void setOwner(String owner) {
        this.owner = owner;
    }
   
    public String getRoomId() 
    {
		return roomId;
	}

	public void setRoomId(String roomId) 
	{
		this.roomId = roomId;
	}

	/**
	 * Writes serviceid in lower case and leaves out roomId. GroupListQueryProvider, which expects
	 * serviceID and roomID, would not read these values back from this output.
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
