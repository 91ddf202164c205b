/*
 * Worker thread that deletes the app's file caches, recreates the empty cache folders, and then
 * posts what 30 to Main's mainHandler so the UI can react on its own thread.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Message;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.util.FileUtils;

import java.io.File;

class CleanCacheTask extends Thread {
    final Main main;
    CleanCacheTask(Main main) {
        this.main = main;
    }
    @Override
    public void run() {
        //删除文件缓存
        FileUtils.deleteRecursively(MyApplication.getCacheRoot());
        FileUtils.deleteRecursively(MyApplication.getImageCacheDir());
        // The folders are recreated only after both deletes, so each one exists and is empty by
        // the time 30 is sent.
        FileUtils.ensureDirectory(MyApplication.getCommonCacheDir());
        FileUtils.ensureDirectory(MyApplication.getCacheRoot() + "imgCache" + File.separator);
        FileUtils.ensureDirectory(MyApplication.getImageCacheDir());

        //设置完成
        Message msg = new Message();
        msg.what = 30;
        main.mainHandler.sendMessage(msg);
    }
}
