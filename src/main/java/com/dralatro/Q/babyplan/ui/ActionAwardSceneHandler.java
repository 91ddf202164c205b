/*
 * Turns message codes posted to the award screen into UI updates on ActionAwardScene, running on
 * the thread whose looper built it. Each branch keys on message.what, with arg1 or obj carrying
 * the detail. Once the scene is finishing, every message is skipped, so no view is touched during
 * teardown.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.DatabaseHelper;
import com.dralatro.Q.babyplan.listener.ListenerRegistry;
import com.dralatro.Q.babyplan.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

class ActionAwardSceneHandler extends Handler {

    final ActionAwardScene scene;

    ActionAwardSceneHandler(ActionAwardScene scene)
    {
    	super();
        this.scene = scene;
    }

    public void handleMessage(Message message)
    {
    	// Messages can still arrive after the user leaves. Returning here keeps late network
    	// results away from a closing activity.
    	if (this.scene.isFinishing())
    		return;
    	if (message.what == 2021){
    		this.scene.showActionInfo(message.obj);
    	}else if(message.what == 2022){
    		this.scene.findViewById(R.id.load_progressbar0).setVisibility(View.GONE);
    		this.scene.findViewById(R.id.load_progressbar1).setVisibility(View.GONE);
			this.scene.findViewById(R.id.load_progressbar0).setVisibility(View.GONE);
			this.scene.findViewById(R.id.load_progressbar1).setVisibility(View.GONE);
    		// On a load failure, arg1 7004 opens a confirm dialog that reports back through
    		// handler2 with code 27 and the award id. Any other arg1 shows the error picture and
    		// sets loadFailed.
    		if (message.arg1 == 7004){
                new com.dralatro.Q.babyplan.dialogs.ConfirmDialog(this.scene, R.layout.dialog_warn, R.style.mdialog, this.scene.handler2, 27,
                        this.scene.awardId).show();
    		}else{
    			this.scene.findViewById(R.id.load_error_pic).setVisibility(View.VISIBLE);
    			this.scene.loadFailed = true;
    		}
    	}else if(message.what == 2008){
    		MyApplication.backToLogin(this.scene);
    	}else if(message.what == 2026){
    		// obj must be a JSONObject holding an "award" array. If the array is missing, toString
    		// throws here, and the catch leaves both the database and the rank list unchanged.
    		try{
    	    	JSONObject result = (JSONObject) message.obj;
                JSONArray awardArray = result.optJSONArray("award");
                String awardStr = awardArray.toString();
    	    	DatabaseHelper dbHelper = DatabaseHelper.getInstance(this.scene, "babyPlan.db3", null, 3, this.scene.regardName);
    			// The raw array text is written to the database under rankList before parsing. The
    			// stored copy therefore persists even if parseRankList or showRankList fails
    			// afterwards.
    			dbHelper.updateAwardField(this.scene.actionId, "rankList", awardStr);
	    		this.scene.rankData.parseRankList(awardArray);
	    		this.scene.showRankList();
            }catch(Exception ex){
            	ex.printStackTrace();
            }
    	}else if(message.what == 2027){
    		this.scene.rankListLayout.setVisibility(View.GONE);
    	}else if(message.what == 1026){
    		// This is a save-picture result: arg1 picks the success, failure or already-exists
    		// toast. Any other arg1 shows nothing.
    		if (message.arg1 == 1004)
    			ToastUtils.showToast(this.scene, this.scene.getString(R.string.save_pic_suc), 1);
    		else if(message.arg1 == 1006 || message.arg1 == 1007)
    			ToastUtils.showToast(this.scene, this.scene.getString(R.string.save_pic_fail), 1);
    		else if(message.arg1 == 1005)
    			ToastUtils.showToast(this.scene, this.scene.getString(R.string.pic_exist), 1);
    	}else if(message.what == 103){
    		this.scene.savePic();
    	}else if(message.what == 102){
    		this.scene.share();
    	}else if(message.what == 101){
    		this.scene.showWarnDialog();
    	}else if(message.what == 201){
    		// The listener is told about code 201, with the list id, action id and award time,
    		// before the scene goes back.
    		ListenerRegistry.listener.onEvent(this.scene.listId, this.scene.actionId, message.what, null, this.scene.awardTime);
		    this.scene.goBack();
    	}else if(message.what == 1032){
    		this.scene.saving = true;
    	}
    }
}
