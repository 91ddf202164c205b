/*
 * Confirmation handler for a forced logout. It dismisses the service's forced-logout dialog, sets
 * the login type to 0, finishes all tracked activities and opens the login screen from the stored
 * activity.
 */
package com.dralatro.Q.babyplan.service;

import android.app.Activity;

import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.listener.NoOpCallback;
import com.dralatro.Q.babyplan.dialogs.Navigator;

class LogoutCallback
  extends NoOpCallback
{
  final BabyPlanService service;
  private final Activity activity;

  LogoutCallback(BabyPlanService service, Activity paramActivity)
  {
	this.service = service;
	this.activity = paramActivity;
  }

  @Override
  public void onConfirm()
  {
	if (this.service.forcedLogoutDialog != null)
	{
	  this.service.forcedLogoutDialog.dismiss();
	  // Nulling the field keeps a later call from dismissing the same dialog again.
	  this.service.forcedLogoutDialog = null;
	}
	this.service.myApplication.setLoginType(0);
	ActivityTracker.getInstance().finishAll();
	Navigator.openLogin(this.activity, "", 2);
  }
}
