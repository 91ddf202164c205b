/*
 * Gives three buttons that start taking a picture, a video or a recording through separate
 * listener classes. createMediaFile names a timestamped file under BabyPlan/Camera/Upload on
 * external storage, and getMediaUri wraps it as a file Uri. onActivityResult handles only request
 * 100 beyond logging. It shows the camera's thumbnail extra when the result has data. Otherwise it
 * decodes the file at imageUri, scaled down to the view. imageUri is saved and restored with the
 * instance state.
 */
package com.dralatro.Q.babyplan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.FileStatus;
import com.dralatro.Q.babyplan.util.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActionDetail extends Activity {

    private Button pictureButton = null;
    private Button videoButton = null;
    private Button recordButton = null;
    private ImageView imageView = null;

    private final View.OnClickListener pictureListener = new TakePictureClickListener(this);
    private final View.OnClickListener videoListener = new TakeVideoClickListener(this);
    private final View.OnClickListener recordListener = new RecordButtonClickListener(this);

    /**
     * Read on request 100 when the camera returned no Intent; it is restored in onCreate and saved
     * in onSaveInstanceState.
     */
    Uri imageUri;

    /**
     * Returns null when no file could be named or when Uri.fromFile throws.
     */
    static Uri getMediaUri(int type) {
        Uri uri = null;
        if (createMediaFile(type) != null) {
            try {
                uri = Uri.fromFile(createMediaFile(type));
            } catch (Exception e) {
            }
        }
        return uri;
    }

    private static File createMediaFile(int type) {
        File mediaFile = null;

        // Ends with a separator so file names can be appended directly.
        String uploadPath = Environment.getExternalStorageDirectory() + File.separator + "BabyPlan" + File.separator + "Camera" + File.separator + "Upload"
                + File.separator;
        Log.e("lqn-ActionDetail", "--------------uploadPath = " + uploadPath);

        FileStatus status = FileUtils.ensureDirectory(uploadPath);

        // When the directory cannot be ensured, no file is named and null is returned.
        if (status == FileStatus.ERROR) {
            Log.w("lqn-ActionDetail", "--------------uploadFloder not exist");

        } else {
            // Second resolution, so two calls within the same second produce the same name.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
             // Type 1 gives an IMG_ .jpg name and type 2 a VID_ .mp4 name; any other type returns
             // null.
             if (type == 1) {
             mediaFile = new File(uploadPath + "IMG_" + name + ".jpg");
             Log.w("lqn-ActionDetail", "--------------mediaFile = " + mediaFile);
             } else if (type == 2) {
             mediaFile = new File(uploadPath + "VID_" + name + ".mp4");
             }
        }

        return mediaFile;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("lqn-ActionDetail", "onActivityResult: requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data);
        if (100 == requestCode) {
            Log.d("lqn-ActionDetail", "CAPTURE_IMAGE");
            // A non-OK result returns from the whole method, so the 200 and 300 checks below are
            // not reached either.
            if (RESULT_OK == resultCode) {
                Log.d("lqn-ActionDetail", "RESULT_OK");
            } else {
                return;
            }
            if (null != data) {
                Log.d("lqn-ActionDetail", "data is NOT null, file on default position.");
                Toast.makeText(this, "Image saved to:\n" + data.getData(), Toast.LENGTH_LONG).show();
                // The thumbnail is shown only when the result carries a "data" extra.
                if (data.hasExtra("data")) {
                    Bitmap thumbnail = (Bitmap) data.getParcelableExtra("data");
                    imageView.setImageBitmap(thumbnail);
                }
            } else {
                Log.d("lqn-ActionDetail", "data IS null, file saved on target position.");
                // 按ImageView的尺寸缩小解码图片
                int iw = imageView.getWidth();
                int ih = imageView.getHeight();

                BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile fills outWidth and outHeight without
                // returning pixels.
                bmpFactoryOptions.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(imageUri.getPath(), bmpFactoryOptions);

                int bw = bmpFactoryOptions.outWidth;
                int bh = bmpFactoryOptions.outHeight;

                // Integer division, so no scaling is applied while imageView has zero width or
                // height. A 3264x2448 photo in a 480x320 view gives min(6, 7) = 6, which the
                // decoder rounds down to a power of two (4).
                int scaleFactor = (iw > 0 && ih > 0) ? Math.min(bw / iw, bh / ih) : 1;

                // The second pass really decodes the file, using the sample size computed above.
                bmpFactoryOptions.inJustDecodeBounds = false;
                bmpFactoryOptions.inSampleSize = scaleFactor;
                bmpFactoryOptions.inPurgeable = true;

                bitmap = BitmapFactory.decodeFile(imageUri.getPath(), bmpFactoryOptions);

                imageView.setImageBitmap(bitmap);
            }
        }
        // Video and record results are only logged.
        if (requestCode == 200) {
            Log.d("lqn-ActionDetail", "CAPTURE_VIDEO");
        }

        if (requestCode == 300) {
            Log.d("lqn-ActionDetail", "------------record suc");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("lqn-ActionDetail", "onCreate");
        super.onCreate(savedInstanceState);
        // Restores the target Uri when the activity is recreated, e.g. while the camera app was in
        // front.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("imageUri");
        }
        setContentView(R.layout.start_camera);

        pictureButton = (Button) findViewById(R.id.buttonPicture);
        pictureButton.setOnClickListener(pictureListener);
        videoButton = (Button) findViewById(R.id.buttonVideo);
        videoButton.setOnClickListener(videoListener);
        recordButton = (Button) findViewById(R.id.buttonRecord);
        recordButton.setOnClickListener(recordListener);
        imageView = (ImageView) findViewById(R.id.imageView1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("imageUri", imageUri);
    }
}
