/*
 * Singleton helper that clears Glide's memory and disk caches and reports the disk cache size as
 * formatted text.
 */
package com.veltanex.yrd.feas.tools;

import android.content.Context;
import android.text.format.Formatter;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Glide 图片缓存：清除、计算大小
 */
public class GlideCacheUtil {

    private static final GlideCacheUtil instance = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return instance;
    }

    /** 清除内存缓存（主线程）和磁盘缓存（子线程） */
    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearMemory();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // split.
        new Thread(glide::clearDiskCache).start();
    }

    /** 磁盘缓存大小，如 "1.2 MB" */
    public String getCacheSize(Context context) {
        return Formatter.formatFileSize(context, getFolderSize(Glide.getPhotoCacheDir(context)));
    }

    private long getFolderSize(File dir) {
        long size = 0;
        // A null or unlistable directory counts as 0; subfolders are summed recursively, so files
        // of 1 KB and 2 KB plus a subfolder holding 1 KB total 4 KB.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file) : file.length();
            }
        }
        return size;
    }
}
