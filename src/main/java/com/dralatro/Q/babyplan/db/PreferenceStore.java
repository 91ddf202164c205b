/*
 * Contract PreferenceUtil uses to persist an object: a preferences file name, a write step and a
 * read step.
 */
package com.dralatro.Q.babyplan.db;

import android.content.SharedPreferences;

public interface PreferenceStore {
	
	public String getPreferenceName();

	public void writeTo(SharedPreferences.Editor editor);
	
	public void readFrom(SharedPreferences preference);
	

}
