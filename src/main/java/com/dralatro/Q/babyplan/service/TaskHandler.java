/*
 * Handler that runs queued Runnables one at a time on the given looper's thread. The service's
 * wake lock is held while each task runs, and any Throwable is logged rather than stopping the
 * loop.
 */
package com.dralatro.Q.babyplan.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

public class TaskHandler extends Handler
{
	/**
	 * A weak reference, so queued messages do not keep the service alive. If the service is gone,
	 * tasks still run but without the wake lock.
	 */
	WeakReference serviceRef;

	TaskHandler(BabyPlanService service, Looper paramLooper)
	{
		super(paramLooper);
		this.serviceRef = new WeakReference(service);
	}

	private void runTaskSafely(Runnable runnable)
	{
		BabyPlanService service = (BabyPlanService) this.serviceRef.get();
		try
		{
			if (service != null)
				service.wakeLockHolder.acquire(runnable);
			runnable.run();
		}
		catch (Throwable localThrowable)
		{
			Log.e(BabyPlanService.TAG, "run task: " + runnable);
			localThrowable.printStackTrace();
		}
		finally
		{
			if (service != null)
				service.wakeLockHolder.release(runnable);
		}
	}

	public void enqueue(Runnable runnable)
	{
		// Both enqueue methods wrap the runnable as the message obj with what 0. handleMessage
		// checks only obj.
		Message msg = Message.obtain(this, 0, runnable);
		msg.sendToTarget();				
	}

	public void enqueueDelayed(Runnable runnable, long delayTime)
	{
		Message msgDelay = Message.obtain(this, 0, runnable);
		sendMessageDelayed(msgDelay, delayTime);		
	}

	@Override
	public void handleMessage(Message paramMessage)
	{
		// Messages whose obj is not a Runnable are logged and dropped.
		if ((paramMessage.obj instanceof Runnable))
			runTaskSafely((Runnable) paramMessage.obj);
		else
			Log.w(BabyPlanService.TAG, "can't handle msg: " + paramMessage);
	}
}
