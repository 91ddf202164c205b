package com.dralatro.Q.babyplan.service;

/**
 * Wraps the service's onAuthenticated callback as a Runnable so it can be queued.
 */
class RefreshRunnable
  implements Runnable
{
  final BabyPlanService service;

  RefreshRunnable(BabyPlanService service)
  {
	this.service = service;
  }

  @Override
  public void run()
  {
	this.service.onAuthenticated();
  }
}
