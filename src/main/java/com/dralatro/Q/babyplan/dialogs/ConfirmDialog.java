/*
 * Centred yes/no dialog whose title, message and button labels are picked by an integer type, and
 * whose taps are turned into Handler messages for the caller. The constructor inflates the layout
 * and fills the texts. onClick maps the button and the type to a message code, posts it through
 * sendResult with the constructor's mode in arg1, and then dismisses. Types outside the listed
 * cases keep the layout's texts and dismiss without posting anything.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
    /**
     * Copied into every outgoing Message.arg1; it comes from the same mode argument as exitMode.
     */
    private int argValue;
    private Context context;
    private int dialogType;
    /**
     * Only compared with 1, for types 24 to 26, to choose the negative button's label.
     */
    private int exitMode;
    private Handler handler;

    public ConfirmDialog(Context context, int layoutId, int style, Handler h, int dType, int mode) {
        super(context, style);
        this.exitMode = 0;
        // The layout must be set before setupTexts, because its findViewById calls look in this
        // layout; it must define title, content, yes and no.
        setContentView(layoutId);
        this.context = context;
        this.handler = h;
        this.argValue = mode;
        this.exitMode = mode;
        this.dialogType = dType;
        Window window = getWindow();
        // 17 is the value of Gravity.CENTER, so the dialog sits in the middle of the screen.
        window.setGravity(17);
        window.setWindowAnimations(R.style.warn_dialog_anim);
        setupTexts(dType);
    }

    private void setupTexts(int dialogType) {
        TextView titleText = (TextView) findViewById(R.id.title);
        TextView contentText = (TextView) findViewById(R.id.content);
        // Listeners are set before the switch, so both buttons respond for every type, including
        // unlisted ones.
        findViewById(R.id.yes).setOnClickListener(this);
        findViewById(R.id.no).setOnClickListener(this);
        Button negativeButton = (Button) findViewById(R.id.no);
        Button positiveButton = (Button) findViewById(R.id.yes);
        switch (dialogType) {
            // Types 20 to 22 set the same delete title and question and keep the layout's own
            // button labels.
            case 20:
                titleText.setText("删除");
                contentText.setText("确定要删除这条信息吗？");
                return;
            case 21:
                titleText.setText("删除");
                contentText.setText("确定要删除这条信息吗？");
                return;
            case 22:
                titleText.setText("删除");
                contentText.setText("确定要删除这条信息吗？");
                return;
            case 23:
                titleText.setText("温馨提示：");
                contentText.setText("确定要退出宝贝计划吗？");
                negativeButton.setText("取消");
                positiveButton.setText("确定");
                return;
            case 24:
                // Types 24 to 26 read their texts from string resources; with mode 1 the negative
                // button offers to exit the app instead of postponing or cancelling.
                titleText.setText(this.context.getString(R.string.software_update));
                contentText.setText(this.context.getString(R.string.description));
                if (this.exitMode == 1) {
                    negativeButton.setText(this.context.getString(R.string.update_exitapp));
                } else {
                    negativeButton.setText(this.context.getString(R.string.update_nexttime));
                }
                positiveButton.setText(this.context.getString(R.string.update));
                return;
            case 25:
                titleText.setText(this.context.getString(R.string.download_finish));
                contentText.setText(this.context.getString(R.string.download_description));
                if (this.exitMode == 1) {
                    negativeButton.setText(this.context.getString(R.string.update_exitapp));
                } else {
                    negativeButton.setText(this.context.getString(R.string.cancel));
                }
                positiveButton.setText(this.context.getString(R.string.confirm));
                return;
            case 26:
                titleText.setText(this.context.getString(R.string.download_fail));
                contentText.setText(this.context.getString(R.string.download_fail_content));
                if (this.exitMode == 1) {
                    negativeButton.setText(this.context.getString(R.string.update_exitapp));
                } else {
                    negativeButton.setText(this.context.getString(R.string.cancel));
                }
                positiveButton.setText(this.context.getString(R.string.confirm));
                return;
            case 27:
                titleText.setText("温馨提示：");
                contentText.setText("活动已过期，是否要删除该活动提醒信息");
                negativeButton.setText("不删除");
                positiveButton.setText("删除");
                return;
            case 28:
                titleText.setText("温馨提示：");
                contentText.setText("确定要清除宝贝计划的缓存数据吗？");
                negativeButton.setText("取消");
                positiveButton.setText("确定");
                return;
            case 32:
                titleText.setText("温馨提示：");
                contentText.setText("确定要删除所有聊天记录吗？");
                negativeButton.setText("取消");
                positiveButton.setText("确定");
                return;
            case 35:
                titleText.setText("温馨提示：");
                contentText.setText("确定要删除该群的聊天记录吗？");
                negativeButton.setText("取消");
                positiveButton.setText("确定");
                return;
            // Unknown types leave every text as the layout defines it.
            default:
                return;
        }
    }

    private void sendResult(int msgWhat) {
        // Needs a non-null handler; sendMessage queues the message, so the receiver runs after
        // onClick has returned.
        Message m = new Message();
        m.what = msgWhat;
        m.arg1 = this.argValue;
        this.handler.sendMessage(m);
    }

    @Override
    public void onClick(View v) {
        // Example: type 24 built with mode 1; tapping yes posts what=206 with arg1=1, tapping no
        // posts what=207 with arg1=1, and either tap dismisses.
        switch (v.getId()) {
            case R.id.yes:
                switch (this.dialogType) {
                    case 20:
                    case 21:
                    case 22:
                        sendResult(201);
                        break;
                    case 23:
                        sendResult(204);
                        break;
                    case 24:
                        sendResult(206);
                        break;
                    case 25:
                        sendResult(209);
                        break;
                    case 26:
                        sendResult(206);
                        break;
                    case 27:
                        sendResult(201);
                        break;
                    case 28:
                        sendResult(29);
                        break;
                    // Types 32 and 35 share code 33, as 20, 21, 22 and 27 share 201, so the
                    // receiver cannot tell these types apart by what alone.
                    case 32:
                        sendResult(33);
                        break;
                    case 35:
                        sendResult(33);
                        break;
                    default:
                        break;
                }
                dismiss();
                return;
            case R.id.no:
                // Only types 24 to 27 report the negative button; for every other type it just
                // dismisses.
                switch (this.dialogType) {
                    case 24:
                        sendResult(207);
                        break;
                    case 25:
                        sendResult(210);
                        break;
                    case 26:
                        sendResult(207);
                        break;
                    case 27:
                        sendResult(211);
                        break;
                }
                dismiss();
                return;
            // Clicks from any other view are ignored and leave the dialog open.
            default:
                return;
        }
    }
}
