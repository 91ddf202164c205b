/*
 * Collects the old password and a new password typed twice, checks them locally, and sends them
 * with the stored account name to BabyApi.resetPassword. onCreate builds the screen inside the
 * shared holder layout and reads the account. onClick sends the enter button to changePassword,
 * which shows a non-cancelable loading dialog and passes ModifyPswCallback for the reply.
 * loadingDialog is the shared state: once a request has started it blocks the back key, and
 * ModifyPswDismissListener is attached to it.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.api.BabyApi;

public class ModifyPsw extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {
  private MyApplication app;
  private MyButton returnBtn;
  private TextView titleText;
  private MyButton menuBtn;
  EditText oldPswInput;
  private EditText newPswInput;
  private EditText rePswInput;
  private MyButton enterBtn;
  private SlidReturnLayout slidReturnLayout;
  private String account;
  private String oldPsw;
  String newPsw;
  private String rePsw;
  WarnDialog loadingDialog;
  @SuppressLint("HandlerLeak")
  final Handler handler = new ModifyPswHandler(this);

  /**
   * 更改密码.
   * */
  private void changePassword() {
    // The offline check comes first, so nothing is read or validated without a network.
    if (!app.isNetworkAvailable())
      ToastUtils.showToast(this, this.getString(R.string.network_not_connected), 1);
    else {
      oldPsw = oldPswInput.getText().toString();
      newPsw = newPswInput.getText().toString();
      rePsw = rePswInput.getText().toString();
      // Checks run in this order and stop at the first failure: any field empty; any length
      // outside 6..16 inclusive (a 5-character or 17-character entry is rejected); new and
      // repeated passwords differing; then new equal to old.
      if (CommonUtils.isNullOrText(oldPsw) || CommonUtils.isNullOrText(newPsw) || CommonUtils.isNullOrText(rePsw))
        ToastUtils.showToast(this, this.getString(R.string.modify_psw_null), 1);
      else if (oldPsw.length() < 6 || newPsw.length() < 6 || rePsw.length() < 6 || oldPsw.length() > 16
          || newPsw.length() > 16 || rePsw.length() > 16)
        ToastUtils.showToast(this, this.getString(R.string.modify_psw_not_length), 1);
      else if (!newPsw.equals(rePsw))
        ToastUtils.showToast(this, this.getString(R.string.modify_psw_newpsw_isnot_repsw), 1);
      else if (oldPsw.equals(newPsw))
        ToastUtils.showToast(this, this.getString(R.string.modify_psw_oldpsw_is_newpsw), 1);
      else {
        // The dialog is made non-cancelable so the user cannot dismiss it while the request is
        // pending; the repeated password is sent to the API along with the other two.
        loadingDialog = new WarnDialog(this, R.layout.dialog_remind, R.style.mdialog, R.string.modifying_psw, 10);
        loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new ModifyPswDismissListener(this));
        loadingDialog.show();
        BabyApi.getInstance(this).resetPassword(account, oldPsw, newPsw, rePsw, new ModifyPswCallback(this));
      }
    }
  }

  /**
   * 返回前一界面.
   * */
  final void exitScene() {
    // The soft keyboard is hidden before the activity finishes.
    Navigator.hideSoftInput(this);
    finish();
    overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
  }

  @Override
  public void onBackPressed() {
    // Back presses are ignored whenever loadingDialog is set, which happens as soon as a request
    // is sent.
    if (loadingDialog == null)
      exitScene();
  }

  @Override
  public void onClick(View v) {
    if (!isClickAllowed())
      return;
    // menuBtn also reports here but has no case, so its clicks do nothing; it is hidden in
    // onCreate anyway.
    switch (v.getId()) {
      case R.id.returnBtn:
        exitScene();
        break;
      case R.id.enter:
        changePassword();
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.w("wxy-ModifyPsw", "--------------------------onCreate");
    app = ((MyApplication)this.getApplication());
    this.setContentView(R.layout.common_holder);
    RelativeLayout holder = (RelativeLayout)this.findViewById(R.id.holder);
    LayoutInflater inflater = LayoutInflater.from(this);
    // The screen content is inflated without a parent and then added into the common holder, so
    // the findViewById calls below locate its views through this activity.
    holder.addView(inflater.inflate(R.layout.modify_psw_scene, null, false));
    returnBtn = (MyButton)this.findViewById(R.id.returnBtn);
    returnBtn.setOnClickListener(this);
    returnBtn.setStateBackground(R.drawable.back0, R.drawable.back1);
    titleText = (TextView)this.findViewById(R.id.title_text);
    titleText.setText(R.string.modify_psw);
    menuBtn = (MyButton)this.findViewById(R.id.menuBtn);
    menuBtn.setOnClickListener(this);
    menuBtn.setStateBackground(R.drawable.menu0, R.drawable.menu1);
    menuBtn.setVisibility(View.INVISIBLE);
    enterBtn = (MyButton)findViewById(R.id.enter);
    enterBtn.setOnClickListener(this);
    enterBtn.setStateBackground(R.drawable.login0, R.drawable.login1);
    oldPswInput = (EditText)findViewById(R.id.old_psw);
    newPswInput = (EditText)findViewById(R.id.new_psw);
    rePswInput = (EditText)findViewById(R.id.re_psw);
    slidReturnLayout = (SlidReturnLayout)findViewById(R.id.slidreturn_layout);
    slidReturnLayout.setSlidReturn(new ModifyPswActionListener(this));
    oldPswInput.setOnFocusChangeListener(this);
    newPswInput.setOnFocusChangeListener(this);
    rePswInput.setOnFocusChangeListener(this);
    // The account name is read once here and used for every request made from this screen.
    account = UserAccount.getInstance(this).getUsername();
    // ModifyPswStarter runs on the activity's handler 500 ms after creation.
    handler.postDelayed(new ModifyPswStarter(this), 500L);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    Log.w("wxy-ModifyPsw", "-----------------------onDestroy");
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    // Runs on every focus change of the three inputs, whether focus is gained or lost, passing the
    // slide layout and the enter button to MyApplication.waitForLayout.
    MyApplication.waitForLayout(slidReturnLayout, enterBtn);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Log.w("wxy-ModifyPsw", "-----------------------onResume");
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        Navigator.hideSoftInput(this);
        break;
    }
    // Returning true consumes every touch that reaches the activity itself; a press down that no
    // view took hides the keyboard.
    return true;
  }
}
