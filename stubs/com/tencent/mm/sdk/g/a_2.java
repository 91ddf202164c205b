// Stand-in for the WeChat SDK's API interface under its obfuscated name (a share service that is
// not rebuilt).
package com.tencent.mm.sdk.g;

import android.content.Intent;

public interface a_2 {
    /** Hands an intent from WeChat to handler; false when it carries no WeChat request or response. */
    boolean a(Intent intent, b handler);

    /** Sends a request to WeChat; false when it could not be sent. */
    boolean a(com.tencent.mm.sdk.d.a_2 req);
}
