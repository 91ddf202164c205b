/*
 * Names the VCard table, its content URI, its default sort and the columns the VCard provider
 * reads and writes, so the schema, the projections and the callers all share one spelling.
 */
package com.dralatro.Q.babyplan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Implementing BaseColumns supplies _ID ("_id"), which the table uses as its integer primary key.
 */
public final class VCardColumns implements BaseColumns {
    public static final String TABLE_NAME = "VCard";

    /**
     * An inserted row gets its URI by appending the new row id to this one, e.g. id 7 gives
     * .../VCard/7.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.dralatro.Q.babyplan.provider.BpProvider/VCard");

    /**
     * Used by queries whose caller passes no sort order.
     */
    public static final String DEFAULT_SORT_ORDER = "_jid ASC";

    public static final String _JID = "_jid";
    public static final String _NICKNAME = "_nickName";
    public static final String _PRESENCE = "_presence";
    public static final String _COUNTRY = "_country";
    public static final String _PROVINCE = "_province";
    public static final String _ADDRESS = "_address";
    public static final String _GENDER = "_gender";
    public static final String _SIGN = "_sign";
    public static final String _BIRTHDAY = "_birthdat";
    
    public static final String _BIRTHDAY_SECOND = "_birthdaySecond";
    public static final String _ONLINETIME = "_online_time";
    public static final String _ACCOUNT = "_account";
    public static final String _BLOOD = "_blood";
    public static final String _PHONE = "_phone";
    public static final String _OCCUPATION = "_occupation";
    public static final String _EMAIL = "_email";


    public static final String _AVATAR_URL = "_avatarUrl";
    public static final String _USERTYPE = "_userType";
    public static final String _IS_ROSTER= "_isRoster";
    public static final String _IS_REGARD = "_isRegard";
    public static final String _IS_GROUP = "_isGroup";
    public static final String _UID = "_uId";
}
