// Stand-in for the WeChat SDK's event handler under its obfuscated name (a share service that is
// not rebuilt).
package com.tencent.mm.sdk.g;

public interface b {
    /** A request from WeChat. */
    void a(com.tencent.mm.sdk.d.a_2 req);

    /** A response from WeChat. */
    void a(com.tencent.mm.sdk.d.b resp);
}
