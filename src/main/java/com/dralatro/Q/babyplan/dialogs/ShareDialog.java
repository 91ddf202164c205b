/*
 * Centered dialog that shows the given text in its content view and has a single confirm button.
 * Pressing the button posts message 205 to the supplied handler. The dialog does not dismiss
 * itself, so whoever handles the message decides when to close it. Touching outside the dialog
 * does not cancel it.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;

public class ShareDialog extends Dialog implements View.OnClickListener
{
    private Context mContext;
    private Handler mActionHander;
    private String mShareText;
    private String mShareTitle;

    public ShareDialog(Context context, int layoutId, int themeId, Handler handler, String str, String shareTitle){
        super(context, themeId);
        setContentView(layoutId);
        mContext = context;
        mActionHander = handler;
        mShareText = str;
        mShareTitle = shareTitle;
        this.setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.warn_dialog_anim);
        initViews();
    }

    /**
     * Must run after setContentView in the constructor, because both views are looked up in that
     * layout.
     */
    private void initViews(){
        TextView textView = (TextView)findViewById(R.id.content);

        View sureText = findViewById(R.id.sure);
        sureText.setOnClickListener(this);
        textView.setText(mShareText);
    }

    /**
     * Only what is set; arg1, arg2 and obj stay at their defaults.
     */
    private void sendAction(int action){
        Message msg = new Message();
        msg.what = action;
        mActionHander.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                sendAction(205);
                break;
        }
    }
}
