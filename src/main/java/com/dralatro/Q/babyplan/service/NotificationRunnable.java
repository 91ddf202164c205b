/*
 * Builds and shows a notification for an incoming event, but only while the app is not in the
 * foreground. It works out a sender nickname, a title that depends on the notification type and,
 * for room chats, the room's nickname. It then passes these and the content to showNotification.
 */
package com.dralatro.Q.babyplan.service;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.util.CommonUtils;

class NotificationRunnable
  implements Runnable
{
  final BabyPlanService service;
  private final String jid;
  private final String notificationType;
  private final String content;

  NotificationRunnable(BabyPlanService service, String jid, String notificationType, String content)
  {
	this.service = service;
	this.jid = jid;
	this.notificationType = notificationType;
	this.content = content;
  }

  @Override
  public void run()
  {
	if (this.service.isAppForeground()) {
	  return;
	}
	// The jid cut off at the slash is the key passed to showNotification. It is also the sender
	// for types other than room chat and room invite.
	String str1 = CommonUtils.stripAfterSlash(this.jid);

	UserAccount userAccount = UserAccount.getInstance(this.service);
	String str3 = "";
	String jidAfterAt;
	if (this.notificationType.equals("nTypeRoomChat")) {
	  // For room chats the sender is the part after the last slash, followed by the server
	  // at-name. For example, room@host/alice gives "alice" plus that suffix.
	  jidAfterAt = this.jid.substring(this.jid.lastIndexOf('/') + 1) + CommonUtils.getServerAtName(this.service);
	}
	else if (this.notificationType.equals("nTypeAddRoom")) {
	  jidAfterAt = CommonUtils.stripAfterAt(this.jid) + CommonUtils.getServerAtName(this.service);
	}
	else {
	  jidAfterAt = str1;
	}
	jidAfterAt = this.service.myApplication.getNickname(this.service, userAccount.getScopedKey(), jidAfterAt);

	String str2 = "";
	if (this.notificationType.equals("nTypeSingleChat")) {
	  str2 = jidAfterAt;
	}
	else if (this.notificationType.equals("nTypeRoomChat"))
	{

	  // str3 holds the room's nickname, built from the jid before the at sign. It is passed as the
	  // last argument and stays empty for other types.
	  str3 = CommonUtils.stripAfterAt(this.jid) + CommonUtils.getServerAtName(this.service);
	  str3 = this.service.myApplication.getNickname(this.service, userAccount.getScopedKey(), str3);
	  str2 = str3 + this.service.getString(R.string.room);
	}
	else if (this.notificationType.equals("nTypeAddFriend")) {
	  str2 = this.service.getString(R.string.notification_add_friend);
	} else if (this.notificationType.equals("nTypeAddRoom")) {
	  str2 = this.service.getString(R.string.notification_add_room);
	}
	// Any type other than the four named leaves the title empty.
	this.service.showNotification(this.notificationType, str1, str2, jidAfterAt, this.content, true, str3);
  }
}
