/*
 * Handles a tap on a room member's avatar button, using the BabyInfo that RoomDetailAdapter tagged
 * onto it. If the member's name equals the current account's scoped key, it opens the user's own
 * info page. Otherwise it opens friend info with the name cut after '/' and a display text.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.model.BabyInfo;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.util.CommonUtils;

class RoomDetailClickListener implements View.OnClickListener {
    final RoomDetailAdapter adapter;

    RoomDetailClickListener(RoomDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Log.v(adapter.tag, "------------roomdetail GridView--mClickListener---");
        BabyInfo info = (BabyInfo) v.getTag();
        if (info.getName().equals(UserAccount.getInstance(adapter.context).getScopedKey())) {
            Navigator.openUserInfo(adapter.context, "user", 0);
        } else {
            String show = info.getBirthday();
            // Falls back to the name cut after '@' when the birthday field is empty.
            if (CommonUtils.isNullOrText(show)) {
                show = CommonUtils.stripAfterAt(info.getName());
            }
            Navigator.openFriendInfo(adapter.context, 3,
                    CommonUtils.stripAfterSlash(info.getName()), show, 0L);
        }

    }
}
