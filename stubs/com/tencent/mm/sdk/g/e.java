// Stand-in for the WeChat SDK's API factory under its obfuscated name (a share service that is not
// rebuilt). WeChat is not installed here: no intent ever comes from it and no request can be
// sent to it.
package com.tencent.mm.sdk.g;

import android.content.Context;
import android.content.Intent;

public class e {
    public static a_2 a(Context context, String appId, boolean checkSignature) {
        return new a_2() {
            @Override
            public boolean a(Intent intent, b handler) {
                return false;
            }

            @Override
            public boolean a(com.tencent.mm.sdk.d.a_2 req) {
                return false;
            }
        };
    }
}
