/*
 * Bottom sheet of action buttons whose set depends on a numeric button mode. Each action button
 * posts a message to the caller's Handler and closes the sheet. The message carries the button's
 * code in what and the caller-supplied arg1, so the handler can tell which item the choice applies
 * to. The constructor raises MyApplication.isOptionDialogShowing, and OptionDialogDismissListener
 * lowers it on any dismissal.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

public class OptionDialog extends Dialog implements View.OnClickListener {

    private Handler handler;
    private Context context;
    private int msgArg;
    private boolean showShare;

    public OptionDialog(Context context, int resid, int theme, Handler handler, int buttonMode, int arg1, boolean showShare) {
        super(context, theme);
        // The flag is raised at construction rather than at show, and only the dismiss listener
        // clears it; a dialog that is built but never shown and dismissed leaves it true.
        MyApplication.isOptionDialogShowing = true;
        this.setContentView(resid);
        this.context = context;
        this.handler = handler;
        this.msgArg = arg1;
        this.showShare = showShare;

        Window window = getWindow();

        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.dialog_up_slide_style);
        // An outside touch dismisses the sheet, which still runs the dismiss listener and clears
        // the flag.
        this.setCanceledOnTouchOutside(true);
        this.setOnDismissListener(new OptionDialogDismissListener(this));
        // MATCH_PARENT width makes the sheet span the bottom of the screen, and its height follows
        // the content.
        LayoutParams lp = window.getAttributes();
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        this.setupButtons(buttonMode);
    }

    /**
     * Delete and cancel get listeners in every mode; the cases only reveal extra buttons or hide
     * delete. Modes 2 and 3 add save beside delete, and 3 also adds ringtone. Mode 4 replaces
     * delete with save, 15 with refresh, and 16 with take-photo and choose-photo. Modes 19, 36 and
     * 37 replace it with one clear button whose label depends on the mode. Other modes keep the
     * layout's default visibility.
     */
    private void setupButtons(int buttonMode) {


        // 删除
        findViewById(R.id.delete_id).setOnClickListener(this);
        // 取消
        findViewById(R.id.cancel_id).setOnClickListener(this);

        switch (buttonMode) {
            case 2:
                findViewById(R.id.save_id).setVisibility(View.VISIBLE);
                findViewById(R.id.save_id).setOnClickListener(this);
                break;
            case 3:
                findViewById(R.id.save_id).setVisibility(View.VISIBLE);
                findViewById(R.id.save_id).setOnClickListener(this);
                findViewById(R.id.ringtone_id).setVisibility(View.VISIBLE);
                findViewById(R.id.ringtone_id).setOnClickListener(this);
                break;
            case 4:
                findViewById(R.id.delete_id).setVisibility(View.GONE);
                findViewById(R.id.save_id).setVisibility(View.VISIBLE);
                findViewById(R.id.save_id).setOnClickListener(this);
                break;
            case 15:
                findViewById(R.id.delete_id).setVisibility(View.GONE);
                findViewById(R.id.refresh_id).setVisibility(View.VISIBLE);
                findViewById(R.id.refresh_id).setOnClickListener(this);
                break;
            case 16:
                findViewById(R.id.delete_id).setVisibility(View.GONE);
                // 拍照
                findViewById(R.id.takephoto_id).setVisibility(View.VISIBLE);
                findViewById(R.id.takephoto_id).setOnClickListener(this);
                // 相册里选
                findViewById(R.id.chosephoto_id).setVisibility(View.VISIBLE);
                findViewById(R.id.chosephoto_id).setOnClickListener(this);
                break;
            case 19:
            case 36:
            case 37:
                // Only these modes set cancel visible explicitly.
                findViewById(R.id.delete_id).setVisibility(View.GONE);
                findViewById(R.id.cancel_id).setVisibility(View.VISIBLE);
                Button btnClear = (Button) findViewById(R.id.clear_list_msg_id);
                btnClear.setVisibility(View.VISIBLE);
                btnClear.setOnClickListener(this);
                if(buttonMode == 19) {
                    btnClear.setText(R.string.clear_addfriend_tips);
                } else if(buttonMode == 36) {
                    btnClear.setText(R.string.clear_regardbaby_tips);
                } else if(buttonMode == 37) {
                    btnClear.setText(R.string.clear_joinroom_tips);
                }
                break;
            default:
                break;
        }
        if (showShare) {
            // 分享
            findViewById(R.id.share_id).setVisibility(View.VISIBLE);
            findViewById(R.id.share_id).setOnClickListener(this);
        } else {
            findViewById(R.id.share_id).setVisibility(View.GONE);
        }
    }

    /**
     * The message is queued before the dialog is dismissed; a null handler throws
     * NullPointerException here and the sheet stays open.
     */
    private void sendAndDismiss(int what) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = msgArg;
        this.handler.sendMessage(msg);
        this.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Codes per button: delete 101, share 102, save 103, ringtone 104, refresh 212, take photo
        // 213, choose photo 214, clear 216. Cancel only dismisses and sends nothing.
        switch (v.getId()) {
            case R.id.delete_id:
                sendAndDismiss(101);
                break;
            case R.id.save_id:
                sendAndDismiss(103);
                break;
            case R.id.refresh_id:
                sendAndDismiss(212);
                break;
            case R.id.share_id:
                sendAndDismiss(102);
                break;
            case R.id.ringtone_id:
                sendAndDismiss(104);
                break;
            case R.id.takephoto_id:
                sendAndDismiss(213);
                break;
            case R.id.chosephoto_id:
                sendAndDismiss(214);
                break;
            case R.id.clear_list_msg_id:
                sendAndDismiss(216);
                break;
            case R.id.cancel_id:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key closes the sheet and is consumed; every other key goes to Dialog, so back
        // still cancels in the usual way.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                this.dismiss();
                break;
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }
}
