/*
 * Dispatches broadcasts sent to the service by action string: a vCard refresh queues a
 * SaveSomeoneInfoTask, a notification refresh is forwarded to postMessage, and a clear request
 * calls clearNotifications. The connection, application and current account are read from the
 * service each time a broadcast arrives.
 */
package com.dralatro.Q.babyplan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.roster.SaveSomeoneInfoTask;

public class ActionReceiver
  extends BroadcastReceiver
{
  final BabyPlanService service;

  public ActionReceiver(BabyPlanService service)
  {
	this.service = service;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
	String action = paramIntent.getAction();
	if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_VCARDDATA"))
	{
	  String xmppUsername = paramIntent.getStringExtra("XMPP_USERNAME");
	  // The task saves info for the user in the XMPP_USERNAME extra under the current account's
	  // username. It runs later on the service's handler thread, not inside onReceive.
	  UserAccount userAccount = UserAccount.getInstance(this.service);
	  SaveSomeoneInfoTask saveVCardTask = new SaveSomeoneInfoTask(this.service, 
			  	(MyApplication) this.service.getApplication(), this.service.getConnection(), 
			  	userAccount.getUsername(), xmppUsername, new VCardListener(this));
	  this.service.getServiceHandler().enqueue(saveVCardTask);
	}
	else if (action.equals("com.dralatro.Q.babyplan.ACTION_REFRESH_NOTIFICATION"))
	{
	  String notificationTypeStr = paramIntent.getStringExtra("notificationType");
	  UserAccount userAccount = UserAccount.getInstance(this.service);
	  // Single chat, friend request and room invite notifications are posted only when the
	  // account's message tip setting is on. Room chat messages below skip that check.
	  if ((notificationTypeStr.equals("nTypeSingleChat")) || 
			  (notificationTypeStr.equals("nTypeAddFriend")) || 
			  (notificationTypeStr.equals("nTypeAddRoom")))
	  {
		if (userAccount.isMsgTip())
		{
		  String fromJid = paramIntent.getStringExtra("fromJid");
		  String content = paramIntent.getStringExtra("notificationMsg");
		  this.service.postMessage(notificationTypeStr, fromJid, content);
		}
	  }
	  else if (notificationTypeStr.equals("nTypeRoomChat"))
	  {
		String fromJid = paramIntent.getStringExtra("fromJid");
		String fromJid2 = paramIntent.getStringExtra("notificationMsg");
		this.service.postMessage(notificationTypeStr, fromJid, fromJid2);
	  }
	}
	else if (action.equals("com.dralatro.Q.babyplan.ACTION_CLEAR_NOTIFICATION"))
	{
	  this.service.clearNotifications();
	}
  }
}
