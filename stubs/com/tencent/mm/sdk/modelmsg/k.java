// Stand-in for the WeChat SDK's "show message" request under its obfuscated name (a share service
// that is not rebuilt); c is the message shown.
package com.tencent.mm.sdk.modelmsg;

public class k extends com.tencent.mm.sdk.d.a_2 {
    public WXMediaMessage c;

    @Override
    public int a() {
        return 4;
    }
}
