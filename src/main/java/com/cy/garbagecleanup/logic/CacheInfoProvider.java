/*
 * Collects cache directories, sums their size, and can empty them. The set is this app's own cache
 * plus, when asked and storage is mounted, a cache folder under each Android/data entry on
 * external storage. initCacheInfos must run first: it fills the list that clearAllCache walks, and
 * it signals the handler with message 1 once the total is ready.
 */
package com.cy.garbagecleanup.logic;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询软件缓存：本程序的缓存目录和SD卡上各程序的Android/data/包名/cache目录
 */
public class CacheInfoProvider {

    private Handler handler;
    private Context context;
    private List<File> cacheDirs = new ArrayList<File>();
    private long allCacheSize;

    public CacheInfoProvider(Handler handler, Context context) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * 统计缓存大小，完成后给handler发送消息1
     * @param includeSDCard 是否包括SD卡上的缓存目录
     */
    public void initCacheInfos(boolean includeSDCard) {
        cacheDirs.clear();
        cacheDirs.add(context.getCacheDir());
        if (includeSDCard && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File[] apps = new File(Environment.getExternalStorageDirectory(), "Android/data").listFiles();
            if (apps != null) {
                for (File app : apps) {
                    // A folder is added whether or not it exists; sizeOf and listFiles treat a
                    // missing one as empty.
                    cacheDirs.add(new File(app, "cache"));
                }
            }
        }
        long total = 0;
        for (File dir : cacheDirs) {
            total += sizeOf(dir);
        }
        allCacheSize = total;
        // Sent from whichever thread called this method after counting ends; the handler's looper
        // decides where the message is handled.
        handler.sendEmptyMessage(1);
    }

    public long getAllCacheSzie() {
        return allCacheSize;
    }

    /**
     * 删除缓存目录里的所有内容，目录本身保留
     */
    public void clearAllCache() {
        for (File dir : cacheDirs) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    delete(f);
                }
            }
        }
    }

    /**
     * Recurses into directories. A file gives its length, and a missing or unlistable path gives
     * 0.
     */
    public static long sizeOf(File f) {
        if (f.isFile()) {
            return f.length();
        }
        long size = 0;
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    public static void delete(File f) {
        File[] files = f.listFiles();
        if (files != null) {
            for (File child : files) {
                delete(child);
            }
        }
        // Children are removed first because File.delete only removes empty directories.
        f.delete();
    }
}
