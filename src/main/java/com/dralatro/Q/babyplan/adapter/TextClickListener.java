/*
 * Handles a tap on a row's text or badge. It checks the tagged position, resets every row's state
 * and playback, binds the row, and opens a detail screen chosen by the row type. Sound types 2, 3
 * and 10 and picture types 5 and 12 pass the text from setTextOrHide. Type 17 opens the action
 * start screen and type 18 the award screen. Any other type, including 7, 14 and 19, opens
 * nothing. Each screen that opens sets the context's resumed flag to false, so the context must be
 * a Main.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.ui.Main;

class TextClickListener implements View.OnClickListener {
	final ShowAdapter adapter;
	
	TextClickListener(ShowAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View v) {
		Log.w(adapter.logTag, "--------------textClickListener---text click");
		Integer index = (int) v.getTag();
		if (!adapter.isValidPosition(index)) {
			return;
		}
		
		adapter.resetAll();
		
		ShareLog shareLog = (ShareLog) adapter.items.get(index);
		int scrollItemType = adapter.getItemViewType(index);
		adapter.bindItem(shareLog, scrollItemType);
		
		String text = adapter.setTextOrHide(null, scrollItemType,
				shareLog.getShareText(), shareLog.getJoinRemind());

		if (2 == scrollItemType
				|| 3 == scrollItemType
				|| 10 == scrollItemType) {
			Log.e(adapter.logTag, "-------getsAId = " + shareLog.getSAid() + "---getActionName = " + shareLog.getActionName());

			Navigator.openSoundDetail(adapter.context, 334, index, shareLog.getLogTime(),
					shareLog.getShareSnd(), shareLog.getThumbnail(), text, shareLog.getSndLength(),
					shareLog.getActionName(), shareLog.getNumber(), shareLog.getSAid());
			((Main) adapter.context).resumed = false;
		} else if (5 == scrollItemType
				|| 12 == scrollItemType) {
			Log.e(adapter.logTag, "-------getsAId = " + shareLog.getSAid() + "---getActionName = " + shareLog.getActionName());
			
			// adapter.recordId is the log id that bindItem has just stored for this row.
			Navigator.openPicDetail(adapter.context, 334, index, adapter.recordId, shareLog.getLogTime(),
					shareLog.getSharePic(), shareLog.getThumbnail(), text, shareLog.getWidth(),
					shareLog.getHeight(), shareLog.getActionName(), shareLog.getNumber(), shareLog.getSAid());
			((Main) adapter.context).resumed = false;
		} else if (17 == scrollItemType) {
			Log.e(adapter.logTag, "-------aid = " + shareLog.getExtra() + "---");
			
			// A missing or non-numeric extra leaves the id at 0; for example, "abc" opens the
			// screen with id 0.
			int id = 0;
			try {
				id = Integer.valueOf(shareLog.getExtra());
			} catch (Exception e) {
				e.printStackTrace();
			}
			Navigator.openActionStart(adapter.context, 334, id, adapter.babyId, adapter.realName);
			((Main) adapter.context).resumed = false;
		} else if (19 == scrollItemType) {
		} else if (18 == scrollItemType) {
			Log.e(adapter.logTag, "-------getRank = " + shareLog.getRank() + "---");
			
			Navigator.openActionAward(adapter.context, 334, shareLog.getAid(),
					shareLog.getCompose(), shareLog.getActionName(), shareLog.getAwardStartTime(),
					shareLog.getAwardEndTime(), shareLog.getAwardWay(),
					"", shareLog.getAwardText(), shareLog.getRank(), adapter.babyId, adapter.realName);
			((Main) adapter.context).resumed = false;
		}
	}
}
