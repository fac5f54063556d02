/*
 * Settings screen with four rows: language, version, feedback and sharing. initView fills the list
 * from getSimpleData, and onItemClick maps each row position to its action, so both must keep the
 * same order. Analytics page tracking is started in onResume and ended in onPause, a feedback
 * agent is synced at creation, and onActivityResult hands login results back to the social SDK's
 * single-sign-on handler. writeLog is the static logger that the language and sharing classes also
 * call.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.cy.common.Update;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.cy.garbagecleanup_ce.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能:设置页面
 */
public class SetupActivity extends Activity implements AdapterView.OnItemClickListener{
	private TopBar topBar;//顶部导航栏
	private LanguageControl languageControl ;//语言控制类
	private MyUMShare myUMShare;
	private FeedbackAgent agent ;
    /**
     * Same descriptor string as MyUMShare; used here only to look up single-sign-on handlers in
     * onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		//切换语言跳转过来，过渡动画
		if(getIntent().getStringExtra("setupL") != null&&"1".equals(getIntent().getStringExtra("setupL"))){
			 overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		}		
		// initView runs first so that languageControl exists before the list rows ask it for the
		// current language name.
		initView();//初始化ui
		myUMShare=new MyUMShare(this);
		initUM();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart/onPageEnd and onResume/onPause are kept paired across onResume and onPause
		// so each visit is counted as one page session.
		MobclickAgent.onPageStart("UM_setupActivity");				
		MobclickAgent.onResume(this);		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UM_setupActivity");				
		MobclickAgent.onPause(this);		
	}
	/**
	 * 初始化顶部导航栏
	 */
	private void initTopBar() {
		topBar = (TopBar)findViewById(R.id.topBar);
		topBar.setTopBarClickListener(new TopBarClickListener() {
			
			@Override
			public void rightBtnClick() {
				//右边导航条						
			}
			@Override
			public void leftBtnClick() {
				finish();	
			}
		});
		
	}
	
	//um设置
	private void initUM(){
		agent=new FeedbackAgent(this);
		// The feedback agent is created and synced at screen creation, before the feedback row
		// (position 2) opens its screen.
		agent.sync();
	}
	/**
	 * 初始化UI资源
	 */
	private void initView(){
		initTopBar();
		languageControl=new LanguageControl(this);
		ListView settingsListView=(ListView) findViewById(R.id.setup_list);		
		SimpleAdapter adapter=new SimpleAdapter(this, getSimpleData(), R.layout.item_settings, new String[]{"name","state"}, new int[]{R.id.item_settings_name_tv,R.id.item_settings_state_tv});
		settingsListView.setAdapter(adapter);
		settingsListView.setOnItemClickListener(this);		
		
		
	}
	
	/**
	 * 封装数据适用于simpleadapter
	 * @return
	 */
	private List<Map<String,Object>> getSimpleData(){
		List<Map<String, Object>> mylist=new ArrayList<Map<String, Object>>();	
		
		Map<String,Object> mmap1=new HashMap<String, Object>();		
		mmap1.put("name",getString(R.string.setup_name_language));
		// Shows the language's display name, resolved from the saved code or the system locale; an
		// unsupported code shows as an empty string.
		mmap1.put("state",languageControl.getCurrentLanguage());
		mylist.add(mmap1);
		
		Map<String,Object> mmap2=new HashMap<String, Object>();		
		mmap2.put("name",getString(R.string.setup_name_version));		
		mmap2.put("state",getVersion());
		mylist.add(mmap2);
		
		Map<String,Object> mmap3=new HashMap<String, Object>();		
		mmap3.put("name",getString(R.string.setup_name_idea));		
		mmap3.put("state","");
		mylist.add(mmap3);		
		
		
		Map<String,Object> mmap4=new HashMap<String, Object>();		
		mmap4.put("name",getString(R.string.setup_name_share));		
		mmap4.put("state","");
		mylist.add(mmap4);	
		
		
		return mylist;
	}
	
	/**
	 * 获取版本号
	 * @return 	当前应用的版本号
	 */
	private String getVersion() {
		PackageManager packageManager = getPackageManager();
	    PackageInfo packInfo;
	    String vername="";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(),0);
			vername = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			vername=getString(R.string.setup_name_version_value);
		}
	   
	    // The setup_name_version_value resource is appended whether or not the lookup succeeded;
	    // on failure it also stands in for the version name.
	    return vername+getString(R.string.setup_name_version_value);
	}
	
	
	/**
	 * Logs at error level under one fixed tag, so messages from the settings, language and sharing
	 * classes can be filtered together.
	 */
	public static void writeLog(String message){
		Log.e("LYtest",message);		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		
		// Positions follow the order of getSimpleData: 0 language, 1 version and update check, 2
		// feedback, 3 share.
		switch (position) {
		//切换语言选项
		case 0:
			startActivity(new Intent(this, SwithLanguageActivity.class));
			break;
		//检测更新
		case 1:
			// Update receives whatever getParent returns, which is null when this activity is not
			// embedded in a parent activity.
			Update update=new Update(this,getParent());
			update.checkUpdate();
			break;
		//意见反馈
		case 2:		
			MobclickAgent.onEvent(this, "setupActivity_feedback");
			 agent.startFeedbackActivity();							
			break;
		case 3:
			//友盟分享
			try {
				// An UndeclaredThrowableException from the share path is caught and logged, so it
				// does not close the screen.
				MobclickAgent.onEvent(this, "setupActivity_share");
				 myUMShare.clickToShare(view);
			} catch (UndeclaredThrowableException e) {				
				writeLog(e.toString());
			}
			
			break;
			
			
		}
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {	
		super.onActivityResult(requestCode, resultCode, data);
	   
		// Logins that the sharing SDK starts come back through this activity; the handler
		// registered for requestCode finishes authorization, and results with no matching handler
		// are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
        if(ssoHandler != null){
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        
        
     }


}
