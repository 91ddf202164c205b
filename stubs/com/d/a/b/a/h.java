// Replacement for the image loader's queue order: named like the served UIL 1.9.5 QueueProcessingType.
package com.d.a.b.a;

public enum h {
    LIFO
}
