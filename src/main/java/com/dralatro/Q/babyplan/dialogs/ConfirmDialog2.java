/*
 * Centred confirmation dialog whose mode decides which controls are wired. The constructor stores
 * the message, title and callback, then setupLayout binds the text and the buttons. Clicks on yes
 * or no and the back key are routed to the Callback. The label, message and title setters change
 * the same views afterwards.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.CommonUtils;

public class ConfirmDialog2 extends Dialog implements View.OnClickListener {

    private static final String logTag = "dev-" + ConfirmDialog2.class.getSimpleName();

    private int mode;
    private String message;
    private String title;
    private Context context;
    Callback listener;

    public ConfirmDialog2(Context context, int resid, int theme, String message, String title, int mode, Callback listener) {
        super(context, theme);

        // The content view must be set before setupLayout, because every findViewById here
        // searches inside it; a layout without these ids makes the calls on the found views throw
        // NullPointerException.
        this.setContentView(resid);

        this.context = context;
        this.mode = mode;
        this.message = message;
        this.title = title;
        this.listener = listener;

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.warn_dialog_anim);

        setupLayout(this.mode);
    }

    /**
     * Mode 0 wires only yes, and mode 1 wires yes and no. Mode 2 sets just the message and leaves
     * every button without a listener. Any other mode touches nothing and keeps the layout's own
     * text.
     */
    private void setupLayout(int mode) {
        if (mode == 0) {
            TextView textView = (TextView) findViewById(R.id.content);
            TextView titleTextView = (TextView) findViewById(R.id.title);

            findViewById(R.id.yes).setOnClickListener(this);

            textView.setText(this.message);
            // The layout's title text is kept whenever CommonUtils.isNullOrText reports true for
            // the given title.
            if (!CommonUtils.isNullOrText(this.title)) {
                titleTextView.setText(this.title);
            }
        } else if (mode == 1) {
            TextView textView = (TextView) findViewById(R.id.content);
            TextView titleTextView = (TextView) findViewById(R.id.title);

            findViewById(R.id.yes).setOnClickListener(this);

            findViewById(R.id.no).setOnClickListener(this);

            textView.setText(this.message);

            if (!CommonUtils.isNullOrText(this.title)) {
                titleTextView.setText(this.title);
            }
        } else if (mode == 2) {
            TextView textView = (TextView) findViewById(R.id.content);
            textView.setText(this.message);
        }
    }

    public void setMessageRes(int res) {
        TextView textView = (TextView)findViewById(R.id.content);
        textView.setText(res);
    }

    /**
     * A zero resource id leaves that button's label unchanged; for example (someRes, 0) relabels
     * only yes.
     */
    public void setButtonLabels(int yesRes, int noRes) {
        if (yesRes != 0) {
            Button yes = (Button) findViewById(R.id.yes);
            yes.setText(yesRes);
        }
        if (noRes != 0) {
            Button no = (Button) findViewById(R.id.no);
            no.setText(noRes);
        }
    }

    /**
     * Same rule as the int version, with CommonUtils.isNullOrText deciding which labels are
     * skipped.
     */
    public void setButtonLabels(String yesStr, String noStr) {
        if (!CommonUtils.isNullOrText(yesStr)) {
            Button yes = (Button) findViewById(R.id.yes);
            yes.setText(yesStr);
        }
        if (!CommonUtils.isNullOrText(noStr)) {
            Button no = (Button) findViewById(R.id.no);
            no.setText(noStr);
        }
    }

    @Override
    public void onClick(View v) {
        // Yes calls onConfirm and no calls onCancel, each before the dialog closes. The callback may
        // be null.
        switch (v.getId()) {
            case R.id.yes:
                if (listener != null) {
                    listener.onConfirm();
                }
                this.dismiss();
                break;
            case R.id.no:
                if (listener != null) {
                    listener.onCancel();
                }
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        // Back only calls onClose and consumes the key; this method does not dismiss the dialog.
        switch (keyCode) {
            // KEYCODE_BACK
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Sends the text to the layout's own title view instead of the window title; only this
     * resource-id form is redirected.
     */
    @Override
    public void setTitle(int titleId) {
        TextView mTextView = (TextView) findViewById(R.id.title);
        mTextView.setText(titleId);
    }
}
