/*
 * Small dialog that shows a message and, for two warning types, a result icon in place of the
 * progress bars. Its type also decides how the back key behaves, and the showToastAndDismiss
 * methods close it with a toast.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

public class WarnDialog extends Dialog {

    private int warnType;

    public WarnDialog(Context context, int resid, int theme, int string_id, int type) {
        super(context, theme);
        this.setContentView(resid);
        TextView textView = (TextView) findViewById(R.id.content);
        textView.setText(string_id);
        warnType = type;

        Window window = getWindow();
        window.setWindowAnimations(R.style.warn_dialog_anim);

        showResultIcon();
    }

    /**
     * Type 17 hides both progress bars and shows the success view, and 18 shows the failure view
     * instead; any other type leaves the layout's progress views as they are.
     */
    private void showResultIcon() {
        if (warnType == 17) {
            findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            findViewById(R.id.progressbar1).setVisibility(View.INVISIBLE);
            findViewById(R.id.deal_something_suc).setVisibility(View.VISIBLE);

        } else if (warnType == 18) {
            findViewById(R.id.progressbar).setVisibility(View.INVISIBLE);
            findViewById(R.id.progressbar1).setVisibility(View.INVISIBLE);
            findViewById(R.id.deal_something_fail).setVisibility(View.VISIBLE);

        }
    }

    /**
     * The toast appears only while the dialog is still on screen, so a second call after dismissal
     * is silent; dismiss runs either way.
     */
    public void showToastAndDismiss(Context context, int resId) {
        if(this.isShowing()){
            ToastUtils.showToast(context, context.getString(resId), 1);
        }
        this.dismiss();
    }

    /**
     * Same as the resource version, but takes the toast text directly.
     */
    public void showToastAndDismiss(Context context, String str) {
        if(this.isShowing()){
            ToastUtils.showToast(context, str, 1);
        }
        this.dismiss();
    }

    public void setContentText(String text) {
        ((TextView)findViewById(R.id.content)).setText(text);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // For any type other than 7, 8 and -1, the back key is consumed and the dialog
                // stays open.
                if (warnType != 7
                        && warnType != 8
                        && warnType != -1) {
                    result = true;
                    break;
                }
                // 类型 7、8、-1：关闭后继续交给默认处理
                this.dismiss();
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

}
