/*
 * Forwards MediaPlayer completion to a Handler as message 4006 for AmrPlayer's caller.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {
    final AmrPlayer owner;
    private final Handler handler;
    private final boolean looping;

    PlayerCompletionListener(AmrPlayer owner,Handler handler,boolean looping) {
        super();
        this.owner = owner;
        this.handler = handler;
        this.looping = looping;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // With a null handler, completion passes silently. arg1 is 1 for both looping values, so
        // the receiver cannot tell them apart from arg1.
        if (handler != null) {
            Message msg = new Message();
            msg.what = 4006;
            if(looping){
                msg.arg1 = 1;
            }else{
                msg.arg1 = 1;
            }
            handler.sendMessage(msg);
        }
    }

}
