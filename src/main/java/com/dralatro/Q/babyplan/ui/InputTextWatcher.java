package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The send button is enabled only while the input has text.
 */
class InputTextWatcher implements TextWatcher {

	final ChattingActivity activity;

	InputTextWatcher(ChattingActivity activity) {
		this.activity = activity;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable s) {
		activity.sendMsgButton.setEnabled(s.length() > 0);
	}
}
