package com.dralatro.Q.babyplan.db;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupListFetcher 
{
    
    
	private static final String TAG = "lqn-" + GroupListFetcher.class.getSimpleName();
	private org.a.a.h connection = null;
    private String to = null;
    
	public GroupListFetcher(org.a.a.h connection, String to) 
	{
        this.connection = connection;
        this.to = to;
	}
	
	/**
	 * Returns one "name/owner/roomId" string per group, in reply order. A missing part prints as
	 * null: name Kids, no owner and roomId 42 give "Kids/null/42".
	 */
	public Iterator fetchGroupList() throws org.a.a.aq
	{
		GroupListQuery localIQ = new GroupListQuery();
		localIQ.i(to);
		localIQ.a(org.a.a.c.g.a);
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
           
            Iterator items = ((GroupListQuery)result).getItems();
            while (items.hasNext())
            {
                GroupItem item = (GroupItem) items.next();
                // The parts are joined with '/', so a '/' inside a name or owner yields more than
                // three parts when split.
                String getz = item.getName() + "/"  + item.getOwner()
                		+ "/" + item.getRoomId();
                iterator.add(getz);
            }
            return iterator.iterator();
        }
        
	}

}
