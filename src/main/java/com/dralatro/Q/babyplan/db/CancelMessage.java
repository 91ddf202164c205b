/*
 * Holds the addressing, type and reason of a cancel notice and renders them as an XML cancel
 * element, escaping each attribute value and the reason text, for use inside a chat packet
 * extension.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class CancelMessage {
	private String to;
	private String from;
	/**
	 * Starts as the string form of the cancel constant, so the type attribute is present unless it
	 * is set to null.
	 */
	private String type = MessageType.cancel.toString();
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

	/**
	 * Attributes and the reason child are written only when non-null, and values pass through
	 * escapeForXML so special characters cannot break the element.
	 */
	public String toXml() {
		StringBuilder buf = new StringBuilder();
		buf.append("<cancel ");
		 
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
		}

		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
		}
		if (getType() != null) {
			buf.append(" type=\"").append(StringUtils.escapeForXML(getType())).append("\"");
		}
		buf.append(">");

		if (getReason() != null) {
			buf.append("<reason>").append(StringUtils.escapeForXML(getReason())).append("</reason>");
		}

		buf.append("</cancel>");
		return buf.toString();
	}
}
