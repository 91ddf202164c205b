package com.dralatro.Q.babyplan.listener;

import android.content.Context;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

import java.util.Map;

import org.a.a.ap;
import org.a.a.s;

abstract public class BaseXmppListener implements s{
    protected Context context;
    protected ap connection;

    public BaseXmppListener(Context context, ap connection) {
        if (context == null || connection == null) {
            throw new NullPointerException("params non-null");
        }
        this.context = context;
        this.connection = connection;
    }

    public void sendBroadcast(String action, Map<String, String> extras) {
        ImDataUtils.sendBroadcastWithExtras(context, action, extras);
    }
}
