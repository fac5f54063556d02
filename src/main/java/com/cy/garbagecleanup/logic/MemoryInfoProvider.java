/*
 * Builds one MemorysInfo for each running process. It takes the pid, the process name as package
 * name, a label, icon and system flag from the PackageManager, and the process's private dirty
 * memory. When the package lookup throws, the entry falls back to the process name as label and
 * the launcher icon, and is marked as a system process. isRunningGetAllMemory is true while
 * getAllMemory is looping.
 */
package com.cy.garbagecleanup.logic;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cy.garbagecleanup_ce.R;

import java.util.ArrayList;
import java.util.List;

public class MemoryInfoProvider {
    
    private PackageManager packageManager;
    private Drawable defaultIcon;
    private ActivityManager activityManager;
    public boolean isRunningGetAllMemory;
    
    public MemoryInfoProvider(Context context) {
        defaultIcon = context.getResources().getDrawable(R.drawable.ic_launcher);
        packageManager = context.getPackageManager();
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }
    /**
     * 
     * @param processInfos 具体查询内存是哪些进程
     * @return 返回所有的内存信息，由于查询所有的内存信息是耗时操作，可以外层设置一个是否正在执行的变量
     */
    public List<MemorysInfo> getAllMemory(List<ActivityManager.RunningAppProcessInfo> processInfos)
    {
        List<MemorysInfo> memoryInfos = new ArrayList<MemorysInfo>();
        isRunningGetAllMemory = true;
        for(ActivityManager.RunningAppProcessInfo process : processInfos) {
            MemorysInfo memoryInfo=new MemorysInfo();
            int id = process.pid;
            memoryInfo.setId(id);
            String packageName = process.processName;
            memoryInfo.setPackageName(packageName);
            try {
                // getPackageInfo throws NameNotFoundException when the process name is not an
                // installed package name, which sends the entry to the fallback below.
                ApplicationInfo applicationInfo = packageManager.getPackageInfo(packageName, 0).applicationInfo;
                Drawable icon = applicationInfo.loadIcon(packageManager);
                memoryInfo.setIcon(icon);
                String name = applicationInfo.loadLabel(packageManager).toString();
                memoryInfo.setName(name);
                memoryInfo.setSystemProcess(!filterApp(applicationInfo));
            }
            catch (Exception e) {
                e.printStackTrace();
                memoryInfo.setName(packageName);
                memoryInfo.setSystemProcess(true);
                memoryInfo.setIcon(defaultIcon);
            }
            // getTotalPrivateDirty is in kB, and MemoryCleanUp multiplies these values by 1024 to
            // get bytes.
            int memory = activityManager.getProcessMemoryInfo(new int[]{id})[0].getTotalPrivateDirty();
            memoryInfo.setMemory(memory);
            memoryInfos.add(memoryInfo);
        }
        isRunningGetAllMemory = false;
        return memoryInfos;
    }
    /**
     * 
     * @param info
     * @return  false为系统进程，true为用户进程
     */
    public boolean filterApp(ApplicationInfo info) {
        // An updated system app counts as a user app whatever its FLAG_SYSTEM bit. Any other app
        // counts as a user app only without FLAG_SYSTEM, so a preinstalled app that was never
        // updated returns false.
        if((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return true;
        }
        else if((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            return true;
        }
        return false;
    }
}
