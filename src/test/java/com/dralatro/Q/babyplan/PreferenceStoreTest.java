package com.dralatro.Q.babyplan;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dralatro.Q.babyplan.db.PreferenceStore;
import com.dralatro.Q.babyplan.db.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferenceStoreTest {

    static class Store implements PreferenceStore {
        String value;
        public String getPreferenceName() { return "store"; }
        public void writeTo(SharedPreferences.Editor editor) { editor.putString("v", value); }
        public void readFrom(SharedPreferences preference) { value = preference.getString("v", null); }
    }

    @Test
    public void savedStoreIsLoadedBack() {
        Store saved = new Store();
        saved.value = "abc";
        PreferenceUtil.savePreferences(RuntimeEnvironment.getApplication(), saved);
        Store loaded = new Store();
        PreferenceUtil.loadPreferences(RuntimeEnvironment.getApplication(), loaded);
        assertEquals("abc", loaded.value);
    }
}
