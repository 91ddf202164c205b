/*
 * Models one consent payload and renders it as a consent element that AttentionMessage embeds.
 * Each of to, from and type becomes an escaped attribute only when it is non-null, and reason
 * becomes an escaped child element only when it is set.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class ConsentMessage {
	private String from;
	private String to;
	/**
	 * Starts as the consent enum name; setType(null) removes the type attribute from the output.
	 */
	private String type = MessageType.consent.toString();
	private String reason;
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
	public String toXml() {
        StringBuilder builder = new StringBuilder();
        // The space after the tag name plus the leading space of each attribute gives two spaces.
        // With every field null the result is <consent ></consent>.
        builder.append("<consent ");
        if (getTo() != null) {
            builder.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
        }
        if (getFrom() != null) {
            builder.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
        }
        if (getType() != null) {
            builder.append(" type=\"").append(StringUtils.escapeForXML(getType())).append("\"");
        }
        builder.append(">");
        if (getReason() != null) {
        	builder.append("<reason>").append(StringUtils.escapeForXML(getReason())).append("</reason>");
        }
        builder.append("</consent>");
        return builder.toString();
    }

}
