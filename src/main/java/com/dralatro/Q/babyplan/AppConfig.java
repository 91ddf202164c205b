/*
 * Keeps app settings as a java.util.Properties file named config inside the private directory
 * returned by context.getDir("config"). Every call goes back to disk: getProperty loads the whole
 * file, while setProperty and removeProperties load it, change it and rewrite it through
 * saveProperties. getInstance must be given a Context before any other method is used, since all
 * file access goes through the stored context.
 */
package com.dralatro.Q.babyplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

@SuppressLint("NewApi")
public class AppConfig {

    private String tag = "lqn-AppConfig";
    private static AppConfig instance;
    private Context context;
    @SuppressLint("NewApi")
    public static final String configDir = Environment.getExternalStorageDirectory() + File.separator + "BabyPlan" + File.separator;

    public static AppConfig getInstance(Context context) {
        // Created on the first getInstance call; the Context passed then is the only one kept, and
        // later arguments are ignored.
        if (instance == null) {
            instance = new AppConfig();
            instance.context = context;
        }
        return instance;
    }

    private void saveProperties(Properties props) {
        FileOutputStream fost = null;
        try {
            File dir = context.getDir("config",
                    Context.MODE_PRIVATE);
            File config = new File(dir, "config");
            fost = new FileOutputStream(config);
            // store replaces the whole file with props, so callers must pass the full set and not
            // only changed keys; errors are printed and dropped, leaving the caller no signal.
            props.store(fost, null);
            fost.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fost != null) {
                try {
                    fost.close();
                } catch (Exception e) {

                }
            }
        }
    }

    public String getProperty(String key) {
        Properties props = loadProperties();
        return (props != null) ? props.getProperty(key) : null;
    }

    public Properties loadProperties() {
        Properties props = new Properties();
        File dir = context.getDir("config", Context.MODE_PRIVATE);
        File config = new File(dir.getPath() + File.separator + "config");
        // A missing file is created empty, so the first load yields an empty Properties instead of
        // failing.
        if (!config.exists()) {
            try {
                config.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(dir.getPath() + File.separator + "config");
            props.load(inputStream);
        } catch (Exception e) {
            Log.w(tag, "-----Exception-1--props = " + props);
            e.printStackTrace();
            // Any read failure returns null; setProperty and removeProperties then start from an
            // empty set, so their save writes only what they add.
            return null;
        } finally {
            try {
                inputStream.close();
            } catch (Exception e) {
                Log.w(tag, "-----Exception-2--props = " + props);
                e.printStackTrace();
            }
        }
        return props;
    }

    public void setProperty(String key, String value) {
        Properties props = loadProperties();
        if (props == null)
            props = new Properties();
        props.setProperty(key, value);
        saveProperties(props);
    }

    public void removeProperties(String... keys) {
        Properties props = loadProperties();
        if (props == null)
            props = new Properties();
        for (String key : keys)
            props.remove(key);
        saveProperties(props);
    }
}
