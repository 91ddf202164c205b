/*
 * Stores compressed bitmaps in a DiskLruCache, one value per key, and decodes them back on read.
 * The constructor opens the cache once; if that throws an IOException the cache stays null, format
 * and quality keep their defaults (PNG, 70), getBitmap returns null and put does nothing.
 * ImageCacheManager creates it lazily, passes keys hashed by CommonUtils.md5, and calls close2 on
 * release.
 */
package com.dralatro.Q.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 磁盘缓存
 */
public class DiskBitmapCache {

	private DiskLruCache diskCache;
	
	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
	private int quality = 70;

	/**
	 * 构造函数
	 * @param context
	 * @param cacheDir
	 * @param uniqueName
	 * @param maxSize
	 * 最大缓存容量
	 * @param format
	 * 缓存文件格式
	 * @param quality
	 * 文件质量
	 */
	public DiskBitmapCache(Context context, String cacheDir, String uniqueName, int maxSize, Bitmap.CompressFormat format, int quality) {
		try {
			// cacheDir and uniqueName are joined without a separator, so cacheDir needs a trailing
			// one to get a subfolder; app version 1 and one value per entry mean each key maps to
			// the single value at index 0.
			diskCache = DiskLruCache.open(new File(cacheDir+uniqueName), 1, 1, maxSize);
			compressFormat = format;
			this.quality = quality;
		} catch (IOException e) {

		}
	}

	//将数据写入磁盘
	private boolean writeBitmap(Bitmap bitmap, DiskLruCache.Editor editor) throws IOException{
		OutputStream out = null;
		try {
			// 8 KB buffer; the stream is closed in finally even if compress throws, and compress's
			// result tells put whether to commit or abort.
			out = new BufferedOutputStream(editor.newOutputStream(0), 8 * 1024); //写入磁盘
			return bitmap.compress(compressFormat, quality, out);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
    /**
     * 从缓存中获取bitmap
     * @param hashKey
     * bitmap在磁盘中的标志
     */
	public Bitmap getBitmap(String hashKey) {

		DiskLruCache.Snapshot snapshot = null;
		Bitmap bitmap = null;
		try {
            if (diskCache != null) {
                snapshot = diskCache.get(hashKey); //读取
                // A miss returns null; the finally block still runs but has no snapshot to close.
                if (snapshot == null) {
                    return null;
                }
                final InputStream in = snapshot.getInputStream(0); //输入流
                if (in != null) {
                    final BufferedInputStream buffIn = //数据从输入流拷贝到缓冲区
                        new BufferedInputStream(in, 8 * 1024);
                    // decodeStream gives null for data it cannot decode, which callers treat as a
                    // miss.
                    bitmap = BitmapFactory.decodeStream(buffIn); //缓冲区中数据转换为Bitmap
                }
            }
        } catch (IOException e) {
			e.printStackTrace();
		}finally {
            if (snapshot != null) {
                // Closing the snapshot frees its streams whether decoding worked or threw.
                snapshot.close();
            }
        }
        return bitmap;
    }

	/**
	 * 关闭磁盘缓存
	 */
	public void close2()
	{
		if(diskCache != null)
		{
			try {
				diskCache.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Nulling the field makes later getBitmap and put calls no-ops instead of touching a
			// closed cache.
			diskCache = null;
		}
	}

	/**
	 * 将bitmap写入磁盘
	 * @param hashKey
	 * @param bitmap
	 */
	public void put(String hashKey, Bitmap bitmap) {
		DiskLruCache.Editor editor = null;
		try {
            if (diskCache != null) {
                // edit returns null while another edit for the same key is open, and then nothing
                // is written.
                editor = diskCache.edit(hashKey);
                if (editor != null) {
                    if (writeBitmap(bitmap, editor)) {
                        // Flushed and committed only when compress reported success; otherwise the
                        // entry is aborted.
                        diskCache.flush();
                        editor.commit();
                    } else {
                        editor.abort();
                    }
                }
            }
        } catch (IOException e) {
            // On an I/O failure the open edit is aborted, and an error from abort itself is
            // ignored.
            try {
                if (editor != null) {
                    editor.abort();
                }
            } catch (IOException e2) {

            }
        }

	}

}
