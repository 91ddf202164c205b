/*
 * Builds a GroupMemberQuery from a reply by walking parser events up to the closing query tag.
 * Each item start tag adds a member from its jid attribute, and a number element sets the room
 * limit.
 */
package com.dralatro.Q.babyplan.db;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;

public class GroupMemberQueryProvider implements IQProvider 
{
	
	private GroupMember parseMember(XmlPullParser parser) 
	{

		GroupMember item = new GroupMember(parser.getAttributeValue("",
				"jid"));
		return item;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException 
	{
		GroupMemberQuery localIQ = new GroupMemberQuery();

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
					localIQ.addMember(parseMember(parser));
				}
				else if (elementName.equals("number")) 
				{
					// the room limit is the text content of <number>
					int num = 0;
					// Advancing here steps onto the element's text, so the next pass of the loop
					// sees the number end tag and ignores it.
					eventType = parser.next();
					String num_S = parser.getText();
					try 
					{
						// Example: 12 gives 12. Non-integer text throws and the exception is
						// swallowed, leaving 0. The same happens with the null text of an empty
						// element.
						num = Integer.valueOf(num_S);
					} 
					catch (Exception e)
					{
					}
					localIQ.setRoomMax(num);			
				}
			} 
			else if (eventType == XmlPullParser.END_TAG) 
			{

				if (parser.getName().equals("query")) 
				{
					done = true;
				}
			}
		}
		return localIQ;
	
	}

}
