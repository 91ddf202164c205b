/*
 * Callback ignoring confirm, cancel and close, for dialogs that need no response.
 */
package com.dralatro.Q.babyplan.listener;

import com.dralatro.Q.babyplan.dialogs.Callback;

public class NoOpCallback implements Callback {

  @Override
  public void onConfirm() {
  }

  @Override
  public void onCancel() {
  }

  @Override
  public void onClose() {
  }

}
