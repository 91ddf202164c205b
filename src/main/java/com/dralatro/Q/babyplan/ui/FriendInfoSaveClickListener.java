package com.dralatro.Q.babyplan.ui;

import android.view.View;

/**
 * For sceneType 2 the typed nick is only applied locally, to originalNick, nick and nickText.
 * Other scene types call saveNick. In both cases the edit panel is then hidden.
 */
class FriendInfoSaveClickListener implements View.OnClickListener {

	final FriendInfoScene scene;
	
	FriendInfoSaveClickListener(FriendInfoScene scene) {
		this.scene = scene;
	}
	
	@Override
	public void onClick(View v) {
		if (scene.sceneType == 2) {
			scene.originalNick = scene.nickEdit.getText().toString();
			scene.nick = scene.originalNick;
			scene.nickText.setText(scene.nick);
		}else {
			scene.saveNick();
		}
		scene.hideEditPanel();
	}
}
