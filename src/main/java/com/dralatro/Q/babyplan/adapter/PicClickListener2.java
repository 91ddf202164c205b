/*
 * Handles a tap on a row's picture. It checks the position stored in the view's tag, clears every
 * row's state and playback, and binds the tapped ShareLog into the adapter. It then puts the row's
 * share picture and thumbnail into a one-entry selection and opens the image pager at index 0.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.ui.Main;

class PicClickListener2 implements View.OnClickListener {
	final ShowAdapter adapter;
	
	PicClickListener2(ShowAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		Log.w(adapter.logTag, "---------------picClickListener--pic click id = " + v.getId());
		// The tag must hold the Integer position that getView set, because unboxing a missing tag
		// fails.
		Integer index = (int) v.getTag();
		if (!adapter.isValidPosition(index)) {
			return;
		}
		
		adapter.resetAll();

		ShareLog shareLog = (ShareLog) adapter.items.get(index);
		int scrollItemType = adapter.getItemViewType(index);
		adapter.bindItem(shareLog, scrollItemType);
		
		adapter.setTextOrHide(null, scrollItemType,
				shareLog.getShareText(), shareLog.getJoinRemind());
		adapter.recordSelection(shareLog.getSharePic(), shareLog.getThumbnail());
		
		Navigator.openImagePager(adapter.context, 1, adapter.selectedIds, 0,
				adapter.selectedNames);
		((Main) adapter.context).resumed = false;
	}
}
