/*
 * Measures and empties the app's internal and external cache folders, then reports through a
 * listener. Both operations walk the folder trees recursively on the calling thread, and the
 * listener is called right after the walk finishes.
 */
package com.talnetor.androidutils.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's internal and external cache folders.
 */
public class DataCleanManager {

    public interface onCacheSizeListener {
        void cacheSize(String size);
    }

    public interface onclearCacheListener {
        void clearCache();
    }

    public static void getTotalCacheSize(Context context, onCacheSizeListener listener) {
        // getExternalCacheDir can be null when external storage is unavailable; folderSize then
        // counts it as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        listener.cacheSize(formatSize(size));
    }

    public static void clearAllCache(Context context, onclearCacheListener listener) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        listener.clearCache();
    }

    /**
     * Adds up the lengths of all files below file. A null or missing file counts as 0, and a
     * folder that cannot be listed adds nothing.
     */
    private static long folderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += folderSize(child);
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // Deletes children depth-first so that each folder is already empty when its own delete
        // runs. The folder dir itself is kept; only its contents go.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            deleteContents(child);
            child.delete();
        }
    }

    /**
     * 0 gives "0.00KB", 1536 gives "1.50KB", 3 MB gives "3.00MB".
     */
    private static String formatSize(long size) {
        double kb = size / 1024.0;
        if (kb < 1024) return String.format(Locale.CHINA, "%.2fKB", kb);
        double mb = kb / 1024;
        if (mb < 1024) return String.format(Locale.CHINA, "%.2fMB", mb);
        return String.format(Locale.CHINA, "%.2fGB", mb / 1024);
    }
}
