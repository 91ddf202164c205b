/*
 * Runnable that looks up the room id for scene.userJid and scene.roomJid through ImDataUtils and
 * stores it in scene.roomId.
 */
package com.dralatro.Q.babyplan.ui;

import com.dralatro.Q.babyplan.provider.ImDataUtils;

class LoadRoomInfoTask implements Runnable {

    final RoomDetailScene scene;

    LoadRoomInfoTask(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        scene.roomId = ImDataUtils.getRoomId(scene, scene.userJid, scene.roomJid);
    }
}
