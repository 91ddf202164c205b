/*
 * Chooses whether ImageCacheManager also writes bitmaps to disk (DISK) or keeps them only in its
 * memory LRU (MEMORY).
 */
package com.dralatro.Q.cache;

/**
 * 缓存方式(磁盘或内存)
 */
public enum CacheStorage {

    DISK,

    MEMORY
}
