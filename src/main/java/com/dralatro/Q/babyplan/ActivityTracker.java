package com.dralatro.Q.babyplan;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The live activities, oldest at the bottom. BaseActivity pushes each one in onCreate and removes
 * it in onDestroy, so the top is the latest screen still alive.
 */
public class ActivityTracker {
	private static final ActivityTracker instance = new ActivityTracker();

	private final Stack<Activity> activities = new Stack<Activity>();

	public static ActivityTracker getInstance() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.push(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Null when no activity is alive.
	 */
	public synchronized Activity getCurrentActivity() {
		return activities.isEmpty() ? null : activities.peek();
	}

	/**
	 * Finishes every live activity of exactly this class.
	 */
	public synchronized void finishActivity(Class<?> cls) {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity.getClass().equals(cls)) {
				activities.remove(activity);
				activity.finish();
			}
		}
	}

	public synchronized void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
