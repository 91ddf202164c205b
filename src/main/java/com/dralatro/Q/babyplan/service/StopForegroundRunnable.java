/*
 * Removes its own pending copies from the service handler, then takes the service out of the
 * foreground when the app's task is on top.
 */
package com.dralatro.Q.babyplan.service;

class StopForegroundRunnable implements Runnable {
	final BabyPlanService service;

	StopForegroundRunnable(BabyPlanService service) {
		this.service = service;
	}

	@Override
	public void run() {
		try {
			service.handler.removeCallbacks(service.stopForegroundRunnable);
			if (service.isAppForeground()) {
				service.stopForeground(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
