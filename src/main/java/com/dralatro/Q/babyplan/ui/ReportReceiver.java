package com.dralatro.Q.babyplan.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On ACTION_DELETE_REPORT removes the report the list last opened (see ReportAdapter.bindReport).
 */
class ReportReceiver extends BroadcastReceiver {

	final ReportListScene scene;

	ReportReceiver(ReportListScene scene) {
		this.scene = scene;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (scene.adapter != null) {
			scene.adapter.deleteCurrentReport();
		}
	}
}
