/*
 * Background thread that writes the bundled company logo drawable to company.img under the app
 * cache root. If that file already exists, nothing is loaded or written, so repeated runs do no
 * work.
 */
package com.dralatro.Q.babyplan.ui;

import android.graphics.Bitmap;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.BitmapUtils;

import java.io.File;

public class CompanyLogoSaveThread extends Thread{

    final ShowWeb activity;

    public CompanyLogoSaveThread(ShowWeb activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String path = MyApplication.getCacheRoot() + "company.img";
        File file = new File(path);
        if(!file.exists()) {
            
            Bitmap bitmap = MyApplication.loadBitmap(activity, R.drawable.company_logo);
            BitmapUtils.saveBitmap(activity, bitmap, MyApplication.getCacheRoot(), "company.img", true);
        }
    }
}
