/*
 * Fetches the group list. A GroupListQuery GET is sent, its reply is matched by packet id, and
 * each GroupItem in the reply is flattened into one slash-joined string. A timeout or an error
 * reply throws XMPPException. Otherwise an iterator over the strings is returned, which is empty
 * when the reply held no items.
 */
package com.dralatro.Q.babyplan.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class GroupListFetcher 
{
    
    
	private static final String TAG = "lqn-" + GroupListFetcher.class.getSimpleName();
	private Connection connection = null;
    private String to = null;
    
	public GroupListFetcher(Connection connection, String to) 
	{
        this.connection = connection;
        this.to = to;
	}
	
	public Iterator fetchGroupList() throws XMPPException
	{
		GroupListQuery localIQ = new GroupListQuery();
		// The to value is set as the query's sender address.
		localIQ.setFrom(to);
		localIQ.setType(IQ.Type.GET);
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(localIQ.getPacketID()));
        connection.sendPacket(localIQ);
        IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        collector.cancel();
        
        if (result == null) 
        {
            throw new XMPPException("No response from the server.");
        }
        
        if (result.getType() == IQ.Type.ERROR) 
        {
            throw new XMPPException(result.getError());
        }
        else
        {
            List<String> iterator = new ArrayList<String>();
           
            // Items come from GroupListQueryProvider, which fills name, owner and roomId from the
            // reply's attributes.
            Iterator items = ((GroupListQuery)result).getItems();
            while (items.hasNext())
            {
                GroupItem item = (GroupItem) items.next();
                // Example: name play, owner owner1 and room room7 give play/owner1/room7. An
                // absent attribute appears as the text null.
                String getz = item.getName() + "/"  + item.getOwner()
                		+ "/" + item.getRoomId();
                iterator.add(getz);
            }
            return iterator.iterator();
        }
        
	}

}
