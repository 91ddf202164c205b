/*
 * Callback, with no arguments, that BabyPlanBroadcastReceiver calls on each connectivity
 * broadcast.
 */
package com.dralatro.Q.babyplan;

public interface ConnectivityListener {
	void onChanged();
}
