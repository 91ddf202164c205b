/*
 * Strips characters that CommonUtils.removeIllegalFileChars removes from the nick field and caps
 * it at 15 characters. Save is enabled only for a non-empty nick that differs from originalNick.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralatro.Q.babyplan.util.CommonUtils;

class NameLengthWatcher implements TextWatcher {
		
	private int lastLength;
		
	final FriendInfoScene scene;
	
	NameLengthWatcher(FriendInfoScene scene) {
		this.scene = scene;
		lastLength = 0;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		lastLength = before + count;
		String text = scene.nickEdit.getText().toString();
		String nick = CommonUtils.removeIllegalFileChars(text);
		if (!text.equals(nick)) {
			// This setText fires the watcher again with text that is already clean, so the equals
			// check stops the repeat.
			scene.nickEdit.setText(nick);
			scene.nickEdit.setSelection(nick.length());
		}
		lastLength = scene.nickEdit.length();
	}
	@Override
	public void afterTextChanged(Editable s) {
		final int MAX_LENGTH = 15;// 昵称允许输入的最大长度
		// lastLength is the field length recorded in onTextChanged; for 18 characters, delete(15,
		// 18) keeps the first 15.
		if (lastLength > MAX_LENGTH) {
			s.delete(MAX_LENGTH, lastLength);
		}
		if (s.toString().length() > 0 && !s.toString().equals(scene.originalNick)) {
			scene.saveButton.setEnabled(true);
		}else {
			scene.saveButton.setEnabled(false);
		}
	}
}
