/*
 * Records progress for image messages in the content row at a URI. It writes only when the percent
 * value has moved by more than 5 points since the last write for that URI. The last written
 * percent for each URI is kept in an in-memory map that all calls on this instance share.
 */
package com.dralatro.Q.babyplan.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.dralatro.Q.babyplan.model.Message2;
import com.dralatro.Q.babyplan.model.MessageType;

import java.util.HashMap;
import java.util.Map;

public class ProgressTracker { 
    private Map lastProgress = new HashMap();
    
    public void updateProgress(Context context, Uri uri, MessageType playMsgType, String type, double progress) {
        if(playMsgType == MessageType.IMAGE) {
            Integer lastProgressValue = (Integer) lastProgress.get(uri);
            if(lastProgressValue == null)
                lastProgressValue = Integer.valueOf(0);
            
            // The fraction becomes a whole percent by truncation, so 0.999 gives 99. Starting from
            // 0, 0.07 gives 7 and is written; a later 0.10 gives 10, only 3 away, and is skipped.
            int currentProgressValue = (int)(progress * 100D);
            if(Math.abs(currentProgressValue - lastProgressValue.intValue()) > 5) {
                Log.w(Globals.TAG, "--------------progress = " + progress);
                lastProgress.put(uri, Integer.valueOf(currentProgressValue));
                
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, new String[]{
                            "_content"
                    }, null, null, null);
                    // Only a single matching row is rewritten, and its JSON gains a progress
                    // extra. Any failure is swallowed after the map has already been updated, so
                    // that value is not retried.
                    if(cursor != null && cursor.getCount() == 1) {
                        cursor.moveToFirst();
                        Message2 mes = Message2.fromJson(cursor.getString(0));
                        mes.addExtra("progress", String.valueOf(currentProgressValue));
                        ContentValues values = new ContentValues();
                        values.put("_content", mes.toString());
                        context.getContentResolver().update(uri, values, null, null);
                    }
                }
                catch(Exception e) {
                    // failed progress updates are ignored
                }
                finally {
                    if(cursor != null)
                        cursor.close();
                }
            }
        }
    }
}
