/*
 * Makes an audio file the system default ringtone, notification sound, alarm, or all three.
 * setRingtone finds the file's MediaStore row by its _data path and rewrites that row's
 * IS_RINGTONE, IS_NOTIFICATION, IS_ALARM and IS_MUSIC flags for the chosen type. It then points
 * the matching RingtoneManager defaults at the row's content Uri. It returns false when no row
 * matches or when the update or id parsing throws.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

public class RingtoneSetter {

    private Context context;

    public RingtoneSetter(Context context) {
        super();
        this.context = context;
    }

    /**
     * type 0 is ringtone, 1 notification, 2 alarm and 3 all three; any other type leaves values
     * empty and sets no default.
     */
    public boolean setRingtone(String musicPath, int type) {
        boolean result = true;
        ContentValues values = new ContentValues();
        //获得歌曲的存储路径及其他相关信息
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(musicPath);
        Log.i("Ringtone", "--1-----uri = " + uri);

        Cursor cursor = context.getContentResolver().query(//getContentResolver()返回内容提供者的实例
                uri,
                null,//null 默认所有列被返回，需要指定某列使用[]
                "_data=?",
                new String[] { musicPath }, //[]指定语句中的占位符"?"的值
                null);//null 使用默认排序
        Log.i("Ringtone", "--1-----cursor.size =" + (cursor == null ? 0 : cursor.getCount()));
        if (cursor != null && cursor.getCount() > 0 ) {
            // If moveToFirst fails, every update is skipped yet result stays true, and the cursor
            // is closed at the end.
            if (cursor.moveToFirst() && cursor.getCount() > 0) {
                // Column 0 of the full projection is read as the row id and kept as a string until
                // newUri is built.
                String _id = cursor.getString(0);// 歌曲ID
                // Closed early because only the id is needed; the check at the end skips a cursor
                // that is already closed.
                cursor.close();
                Log.i("Ringtone", "--1-----_id = " + _id);
                switch (type) {
                    case 0:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);//是否为铃声
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 1:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 2:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    case 3:
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
                        values.put(MediaStore.Audio.Media.IS_ALARM, true);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);
                        break;
                    default:
                        break;
                }
                Uri newUri;
                try {
                    Log.i("Ringtone", "--2-----_id = " + _id);
                    context.getContentResolver().update(
                            uri,
                            values, //更新后的值
                            "_data=?",
                            new String[] { musicPath });
                    // With an id of "42" the content Uri gets /42 appended, pointing at that
                    // single row. A null or non-numeric id throws NumberFormatException and
                    // returns false, and by then the flags have already been written.
                    newUri = ContentUris.withAppendedId(uri, Long.valueOf(_id));
                    Log.i("Ringtone", "--3-----_id = " + _id);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return false;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
                switch (type) {
                    case 0:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        break;
                    case 1:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        break;
                    case 2:
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                        break;
                    case 3:
                        // Type 3 writes the same Uri into all three default slots.
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
                        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
                        break;
                    default:
                        break;
                }
            }
        } else {
            result = false;
        }
        // Closes the cursor on paths that did not close it already, such as an empty result or a
        // failed moveToFirst.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        return result;
    }

}
