/*
 * Two-level bitmap cache behind the app's image loader: an in-memory LRU sized to an eighth of the
 * maximum heap, plus a disk cache opened on first use and keyed by CommonUtils.md5 of the key. get
 * checks memory, then disk when storage is DISK, copying disk hits into memory; put writes memory
 * and, for DISK, disk too. init must run before the first disk access, because the disk settings
 * are read only once, and release empties both levels and drops the singleton, so a new instance
 * needs init again.
 */
package com.dralatro.Q.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.net.http.core.toolbox.ImageCache;
import com.dralatro.Q.babyplan.util.CommonUtils;

/**
 * @decription 图片缓存管理类(SD卡和内存)
 */
public class ImageCacheManager {

	private static ImageCacheManager instance;

	private Context context;

	private LruCache<String, Bitmap> memoryCache;
	private DiskBitmapCache diskCache;

	private CacheStorage storage = CacheStorage.DISK;
	private String cacheDir; // 磁盘路径
	private String cacheName; // 文件路径
	private int maxDiskBytes = 200 * 1024 * 1024; // 最大磁盘缓存空间
	private Bitmap.CompressFormat compressFormat; // 图片格式
	private int compressQuality; // DiskBitmapCache#quality

	private ImageCache imageCache;

	public static ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	// 从磁盘读取图片
	private Bitmap loadFromDisk(String key) {

		DiskBitmapCache cache = getDiskCache(); // 获取磁盘缓存

		if (cache != null) {
			return cache.getBitmap(CommonUtils.md5(key));
		}

		return null;
	}

	// 将图片写入磁盘
	private void saveToDisk(String key, Bitmap bitmap) {

		DiskBitmapCache cache = getDiskCache();

		if (cache != null) {
			cache.put(CommonUtils.md5(key), bitmap);
		}
	}

	private DiskBitmapCache getDiskCache() {

		if (diskCache == null) {
			// Built once from the fields set by init; a later init with other settings does not
			// replace a disk cache that already exists.
			diskCache = new DiskBitmapCache(context, cacheDir, cacheName,
					maxDiskBytes, compressFormat, compressQuality);
		}

		return diskCache;
	}

	// 初始化内存缓存
	private void initMemoryCache() {
		// The budget is in kilobytes, matching MemoryBitmapCache.sizeOf: a 256 MB maximum heap
		// gives 262144 KB and so a 32768 KB cache.
		if (memoryCache == null) {
			// 获取应用程序最大可用内存
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			// 设置图片缓存大小为程序最大可用内存的1/8
			int cacheSize = maxMemory / 8;
			// 创建内存缓存对象
			memoryCache = new MemoryBitmapCache(this, cacheSize);
		}
	}

	private void closeMemoryCache() {
		if (memoryCache != null) {
			memoryCache.evictAll();
			memoryCache = null;
		}
	}

	private void closeDiskCache() {
		if (diskCache != null) {
			diskCache.close2();
			diskCache = null;
		}
	}
	// 从缓存中获取图片, bitmap memory disk
	protected Bitmap get(String key) {

		initMemoryCache(); // 查找内存中的

		Bitmap bitmap = null;
		try {
			// LruCache rejects a null key with a NullPointerException; the catch turns that, or
			// any disk error, into a null result.
			bitmap = (Bitmap) memoryCache.get(key);

			if (bitmap == null && storage == CacheStorage.DISK) {
				/**
				 * sdcard中获取缓存的磁盘图片文件缓存图片至缓存
				 */
				bitmap = loadFromDisk(key);
				/**
				 * sdcard读取文件成功后缓存bitmap图片至缓存
				 */
				if(bitmap != null)
				{
					// Disk hits are copied into memory so the next lookup skips decoding.
					memoryCache.put(key, bitmap);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}

		return bitmap;
	}

	// 初始化被调用启动
	public void init(Context context, CacheStorage storage,
			String cacheDir, String cacheName,
			int maxDiskBytes, Bitmap.CompressFormat compressFormat,
			int compressQuality) {
		this.context = context;
		this.storage = storage;
		this.cacheDir = cacheDir;
		this.cacheName = cacheName;
		// A size of 0 keeps the 200 MB default.
		if (maxDiskBytes != 0) {
			this.maxDiskBytes = maxDiskBytes;
		}
		this.compressFormat = compressFormat;
		this.compressQuality = compressQuality;

		initMemoryCache();
		getImageCache();
	}

	// 将bitmap存入缓存写入内存获取key再写入磁盘
	protected void put(String key, Bitmap bitmap) {

		initMemoryCache(); // 缓存bitmap

		try {

			// A null key or bitmap makes LruCache throw; the exception is printed and the disk
			// write is skipped.
			memoryCache.put(key, bitmap);

			// 磁盘(Bitmap-到磁盘) 内存(Bitmap-到内存->Bitmap-到磁盘)
			if (storage == CacheStorage.DISK) {
				saveToDisk(key, bitmap);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public ImageCache getImageCache() {
		if (imageCache == null) {
			imageCache = new CacheManagerAdapter(this);
		}

		return imageCache;
	}

	// 使用必须调用
	public void release() {

		if (instance != null) {
			closeMemoryCache();
			closeDiskCache();
			instance = null;
		}
	}

}
