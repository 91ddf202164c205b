/*
 * Handles a long press on a row's text or badge. It checks the tagged position, resets every row's
 * state and playback, binds the pressed ShareLog, and shows an OptionDialog with the adapter's
 * dialog handler and the row index.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;

class TextLongClickListener implements View.OnLongClickListener {
	final ShowAdapter adapter;
	
	TextLongClickListener(ShowAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public boolean onLongClick(View v) {
		Log.w(adapter.logTag, "--------------textLongClickListener---text click");
		Integer index = (int) v.getTag();
		if (!adapter.isValidPosition(index)) {
			return true;
		}
		
		adapter.resetAll();
		
		ShareLog shareLog = (ShareLog) adapter.items.get(index);
		int scrollItemType = adapter.getItemViewType(index);
		// The bound log id, sound name and type are the values that removeCurrentItem later reads.
		adapter.bindItem(shareLog, scrollItemType);

		new OptionDialog(adapter.context, R.layout.dialog_message_muti, R.style.mdialog,
				adapter.dialogHandler, 1, index, false).show();
		return true;
	}
}
