/*
 * Mutable holder for one request's outcome, operation, extras, payload and two integer arguments;
 * a new instance starts FAILED with TaskType.XMPP_UNKNOWN, zero arguments and null extras and
 * payload.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.os.Bundle;

public class DialogInfo {

    public RequestStatus status;
    public Bundle extras;
    public TaskType operation;
    public Object payload;
    public int arg1;
    public int arg2;

    public DialogInfo() {
        status = RequestStatus.FAILED;
        extras = null;
        operation = TaskType.XMPP_UNKNOWN;
        arg1 = 0;
        arg2 = 0;
        payload = null;
    }
}
