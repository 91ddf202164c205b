package com.dralatro.Q.babyplan.service;

import android.os.Binder;

/**
 * Binder given to bound clients so that they can reach the BabyPlanService instance through
 * getService.
 */
public class ServiceBinder extends Binder
{
  final BabyPlanService service;

  public ServiceBinder(BabyPlanService service)
  {
	this.service = service;
  }

  public BabyPlanService getService()
  {
	return this.service;
  }
}
