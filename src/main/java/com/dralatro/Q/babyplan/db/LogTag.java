/*
 * Holds a private log tag made from lqn- and the class name.
 */
package com.dralatro.Q.babyplan.db;

public class LogTag
{
	private static final String TAG = "lqn-" + LogTag.class.getSimpleName(); 
}
