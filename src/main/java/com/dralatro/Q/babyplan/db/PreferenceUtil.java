/*
 * Saves and loads a PreferenceStore through the private SharedPreferences file that the store
 * names.
 */
package com.dralatro.Q.babyplan.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceUtil {
	
	public static void savePreferences(Context context, PreferenceStore preferenceStore) {
		SharedPreferences preference = context.getSharedPreferences(preferenceStore.getPreferenceName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preference.edit();
		// The store writes all its fields into this one editor, so they are committed together.
		preferenceStore.writeTo(editor);
		editor.commit();
		editor.apply();
	}
	
	public static void loadPreferences(Context context, PreferenceStore preferenceStore) {
		// Any exception while opening or reading is logged under the store's class name and not
		// rethrown. The caller gets no failure signal, and the store may be left partly read.
		try {
			SharedPreferences preference = context.getSharedPreferences(preferenceStore.getPreferenceName(), Context.MODE_PRIVATE);
			preferenceStore.readFrom(preference);
		} catch (Exception e) {
			Log.e(preferenceStore.getClass().getSimpleName(), "----read failed ");
			e.printStackTrace();
		}
	}

}
