/*
 * Shows messages through one shared Toast whose text is replaced on each call, and hides it with a
 * delayed Runnable on a static Handler. Every public method funnels into showToastInternal. The
 * IfActive variants do so only when the context is a BaseActivity that is not in the background.
 * Exceptions are printed, not thrown.
 */
package com.dralatro.Q.babyplan.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.dralatro.Q.babyplan.ui.BaseActivity;

public class ToastUtils {
    static Toast currentToast;
    /**
     * A no-argument Handler binds to the looper of the thread that first loads this class, so that
     * thread must have a looper, such as the main thread.
     */
    private static Handler handler = new Handler();
    private static Runnable hideToastRunnable = new ToastCanceler();

    /**
     * show toast with resource id
     */
    public static void showToast(Context context,int resId, int duration) {
        try {
            String content = context.getResources().getString(resId);
            showToastInternal(context, content, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToast(Context context,CharSequence content, int duration) {
        try {
            showToastInternal(context, content, duration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastIfActive(Context context,int resId, int duration) {
        try {
            BaseActivity activity=(BaseActivity) context;
            if(!activity.inBackground) {
                String content = context.getResources().getString(resId);
                showToastInternal(context, content, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showToastIfActive(Context context,CharSequence content, int duration) {
        try {
            BaseActivity activity=(BaseActivity) context;
            if(!activity.inBackground) {
                showToastInternal(context, content, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any pending hide first so an earlier timer cannot cut the new message short. It then
     * maps LENGTH_LONG to 3000 ms and LENGTH_SHORT to 1000 ms; any other value is taken as
     * milliseconds.
     */
    private static void showToastInternal(Context context, CharSequence content, int duration) {
        handler.removeCallbacks(hideToastRunnable);
        switch (duration){
            case Toast.LENGTH_LONG:
                duration=3000;
                break;
            case Toast.LENGTH_SHORT:
                duration=1000;
                break;
        }
        // The toast is built once, with the first caller's context; later calls only change its
        // text.
        if(currentToast!=null){
            currentToast.setText(content);
        }else{
            currentToast = Toast.makeText(context, content, duration);
        }
        handler.postDelayed(hideToastRunnable, duration);
        currentToast.show();
    }
}
