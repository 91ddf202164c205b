/*
 * Runnable that looks up the current baby's avatar URL and nickname through ImDataUtils, keyed by
 * babyId plus the server suffix, and posts them to Main's handler as a Bundle under 2034, where
 * the avatar is displayed.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Bundle;
import android.os.Message;

import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

class AvatarInfoLoader implements Runnable {

    final Main main;

    AvatarInfoLoader(Main act) {
        this.main = act;
    }

    @Override
    public void run() {
        String avatarUrl = ImDataUtils.getAvatarUrl(this.main, this.main.babyId
                + CommonUtils.getServerAtName(this.main));
        String nickName = ImDataUtils.getContactField(this.main, this.main.babyId
                + CommonUtils.getServerAtName(this.main), "_nickName");
        Bundle bundle = new Bundle();
        bundle.putString("avatarUrl", avatarUrl);
        bundle.putString("nickName", nickName);
        // The nickname is cached only when isNullOrText holds for the cached value and not for the
        // looked-up one. A nickname already cached this way is never replaced.
        if (CommonUtils.isNullOrText(this.main.app
                .getCachedNickname(this.main, this.main.babyId
                        + CommonUtils.getServerAtName(this.main)))) {
            if (!CommonUtils.isNullOrText(nickName)) {
                this.main.app.cacheNickname(this.main.babyId
                                + CommonUtils.getServerAtName(this.main),
                        nickName);

            }
        }
        Message msg = this.main.mainHandler
                .obtainMessage(2034, bundle);
        msg.sendToTarget();

    }

}
