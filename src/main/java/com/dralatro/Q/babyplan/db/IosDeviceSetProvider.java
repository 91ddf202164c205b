/*
 * Builds an IosDeviceSet from a reply by reading parser events up to the closing set tag. The
 * result attribute of any result element is copied into the packet.
 */
package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

public class IosDeviceSetProvider implements IQProvider
{
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException
    {
		IosDeviceSet lgQueryIQ = new IosDeviceSet();
        boolean done = false;
        while (!done)
        {
            int eventType = parser.next();
            String elementName = parser.getName();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (elementName.equals("result"))
                {
                        // If several result elements appear, the last one wins. If none appears,
                        // the result stays null.
                        String res = parser.getAttributeValue("", "result");
                        lgQueryIQ.setResult(res);
                }
            }  
            else if (eventType == XmlPullParser.END_TAG) 
            {
                // The loop ends on the set end tag, which matches the element name the packet
                // itself writes.
                if (parser.getName().equals("set")) {
                    done = true;
                }
            }
        }
        return lgQueryIQ;
     }
}
