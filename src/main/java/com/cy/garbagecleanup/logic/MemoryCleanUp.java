/*
 * Kills background processes and reports how many were killed and how much memory they held.
 * CleanUp takes an object that must be both an ICleanupOperate and an Activity, and calls
 * initData. initData reads available memory and the running process list on the calling thread,
 * then gathers per-process memory on a worker thread. The result is handed back to the handler's
 * thread, where memoryInfos is set and the adapter splits it into user and system lists. killTask
 * needs those lists and runs there, either at the end of that load or on a LOAD_FINISH message,
 * and reports through processDone and memoryDone.
 */
package com.cy.garbagecleanup.logic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cy.common.TextFormater;
import com.cy.garbagecleanup.ICleanupOperate;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存清理的功能类
 */
public class MemoryCleanUp {
    
    private ActivityManager activityManager;
    private List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos;
    
    private MemoryInfoAdapter adapter;
    
    private String totalMemory;
    private String availMemory;
    
    /**
     * Each entry's memory is in kB, as read by MemoryInfoProvider, and killTask removes each entry
     * it kills.
     */
    private List<MemorysInfo> memoryInfos;
    private List<MemorysInfo> systemMemoryInfos;
    private List<MemorysInfo> userMemoryInfos;
    
    private MemoryInfoProvider memoryInfoProvider;
    private SharedPreferences sp;
    /**
     * 加载完成标识信号
     */
    private static final int LOAD_FINISH = 1;
    /**
     * Set when CleanUp comes before the first load has ended: the load then kills when it ends.
     */
    private boolean killWhenLoaded;
    
    private ICleanupOperate ico;
    public void CleanUp(Object mContext){
    	// The same object serves as the callback and, on the next line, as the Activity, so any
    	// other type fails here with ClassCastException.
    	ico=(ICleanupOperate)mContext;
    	Activity activity=(Activity) mContext;
    	activityManager=(ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    	initData(activity);
    	// memoryInfos is set on the handler's thread once a load started by initData has ended. Until
    	// the first load has ended it is null, and the kill waits for that load instead of this thread.
    	if(memoryInfos==null||memoryInfos.size()<=0){
    		// 数据尚未加载完成，加载完成后清理
    		killWhenLoaded=true;
    	}else{
    		Message msg = new Message();
            msg.what = LOAD_FINISH;
            handler.sendMessage(msg);
    	}
    	
    }
    /**
     * 初始化数据
     */
    public void initData(final Context mContext) {
    	// initData fetches the ActivityManager itself, so it does not depend on CleanUp having set
    	// it.
    	activityManager=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
    	// initTitle must run before the thread starts, because it fills runningAppProcessInfos,
    	// which the thread passes to getAllMemory.
    	initTitle();
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                memoryInfoProvider = new MemoryInfoProvider(mContext);
                boolean isRunning = memoryInfoProvider.isRunningGetAllMemory;
                //只在完成之后get
                if(!isRunning) {
                    final List<MemorysInfo> infos=memoryInfoProvider.getAllMemory(runningAppProcessInfos);
                    long total = 0;
                    for(MemorysInfo memoryInfo : infos) {
                        total = total + memoryInfo.getMemory();
                    }
                    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo(); // 创建用来存储内存数据的类对象
                    activityManager.getMemoryInfo(memoryInfo); // 获取内存数据
                    long size = memoryInfo.availMem; // 获取可用内存
                    // getMemory values are in kB, so shifting by 10 multiplies by 1024. Processes
                    // summing 2048 kB give 2,097,152 bytes, and availMem, already in bytes, is
                    // added to that.
                    total = (total<<10) + size; //kb转为byte并且加上可用内存
                    totalMemory=TextFormater.dataSizeFormat(total);
                    // The lists are set on the handler's thread, where killTask reads them, so a
                    // kill never sees them half built. The adapter constructor splits memoryInfos
                    // into the user and system lists, so memoryInfos must be assigned before it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            memoryInfos=infos;
                            adapter = new MemoryInfoAdapter();//new过程要注意耗时操作
                            if(killWhenLoaded) {
                                killWhenLoaded=false;
                                killTask();
                            }
                        }
                    });
                }
            }
        }).start();
    }
    
    
    /**
     * 在这个Handler里进行处理
     * 主要用于进行杀死进程的操作
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created along with the instance, so it runs on the thread that
            // constructed MemoryCleanUp, and that thread needs a Looper. CleanUp sends LOAD_FINISH
            // only when an earlier load has already filled memoryInfos.
            switch (msg.what) {
            case LOAD_FINISH:
                //加载完成，自动杀死进程
                killTask();
                break;
            default:
                break;
            }
        };
    };
    
    /**
     * 获取运行的app的信息
     * 
     * @return 返回运行的app的数量
     */
    private int getRunningAppCount() {
        // The list is stored in a field because initData's worker thread reads it, and initTitle
        // calls this method only to refresh that list.
        runningAppProcessInfos = activityManager.getRunningAppProcesses();
        return runningAppProcessInfos.size();
    }
    
    private String getAvailMemory()
    {
    	 ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
         activityManager.getMemoryInfo(outInfo);
         long availMem =  outInfo.availMem; 
         // availMem is in bytes, and the formatted string is kept in availMemory.
         String aMem=TextFormater.dataSizeFormat(availMem);
         return aMem;
    }
    /**
     * 初始化title
     */
    private void initTitle() {
    	availMemory=getAvailMemory();
        getRunningAppCount();
    }
    /**
     * 杀死进程
     */
    private void killTask() {
        // sum adds up the kB of killed processes and num counts successful kills. names collects
        // their labels in kill order, with system processes first.
        int sum = 0;
        int num = 0;
        List<String> names = new ArrayList<String>();
        // systemMemoryInfos and userMemoryInfos exist only after the adapter constructor has run,
        // and killTask is reached only after that constructor, on the handler thread.
        for(MemorysInfo memoryInfo : systemMemoryInfos) {
            //不要出现除掉正在使用中的程序 和 系统必要的媒体库
            if("system".equals(memoryInfo.getPackageName()) || "android.process.media".equals(memoryInfo.getPackageName())) {
                continue;
            }
            try {
                // A process counts only if this call returns without throwing. On an exception it
                // is logged and left out of num, names, sum and memoryInfos.
                activityManager.killBackgroundProcesses(memoryInfo.getPackageName());
                num++;
                names.add(memoryInfo.getName());
                sum = sum + memoryInfo.getMemory();
                // The loop walks systemMemoryInfos, a separate list, so removing the entry from
                // memoryInfos does not disturb the iteration.
                memoryInfos.remove(memoryInfo);
            }
            catch (Exception ex) {
                Log.i("Error", "systemError:",ex);
            }
            
        }
        
        for(MemorysInfo memoryInfo : userMemoryInfos) {
            //如果是自己的程序，则跳过，不杀死进程
            if("com.cy.garbagecleanup".equals(memoryInfo.getPackageName())) {
                continue;
            }
            try {
                activityManager.killBackgroundProcesses(memoryInfo.getPackageName());
                num++;
                names.add(memoryInfo.getName());
                sum = sum + memoryInfo.getMemory();
                memoryInfos.remove(memoryInfo);
            }
            catch (Exception ex) {
                Log.i("Error", "userCache:"+ex);
            }
        }
        
        // The names list is copied into an array because processDone takes a String array.
        String[] proess=new String[names.size()];
        for(int i=0;i<names.size();i++){
        	proess[i]=names.get(i);
        }
        ico.processDone(num, proess);

        // sum is in kB; for example, 3000 kB becomes 3,072,000 bytes.
        ico.memoryDone(sum*1024f);
    }
    
    /**
     * Rows are laid out as a user header, then the user entries, then a system header, then the
     * system entries.
     */
    private class MemoryInfoAdapter extends BaseAdapter {
        
        public MemoryInfoAdapter() {
            userMemoryInfos = new ArrayList<MemorysInfo>();
            systemMemoryInfos = new ArrayList<MemorysInfo>();
            //分类
            for(MemorysInfo memoryInfo : memoryInfos) {
                if(memoryInfo.isSystemProcess()) {
                    systemMemoryInfos.add(memoryInfo);
                }
                else {
                    userMemoryInfos.add(memoryInfo);
                }
                
            }
        }

        @Override
        public int getCount() {
        	// With showSystemProcess off, only the user header and user rows are counted. With 3
        	// user and 2 system entries that is 4 rows, and with it on it is 3+2+2 = 7 rows.
        	boolean showSystemProcess=sp.getBoolean("showSystemProcess",false);
            return showSystemProcess ? (memoryInfos.size() + 2): (userMemoryInfos.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            // Header rows return boxed numbers instead of entries: 0 for the first header and the
            // position for the second. With 3 user entries, positions 1..3 map to user indexes
            // 0..2, position 4 is the system header, and position 5 maps to system index 5-3-2 =
            // 0.
            if(position==0) return 0;
            else if(position<=userMemoryInfos.size()) return userMemoryInfos.get(position - 1);
            else if(position == userMemoryInfos.size() + 1) return position;
            else if(position <= memoryInfos.size() + 2) return systemMemoryInfos.get(position - userMemoryInfos.size() - 2);
            else
            	return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	MemorysInfo info1=null;
        	View view=null;
            // Uses the same position layout as getItem, and the header rows show the count of each
            // list.
            if(position==0) view= newTextView("用户进程("+userMemoryInfos.size()+")");
            else if(position<=userMemoryInfos.size()) info1=userMemoryInfos.get(position-1);
            else if(position == userMemoryInfos.size() + 1)view= newTextView("系统进程("+systemMemoryInfos.size()+")");
            else if(position <= memoryInfos.size() + 2) info1=systemMemoryInfos.get(position - userMemoryInfos.size() - 2);
            else  info1=new MemorysInfo();
             return view;
        }
        /**
         * 一些title位置的设置
         * @param title
         * @return
         */
        private TextView newTextView(String title) {
            TextView tv_title = new TextView(null);
            tv_title.setText(title);
            return tv_title;
        }
        
    }
}
