/*
 * Runs the app-cache cleanup. CleanUp stores the callback, builds a CacheInfoProvider that is
 * given this class's handler, and starts a background thread to scan cache info. When message 1
 * reaches the handler, it reports the total cache size, clears the caches, and reports battery
 * results a second later. The object passed to CleanUp must be both an ICleanupOperate and a
 * Context, since it is cast to each.
 */
package com.cy.garbagecleanup.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cy.garbagecleanup.ICleanupOperate;

/**
 * 清除软件缓存逻辑部分
 */
public class FilesCleanUp {
    
    private long allCacheSize; //总大小
    
    ICleanupOperate operate;
    
    /**
     * 用这个Handler主要是可以在消息里收到计算缓存的大小
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                //已经扫描完SDcard,开始清除软件缓存
                allCacheSize = provider.getAllCacheSzie();
                operate.cacheClearDone(allCacheSize);
                provider.clearAllCache();
                //清理完成后清理电池
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        operate.batteryDone(15);
                    }
                }, 1000);
                break;
            default:
                break;
            }
        };
    };
    /**
     * 缓存查询类
     */
    private CacheInfoProvider provider;
    
    public void CleanUp(ICleanupOperate _operate)
    {
        operate=_operate;
        provider = new CacheInfoProvider(handler, (Context)operate);
        loadData();
    }
    
    private void loadData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                provider.initCacheInfos(true);//初始化软件缓存
            }
        }).start();
    }
}
