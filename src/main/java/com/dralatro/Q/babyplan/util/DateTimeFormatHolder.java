/*
 * A ThreadLocal whose initialValue builds a per-thread yyyy-MM-dd HH:mm:ss SimpleDateFormat,
 * because one instance must not be shared across threads.
 */
package com.dralatro.Q.babyplan.util;

import java.text.SimpleDateFormat;

class DateTimeFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createDateTimeFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	@Override
	protected java.lang.Object initialValue() {
		return createDateTimeFormat();
	}
}
