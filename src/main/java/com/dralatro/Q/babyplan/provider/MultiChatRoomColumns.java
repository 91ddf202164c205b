/*
 * Holds only the content URI for the MultiChatRoom path under the shared provider authority,
 * defining no column names of its own.
 */
package com.dralatro.Q.babyplan.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class MultiChatRoomColumns implements BaseColumns {

	/*package*/ static final String AUTHORITY = "com.dralatro.Q.babyplan.provider.BpProvider";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + "MultiChatRoom");
}
