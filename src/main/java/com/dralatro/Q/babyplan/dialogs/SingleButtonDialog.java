/*
 * Centred dialog with a single button, id no, that posts message what=208 to the caller's Handler
 * and then closes. The button shows the update_exitapp string when mode is 1 and the cancel string
 * otherwise; the type argument is stored but does not change the view.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dralatro.Q.babyplan.R;

public class SingleButtonDialog extends Dialog implements View.OnClickListener {
    private int argValue;
    private Context context;
    private int dialogType;
    private int exitMode;
    private Handler handler;

    public SingleButtonDialog(Context context, int layoutId, int style, Handler h, int dType, int mode) {
        super(context, style);
        this.exitMode = 0;
        setContentView(layoutId);
        this.context = context;
        this.handler = h;
        this.exitMode = mode;
        this.dialogType = dType;
        Window window = getWindow();
        // 17 is the value of Gravity.CENTER, so the dialog sits in the middle of the screen.
        window.setGravity(17);
        window.setWindowAnimations(R.style.warn_dialog_anim);
        setupButton(dType);
    }

    private void setupButton(int dialogType) {
        findViewById(R.id.no).setOnClickListener(this);
        Button exitButton = (Button) findViewById(R.id.no);
        if (this.exitMode == 1) {
            exitButton.setText(this.context.getString(R.string.update_exitapp));
        } else {
            exitButton.setText(this.context.getString(R.string.cancel));
        }
    }

    private void sendResult(int msgWhat) {
        Message m = new Message();
        m.what = msgWhat;
        // argValue is never assigned in this class, so arg1 is always 0 here, unlike ConfirmDialog
        // where it carries the mode.
        m.arg1 = this.argValue;
        this.handler.sendMessage(m);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the no button has this listener; any other id returns without dismissing.
            case R.id.no:
                sendResult(208);
                dismiss();
                return;
            default:
                return;
        }
    }
}
