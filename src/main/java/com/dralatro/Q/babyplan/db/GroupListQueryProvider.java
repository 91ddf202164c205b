/*
 * Turns a group-list reply into a GroupListQuery by walking parser events up to the closing query
 * tag. Each item start tag adds one GroupItem.
 */
package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

public class GroupListQueryProvider implements IQProvider {


	private GroupItem parseItem(XmlPullParser parser) 
	{

		// Attributes are read as serviceID, name, owner and roomID. An absent attribute gives
		// null, which leaves that field null.
		GroupItem item = new GroupItem(parser.getAttributeValue("",
				"serviceID"));
		item.setName(parser.getAttributeValue("", "name"));
		item.setOwner(parser.getAttributeValue("", "owner"));
		item.setRoomId(parser.getAttributeValue("", "roomID"));
		return item;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException 
	{
		GroupListQuery localIQ = new GroupListQuery();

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
					localIQ.addItem(parseItem(parser));

				}
			} else if (eventType == XmlPullParser.END_TAG) 
			{

				// Other end tags, including those of item, are passed over.
				if (parser.getName().equals("query")) 
				{
					done = true;
				}
			}
		}
		return localIQ;
	}
}
