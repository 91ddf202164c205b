/*
 * Static file helpers for checking external storage, making directories, copying, deleting,
 * renaming and resolving a file path from a uri. Copy and delete can also update the media store
 * through MyApplication. The copy outcomes are reported as the int codes declared below, not as
 * exceptions.
 */
package com.dralatro.Q.babyplan.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dralatro.Q.babyplan.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers. Copy results: 1004 copied, 1005 the target exists already, 1006 failed,
 * 1007 the source does not exist.
 */
public class FileUtils {
    public static final int COPY_SUCCESS = 1004;
    public static final int COPY_EXISTS = 1005;
    public static final int COPY_FAILED = 1006;
    public static final int COPY_NO_SOURCE = 1007;

    private static FileUtils instance;

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static FileStatus ensureDirectory(String dir) {
        File file = new File(dir);
        // If dir is an existing plain file, isDirectory is false and mkdirs fails, giving ERROR.
        if (file.isDirectory()) {
            return FileStatus.EXISTS;
        }
        return file.mkdirs() ? FileStatus.CREATED : FileStatus.ERROR;
    }

    /**
     * Copies src to the full path dest. With keepExisting an existing dest is left alone (1005);
     * with scanMedia the copy is handed to the media scanner.
     */
    public static int copyFile(Context context, String src, String dest, boolean keepExisting, boolean scanMedia) {
        File from = new File(src);
        // A missing path and a directory both count as no source.
        if (!from.isFile()) {
            return COPY_NO_SOURCE;
        }
        File to = new File(dest);
        // Without keepExisting, an existing dest is truncated and overwritten by the
        // FileOutputStream.
        if (keepExisting && to.exists()) {
            return COPY_EXISTS;
        }
        if (to.getParentFile() != null) {
            // The mkdirs result is ignored; if the folders cannot be made, opening the output
            // throws and the copy reports 1006.
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // The partial target is removed so a failed copy leaves no truncated file; the finally
            // block still closes both streams.
            to.delete();
            return COPY_FAILED;
        } finally {
            close(in);
            close(out);
        }
        // Scanning runs only after a full copy; close failures are only logged, so the copy still
        // reports 1004 after them.
        if (scanMedia) {
            MyApplication.scanMediaFile(context, to);
        }
        return COPY_SUCCESS;
    }

    public static int copyFileToDir(Context context, String src, String dir, String fileName, boolean keepExisting, boolean scanMedia) {
        return copyFile(context, src, new File(dir, fileName).getPath(), keepExisting, scanMedia);
    }

    /**
     * Deletes the file; with removeFromMedia its media store entry goes too.
     */
    public static boolean deleteFile(Context context, String path, boolean removeFromMedia) {
        if (path == null) {
            return false;
        }
        if (removeFromMedia) {
            MyApplication.deleteFileIfExists(context, path);
        }
        // This fails for a missing file or a non-empty directory.
        return new File(path).delete();
    }

    public static boolean deleteFileInDir(Context context, String dir, String fileName, boolean removeFromMedia) {
        return deleteFile(context, new File(dir, fileName).getPath(), removeFromMedia);
    }

    /**
     * Deletes the file or the directory with all it holds.
     */
    public static boolean deleteRecursively(String path) {
        File file = new File(path);
        // listFiles is null for a plain file or an unreadable directory; children are deleted
        // first because a directory must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child.getPath());
            }
        }
        return file.delete();
    }

    public static boolean renameFile(String from, String to) {
        // renameTo returns false instead of throwing, for example when the target is on another
        // filesystem.
        return new File(from).renameTo(new File(to));
    }

    /**
     * The file path behind a file: or content: uri, or null.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            // A file: uri needs no lookup; other uris are queried for the media DATA column.
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri,
                new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // No row gives null, and the cursor is closed even if reading fails.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
