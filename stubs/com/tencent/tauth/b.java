// Stand-in for the QQ SDK's result listener (a sign-in/share service that is not rebuilt).
package com.tencent.tauth;

public interface b {
    void onComplete(Object response);

    void onError(d error);

    void onCancel();
}
