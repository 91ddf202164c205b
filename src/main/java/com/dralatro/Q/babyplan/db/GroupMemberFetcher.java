/*
 * Fetches a room's member list and limit. A GroupMemberQuery GET naming the room is sent, the
 * reply is matched by packet id, and the parsed members and room maximum are packed into a JSON
 * object. A timeout or an error reply throws XMPPException.
 */
package com.dralatro.Q.babyplan.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class GroupMemberFetcher 
{
	private Connection connection = null;  
	private String to = null;
	public GroupMemberFetcher(Connection connection, String to) 
	{
        this.connection = connection;     
        this.to = to;
    }
	
	public JSONObject fetchRoomInfo(String roomjid) throws XMPPException
	{
		GroupMemberQuery localIQ = new GroupMemberQuery();
		// The to value is set as the query's sender address.
		localIQ.setFrom(to);
		localIQ.setType(IQ.Type.GET);
		localIQ.setRoomJid(roomjid);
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
			GroupMemberQuery memberQuery = (GroupMemberQuery)result;
			// This is 0 when the reply had no number element or its text did not parse as an
			// integer.
			int roomMax = memberQuery.getRoomMax();
			JSONObject jsonObject = new JSONObject();
			JSONArray tmpArray = new JSONArray();
			Iterator members = memberQuery.getMembers();
			while (members.hasNext())
			{
				tmpArray.put(((GroupMember) members.next()).getJid());
			}
			try 
			{
				// Example: a limit of 10 with members a@h and b@h gives
				// {"roomMax":10,"jid":["a@h","b@h"]}. If a put fails, the trace is printed and the
				// partly filled object is still returned.
				jsonObject.put("roomMax", roomMax);
				jsonObject.put("jid", tmpArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
