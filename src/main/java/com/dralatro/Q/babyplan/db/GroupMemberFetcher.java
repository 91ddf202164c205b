package com.dralatro.Q.babyplan.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberFetcher 
{
	private org.a.a.h connection = null;  
	private String to = null;
	public GroupMemberFetcher(org.a.a.h connection, String to) 
	{
        this.connection = connection;     
        this.to = to;
    }
	
	/**
	 * Returns {"roomMax": n, "jid": [...]}. roomMax is 0 when the reply has no number element or
	 * the value cannot be parsed.
	 */
	public JSONObject fetchRoomInfo(String roomjid) throws org.a.a.aq
	{
		GroupMemberQuery localIQ = new GroupMemberQuery();
		localIQ.i(to);
		localIQ.a(org.a.a.c.g.a);
		localIQ.setRoomJid(roomjid);
		org.a.a.q collector = connection.a(new org.a.a.b.g(localIQ.k()));
		connection.a(localIQ);
		org.a.a.c.d result = (org.a.a.c.d) collector.a(org.a.a.ao.b());
		collector.a();
		if (result == null) 
		{
			throw new org.a.a.aq("No response from the server.");
		}
		if (result.h() == org.a.a.c.g.d)
		{
			throw new org.a.a.aq(result.n());
		}
		else
		{
			List<String> iterator = new ArrayList<String>();
			GroupMemberQuery memberQuery = (GroupMemberQuery)result;
			int roomMax = memberQuery.getRoomMax();
			JSONObject jsonObject = new JSONObject();
			JSONArray tmpArray = new JSONArray();
			Iterator members = memberQuery.getMembers();
			// The jid array keeps the order of the item elements in the reply.
			while (members.hasNext())
			{
				tmpArray.put(((GroupMember) members.next()).getJid());
			}
			// Both keys are literals and roomMax is an int, so put has nothing here that can make
			// it throw.
			try 
			{
				jsonObject.put("roomMax", roomMax);
				jsonObject.put("jid", tmpArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return jsonObject;
		}
	}
}
