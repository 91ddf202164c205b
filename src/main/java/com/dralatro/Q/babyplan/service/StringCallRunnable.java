package com.dralatro.Q.babyplan.service;

/**
 * Runnable that calls the service's onConnectionFailed with the target string fixed at
 * construction.
 */
class StringCallRunnable
  implements Runnable
{
  final BabyPlanService service;
  private final String target;

  StringCallRunnable(BabyPlanService service, String target)
  {
	this.service = service;
	this.target = target;
  }

  @Override
  public void run()
  {
	this.service.onConnectionFailed(this.target);
  }
}
