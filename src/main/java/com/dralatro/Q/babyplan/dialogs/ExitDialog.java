/*
 * Full-width confirmation dialog anchored to the bottom of the screen, with an exit button and a
 * cancel button. The exit button posts message 105 to the supplied handler with actionArg in arg1
 * and then dismisses. The cancel button and the menu key only dismiss. The constructor sets
 * MyApplication.isExitDialogShowing to true, and ExitDialogDismissListener sets it back to false
 * whenever the dialog is dismissed.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

public class ExitDialog extends Dialog implements View.OnClickListener
{

    private Context mContext;
	private Handler mActionHandler;
	private int mActionArg;
	
	/**
	 * setContentView must run before setupButtons, since findViewById only finds views in the
	 * layout already set.
	 */
	public ExitDialog(Context context, int layoutId, int themeId, Handler handler, int modeId, int actionArg){
		super(context, themeId);
		MyApplication.isExitDialogShowing = true;

		setContentView(layoutId);
		mContext = context;
		mActionArg = actionArg;
		mActionHandler = handler;
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_up_slide_style);
		this.setCanceledOnTouchOutside(true);

		this.setOnDismissListener(new ExitDialogDismissListener(this));
		
		//set lagout_params to expand the dialog
		WindowManager.LayoutParams lp = window.getAttributes();
		// MATCH_PARENT width stretches the dialog across the screen; setAttributes re-applies the
		// changed parameters to the window.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		
		setupButtons(modeId);
	}

	private void setupButtons(int modeId){
		View exitApp = findViewById(R.id.exitapp_id);
		View cancel = findViewById(R.id.cancel_id);

		exitApp.setOnClickListener(this);
		cancel.setOnClickListener(this);

		switch (modeId) {
		default:
			break;
		}
	}

	private void sendAndDismiss(int action){
		Message msg = new Message();
		msg.what = action;
		msg.arg1 = mActionArg;
		mActionHandler.sendMessage(msg);
		dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.exitapp_id:
				sendAndDismiss(105);
				break;
			case R.id.cancel_id:
				dismiss();
				break;
		}		
	}
	
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event) 
    {
    	// Menu key releases are consumed here and close the dialog; every other key goes to
    	// Dialog's default handling.
    	boolean ret = true; 
        switch (keyCode) 
        {
	        case KeyEvent.KEYCODE_MENU:
	            dismiss();
	            break;
	        default:
	        	ret = super.onKeyUp(keyCode, event);
	        	break;
        }
        return ret;
    }

}
