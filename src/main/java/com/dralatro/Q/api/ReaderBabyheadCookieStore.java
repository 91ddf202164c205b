/*
 * Cookie store that writes each added cookie to the private "cookies" preferences, keyed by name,
 * as value, domain, path and expiry millis joined by newlines, and reloads them all when
 * constructed.
 */
package com.dralatro.Q.api;

import android.content.Context;
import android.content.SharedPreferences;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.client.BasicCookieStore;

import java.util.Date;
import java.util.Map;

/**
 * 持久化的Cookie存储：Cookie保存在SharedPreferences中，重启后仍可使用
 */
class ReaderBabyheadCookieStore extends BasicCookieStore {
    private final SharedPreferences prefs;

    ReaderBabyheadCookieStore(Context context) {
        prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            // The -1 limit keeps a trailing empty expiry, so "v\nd\n/\n" splits into four parts
            // with parts[3] empty and the cookie stays a session cookie.
            String[] parts = String.valueOf(entry.getValue()).split("\n", -1);
            BasicClientCookie cookie = new BasicClientCookie(entry.getKey(), parts[0]);
            cookie.setDomain(parts[1]);
            cookie.setPath(parts[2]);
            if (parts[3].length() > 0) {
                cookie.setExpiryDate(new Date(Long.parseLong(parts[3])));
            }
            // super.addCookie is used here so loading does not write each cookie back to the
            // preferences.
            super.addCookie(cookie);
        }
    }

    @Override
    public synchronized void addCookie(Cookie cookie) {
        super.addCookie(cookie);
        Date expiry = cookie.getExpiryDate();
        prefs.edit().putString(cookie.getName(), cookie.getValue() + "\n" + cookie.getDomain() + "\n"
                + cookie.getPath() + "\n" + (expiry == null ? "" : String.valueOf(expiry.getTime()))).apply();
    }

    @Override
    public synchronized void clear() {
        super.clear();
        // The preferences are wiped as well, so cleared cookies do not come back on the next
        // start.
        prefs.edit().clear().apply();
    }
}
