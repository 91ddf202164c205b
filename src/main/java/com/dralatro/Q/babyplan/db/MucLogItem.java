/*
 * Holds one room log entry. The setters fill sender, createDate and content, while toXml writes
 * only serviceid, plus name and owner when they are non-null.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.util.StringUtils;

public class MucLogItem   
{
   private String serviceId = null;
   private String name = null;
   private String owner = null;
   
   private String sender = null;
   private String createDate = null;
   private String content = null;
   
   public String toXml() 
   {
       StringBuilder buf = new StringBuilder();
       
       // serviceId is written unescaped, while name and owner are escaped.
       buf.append("<item serviceid=\"").append(this.serviceId).append("\"");
       if (name != null) 
       {
           buf.append(" name=\"").append(StringUtils.escapeForXML(name)).append("\"");
       }
       if (owner != null) 
       {
           buf.append(" owner=\"").append(StringUtils.escapeForXML(owner)).append("\"");
       }
       buf.append("/>");
       return buf.toString();
   }

public void setSender(String sender) {
	this.sender = sender;
}

public void setCreateDate(String createDate) {
	this.createDate = createDate;
}

public void setContent(String content) {
	this.content = content;
}
}
