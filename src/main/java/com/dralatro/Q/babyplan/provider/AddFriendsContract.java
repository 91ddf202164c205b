package com.dralatro.Q.babyplan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Base URI for AddFriends. Insert appends the new row id to it, and its authority must match the
 * provider's.
 */
public final class AddFriendsContract implements BaseColumns{
    /**
     * The content:// style URL for this table. Requests to this URI can be
     * overridden with an ID by using withAppendedId.
     */
    public static final Uri contentUri =
      Uri.parse("content://com.dralatro.Q.babyplan.provider.BpProvider/AddFriends");
}
