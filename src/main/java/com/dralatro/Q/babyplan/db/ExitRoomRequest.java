package com.dralatro.Q.babyplan.db;

import android.util.Log;

public class ExitRoomRequest 
{
    private static final String TAG = "lqn-" + ExitRoomRequest.class.getSimpleName();
	private org.a.a.h connection = null;
    private String to = null;
    private String roomJid = null;
    private String extra = null;
	
	public ExitRoomRequest(org.a.a.h connection, String to, String roomJid,String extra) 
	{
        this.connection = connection;
        this.to = to;
        this.roomJid = roomJid;
        this.extra = extra;
	}
	
    /**
     * Builds a LeaveGroupQuery carrying roomJid. Returns true only when the reply's result is
     * exactly "true"; any other value gives false.
     */
    public boolean exitRoom() throws org.a.a.aq
    {
    	LeaveGroupQuery localIQ = new LeaveGroupQuery();
    	localIQ.i(to);
        localIQ.setRoomJidText(roomJid);
        localIQ.a(org.a.a.c.g.a);
        org.a.a.q collector = connection.a(new org.a.a.b.g(localIQ.k()));
        connection.a(localIQ);
        org.a.a.c.d result = (org.a.a.c.d) collector.a(org.a.a.ao.b());
        collector.a();
        // A null reply becomes an exception with a fixed message rather than a false return.
        if (result == null) 
        {
            throw new org.a.a.aq("No response from the server.");
        }
        if (result.h() == org.a.a.c.g.d) {
            throw new org.a.a.aq(result.n());
        }
        else
        {
        	// The reply is cast to LeaveGroupQuery, which is the type LeaveGroupQueryProvider
        	// produces.
        	String flag = ((LeaveGroupQuery)result).getResult();
            Log.i(TAG, "----exitRoom-flag = " + flag);
        	if(flag.equals("true"))
        		return true;
        	else
        		return false;
        }
    }
}
