package com.dralatro.Q.babyplan.service;

import com.dralatro.Q.babyplan.listener.TaskCallback;
import com.dralatro.Q.babyplan.dialogs.DialogInfo;

/**
 * Task callback that ActionReceiver hands to SaveSomeoneInfoTask. Its onFinished is empty, so a
 * finished vCard save has no follow-up.
 */
class VCardListener
  implements TaskCallback
{
  final ActionReceiver receiver;

  VCardListener(ActionReceiver receiver)
  {
	this.receiver = receiver;
  }

  @Override
  public void onFinished(DialogInfo dialogInfo)
  {
  }
}
