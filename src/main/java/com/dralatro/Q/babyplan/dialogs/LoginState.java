package com.dralatro.Q.babyplan.dialogs;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Whether the login screen is in use, kept in the default preferences under "login_active".
 */
public class LoginState {

    public static void setActive(Context context, Boolean active) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("login_active", active).commit();
    }
}
