// Own scanner package (its source is not in the tree): starts the camera preview and decodes its
// frames on a background thread with the served ZXing core until one holds a code, then hands the
// result to the scan screen's handleDecode(Result).
package com.dralatro.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dralatro.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final Activity activity;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    private boolean scanning = true;

    /**
     * decodeFormats (com.google.zxing.BarcodeFormat values) and characterSet may be null for the
     * reader's defaults.
     */
    @SuppressWarnings("unchecked")
    public CaptureHandler(Activity activity, Vector decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, (Collection<BarcodeFormat>) decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
    }

    /** On the decode thread: one preview frame (YUV, its luminance plane first). */
    private void decode(byte[] data, int width, int height) {
        Message reply;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                    width, height, false);
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            reply = obtainMessage(DECODE_SUCCEEDED, result);
        } catch (ReaderException | IllegalArgumentException e) {
            reply = obtainMessage(DECODE_FAILED);
        } finally {
            reader.reset();
        }
        reply.sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!scanning) {
            return;
        }
        if (msg.what == DECODE_SUCCEEDED) {
            scanning = false;
            try {
                activity.getClass().getMethod("handleDecode", Result.class).invoke(activity, msg.obj);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (msg.what == DECODE_FAILED) {
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quitSynchronously() {
        scanning = false;
        CameraManager.get().stopPreview();
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
