// Replacement for ZXing core's Result under its renamed package: holds the served
// com.google.zxing:core 3.3.3 Result; a() is its text.
package com.b.a;

import com.google.zxing.Result;

public final class n {
    private final Result result;

    public n(Result result) {
        this.result = result;
    }

    public String a() {
        return result.getText();
    }
}
