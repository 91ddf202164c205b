/*
 * Hands a Runnable to a shared DelayedTaskHandler as message 1000, delivered about 16 milliseconds
 * later.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.os.Handler;
import android.os.Message;

public class DelayedTasks
{
	private static final Handler mHandler = new DelayedTaskHandler();

	public static void postDelayed(Runnable task)
	{
		Message msg = new Message();
		msg.what = 1000;
		msg.obj = task;
		mHandler.sendMessageDelayed(msg, 16);
	}
}
