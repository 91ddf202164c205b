/*
 * Confirm-dialog callback for resending a failed media message. Confirming deletes the old message
 * by id. Only if that delete succeeds does it restore the recorded duration and send the file
 * again; a failed delete or any exception shows a resend-failed toast instead. Confirm, cancel and
 * close each dismiss the shared dialog and clear activity.dialog.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.listener.NoOpCallback;
import com.dralatro.Q.babyplan.model.MessageType;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

class ChatResendCallback extends NoOpCallback {

	final ChatResendClickListener owner;
	
	private final long msgId;
	private final int duration;
	private final String filePath;
	private final String msgType;
	
	ChatResendCallback(ChatResendClickListener owner, long msgId, int duration,
			String filePath, String msgType) {
		super();
		this.owner = owner;
		this.msgId = msgId;
		this.duration = duration;
		this.filePath = filePath;
		this.msgType = msgType;
	}

	@Override
	public void onConfirm() {
		boolean success = false;
		try {
			success = ImDataUtils.deleteMessageById(owner.activity, msgId, false);
			if(success){
				// The duration is handed over through the activity field, because sendMediaFile
				// takes only the path and the type.
				owner.activity.recordDuration = duration;
				owner.activity
						.sendMediaFile(filePath, MessageType.fromString(msgType));
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		if(!success)
            ToastUtils.showToast(owner.activity, owner.activity.getString(R.string.resend_fail), 1);
        if(owner.activity.dialog != null){
            owner.activity.dialog.dismiss();
            owner.activity.dialog = null;
        }
	}

	@Override
	public void onCancel() {
		if(owner.activity.dialog != null){
            owner.activity.dialog.dismiss();
            owner.activity.dialog = null;
        }
	}

	@Override
	public void onClose() {
		if(owner.activity.dialog != null){
            owner.activity.dialog.dismiss();
            owner.activity.dialog = null;
        }
	}
}
