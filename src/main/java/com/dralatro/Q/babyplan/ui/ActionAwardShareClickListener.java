package com.dralatro.Q.babyplan.ui;

import android.view.View;

import java.util.ArrayList;

import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

class ActionAwardShareClickListener implements View.OnClickListener {
	final ActionAwardScene scene;

	ActionAwardShareClickListener(ActionAwardScene scene) {
		this.scene = scene;
	}

	public void onClick(View view) {
		// Does nothing when awardPic fails isNullOrText. Otherwise it clears resumed and opens
		// a one-image pager at index 0, using the same path as picture and source.
		if (!CommonUtils.isNullOrText(this.scene.awardPic)) {
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(this.scene.awardPic);
			ArrayList<String> sourceList = new ArrayList<String>();
			sourceList.add(this.scene.awardPic);
            this.scene.resumed = false;
			Navigator.openImagePager(this.scene, 1, picList, 0, sourceList);

		}
	}
}
