/*
 * Fetches the room's member list over the app service connection and reports to RoomDetailHandler:
 * what 1000 carries the list, and what 1001 signals failure.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.model.BabyInfo;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import java.util.ArrayList;

class LoadRoomMembersTask implements Runnable {

    final RoomDetailScene scene;

    LoadRoomMembersTask(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        try {
            // One-element out-parameter that fetchRoomMembers fills; its value becomes scene.mode,
            // which RoomDetailHandler uses to choose the member-limit title.
            int result[] = new int[1];
            ArrayList<BabyInfo> memberInfo = ImDataUtils.fetchRoomMembers(scene,
                    scene.app.getService().getConnection(), scene.userJid,
                    scene.roomJid, result);
            // A null or empty list counts as a failure, so the catch sends 1001 and the scene
            // exits.
            if (memberInfo == null || memberInfo.size() == 0) {
                throw new Exception();
            }
            scene.mode = result[0];
            Message msg = Message.obtain(scene.handler,
                    1000, memberInfo);
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
            Message msg = Message.obtain(scene.handler,
                    1001);
            msg.sendToTarget();
        }
    }
}
