/*
 * Holds a single process-wide StatusCallback; each setListener call replaces the previous one.
 */
package com.dralatro.Q.babyplan.listener;

/**
 *Register the listener
 */
public class ListenerRegistry {

		public static StatusCallback listener;

		public static void setListener(StatusCallback listener) {
				ListenerRegistry.listener = listener;
		}
	
}
