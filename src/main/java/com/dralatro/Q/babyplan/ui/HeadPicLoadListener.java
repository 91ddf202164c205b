/*
 * Image-loader listener that, once a head picture has loaded, copies the loader's disk-cached file
 * into the app's head cache under a name built from babyId, so the avatar also exists as a local
 * file. Start, failure and cancel events are ignored.
 */
package com.dralatro.Q.babyplan.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;

import java.io.File;

class HeadPicLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {

    final MainHandler handler;

    HeadPicLoadListener(MainHandler mainHandler) {
        this.handler = mainHandler;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        File cacheDir = BitmapUtils
                .getImageCacheDir(this.handler.main);
        // Looks the URL up in an UnlimitedDiskCache over the same image cache directory; a null
        // result means no cached file was found, and the copy is skipped.
        File cacheFile = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(s, new com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache(
                cacheDir));
        if (cacheFile != null) {
            String copyPath = CommonUtils.buildHeadImageName(
                    MyApplication.getHeadCacheDir(),
                    this.handler.main.babyId);
            FileUtils.copyFile(this.handler.main, cacheFile
                            .getAbsolutePath(), copyPath,
                    false, true);
        }
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
