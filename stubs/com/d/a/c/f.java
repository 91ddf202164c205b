// Replacement for the image loader's log switch: hands on to the served UIL 1.9.5 L.
package com.d.a.c;

import com.nostra13.universalimageloader.utils.L;

public class f {
    public static void a(boolean debugLogs) {
        L.writeDebugLogs(debugLogs);
    }

    public static void b(boolean logs) {
        L.writeLogs(logs);
    }
}
