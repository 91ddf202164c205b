/*
 * Runs several unrelated app jobs against the local servers: the update check, the own profile,
 * chat images, a multi-user room, following a baby account, sharing, login after boot with
 * notifications, and the camera screen. At each login the server offers an update, which
 * loginLater answers with "later" before the test goes on. Friends follow the pattern of
 * ChatJobsTest, with this class's own list and teardown. Shared helpers write real PNG files,
 * count message rows and advance the main looper by a given time.
 */
package com.dralatro.Q.babyplan.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.api.NetCallback;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.AttentionMessage;
import com.dralatro.Q.babyplan.db.ConsentMessage;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.MsgColumns;
import com.dralatro.Q.babyplan.ui.ActionDetail;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.ui.ChattingImageActivity;
import com.dralatro.Q.babyplan.ui.RegardListScene;
import com.dralatro.Q.babyplan.ui.SearchBabyAccount;
import com.dralatro.Q.babyplan.ui.UserInfoScene;
import com.dralatro.Q.platformshare.PlatformShareActivity;
import com.dralatro.Q.platformshare.ShareSceneActivity;
import com.dralatro.standin.AccountStore;
import com.dralatro.standin.xmpp.XmppStandin;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** J2 update, J7 own profile, J11 chat image, J12 room, J17 follow, J23 share, J26 service, J27 camera screen. */
public class MoreJobsTest extends StandinTestBase {

    /**
     * Friends created here, disconnected by friendsLeave after each test.
     */
    final List<ChatJobsTest.Friend> friends = new ArrayList<>();

    ChatJobsTest.Friend friend(String prefix) throws Exception {
        ChatJobsTest.Friend f = new ChatJobsTest.Friend(account(prefix));
        friends.add(f);
        return f;
    }

    @After
    public void friendsLeave() throws InterruptedException {
        for (ChatJobsTest.Friend f : friends) {
            f.leave();
        }
    }

    /** The latest dialog once it shows the text. */
    static Dialog awaitDialog(String text) throws Exception {
        // Only the latest dialog is checked, and it must be showing with the text in its view
        // tree; an older dialog with the same text does not count.
        await("dialog " + text, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && screenText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** Logs in and answers the automatic update offer (the stand-in serves version 2) with "later". */
    Activity loginLater(String account) throws Exception {
        Activity main = login(account, "secret1");
        // The update dialog is found by its update text and declined with the no button.
        click(awaitDialog(main.getString(R.string.software_update)).findViewById(R.id.no));
        return main;
    }

    /** A PNG of the given size at path. */
    static byte[] png(File file, int w, int h) throws Exception {
        // Writes a blank ARGB_8888 bitmap as PNG (the quality value does not affect lossless PNG)
        // and returns the file's bytes. png(f, 37, 23) gives a 37 by 23 image, the size j7 later
        // reads back.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Files.readAllBytes(file.toPath());
    }

    int rows(String where, String... args) {
        // Counts rows in the message table only; a null where counts them all, and a null cursor
        // counts as zero.
        try (Cursor c = app.getContentResolver().query(MsgColumns.CONTENT_URI, null, where, args, null)) {
            return c == null ? 0 : c.getCount();
        }
    }

    static void idleFor(long ms) {
        // Runs the main looper's tasks due within the given time, moving its clock forward by that
        // much.
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void j2ManualUpdateCheckFromSettingsDownloadsTheApk() throws Exception {
        // The bytes are arbitrary; the download is compared with them byte for byte.
        byte[] apk = "PK-not-a-real-apk".getBytes("UTF-8");
        new File(store, "up/apk").mkdirs();
        Files.write(new File(store, "up/apk/babyplan.apk").toPath(), apk);
        // Registers StatFs figures for external storage (100000 blocks, 50000 free and available),
        // so a StatFs query there reports free space.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        Activity main = loginLater(account("upd"));
        click(main.findViewById(R.id.setting_id));
        View version = main.findViewById(R.id.version_item);
        assertTrue(version.findViewById(R.id.setting_new).isShown() && version.findViewById(R.id.setting_content).isShown());
        // The content text must start at or after the label's right edge, so the two do not
        // overlap.
        assertTrue("both texts readable", version.findViewById(R.id.setting_content).getLeft() >= version.findViewById(R.id.setting_txt).getRight());

        // With no active network, the manual check must show the no-network toast.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(main.findViewById(R.id.version_item).findViewById(R.id.setting_clickitem));
        awaitToast(main.getString(R.string.nonet_checkUpdate));
        // A connected Wi-Fi NetworkInfo is installed again for the real check.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

        click(main.findViewById(R.id.version_item).findViewById(R.id.setting_clickitem));
        click(awaitDialog(main.getString(R.string.software_update)).findViewById(R.id.yes));
        Dialog done = awaitDialog(main.getString(R.string.download_finish));
        // The downloaded file lands under BabyPlan in external storage and must equal the served
        // bytes.
        assertArrayEquals(apk, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "BabyPlan/babyplan.apk").toPath()));
        click(done.findViewById(R.id.yes));
        // Every activity started so far is drained; none may be an ACTION_VIEW, the action that
        // would open the package installer.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertTrue("no install of a package not signed like the app", !Intent.ACTION_VIEW.equals(started.getAction()));
        }
        assertTrue(!main.isFinishing());
    }

    @Test
    public void j7OwnProfileShowsServedAvatarAndRenames() throws Exception {
        String me = account("prof");
        // The server's account record is changed directly before login, so the app reads the name
        // and the avatar path from the server.
        AccountStore.Account stored = AccountStore.shared().get(me);
        stored.realname = "Mum";
        stored.avatar = "avatar/" + me + ".png";
        // The avatar file sits under the store's User folder at the account's relative avatar
        // path.
        png(new File(store, "User/" + stored.avatar), 37, 23);
        Activity main = loginLater(me);
        click(main.findViewById(R.id.setting_id));
        click(main.findViewById(R.id.user_item).findViewById(R.id.setting_clickitem));
        Activity info = next(main);
        assertEquals(UserInfoScene.class, info.getClass());
        ImageView thumb = (ImageView) info.findViewById(R.id.thumb);
        await("served avatar shown", () -> thumb.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
        // RoundedDrawable keeps the bitmap bounds in a private field; bounds of 37 by 23 prove the
        // served file was decoded at its full size.
        Field rect = RoundedBitmapDisplayer.RoundedDrawable.class.getDeclaredField("mBitmapRect");
        rect.setAccessible(true);
        assertEquals(new RectF(0, 0, 37, 23), rect.get(thumb.getDrawable()));

        click(info.findViewById(R.id.modify_nick));
        View menu = info.findViewById(R.id.modify_layout).findViewById(R.id.menuBtn);
        type(info, R.id.nick_edit, "");
        // With an empty nickname the save button is disabled.
        assertTrue("an empty nickname can't be saved", !menu.isEnabled());
        type(info, R.id.nick_edit, "Mum & Lee");
        click(menu);
        // The new name must reach both the server's record and the profile screen.
        await("renamed", () -> "Mum & Lee".equals(stored.realname)
                && "Mum & Lee".equals(((android.widget.TextView) info.findViewById(R.id.nick)).getText().toString()));
        info.finish();
        await("main shows the new name", () -> screenText(main).contains("Mum & Lee"));
    }

    @Test
    public void j11ViewAndSaveChatImage() throws Exception {
        ChatJobsTest.Friend bob = friend("bob");
        String me = account("me");
        bob.befriend(ChatJobsTest.jid(me));
        // Written at the store path under chatfile that matches the message's relative path
        // "image/cake.png".
        png(new File(store, "chatfile/image/cake.png"), 40, 30);
        Activity main = loginLater(me);
        Message m = new Message(ChatJobsTest.jid(me), Message.Type.chat);
        // An IMAGE message in the app's format, with a width and height equal to the PNG's 40 by
        // 30.
        m.setBody(new JSONObject().put("type", "IMAGE").put("body", new JSONObject().put("path", "image/cake.png")
                .put("width", 40).put("height", 30)).put("sender", bob.jid())
                .put("sendTime", String.valueOf(System.currentTimeMillis())).toString());
        bob.conn.sendPacket(m);
        await("image stored", () -> rows(null) == 1);
        Activity chat = open(ChattingActivity.class, new Intent().putExtra("jid", bob.jid())
                .putExtra("XMPP_USERNAME", bob.name).putExtra("conversationID", -1L).putExtra("roomID", ""));
        await("image row", () -> chat.findViewById(R.id.content_left_image_root) != null
                && chat.findViewById(R.id.content_left_image_root).isShown());
        click(chat.findViewById(R.id.content_left_image_root));
        Activity viewer = next(chat);
        assertEquals(ChattingImageActivity.class, viewer.getClass());
        ImageView image = (ImageView) viewer.findViewById(R.id.image);
        // An intrinsic width of 40 shows the viewer decoded the served image itself.
        await("image shown", () -> image.isShown() && image.getDrawable() != null && image.getDrawable().getIntrinsicWidth() == 40);
        // The same image is saved twice: the first save gives the saved toast and the second gives
        // the already-exists toast.
        for (String result : new String[] {viewer.getString(R.string.save_pic_suc), viewer.getString(R.string.pic_exist)}) {
            image.performLongClick();
            idle();
            click(ShadowDialog.getLatestDialog().findViewById(R.id.save_id));
            awaitToast(result);
        }
        // The second save wrote nothing, so the download folder holds one file.
        assertEquals(1, new File(MyApplication.getDownloadDir()).list().length);
        main.finish();
    }

    @Test
    public void j12TwoAccountsTalkInOneRoom() throws Exception {
        ChatJobsTest.Friend bob = friend("bob");
        String me = account("me");
        // nanoTime gives each run its own room name.
        String roomName = "fam" + System.nanoTime();
        String roomJid = roomName + "@conference." + XmppStandin.DOMAIN;
        MultiUserChat room = new MultiUserChat(bob.conn, roomJid);
        room.create("bob");
        // Submitting an empty form accepts the default configuration, unlocking the new room.
        room.sendConfigurationForm(new Form(Form.TYPE_SUBMIT));
        // Membership lets the app's account join the room.
        room.grantMembership(ChatJobsTest.jid(me));
        Activity main = loginLater(me);
        // Two occupants are bob and the app.
        await("me in the room", () -> room.getOccupantsCount() == 2);

        Message m = room.createMessage();
        m.setBody(new JSONObject().put("type", "text").put("body", new JSONObject().put("text", "picnic sunday"))
                .put("sender", bob.jid()).put("sendTime", String.valueOf(System.currentTimeMillis())).toString());
        room.sendMessage(m);
        // The room message counts as the only row in the message table.
        await("bob's room message in my table", () -> rows(null) == 1);
        await("the room in my conversation list", () -> screenText(main).contains("picnic sunday"));

        Activity chat = open(ChattingActivity.class, new Intent().putExtra("jid", roomJid)
                .putExtra("XMPP_USERNAME", roomName).putExtra("conversationID", -1L).putExtra("roomID", ""));
        await("shown", () -> screenText(chat).contains("picnic sunday"));
        click(chat.findViewById(R.id.send_msg));
        type(chat, R.id.edit, "we bring cake");
        click(chat.findViewById(R.id.send_msg));
        await("bob got it in the room", () -> {
            synchronized (bob) {
                for (Packet p : bob.got) {
                    if (p instanceof Message && ((Message) p).getType() == Message.Type.groupchat
                            && String.valueOf(((Message) p).getBody()).contains("we bring cake")) {
                        return true;
                    }
                }
            }
            return false;
        });
        main.finish();
    }

    @Test
    public void j17FollowBabyAccount() throws Exception {
        ChatJobsTest.Friend baby = friend("kid");
        AccountStore.shared().get(baby.name).realname = "Kiddo";
        String me = account("mum");
        String twin = account("twin");
        // The server already lists twin as followed by mum, so the followed list later shows Twin
        // from the server.
        AccountStore.shared().attentionOf(me).add(twin);
        Activity main = loginLater(me);
        Activity search = open(SearchBabyAccount.class, new Intent().putExtra("isBoth", false));
        // mama0002 is an account that is not a baby, so the search must answer with the no-baby
        // dialog.
        type(search, R.id.account_id, "mama0002");
        click(search.findViewById(R.id.search_id));
        click(awaitDialog(search.getString(R.string.find_no_baby)).findViewById(R.id.yes));

        type(search, R.id.account_id, baby.name);
        click(search.findViewById(R.id.search_id));
        Activity info = ChatJobsTest.awaitNext(search);
        assertEquals(UserInfoScene.class, info.getClass());
        click(info.findViewById(R.id.regard));
        awaitDialog(info.getString(R.string.send_apply_regard));
        // The first message carrying the attention extension decides the result: it passes only if
        // its XML contains "apply".
        await("baby got the request", () -> {
            synchronized (baby) {
                for (Packet p : baby.got) {
                    if (p instanceof Message && p.getExtension("dralatro:message:attention") != null) {
                        return p.toXML().contains("apply");
                    }
                }
            }
            return false;
        });

        // the baby agrees, in the app's attention format
        AttentionMessage reply = new AttentionMessage();
        ConsentMessage consent = new ConsentMessage();
        consent.setTo(ChatJobsTest.jid(me));
        consent.setFrom(baby.jid());
        reply.setConsent(consent);
        Message yes = new Message(ChatJobsTest.jid(me));
        // The anonymous extension forwards element name, namespace and XML to the reply, so Smack
        // serializes it inside the message.
        yes.addExtension(new PacketExtension() {
            public String getElementName() { return reply.getElementName(); }
            public String getNamespace() { return reply.getNamespace(); }
            public String toXML() { return reply.toXML(); }
        });
        baby.conn.sendPacket(yes);
        await("agreed", () -> UserAccount.getInstance(app).getRegardList().contains(baby.name));
        JSONObject[] answer = new JSONObject[1];
        // The server's current-user record is fetched through the app's API, and the callback
        // keeps the answer for the checks below.
        BabyApi.getInstance(app).getCurrentUser(new NetCallback() {
            @Override public void onSuccess(Object o) { answer[0] = (JSONObject) o; }
        });
        await("the server lists the baby", () -> answer[0] != null);
        assertTrue(answer[0].toString(), answer[0].toString().contains(baby.name));
        Activity regard = open(RegardListScene.class, null);
        await("listed", () -> screenText(regard).contains("Kiddo"));

        // The title edit button shows each row's delete button; the confirm dialog names the
        // baby's account.
        click(regard.findViewById(R.id.title_edit));
        click(ChatJobsTest.row(regard, "Kiddo").findViewById(R.id.regard_delete));
        click(awaitDialog(baby.name).findViewById(R.id.yes));
        await("baby got the cancel", () -> {
            synchronized (baby) {
                return baby.got.stream().anyMatch(p -> p.toXML().contains("<cancel"));
            }
        });
        regard.finish();
        // A name is set on twin's record on the server, so the reopened list can be checked for
        // it.
        AccountStore.shared().get(twin).realname = "Twin";
        Activity again = open(RegardListScene.class, null);
        await("the server's list", () -> screenText(again).contains("Twin"));
        assertTrue("an unfollowed baby stays away", !screenText(again).contains(baby.name));
        main.finish();
    }

    @Test
    public void j23ShareEndsAtNotSignedIn() throws Exception {
        // A picture share with no picture path must finish at once.
        Activity broken = open(PlatformShareActivity.class, new Intent().putExtra("shareType", 1));
        assertTrue("a picture share without a picture closes at once", broken.isFinishing());
        // Each pair holds a platform label as listed and the toast expected after sharing there.
        for (String[] platform : new String[][] {{"新浪微博", "not signed in"}, {"腾讯微博", "not available"}}) {
            Activity share = open(PlatformShareActivity.class, new Intent().putExtra("shareType", 2)
                    .putExtra("webUrl", "http://127.0.0.1/web/1").putExtra("describe", "Spring").putExtra("title", "Spring"));
            await("platforms", () -> screenText(share).contains(platform[0]));
            click(ChatJobsTest.row(share, platform[0]).findViewById(R.id.image_id));
            // Half a second of looper time lets the editor screen start.
            idleFor(500);
            Activity editor = next(share);
            assertEquals(ShareSceneActivity.class, editor.getClass());
            type(editor, R.id.edit_id, "Look at this");
            click(editor.findViewById(R.id.share_id));
            awaitToast(platform[1]);
            assertTrue(editor.isFinishing());
        }
        // a mail app and a message app that take pictures are offered as email and message
        for (String name : new String[] {"org.example.post.MailCompose", "org.example.sms.MmsCompose"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = name.substring(0, name.lastIndexOf('.'));
            info.activityInfo.name = name;
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
        }
        Activity share = open(PlatformShareActivity.class, new Intent().putExtra("shareType", 1).putExtra("picPath", "/sdcard/p.png"));
        await("email and message", () -> screenText(share).contains("邮件") && screenText(share).contains("短信"));
        click(ChatJobsTest.row(share, "邮件").findViewById(R.id.image_id));
        // Tapping the email entry starts the registered mail activity.
        assertEquals("org.example.post.MailCompose", shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void j26BootLoginThenNotifiesInBackground() throws Exception {
        ChatJobsTest.Friend bob = friend("bob");
        String me = account("bg");
        bob.befriend(ChatJobsTest.jid(me));
        // After logging in and closing main, the connection is dropped to act as a restart.
        loginLater(me).finish();
        app.getService().doDisconnect();
        assertTrue(!app.getService().isConnected());

        // Started services are drained, so the next one recorded comes from the boot broadcast.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started before the phone restarted
        }
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.dralatro.Q.planbaby.action.BOOT_COMPLETED", start.getAction());
        // The recorded start intent is handed to the service by hand, since the shadow only
        // records started services and does not run them.
        app.getService().onStartCommand(start, 0, 1);
        // Being connected is not enough; the service's connection state must also be 0.
        await("logged in again", () -> app.getService().isConnected() && app.getService().getConnectionState() == 0);

        bob.say(ChatJobsTest.jid(me), "nap done");
        bob.say(ChatJobsTest.jid(me), "coming home");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // All notification texts are joined, one per line; one line must carry the count of two
        // messages, bob's name and the latest text.
        await("one notification for both", () -> {
            StringBuilder texts = new StringBuilder();
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                texts.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
            }
            return texts.toString().contains("[2条]" + bob.name + ":coming home\n");
        });
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("coming home")) {
                // The notification's saved intent opens the chat, which must show both messages.
                Activity chat = open(ChattingActivity.class, shadowOf(n.contentIntent).getSavedIntent());
                await("the tapped notification opens the chat", () -> screenText(chat).contains("nap done")
                        && screenText(chat).contains("coming home"));
            }
        }
    }

    @Test
    public void j27CameraScreenByIntent() throws Exception {
        Activity detail = open(ActionDetail.class, new Intent(app, ActionDetail.class));
        File upload = new File(Environment.getExternalStorageDirectory(), "BabyPlan/Camera/Upload");
        upload.getParentFile().mkdirs();
        // A plain file where the Upload folder belongs makes the camera start fail with its toast.
        assertTrue("a file stands where the folder goes", upload.createNewFile());
        click(detail.findViewById(R.id.buttonPicture));
        awaitToast(detail.getString(R.string.start_camera_fail0));
        assertTrue(upload.delete());
        click(detail.findViewById(R.id.buttonPicture));
        // The second tap starts image capture for a result, and the target file is created in
        // Upload before the camera returns.
        Intent capture = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        File[] taken = upload.listFiles();
        assertEquals(1, taken.length);
        // The file name is IMG_ followed by eight digits, an underscore, six digits and .jpg.
        assertTrue(taken[0].getName(), taken[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // A real image is written into that file, and RESULT_OK comes back with no data, so the
        // screen must load the picture from its own file.
        png(taken[0], 64, 48);
        shadowOf(detail).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(((ImageView) detail.findViewById(R.id.imageView1)).getDrawable() != null);

        // The video button must start video capture, and the record button must start sound
        // recording.
        click(detail.findViewById(R.id.buttonVideo));
        Intent video = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        click(detail.findViewById(R.id.buttonRecord));
        assertEquals("android.provider.MediaStore.RECORD_SOUND", shadowOf(detail).getNextStartedActivityForResult().intent.getAction());
    }
}
