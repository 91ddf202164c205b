/*
 * Asks whether to resend a tapped failed message, using the type, file path, id and duration from
 * the view's JSON tag. The dialog lives in activity.dialog. A new dialog, with a
 * ChatResendCallback for this message, is built only when none exists.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import org.json.JSONObject;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;

class ChatResendClickListener implements View.OnClickListener {

	final ChattingActivity activity;

	ChatResendClickListener(ChattingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		JSONObject tagObject = (JSONObject) view.getTag();
		String type = tagObject.optString("msgType");
		String filePath = tagObject.optString("filePath");
		long msgId = tagObject.optLong("msg_id");
		int msgDuration = tagObject.optInt("msgDuration");
		if (this.activity.dialog == null)
			this.activity.dialog = new ConfirmDialog2(this.activity,
					R.layout.dialog_warn, R.style.mdialog, this.activity
							.getString(R.string.resend_chat_msg),
					this.activity.getString(R.string.resend_title_tip), 1,
					new ChatResendCallback(this, msgId, msgDuration, filePath, type));
		else {
			// An existing dialog keeps the callback it was built with; only its message and title
			// are reset here.
			this.activity.dialog.setMessageRes(R.string.resend_chat_msg);
			this.activity.dialog.setTitle(R.string.resend_title_tip);
		}
		// Button labels, cancel rules and show apply on both paths, so a reused dialog and a new
		// one behave alike.
		this.activity.dialog.setButtonLabels(R.string.send, R.string.cancel);
		this.activity.dialog.setCancelable(true);
		this.activity.dialog.setCanceledOnTouchOutside(true);
		this.activity.dialog.show();

	}
}
