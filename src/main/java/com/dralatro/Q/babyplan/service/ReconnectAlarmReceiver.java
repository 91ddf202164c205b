/*
 * When fired, retries login through autoLoginIfEnabled, but only if the reconnect preference is on
 * and connectionState is -1. Any other state is logged as connected again, and nothing else
 * happens.
 */
package com.dralatro.Q.babyplan.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dralatro.Q.babyplan.util.Logger;
import com.dralatro.Q.babyplan.util.PrefUtils;

class ReconnectAlarmReceiver
  extends BroadcastReceiver
{
  final BabyPlanService service;

  ReconnectAlarmReceiver(BabyPlanService service)
  {
	this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
	Log.v(BabyPlanService.TAG, "----ReconnectAlarmReceiver");
	// A missing "reconnect" preference counts as enabled.
	if (PrefUtils.getBoolean(this.service, "reconnect", true)) {
	  if (this.service.connectionState == -1)
		this.service.autoLoginIfEnabled();
	  else
		Logger.logDebug("Reconnect attempt aborted: we are connected again!");
	}
  }
}
