// Stand-in for the WeChat SDK's base request under its obfuscated name (a share service that is
// not rebuilt); a() is the request type.
package com.tencent.mm.sdk.d;

public abstract class a_2 {
    public abstract int a();
}
