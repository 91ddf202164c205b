/*
 * Asks the server to take a user out of a room. A LeaveGroupQuery of type GET, carrying the room
 * JID as child text, is sent, and the reply with the same packet id is awaited up to Smack's reply
 * timeout. Only a result of exactly "true" returns true. A timeout or an error reply throws
 * XMPPException.
 */
package com.dralatro.Q.babyplan.db;

import android.util.Log;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class ExitRoomRequest 
{
    private static final String TAG = "lqn-" + ExitRoomRequest.class.getSimpleName();
	private Connection connection = null;
    private String to = null;
    private String roomJid = null;
    private String extra = null;
	
	public ExitRoomRequest(Connection connection, String to, String roomJid,String extra) 
	{
        this.connection = connection;
        this.to = to;
        this.roomJid = roomJid;
        this.extra = extra;
	}
	
    public boolean exitRoom() throws XMPPException
    {
    	LeaveGroupQuery localIQ = new LeaveGroupQuery();
    	// The constructor's to value goes into the packet's from address, not its to address.
    	localIQ.setFrom(to);
        localIQ.setRoomJidText(roomJid);
        localIQ.setType(IQ.Type.GET);
        PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(localIQ.getPacketID()));
        connection.sendPacket(localIQ);
        IQ result = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
        // Cancelling removes the collector from the connection whether or not a reply came.
        collector.cancel();
        if (result == null) 
        {
            throw new XMPPException("No response from the server.");
        }
        if (result.getType() == IQ.Type.ERROR) {
            throw new XMPPException(result.getError());
        }
        else
        {
        	// Comparison is exact and case-sensitive, so "TRUE" or "yes" returns false.
        	String flag = ((LeaveGroupQuery)result).getResult();
            Log.i(TAG, "----exitRoom-flag = " + flag);
        	if(flag.equals("true"))
        		return true;
        	else
        		return false;
        }
    }
}
