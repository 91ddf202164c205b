/*
 * Keeps EditUserInfo's nickname field free of the characters that
 * CommonUtils.removeIllegalFileChars strips, and no longer than 15 characters.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralatro.Q.babyplan.util.CommonUtils;

class NicknameWatcher implements TextWatcher {
    final EditUserInfo activity;
    private int length;

    NicknameWatcher(EditUserInfo edituserinfo) {
        activity = edituserinfo;
        length = 0;
    }

    public void afterTextChanged(Editable editable) {
        if (length > 15) {
            editable.delete(15, length);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
                                  int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        // length ends up as the field's length after cleanup, so afterTextChanged trims the final
        // text. For example, 17 characters leads to delete(15, 17), leaving 15.
        length = j + k;
        String s = activity.nickNameEdit.getText().toString();
        String s1 = CommonUtils.removeIllegalFileChars(s);
        if (!s.equals(s1)) {
            activity.nickNameEdit.setText(s1);
            activity.nickNameEdit.setSelection(s1.length());
        }
        length = activity.nickNameEdit.length();
    }
}
