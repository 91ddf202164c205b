/*
 * Adapts ImageCacheManager to the ImageCache interface that BabyApi gives its ImageLoader,
 * forwarding each get and put by URL key so loader lookups follow the manager's memory-then-disk
 * path.
 */
package com.dralatro.Q.cache;

import android.graphics.Bitmap;

import com.net.http.core.toolbox.ImageCache;

//将ImageCacheManager适配为图片缓存接口
class CacheManagerAdapter implements ImageCache {

    final ImageCacheManager manager;

    CacheManagerAdapter(ImageCacheManager manager) {
        this.manager = manager;
    }

    //从缓存中读取bitmap BabyApi#imageLoader使用
    @Override
    public Bitmap get(String url) {
        // Returns null on a miss or when the manager catches an exception.
        return manager.get(url);
    }
   //向缓存中存入bitmap BabyApi#imageLoader使用
    @Override
    public void put(String url, Bitmap bitmap) {
        manager.put(url, bitmap);
    }
}
