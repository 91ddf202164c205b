// Stand-in for the QQ SDK's share class (a share service that is not rebuilt). QQ is not
// installed here, so a share answers with an error.
package com.tencent.connect.c;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.tauth.b;
import com.tencent.tauth.c;
import com.tencent.tauth.d;

public class a_2 {
    public a_2(Context context, c session) {
    }

    public void a(Activity activity, Bundle params, b listener) {
        listener.onError(new d("QQ is not installed"));
    }
}
