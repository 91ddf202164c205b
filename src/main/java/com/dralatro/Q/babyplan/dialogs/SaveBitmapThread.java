/*
 * Saves a cached bitmap on a background thread. run looks up the bitmap by key in
 * ImageCacheManager's image cache, writes it with BitmapUtils.saveBitmap, and posts the returned
 * status to the Handler as arg1.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dralatro.Q.cache.ImageCacheManager;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

public class SaveBitmapThread extends Thread {

    Context context;
    Handler handler;
    String bitmapKey;
    String saveDir;
    String saveName;
    boolean overwrite;
    int resultWhat = 0;

    public SaveBitmapThread(Context context, Handler handler, String bitmapKey, String saveDir, String saveName, boolean overwrite, int resultWhat) {
        super();
        this.context = context;
        this.handler = handler;
        this.bitmapKey = bitmapKey;
        this.saveDir = saveDir;
        this.saveName = saveName;
        this.overwrite = overwrite;
        this.resultWhat = resultWhat;
    }

    @Override
    public void run() {
        // 1022 is posted unchanged when CommonUtils.isNullOrText reports true for the key, so
        // nothing is looked up or saved.
        int saveStatus = 1022;
        if (!CommonUtils.isNullOrText(this.bitmapKey)) {
            Bitmap bit = ImageCacheManager.getInstance().getImageCache().get(bitmapKey);
            saveStatus = BitmapUtils.saveBitmap(context, bit, saveDir, saveName, overwrite);
        }
        if (this.handler != null) {
            Message msg = new Message();
            // A resultWhat of 0 falls back to 1026, and any other value is used as what, so
            // callers can tell several saves apart. With a null handler the status is dropped.
            if (resultWhat == 0) {
                msg.what = 1026;
            } else {
                msg.what = resultWhat;
            }
            msg.arg1 = saveStatus;
            this.handler.sendMessage(msg);
        }
    }

}
