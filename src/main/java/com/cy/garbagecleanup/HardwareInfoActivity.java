/*
 * Shows a one-screen device summary: CPU core label and maximum frequency, total memory, screen
 * size, camera megapixels, internal and SD storage, Android release and IMEI. onCreate sets the
 * layout, fills every view once through SettingView using values from HardwareInfo, and then wires
 * the top bar so its left button closes the screen.
 */
package com.cy.garbagecleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.logic.HardwareInfo;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.cy.garbagecleanup_ce.R;

public class HardwareInfoActivity extends Activity{
	private final static int LOADING = 0;
	private final static int FINISH = 1;
	private Activity context;
	private TopBar topBar;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    
    /**
     * Relies on findViewById, so it must run after setContentView, as onCreate does.
     */
    public void SettingView(Context context) {
    	String resultCPUCore="";
    	// CPU 
    	int number_core=HardwareInfo.getNumCores();
    	// A count of zero or less leaves the label empty; 5, 7 or more than 8 cores fall to the
    	// default string.
    	if(number_core>0){
    		switch(number_core){
    		case 1:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_1);
    			break;
    		case 2:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_2);
    			break;
    		case 3:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_3);
    			break;
    		case 4:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_4);
    			break;
    		case 6:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_6);
    			break;
    		case 8:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_8);
    			break;
    		default:
    			resultCPUCore=this.getResources().getString(R.string.hardwareinfo_cpu_core_0);
    			break;
    		}
    	}
		TextView tv_cpu_value=(TextView)findViewById(R.id.tv_hardinfo_cpu_value);
		// Every 'B' becomes 'H' and "z" is appended, so a frequency text ending in "GB" is shown
		// ending in "GHz".
		tv_cpu_value.setText(resultCPUCore+" "+HardwareInfo.getMaxCpuFreq(context).replace('B','H')+"z");
		//Memory
		TextView tv_memory_value=(TextView)findViewById(R.id.tv_hardinfo_memory_value);
		tv_memory_value.setText(HardwareInfo.getTotalMemory(context));
		//Screen
		TextView tv_screen_value=(TextView)findViewById(R.id.tv_hardinfo_screen_value);
		DisplayMetrics	metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Printed as height*width, e.g. 1920*1080 on a portrait screen.
		tv_screen_value.setText(metric.heightPixels+"*"+metric.widthPixels);
		//Video
		TextView tv_video_value=(TextView)findViewById(R.id.tv_hardinfo_video_value);
		// Index 0 feeds the front camera text and index 1 the rear one; a null or empty entry is
		// left out.
		String[] strs=HardwareInfo.getFrontVideoInfo();
		String rearCamera="";
		String frontCamera="";
		if(strs[1]!=null&&strs[1].length()>0){
			rearCamera=this.getResources().getString(R.string.hardwareinfo_camera_rear)+strs[1]+this.getResources().getString(R.string.hardwareinfo_camera_megapixel);
		}
		if(strs[0]!=null&&strs[0].length()>0){
			frontCamera=this.getResources().getString(R.string.hardwareinfo_camera_fornt)+strs[0]+this.getResources().getString(R.string.hardwareinfo_camera_megapixel);
		}
		
		tv_video_value.setText(rearCamera+"  "+frontCamera);
        //Card数据存储信息
		int[] list=HardwareInfo.getSDCardData(context);
		// When the array is null or empty, the storage views keep whatever the layout holds.
		if(list!=null&&list.length>0){
			int mobileNumber=0;
			int sdCardNumber=0;
			// Only index 0 (phone storage) and index 1 (SD card) are read, and only positive
			// values are kept.
			for(int i=0;i<list.length;i++){
				if(list[i]>0){
					if(i==0){
						mobileNumber=list[i];
					}else if(i==1){
						sdCardNumber=list[i];
					}
				}
			}
			int fanmobileNumber=mobileNumber;
			// The smaller size is shown as phone storage: phone 32 and SD 16 become phone 16 and
			// SD 32.
			if(sdCardNumber>0&&mobileNumber>sdCardNumber){
				mobileNumber=sdCardNumber;
				sdCardNumber=fanmobileNumber;
			}
			TextView tv_mobile_value=(TextView)findViewById(R.id.tv_hardinfo_card_value);
			// With no positive phone value, the text from getMoblieData is shown instead.
			if(mobileNumber==0){
				tv_mobile_value.setText(HardwareInfo.getMoblieData(context));
			}else{
				tv_mobile_value.setText(St.getRAMSize(mobileNumber));
			}
			
			TextView tv_Sd_value=(TextView)findViewById(R.id.tv_hardinfo_sdcard_value);
			TextView tv_sd=(TextView)findViewById(R.id.tv_hardinfo_sdcard);
			// Without an SD size, both the SD label and its value are hidden.
			if(sdCardNumber==0){
				tv_sd.setVisibility(View.GONE);
				tv_Sd_value.setVisibility(View.GONE);
			}else{
				tv_Sd_value.setText(St.getRAMSize(sdCardNumber));
			}
		}
		//System Version
		TextView tv_sys_value=(TextView)findViewById(R.id.tv_hardinfo_sysversion_value);
		tv_sys_value.setText(this.getResources().getString(R.string.hardwareinfo_system)+Build.VERSION.RELEASE);
		//IMEI 
		TextView tv_imei_value=(TextView)findViewById(R.id.tv_hardinfo_imei_value);
		tv_imei_value.setText(HardwareInfo.getIMEI(context));
	}

    private void initTopBar() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTopBarClickListener(new TopBarClickListener(){
            @Override
            public void rightBtnClick() {
            	
            }

            @Override
            public void leftBtnClick() {
                // The left button closes the screen; the right button does nothing.
                finish();
            }
        });
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_hardware_info);
		context = this;
		SettingView(context);
		this.initTopBar();
	}
	
	
}
