// Stand-in for the WeChat SDK's base response under its obfuscated name (a share service that is
// not rebuilt); a is the result code.
package com.tencent.mm.sdk.d;

public abstract class b {
    public int a;
}
