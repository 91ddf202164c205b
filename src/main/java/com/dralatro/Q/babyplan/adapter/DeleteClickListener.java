/*
 * Deletes a suggestion when its delete icon is tapped. It then sends message 3000 with the removed
 * string to the adapter's handler.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

class DeleteClickListener implements OnClickListener {
	final AutoCompleteAdapter adapter;
	private final int position;

	DeleteClickListener(AutoCompleteAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		String val = (String) adapter.filteredItems.remove(position);
		// Removes by value, so only the first equal string in the full list goes.
		adapter.items.remove(val);
		adapter.notifyDataSetChanged();
		Message msg = new Message();
		msg.what = 3000;
		msg.obj = val;
		adapter.handler.sendMessage(msg);
	}
}
