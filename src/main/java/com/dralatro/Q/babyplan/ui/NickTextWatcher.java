/*
 * Keeps the nickname box free of characters that CommonUtils.removeIllegalFileChars strips, trims
 * it and cuts text beyond 15 characters. It enables the menu button only when the text is
 * non-empty and differs from the scene's stored nickname.
 */
package com.dralatro.Q.babyplan.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.dralatro.Q.babyplan.util.CommonUtils;

class NickTextWatcher implements TextWatcher {

    private int lastEnd;
    final UserInfoScene scene;

    NickTextWatcher(UserInfoScene scene) {
        this.scene = scene;
        lastEnd = 0;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // lastEnd holds the box length recorded in onTextChanged; for example, a paste that makes
        // it 18 deletes characters 15 to 18, leaving 15.
        if (lastEnd > 15) {
            s.delete(15, lastEnd);
        }
        if (s.toString().length() > 0 && !s.toString().equals(scene.nickname)) {
            scene.modifyMenuBtn.setEnabled(true);
        } else {
            scene.modifyMenuBtn.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        lastEnd = before + count;
        String needFilter = scene.nickEdit.getText().toString();
        String afterFilter = CommonUtils.removeIllegalFileChars(needFilter).trim();
        //remove illegal file chars
        if (!needFilter.equals(afterFilter)) {
            scene.nickEdit.setText(afterFilter);
        }
        lastEnd = scene.nickEdit.length();

    }

}
