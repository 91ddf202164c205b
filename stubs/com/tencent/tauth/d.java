// Stand-in for the QQ SDK's error (a sign-in/share service that is not rebuilt); b is its message.
package com.tencent.tauth;

public class d {
    public final String b;

    public d(String message) {
        b = message;
    }
}
