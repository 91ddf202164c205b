/*
 * Models one invite payload and renders it as an invite element for AttentionMessage. It writes
 * to, from and type as attributes only when they are non-null, and reason as a child element only
 * when it is set.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class InviteMessage {
	private String from;
	private String reason;
	private String to;
	private String type = MessageType.invite.toString();
	
	

	public String getFrom() {
		return from;
	}
	public void setFrom(String from) {
		this.from = from;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getTo() {
		return to;
	}
	public void setTo(String to) {
		this.to = to;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	
	/**
	 * With to "a", from null, the default type and no reason, the output is <invite  to="a"
	 * type="invite"></invite>. The double space comes from the space after the tag name.
	 */
	public String toXml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<invite ");
        if (getTo() != null) {
            builder.append(" to=\"").append(getTo()).append("\"");
        }
        if (getFrom() != null) {
            builder.append(" from=\"").append(getFrom()).append("\"");
        }
        if (getType() != null) {
            builder.append(" type=\"").append(getType()).append("\"");
        }
        builder.append(">");
        if (getReason() != null) {
        	builder.append("<reason>").append(StringUtils.escapeForXML(getReason())).append("</reason>");
        }
        builder.append("</invite>");
        return builder.toString();
    }

}
