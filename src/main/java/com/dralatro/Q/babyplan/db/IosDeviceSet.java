/*
 * IQ packet for the dralatro:iq:iosdevice namespace. Going out, it carries a username inside a
 * device element that sits under a set element. As a parsed reply, it holds the result string that
 * IosDeviceSetProvider fills in.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.packet.IQ;

public class IosDeviceSet extends IQ 
{
    public static String getUsernameAttr() {
		return "username";
	}

	public static String getTokenAttr() {
		return "token";
	}


	private String username;
    private String result;
    public String getResult() {
        return result;
    }

    public void setUsername(String username) {
        this.username = username;
    }
    public String getElementName() {
        return "set";
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getNamespace() {
        return "dralatro:iq:iosdevice";
    }

 
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append("<").append(getElementName()).append(" xmlns=\"").append(getNamespace()).append("\"");
        buf.append(">");
        // The username is written without escaping, and a null username appears as the text null.
        // The attribute names come from the two static getters.
        buf.append("<").append("device").append(" ").append(getUsernameAttr())
        .append("=\"").append(username).append("\"").append(" ").append(getTokenAttr())
        .append("=").append("\"\"").append(">");
        buf.append("</").append("device").append(">");
        buf.append("</").append(getElementName()).append(">");
        return buf.toString();
    }
}
