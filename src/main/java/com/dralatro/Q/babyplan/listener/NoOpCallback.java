package com.dralatro.Q.babyplan.listener;

import com.dralatro.Q.babyplan.dialogs.Callback;

public class NoOpCallback implements Callback {

  @Override
  public void onStart() {
  }

  @Override
  public void onStop() {
  }

  @Override
  public void onFinish() {
  }

}
