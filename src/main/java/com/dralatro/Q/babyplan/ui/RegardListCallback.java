package com.dralatro.Q.babyplan.ui;

import android.content.ContentValues;
import android.os.Message;

import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.VCardColumns;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.api.NetCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Syncs the regard list from the server: each "attention_info" entry is added to UserAccount and
 * upserted into the VCard provider. The account is then saved, and 2048 tells RegardListScene's
 * handler to reload. An invalid token posts 2008 with the response.
 */
class RegardListCallback extends NetCallback {
    final RegardListScene scene;
    RegardListCallback(RegardListScene scene) {
        this.scene = scene;
    }


    @Override
    public void onSuccess(Object response) {
        try {
            JSONArray contactsList=((JSONObject)response).optJSONArray("attention_info");
            UserAccount userAccount = UserAccount.getInstance(scene.app);
            // When "attention_info" is missing, nothing is stored or saved, but 2048 is still
            // sent.
            if(contactsList!=null){
                for(int i=0;i<contactsList.length();i++){
                    userAccount.addRegard(scene.app,contactsList.optJSONObject(i).optString("attention_to"),false);

                    String jid=contactsList.optJSONObject(i).optString("attention_to")+CommonUtils.getServerAtName(scene);
                    ContentValues values = new ContentValues();
                    values.put("_account", contactsList.optJSONObject(i).optString("attention_to"));
                    values.put("_nickName", contactsList.optJSONObject(i).optString("realname"));
                    values.put("_avatarUrl",contactsList.optJSONObject(i).optString("avatar"));
                    values.put("_uId",contactsList.optJSONObject(i).optString("uid"));
                    // The jid is "attention_to" plus the getServerAtName suffix, matched as a
                    // prefix. For account abc and suffix X, rows with _jid like "abcX%" are
                    // updated. Only when no row changed is a new row inserted with _jid set.
                    int nums = scene.getContentResolver().update(VCardColumns.CONTENT_URI,values,"_jid like ?",new String[]{jid+"%"});
                    if(nums==0){
                        values.put("_jid", jid);
                        scene.getContentResolver().insert(VCardColumns.CONTENT_URI, values);
                    }
                }

                PreferenceUtil.savePreferences(scene, userAccount);
            }
            scene.handler.sendEmptyMessage(2048);
        } catch (Exception e) {
            // Any exception, including a response that is not a JSONObject, skips the 2048
            // message.
            e.printStackTrace();
        }

    }

    @Override
    public void onTokenInvalid(Object response) {
        Message msg = new Message();
        msg.obj = response;
        msg.what = 2008;
        scene.handler.sendMessage(msg);
    }
}
