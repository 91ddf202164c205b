package com.dralatro.Q.babyplan.service;

/**
 * Wraps the service's onConnected callback as a Runnable so it can be queued.
 */
class PollRunnable
  implements Runnable
{
  final BabyPlanService service;

  PollRunnable(BabyPlanService service)
  {
	this.service = service;
  }

  @Override
  public void run()
  {
	this.service.onConnected();
  }
}
