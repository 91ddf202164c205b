/*
 * Reads the attention_info array from a successful JSON response, adds each entry's attention_to
 * value to the shared UserAccount, saves the account to preferences, then posts 2047 to Main's
 * handler, which calls refreshRegardBaby.
 */
package com.dralatro.Q.babyplan.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;

class AttentionInfoCallback extends NetCallback {

    final Main main;

    AttentionInfoCallback(Main act) {
        super();
        this.main = act;
    }

    @Override
    public void onSuccess(Object obj) {
        try {
            JSONObject json = (JSONObject) obj;
            JSONArray jsonArr = json.optJSONArray("attention_info");
            UserAccount u = UserAccount.getInstance(this.main);
            // A missing array skips the loop, but the account is still saved and 2047 still sent.
            if (jsonArr != null) {
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObj = jsonArr.optJSONObject(i);
                    String attentionTo = jsonObj.optString("attention_to");
                    u.addRegard(this.main, attentionTo, false);
                }
            }
            PreferenceUtil.savePreferences(this.main, u);

            main.mainHandler.sendEmptyMessage(2047);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
