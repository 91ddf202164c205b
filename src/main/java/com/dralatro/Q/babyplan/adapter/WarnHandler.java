/*
 * Handles messages about ShowAdapter rows. Message 4006 resets every row. Other messages name a
 * row by arg1 and are then dispatched: 201 removes the current item, 1010 and 1011 become that
 * row's page code, and 101 shows a ConfirmDialog with the warn layout, code 20 and the row index.
 * Page code 1010 is the one SoundClickListener needs before it plays a clip.
 */
package com.dralatro.Q.babyplan.adapter;

import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.ShareLog;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;

class WarnHandler extends Handler{
	final ShowAdapter adapter;
	WarnHandler(ShowAdapter adapter){
		this.adapter=adapter;
	}
	@Override
    public void handleMessage(Message msg) {
		if(msg.what==4006){
			adapter.resetAll();
			return;
		}
        
        // An invalid arg1 is dropped before items.get, so a stale index cannot throw here.
        if(!adapter.isValidPosition(msg.arg1))return;
        ShareLog item =  (ShareLog) adapter.items.get(msg.arg1);
        if(msg.what == 201){
            adapter.removeCurrentItem();
        }else if(msg.what == 1010){
            item.setPageCode(1010);
        }else if(msg.what == 1011){
            item.setPageCode(1011);
        }else if(msg.what != 1018 && msg.what != 1019 && msg.what == 101){
        	new ConfirmDialog(adapter.context,R.layout.dialog_warn,R.style.mdialog,adapter.dialogHandler,20,msg.arg1).show();
        }
    }
}
