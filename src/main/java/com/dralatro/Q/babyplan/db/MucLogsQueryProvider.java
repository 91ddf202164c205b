/*
 * Builds a MucLogsQuery from a log reply by walking parser events up to the closing query tag.
 * Each item start tag becomes one MucLogItem.
 */
package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

public class MucLogsQueryProvider implements IQProvider
{
     private MucLogItem parseItem(XmlPullParser parser) 
     {
    	 // Reads the sender, createDate and content attributes, and an absent attribute leaves
    	 // null in its field.
    	 MucLogItem item = new MucLogItem();
    	 
    	 item.setSender(parser.getAttributeValue("", "sender"));
    	 item.setCreateDate(parser.getAttributeValue("", "createDate"));
    	 item.setContent(parser.getAttributeValue("", "content"));
         return item;
     }

     @Override
     public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException
     {
    	 MucLogsQuery lgQueryIQ = new MucLogsQuery();
         boolean done = false;
         int eventType;
         String elementName;
         while (!done)
         {
             eventType = parser.next();
             elementName = parser.getName();
             if (eventType == XmlPullParser.START_TAG)
             {
                 if (elementName.equals("item")) 
                 {
                	 lgQueryIQ.addItem(parseItem(parser));
                 }
             }  
             else if (eventType == XmlPullParser.END_TAG) 
             {
                 // End tags other than query, such as those of item, are ignored, so items at any
                 // depth inside the query are collected.
                 if (parser.getName().equals("query")) {
                     done = true;
                 }
             }
         }
         return lgQueryIQ;
      }
}
