// Stand-in for the Tencent statistics SDK's configuration under its obfuscated name: nothing is
// recorded, so the debug switch changes nothing.
package com.tencent.stat;

public class d {
    public static void a(boolean debug) {
    }
}
