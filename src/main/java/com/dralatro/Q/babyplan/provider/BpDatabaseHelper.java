/*
 * Builds the app's SQLite schema: onCreate runs each table's CREATE statement in turn, and
 * onUpgrade drops the known tables and then calls onCreate, so an upgrade rebuilds the tables
 * empty rather than carrying their rows over.
 */
package com.dralatro.Q.babyplan.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens dralatro_Q_babyplan.db at schema version 2. Raising the version number makes onUpgrade run
 * on existing installs.
 */
public class BpDatabaseHelper extends SQLiteOpenHelper {
    public BpDatabaseHelper(Context context) {
        super(context, "dralatro_Q_babyplan.db", null, 2);
    }
    
    /**
     * Appends one column, given as name plus type such as "_roomID TEXT", to a table; it returns
     * true only when the ALTER succeeds, and any failure is printed and reported as false.
     */
    private boolean addColumn(SQLiteDatabase db, String tableName, String columnName) {
        boolean flag = false;
        try {
            String sql = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName;
            db.execSQL(sql);
            flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(ConversationTable.createTableSql);
        db.execSQL(RosterGroupTable.CREATE_SQL);
        
        db.execSQL(RosterTableProvider.CREATE_SQL);
        db.execSQL(MsgTableProvider.CREATE_SQL);
        db.execSQL(VCardProvider.CREATE_TABLE_SQL);
        db.execSQL(FriendColumns.CREATE_SQL);
        
        db.execSQL(AddFriendsTable.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each drop uses IF EXISTS, so an install that lacks one of these tables still upgrades
        // without error.
        db.execSQL("DROP TABLE IF EXISTS Conversation");
        db.execSQL("DROP TABLE IF EXISTS RosterGroup");
        db.execSQL("DROP TABLE IF EXISTS Roster");
        db.execSQL("DROP TABLE IF EXISTS Msg");
        db.execSQL("DROP TABLE IF EXISTS " + VCardColumns.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS MultiChatRoom");
        db.execSQL("DROP TABLE IF EXISTS AddFriends");
        try {
            db.beginTransaction();

            if (oldVersion == 1) {
                addColumn(db, "MultiChatRoom", "_roomID TEXT");
                Log.e("XmppProvider", "-------1 to 2");
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        // Recreates the tables from the same statements a fresh install runs.
        onCreate(db);
    }

}
