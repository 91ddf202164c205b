/*
 * Handles a long press on a row's picture. It checks the tagged position, resets every row's state
 * and playback, binds the pressed ShareLog into the adapter, and shows an OptionDialog that
 * receives the adapter's dialog handler and the row index.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;

class PicLongClickListener2 implements View.OnLongClickListener {
	final ShowAdapter adapter;
	
	PicLongClickListener2(ShowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		Log.w(adapter.logTag, "--------------picLongClickListener---pic click");
		Integer index = (int) v.getTag();
		if (!adapter.isValidPosition(index)) {
			return true;
		}
		
		adapter.resetAll();
		
		ShareLog shareLog = (ShareLog) adapter.items.get(index);
		int scrollItemType = adapter.getItemViewType(index);
		adapter.bindItem(shareLog, scrollItemType);
		
		new OptionDialog(adapter.context, R.layout.dialog_message_muti, R.style.mdialog,
				adapter.dialogHandler, 1, index, false).show();
		// Returning true, here and for an invalid position, consumes the press so no click follows
		// it.
		return true;
	}
}
