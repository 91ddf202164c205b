/*
 * Plays the voice clip of a tapped ShowAdapter row, whose index is held in the view tag. If the
 * item's page code is 1010, every row's state is reset to 0 and playback starts through AmrPlayer.
 * The item is marked with state 1 when playback returns 4004, and the list is refreshed. Any other
 * page code resets the whole adapter instead.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.AmrPlayer;
import com.dralatro.Q.babyplan.util.CommonUtils;

class SoundClickListener implements OnClickListener {
	final ShowAdapter adapter;

	SoundClickListener(ShowAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		Log.w(ShowAdapter.logTag,
				"--------------hornClickListener---sound click");
		// An index outside the adapter's items ends the click with no change.
		int position = ((Integer) view.getTag()).intValue();
		if (!adapter.isValidPosition(position))
			return;
		ShareLog item = (ShareLog) adapter.items.get(position);
		if (item.getPageCode() == 1010) {
			// stop every other item before playing this one
			for (int i = 0; i < adapter.items.size(); i++) {
				((ShareLog) adapter.items.get(i))
						.setStateCode(0);
			}
			String key = CommonUtils.getAudioFileName(item.getShareSnd());
			if (key != null) {
				// With no file name or no player instance nothing plays, but the states are still
				// cleared and the list is refreshed.
				if (AmrPlayer.getInstance() != null) {
					int play_res = AmrPlayer.getInstance().playAmr(
							item.getLogId(), key,
							MyApplication.getCommonCacheDir(),
							334, adapter.dialogHandler, true);
					if (play_res == 4004) {
						item.setStateCode(1);
					}
				}
			}

			adapter.notifyDataSetChanged();
		} else {
			Log.w(ShowAdapter.logTag,
					"--------------DownSound fail");
			adapter.resetAll();
		}
	}
}
