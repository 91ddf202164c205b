/*
 * Builds UserInfoScene for the signed-in account's own profile and decodes the bitmap in its
 * tdc_image view with ZXing, expecting the download URL for this package with account=baby42.
 */
package com.dralatro.Q.babyplan.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoSceneQrTest {

    @Test
    public void ownProfileShowsQrCodeOfAppUrlWithAccount() throws Exception {
        // The username must be set before the activity is created, since the code it draws carries
        // this account.
        UserAccount.getInstance(RuntimeEnvironment.getApplication()).setUsername("baby42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoScene.class)
                .putExtra("userInfo", "user");
        // Only create() runs, so the code must already be in the image once onCreate returns.
        UserInfoScene scene = Robolectric.buildActivity(UserInfoScene.class, intent).create().get();

        Bitmap code = ((BitmapDrawable) ((ImageView) scene.findViewById(R.id.tdc_image)).getDrawable()).getBitmap();
        int width = code.getWidth();
        int height = code.getHeight();
        int[] pixels = new int[width * height];
        // getPixels fills the array row by row, width ints per row, which is the layout
        // RGBLuminanceSource expects.
        code.getPixels(pixels, 0, width, 0, 0, width, height);
        // Light modules are transparent so the card shows through; read them as white.
        for (int i = 0; i < pixels.length; i++) {
            // A fully transparent pixel is 0x00000000, whose colour part is black, so without this
            // every light module would read as dark.
            if (Color.alpha(pixels[i]) == 0) {
                pixels[i] = Color.WHITE;
            }
        }
        // HybridBinarizer turns luminance into black and white modules; decode throws if it finds
        // no QR code, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(width, height, pixels)))).getText();

        assertEquals("http://mall.example:12680/q5/toAndroid.php?mode=AutoDownloadAPK"
                + "&package=com.dralatro.Q.babyplan&account=baby42", text);
    }
}
