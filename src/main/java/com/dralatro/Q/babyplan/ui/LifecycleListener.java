/*
 * Callbacks that BaseActivity's onResume and onPause deliver to each listener in
 * lifecycleListeners.
 */
package com.dralatro.Q.babyplan.ui;

public abstract interface LifecycleListener {

	public abstract void onResumed();

	public abstract void onPaused();
}
