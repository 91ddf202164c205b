/*
 * Drives BabyApi end to end against a local HTTP server whose URLs are written into ApiConstants.
 * The steps run in order: SMS code, registration, wrong then right login, avatar upload, profile
 * edit and read-back, chat file upload and download, and finally an expired token. Each call gets
 * a fresh Result listener, whose await pumps the main looper until one callback has fired. The
 * steps must stay in this order, because later ones reuse values from earlier answers: the code,
 * the token and the uploaded file paths.
 */
package com.dralatro.Q.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dralatro.Q.babyplan.R;
import com.dralatro.standin.HttpStandin;
import com.dralatro.standin.Standins;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app's BabyApi and its listeners against the HTTP stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BabyApiStandinTest {

    /** Records how the app's listener ended the call. */
    static class Result extends NetCallback {
        /**
         * Null until one of the three callbacks runs; await polls on this field.
         */
        String how;
        Object obj;
        /**
         * Set only by onFailure; the other outcomes store 0.
         */
        int code;

        @Override public void onSuccess(Object o) { end("success", o, 0); }
        @Override public void onFailure(Object msg, int c) { end("failure", msg, c); }
        @Override public void onTokenInvalid(Object msg) { end("token", msg, 0); }

        private void end(String how, Object obj, int code) {
            this.how = how;
            this.obj = obj;
            this.code = code;
        }

        Result await() throws InterruptedException {
            // Polls for up to 15 s. Callbacks posted to Robolectric's main looper run only when it
            // is idled, so without idle() no listener would ever fire. The 20 ms sleep gives the
            // network thread time to progress. On timeout, how stays null and the next assertion
            // fails showing null.
            for (long end = System.currentTimeMillis() + 15000; how == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }

        JSONObject json(String expected) {
            // The message includes obj, so a wrong outcome shows the server's answer. The cast
            // fails if a success delivers something other than a JSONObject.
            assertEquals(expected + ": " + obj, expected, how);
            return (JSONObject) obj;
        }
    }

    @After
    public void tearDown() {
        Standins.stop();
    }

    @Test
    public void accountProfileAndFilesThroughStandin() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File store = Files.createTempDirectory("standin").toFile();
        // Port 0 lets the server pick a free port; baseUrl carries the chosen one. Uploaded files
        // land under store.
        HttpStandin server = Standins.startHttp(0, null, store);
        String base = server.baseUrl();
        // These ApiConstants fields are static, so the test sets them before any BabyApi call.
        ApiConstants.userUrl = base + "User/index.php";
        ApiConstants.uploadUrl = base + "up/index.php";
        ApiConstants.chatFileUrl = base + "chatfile/index.php";
        ApiConstants.chatFileBaseUrl = base + "chatfile/";
        BabyApi api = BabyApi.getInstance(context);

        Result check = new Result();
        api.getCheckCode("mama0001", "13800000001", check);
        String code = check.await().json("success").getString("code");
        // The code returned to the app must match the one the server recorded for this account, as
        // if read from the SMS.
        assertEquals(server.lastSmsCode("mama0001"), code);

        Result register = new Result();
        api.registerAccount("mama0001", "secret12", "13800000001", code, register);
        assertTrue(register.await().json("success").getJSONObject("token_info").getInt("uid") > 0);

        Result badLogin = new Result();
        api.loginPersonal("mama0001", "wrong-pw", badLogin);
        badLogin.await();
        assertEquals("failure", badLogin.how);
        // The server's numeric failure code reaches the listener as its int argument unchanged.
        assertEquals(1002, badLogin.code);

        Result login = new Result();
        api.loginPersonal("mama0001", "secret12", login);
        String token = login.await().json("success").getJSONObject("info").getString("access_token");
        // The access token from the login answer is handed to BabyApi before the calls that need a
        // logged-in user.
        BabyApi.setServerUrl(token);

        File avatar = new File(store, "face.png");
        Files.write(avatar.toPath(), "avatar-bytes".getBytes(StandardCharsets.UTF_8));
        Result upload = new Result();
        api.uploadAvatar(avatar.getPath(), upload);
        // The server's fullpath for the upload is reused below, both as the profile avatar and in
        // the read-back check.
        String avatarPath = upload.await().json("success").getJSONObject("info").getJSONObject("avatar").getString("fullpath");

        Result modify = new Result();
        api.modifyUserInfo("Mama", null, avatarPath, null, modify);
        modify.await().json("success");

        Result info = new Result();
        api.getUserInfoByAccount("mama0001", null, false, info);
        JSONObject user = info.await().json("success").getJSONArray("info").getJSONObject(0);
        assertEquals("Mama", user.getString("realname"));
        assertEquals(avatarPath, user.getString("avatar"));
        assertEquals("13800000001", user.getString("mobile"));

        File voice = new File(store, "voice.amr");
        Files.write(voice.toPath(), "voice-bytes".getBytes(StandardCharsets.UTF_8));
        Result chatUpload = new Result();
        // Chat uploads answer under a key named after the given type, here "audio".
        api.uploadFile(voice.getPath(), "audio", chatUpload);
        String voicePath = chatUpload.await().json("success").getJSONObject("info").getJSONObject("audio").getString("fullpath");
        File downloaded = new File(store, "got.amr");
        Result download = new Result();
        api.downloadResource(voicePath, downloaded.getPath(), download);
        assertEquals("success", download.await().how);
        // The round trip must return the uploaded bytes unchanged.
        assertEquals("voice-bytes", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));

        // Once the server rejects the token, the app must route the answer to onTokenInvalid with
        // its own token_invalid text, not to onFailure.
        server.expireToken(token);
        Result expired = new Result();
        api.getUserProfile(expired);
        expired.await();
        assertEquals("token", expired.how);
        assertEquals(context.getString(R.string.token_invalid), expired.obj);
        api.release();
    }
}
