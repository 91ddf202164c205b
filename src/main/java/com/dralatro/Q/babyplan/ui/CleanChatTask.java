/*
 * Background thread that clears the current account's chat data: all its messages and its
 * chat-record conversations under its scoped key, then the image and message directories, each
 * deleted and recreated empty. Main's mainHandler is then sent what 34.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.FileUtils;

class CleanChatTask extends Thread {
    final Main main;

    CleanChatTask(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        try {
            ImDataUtils.deleteAllMessages(main, UserAccount.getInstance(main).getScopedKey(), true);
            ImDataUtils.deleteConversationsByMsgType(main, UserAccount.getInstance(main).getScopedKey(), BabyPlanTab.CHAT_RECORD.toString());
            FileUtils.deleteRecursively(MyApplication.getImageCacheDir() );
            FileUtils.ensureDirectory(MyApplication.getImageCacheDir());
            FileUtils.deleteRecursively(MyApplication.getMsgDir());
            FileUtils.ensureDirectory(MyApplication.getMsgDir());
        }catch (Exception e) {
            // An exception stops the remaining steps but is only printed, so 34 is still sent
            // after a partial cleanup.
            e.printStackTrace();
        }

        //设置完成
        Message msg = new Message();
        msg.what = 34;
        main.mainHandler.sendMessage(msg);
    }
}
