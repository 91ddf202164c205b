// Replacement for the memory cache: the served UIL 1.9.5 WeakMemoryCache.
package com.d.a.a.a.b;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;

public class b extends WeakMemoryCache {
}
