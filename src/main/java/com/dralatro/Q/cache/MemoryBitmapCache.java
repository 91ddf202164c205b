/*
 * Memory level of ImageCacheManager: an LruCache whose budget and entry sizes are both counted in
 * kilobytes.
 */
package com.dralatro.Q.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

//内存缓存
class MemoryBitmapCache extends LruCache<String, Bitmap> {

    final ImageCacheManager manager;

    MemoryBitmapCache(ImageCacheManager manager, int cacheSize) {
        super(cacheSize);
        this.manager = manager;
    }

    //测量图片hashKey缓存bitmap大小
    @Override
    protected int sizeOf(String hashKey, Bitmap bitmap) {
        // Pixel bytes in KB, rounded down: a 100x100 ARGB_8888 bitmap has 400 row bytes, so
        // 400*100/1024 = 39; a bitmap under 1 KB counts as 0 against the budget.
        return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
    }
}
