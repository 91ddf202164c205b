/*
 * Implements ActionCallback so the action returns from the award scene through goBack.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.widget.ActionCallback;

class ActionAwardCallback implements ActionCallback {
	
	final ActionAwardScene scene;
	
	ActionAwardCallback(ActionAwardScene scene) {
		this.scene = scene;
	}

	@Override
	public void onAction() {
		scene.goBack();
	}
	
}
