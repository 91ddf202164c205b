/*
 * Deletes the room's chat history off the UI thread, then sends what 34 to scene.handler, where
 * RoomDetailHandler closes the cleaning dialog and shows the success toast.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

class CleanChatRecordThread extends Thread {

    final RoomDetailScene scene;

    CleanChatRecordThread(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            ImDataUtils.deleteChatHistory(scene, scene.userJid, scene.roomJid, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Message m = new Message();
        m.what = 34;
        scene.handler.sendMessage(m);
    }
}
