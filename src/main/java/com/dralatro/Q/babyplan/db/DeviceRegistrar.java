/*
 * Registers a device for a user by sending an IosDeviceSet IQ of type SET and waiting up to
 * Smack's packet reply timeout for the reply with the same packet id. A reply whose result is
 * exactly "true" gives true, and any other value gives false. No reply, or an error reply, throws
 * XMPPException.
 */
package com.dralatro.Q.babyplan.db;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;

public class DeviceRegistrar
{
    private static final String TAG = "lqn-" + DeviceRegistrar.class.getSimpleName();
	private Connection connection = null;
	private String username = null;
	public DeviceRegistrar(Connection connection, String username) 
	{
        this.connection = connection;     
        this.username = username;
    }
	
	public boolean registerDevice() throws XMPPException
	{
		IosDeviceSet localIQ = new IosDeviceSet();
		localIQ.setUsername(username);
		localIQ.setType(IQ.Type.SET);
		// The collector is created before sending so that a fast reply cannot arrive unseen, and
		// it matches only this packet's id.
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
			// The cast needs the reply to have been built as an IosDeviceSet, which
			// IosDeviceSetProvider produces.
			String flag = ((IosDeviceSet)result).getResult();
			if(flag.equals("true"))
				return true;
			else
				return false;
		}
	}
}
