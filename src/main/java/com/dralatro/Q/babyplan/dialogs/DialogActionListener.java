/*
 * Callbacks that UpdateChecker fires as its dialogs show, checks finish or exits are forced.
 */
package com.dralatro.Q.babyplan.dialogs;

public interface DialogActionListener{
    public void onShown();
    public void onPrepared();
    public void onForcedExit();
    public void onCheckFinished();
}
