/*
 * Gives each thread its own lazily created yyyy.MM.dd SimpleDateFormat, since that class is not
 * thread-safe.
 */
package com.dralatro.Q.babyplan.util;

import java.text.SimpleDateFormat;

class DotDateFormatHolder extends ThreadLocal {
	protected SimpleDateFormat createDotDateFormat() {
		return new SimpleDateFormat("yyyy.MM.dd");
	}

	@Override
	protected java.lang.Object initialValue() {
		return createDotDateFormat();
	}
}
