/*
 * Static helpers that launch the app's screens and system pickers. Most open methods pack their
 * arguments into Intent extras under fixed keys, start the target activity, and then call
 * overridePendingTransition on the context cast to Activity to pick a slide or scale animation.
 * The QR, camera, crop and gallery helpers use startActivityForResult, so results return to the
 * calling activity's onActivityResult under the given request code. Two helpers show or hide the
 * soft keyboard and showToast shows a short message.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.ui.ActionAwardScene;
import com.dralatro.Q.babyplan.ui.ActionStartScene;
import com.dralatro.Q.babyplan.ui.ChattingActivity;
import com.dralatro.Q.babyplan.ui.ChattingImageActivity;
import com.dralatro.Q.babyplan.ui.EditUserInfo;
import com.dralatro.Q.babyplan.ui.ForgetPsw;
import com.dralatro.Q.babyplan.ui.FriendInfoScene;
import com.dralatro.Q.babyplan.ui.Help;
import com.dralatro.Q.babyplan.ui.ImagePagerActivity;
import com.dralatro.Q.babyplan.ui.Login;
import com.dralatro.Q.babyplan.ui.Main;
import com.dralatro.Q.babyplan.ui.ModifyPhone;
import com.dralatro.Q.babyplan.ui.ModifyPsw;
import com.dralatro.Q.babyplan.ui.PicDetail;
import com.dralatro.Q.babyplan.ui.QRActivity;
import com.dralatro.Q.babyplan.ui.RegardListScene;
import com.dralatro.Q.babyplan.ui.RegisterAccount;
import com.dralatro.Q.babyplan.ui.ReportListScene;
import com.dralatro.Q.babyplan.ui.ReportScene;
import com.dralatro.Q.babyplan.ui.RoomDetailScene;
import com.dralatro.Q.babyplan.ui.SearchAndAddFriends;
import com.dralatro.Q.babyplan.ui.SearchBabyAccount;
import com.dralatro.Q.babyplan.ui.SetNotification;
import com.dralatro.Q.babyplan.ui.ShowWeb;
import com.dralatro.Q.babyplan.ui.SoundDetail;
import com.dralatro.Q.babyplan.ui.Start;
import com.dralatro.Q.babyplan.ui.UserInfoScene;
import com.dralatro.Q.platformshare.PlatformShareActivity;

import java.io.File;
import java.util.ArrayList;

public class Navigator {
    /**
     * getCurrentFocus returns null when no view has focus; the resulting NullPointerException,
     * like any other failure here, is caught and dropped, so calling this with no focused view
     * does nothing.
     */
    public static void hideSoftInput(Activity activity) {
        try {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * The scan result comes back to the caller's onActivityResult under requestCode.
     */
    public static void startQRScan(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, QRActivity.class), requestCode);
        // overridePendingTransition only affects the transition when called right after starting
        // the activity, so it must stay after the start call.
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void startCameraForUri(Activity activity, int requestCode, Uri imageUri) {
        // The action equals MediaStore.ACTION_IMAGE_CAPTURE, and the output key below equals
        // MediaStore.EXTRA_OUTPUT.
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (imageUri != null) {
            String path = imageUri.getPath();
            // Strips the file name to get its folder, for example /sdcard/app/photo.jpg gives
            // /sdcard/app; a path with no separator makes lastIndexOf return -1 and substring
            // throw.
            path = path.substring(0, path.lastIndexOf(File.separator));
            File file = new File(path);
            // The folder is created first because the camera app writes the photo directly to the
            // given location.
            if (!file.exists()) {
                file.mkdirs();
            }
            intent.putExtra("output", imageUri);
        }
        try {
            // If no installed app handles the capture action, startActivityForResult throws
            // ActivityNotFoundException, which reaches the caller.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            throw e;
        }
    }

    public static void startCameraToFile(Activity activity, int requestCode, String path) {
        Uri imageUri = null;
        // With a null path no Uri is built and the camera starts without an output location.
        if (path != null) {
            String dir = path.substring(0, path.lastIndexOf(File.separator));
            File file = new File(dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Uri.fromFile gives a file Uri; startCameraForUri then repeats the folder check on
            // its path.
            imageUri = Uri.fromFile(new File(path));
        }
        startCameraForUri(activity, requestCode, imageUri);
    }

    public static void startCropImage(Activity activity, int requestCode, String src, int aspectX, int aspectY, String path) {
        try {
            Uri crop_uri = Uri.fromFile(new File(src));
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(crop_uri, "image/*");
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", aspectX);
            intent.putExtra("aspectY", aspectY);
            intent.putExtra("scale", true);
            // return-data false together with the output extra asks the crop activity to save the
            // result to path instead of returning it in the result Intent; aspectX and aspectY set
            // the crop ratio, for example 1 and 1 for a square.
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", false);
            intent.putExtra("output", Uri.fromFile(new File(path)));
            // The crop action is not part of the public SDK, so on a device with no activity for
            // it this throws ActivityNotFoundException to the caller.
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Unlike the other open helpers, no animation is set and c is never cast to Activity.
     */
    public static void openStartScene(Context c) {
        c.startActivity(new Intent(c, Start.class));
    }

    public static void openReportList(Context c, int reportListType) {
        Intent intent = new Intent(c, ReportListScene.class);
        intent.putExtra("reportListType", reportListType);
        // c must be an Activity: the cast on the next line throws ClassCastException for any other
        // Context, and by then the new screen has already been requested.
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Extra keys must match what PicDetail reads; time is put as a long, so it has to be read back
     * with getLongExtra.
     */
    public static void openPicDetail(Context c, int listId, int position, int rId, long time, String picUrl, String thumbUrl, String txt, int thumbWidth, int thumbHeight, String actionName, int joinNumber, int aId) {
        Intent intent = new Intent(c, PicDetail.class);
        intent.putExtra("listId", listId);
        intent.putExtra("position", position);
        intent.putExtra("rId", rId);
        intent.putExtra("time", time);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("txt", txt);
        intent.putExtra("thumbWidth", thumbWidth);
        intent.putExtra("thumbHeight", thumbHeight);
        intent.putExtra("actionName", actionName);
        intent.putExtra("joinNumber", joinNumber);
        intent.putExtra("aId", aId);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Carries the same first nine extras as openPicDetail, plus suggest, type, reportParam and
     * nickName.
     */
    public static void openReport(Context c, int listId, int position, int rId, long time, String picUrl, String thumbUrl, String txt, int thumbWidth, int thumbHeight, String suggest, int type, String reportParam, String nickName) {
        Intent intent = new Intent(c, ReportScene.class);
        intent.putExtra("listId", listId);
        intent.putExtra("position", position);
        intent.putExtra("rId", rId);
        intent.putExtra("time", time);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("thumbUrl", thumbUrl);
        intent.putExtra("txt", txt);
        intent.putExtra("thumbWidth", thumbWidth);
        intent.putExtra("thumbHeight", thumbHeight);
        intent.putExtra("suggest", suggest);
        intent.putExtra("type", type);
        intent.putExtra("reportParam", reportParam);
        intent.putExtra("nickName", nickName);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Like openPicDetail but with no rId or thumbnail size; it sends soundUrl, avatarUrl and
     * soundLength instead.
     */
    public static void openSoundDetail(Context c, int listId, int position, long time, String soundUrl, String avatarUrl, String txt, int soundLength, String actionName, int joinNumber, int aId) {
        Intent intent = new Intent(c, SoundDetail.class);
        intent.putExtra("listId", listId);
        intent.putExtra("position", position);
        intent.putExtra("time", time);
        intent.putExtra("soundUrl", soundUrl);
        intent.putExtra("avatarUrl", avatarUrl);
        intent.putExtra("txt", txt);
        intent.putExtra("soundLength", soundLength);
        intent.putExtra("actionName", actionName);
        intent.putExtra("joinNumber", joinNumber);
        intent.putExtra("aId", aId);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openActionStart(Context c, int sceneId, int aId, String regardName, String nickName) {
        Intent intent = new Intent(c, ActionStartScene.class);
        // sceneId travels under the key listId, so ActionStartScene finds it there.
        intent.putExtra("listId", sceneId);
        intent.putExtra("aId", aId);
        intent.putExtra("regardName", regardName);
        intent.putExtra("nickName", nickName);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openActionAward(Context c, int listId, int aId, String summary, String actionName, long awardStartTime, long awardEndTime, String awardWay, String picUrl, String awardName, int rank, String regardName, String nickName) {
        Intent intent = new Intent(c, ActionAwardScene.class);
        intent.putExtra("listId", listId);
        intent.putExtra("aId", aId);
        intent.putExtra("summary", summary);
        intent.putExtra("actionName", actionName);
        // Both award times are longs and must be read with getLongExtra.
        intent.putExtra("awardStartTime", awardStartTime);
        intent.putExtra("awardEndTime", awardEndTime);
        intent.putExtra("awardWay", awardWay);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("awardName", awardName);
        intent.putExtra("rank", rank);
        intent.putExtra("regardName", regardName);
        intent.putExtra("nickName", nickName);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openFriendInfo(Context c, int sceneType, String jid, String xmppId, long conversationID) {
        Intent intent = new Intent(c, FriendInfoScene.class);
        intent.putExtra("scene_type", sceneType);
        intent.putExtra("jid", jid);
        // xmppId goes under XMPP_USERNAME and conversationID as a long; openChatting uses the same
        // keys for the same values.
        intent.putExtra("XMPP_USERNAME", xmppId);
        intent.putExtra("conversationID", conversationID);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Uses the push-up animation pair instead of the sideways slide most screens use.
     */
    public static void openPlatformShare(Context c, int shareType, String picPath, String webUrl, String describe, String title) {
        Intent intent = new Intent(c, PlatformShareActivity.class);
        intent.putExtra("shareType", shareType);
        intent.putExtra("picPath", picPath);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("describe", describe);
        intent.putExtra("title", title);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }

    /**
     * Image viewers open with pic_scale_increase_in while activity_no_anim keeps the outgoing
     * screen still.
     */
    public static void openImagePager(Context c, int imagesMode, ArrayList<String> imagesUrl, int imagesPosition, ArrayList<String> imagesThumbUrl) {
        Intent intent = new Intent(c, ImagePagerActivity.class);
        intent.putExtra("imagesMode", imagesMode);
        // Both lists go as string-list extras, read back with getStringArrayListExtra.
        intent.putStringArrayListExtra("imagesUrl", imagesUrl);
        intent.putExtra("imagesPosition", imagesPosition);
        intent.putStringArrayListExtra("imagesThumbUrl", imagesThumbUrl);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.pic_scale_increase_in, R.anim.activity_no_anim);
    }

    public static void showToast(Context c, String text) {
        // 0 is the value of Toast.LENGTH_SHORT.
        Toast.makeText(c, text, 0).show();
    }

    /**
     * Login and Main open with the scale_increase pair rather than the sideways slide.
     */
    public static void openLogin(Context c, String account, int enterWay) {
        Intent intent = new Intent(c, Login.class);
        intent.putExtra("account", account);
        intent.putExtra("enterWay", enterWay);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.scale_increase_in, R.anim.scale_increase_out);
    }

    public static void openRoomDetail(Context c, String roomJid, String roomID) {
        Intent intent = new Intent(c, RoomDetailScene.class);
        intent.putExtra("roomJid", roomJid);
        intent.putExtra("roomID", roomID);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openChatting(Context c, String jid, String xmppId, long conversationID, String roomID) {
        Intent intent = new Intent(c, ChattingActivity.class);
        intent.putExtra("jid", jid);
        intent.putExtra("XMPP_USERNAME", xmppId);
        intent.putExtra("conversationID", conversationID);
        intent.putExtra("roomID", roomID);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openChattingImage(Context c, String filePath, String fileUrl, long msgId, boolean isComMsg) {
        Intent intent = new Intent(c, ChattingImageActivity.class);
        intent.putExtra("filePath", filePath);
        intent.putExtra("fileUrl", fileUrl);
        // The message id goes under the key msg_id as a long.
        intent.putExtra("msg_id", msgId);
        intent.putExtra("isComMsg", isComMsg);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.pic_scale_increase_in, R.anim.activity_no_anim);
    }

    public static void openSearchAndAddFriends(Context c, boolean isBoth) {
        Intent intent = new Intent(c, SearchAndAddFriends.class);
        // openSearchBabyAccount stores its flag under this same isBoth key.
        intent.putExtra("isBoth", isBoth);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden explicitly; failures are printed rather
     * than dropped silently as in hideSoftInput.
     */
    public static void showSoftInput2(View edit, Context c) {
        try {
            ((InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(edit, InputMethodManager.SHOW_FORCED);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void pickImage(Activity activity, int request) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, request);
    }

    public static void openMain(Context c) {
        c.startActivity(new Intent(c, Main.class));
        ((Activity) c).overridePendingTransition(R.anim.scale_increase_in, R.anim.scale_increase_out);
    }

    /**
     * ForgetPsw and RegisterAccount slide up while the outgoing screen uses push_downscale_out.
     */
    public static void openForgetPsw(Context c, String account) {
        Intent intent = new Intent(c, ForgetPsw.class);
        intent.putExtra("account", account);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_up_in, R.anim.push_downscale_out);
    }

    public static void openUserInfo(Context c, String userInfo, int mode) {
        Intent intent = new Intent(c, UserInfoScene.class);
        intent.putExtra("userInfo", userInfo);
        intent.putExtra("mode", mode);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openSearchBabyAccount(Context c, boolean isFind) {
        Intent intent = new Intent(c, SearchBabyAccount.class);
        // isFind is stored under the key isBoth, so SearchBabyAccount has to read isBoth.
        intent.putExtra("isBoth", isFind);
        c.startActivity(intent);
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public static void openRegisterAccount(Context c) {
        c.startActivity(new Intent(c, RegisterAccount.class));
        ((Activity) c).overridePendingTransition(R.anim.push_up_in, R.anim.push_downscale_out);
    }

    public static void openEditUserInfo(Context c) {
        c.startActivity(new Intent(c, EditUserInfo.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * openHelp through openRegardList all pair push_left_in with push_rightscale_out and pass no
     * extras.
     */
    public static void openHelp(Context c) {
        c.startActivity(new Intent(c, Help.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }

    public static void openSetNotification(Context c) {
        c.startActivity(new Intent(c, SetNotification.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }

    public static void openModifyPhone(Context c) {
        c.startActivity(new Intent(c, ModifyPhone.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }

    public static void openModifyPsw(Context c) {
        c.startActivity(new Intent(c, ModifyPsw.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }

    public static void openShowWeb(Context c) {
        c.startActivity(new Intent(c, ShowWeb.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }

    public static void openRegardList(Context c) {
        c.startActivity(new Intent(c, RegardListScene.class));
        ((Activity) c).overridePendingTransition(R.anim.push_left_in, R.anim.push_rightscale_out);
    }
}
