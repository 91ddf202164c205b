package com.dralatro.Q.babyplan.db;

public class DeviceRegistrar
{
    private static final String TAG = "lqn-" + DeviceRegistrar.class.getSimpleName();
	private org.a.a.h connection = null;
	private String username = null;
	public DeviceRegistrar(org.a.a.h connection, String username) 
	{
        this.connection = connection;     
        this.username = username;
    }
	
	/**
	 * Returns true only when the reply's result is exactly "true". A null reply raises an
	 * exception with a fixed message instead.
	 */
	public boolean registerDevice() throws org.a.a.aq
	{
		IosDeviceSet localIQ = new IosDeviceSet();
		localIQ.setUsername(username);
		localIQ.a(org.a.a.c.g.b);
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
			// The reply is cast to IosDeviceSet, which is the type IosDeviceSetProvider produces.
			String flag = ((IosDeviceSet)result).getResult();
			if(flag.equals("true"))
				return true;
			else
				return false;
		}
	}
}
