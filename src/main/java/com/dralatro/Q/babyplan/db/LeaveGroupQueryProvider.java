/*
 * Builds a LeaveGroupQuery from a leave-room reply by scanning parser events for a result element.
 * Scanning stops at the closing query tag.
 */
package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

public class LeaveGroupQueryProvider implements IQProvider 
{
    // Reads the result attribute until the closing query tag
    @Override
    public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        LeaveGroupQuery lgQueryIQ = new LeaveGroupQuery();
        boolean done = false;
        int eventType;
        String elementName;
        while (!done)
        {
            eventType = parser.next();
            elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (elementName.equals("result"))
                {
                        // The value comes from the result attribute, not from the element's text.
                        // With no result element, getResult stays null, and a later result element
                        // overwrites an earlier one.
                        String res = parser.getAttributeValue("", "result");
                        lgQueryIQ.setResult(res);
                }
            }  
            else if (eventType == XmlPullParser.END_TAG) 
            {
                if (parser.getName().equals("query")) {
                    done = true;
                }
            }
        }
        return lgQueryIQ;
     }
}
