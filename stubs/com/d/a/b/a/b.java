// Replacement for the image loader's failure reason: the served UIL 1.9.5 FailReason.
package com.d.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

public class b extends FailReason {
    public b(FailReason reason) {
        super(reason.getType(), reason.getCause());
    }
}
