/*
 * Performs a full login on its own thread. It posts a disconnect task, replaces the service's
 * connection with a new XmppConnectionManager and logs in. It then posts a reconnect task on
 * success, or a login_failed alert on failure.
 */
package com.dralatro.Q.babyplan.service;

import com.dralatro.Q.babyplan.exception.BabyPlanException;
import com.dralatro.Q.babyplan.util.Logger;
import com.dralatro.Q.babyplan.xmpp.XmppConnectionManager;

class LoginThread
  extends Thread
{
  final BabyPlanService service;
  private final String username;
  private final String password;

  LoginThread(BabyPlanService service, String username, String password)
  {
	this.service = service;
	this.username = username;
	this.password = password;
  }

  @Override
  public void run()
  {
	try
	{
		this.service.postDisconnectTask();
		this.service.connection = new XmppConnectionManager(this.service);
		boolean success = this.service.connection.login2(this.username, this.password);
		if (success) {
			this.service.postReconnectTask();
		}else{
			this.service.applyAlerts("login_failed");
		}
	} catch (BabyPlanException e) {
	  // The alert text is the exception message, plus the cause's message on a new line when there
	  // is a cause.
	  String hintText = e.getLocalizedMessage();
	  if (e.getCause() != null) {
		hintText = hintText + "\n" + e.getCause().getLocalizedMessage();
	  }
		this.service.applyAlerts(hintText);
	  Logger.logInfoClassTagged(BabyPlanService.class, "XXService Login Exception = " + hintText);
	  e.printStackTrace();
	} finally {
	  // Runs on every outcome and clears the service's connectThread reference while holding the
	  // service's lock.
	  synchronized (this.service) {
		if (this.service.connectThread != null)
		  this.service.connectThread = null;
	  }
	}
  }
}
