/*
 * Shares the app through the Umeng social SDK, with two paths chosen by the current language. The
 * constructor must run initUm first, because it loads the shared preferences that getLanguage
 * reads, and then initDialog. When the stored or system language resolves to the English display
 * name, clickToShare shows a bottom dialog whose four rows are handled in onClick. Otherwise it
 * opens the SDK's own panel, listing the Chinese platforms that initUm registered with app ids and
 * keys from string resources.
 */
package com.cy.garbagecleanup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cy.garbagecleanup_ce.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

public class MyUMShare implements View.OnClickListener{
	
    private Dialog shareDialog ; 
    private Activity context;
    /**
     * Obtained with the same descriptor string SetupActivity uses when it looks up single-sign-on
     * handlers in onActivityResult.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);	
    private SharedPreferences sp;
    
    /**
     * Builds a full-width dialog pinned to the screen bottom with a slide animation; it is built
     * once in the constructor and reused on each show. The layout params are read, widened and
     * written back after setContentView.
     */
    @SuppressLint("NewApi")
	private void initDialog(){
	
		//随便窗口传个context
		  shareDialog=new Dialog(context,R.style.mydialog);
		  View v=LayoutInflater.from(context).inflate(R.layout.pop_englisn_share, null);
		  v.findViewById(R.id.pop_fb_rlt).setOnClickListener(this);	
		  v.findViewById(R.id.pop_twitter_rlt).setOnClickListener(this);	
		  v.findViewById(R.id.pop_sms_rlt).setOnClickListener(this);	
		  v.findViewById(R.id.pop_mail_rlt).setOnClickListener(this);	
		 
		  
		  shareDialog.setCanceledOnTouchOutside(true);
		  shareDialog.setContentView(v);
			
		  WindowManager.LayoutParams layoutParams = shareDialog.getWindow().getAttributes();    //获取窗口的参数对象进行设置
		  Display display=context.getWindowManager().getDefaultDisplay();
		  // Screen width in pixels, so the dialog spans the whole display.
		  layoutParams.width=display.getWidth();		 
		  Window window=shareDialog.getWindow();
		  window.setGravity(Gravity.BOTTOM);
		  window.setWindowAnimations(R.style.share_pop_anim); //设置窗口动画样式
		  shareDialog.getWindow().setAttributes(layoutParams); 
		
	
	}
	
	/**
	 * Share text comes from string resources; only the non-English branch registers the eight
	 * Chinese platforms, sets their order and installs their login handlers.
	 */
	private void initUm(){
		  sp=PreferenceManager.getDefaultSharedPreferences(context);
	      String share_webPath = context.getResources().getString(R.string.share_webpath);
	      String share_context=context.getResources().getString(R.string.share_context);
	      mController.setShareContent(share_context);	     
	     
	      // Compares display names, not codes, so this depends on getLanguage mapping "en" to this
	      // same resource string.
	      if(getLanguage().equals(context.getResources().getString(R.string.setup_name_language_English))){	    	  
	    	  mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.FACEBOOK,"say" ,true);
	    	  mController.getConfig().supportAppPlatform(context, SHARE_MEDIA.TWITTER,"say" ,true);
	      }else{
	      
	      mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL);
	      // setPlatforms chooses which platforms appear in the SDK panel, and setPlatformOrder
	      // sets the order they are shown in.
	      mController.getConfig().setPlatformOrder(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.SMS,SHARE_MEDIA.EMAIL);			
		  String weixin_appid = context.getResources().getString(R.string.wx_app_id);
		  UMWXHandler umwxHandler=mController.getConfig().supportWXPlatform(context, weixin_appid,share_webPath );
		  umwxHandler.setWXTitle(context.getResources().getString(R.string.share_wx_title));
		  String wxCircle_appid = context.getResources().getString(R.string.wxcircle_app_id);
		  String wxCircle_title = context.getResources().getString(R.string.share_wx_title);
		  UMWXHandler circleHandler=mController.getConfig().supportWXCirclePlatform(context, wxCircle_appid, share_webPath);
		  circleHandler.setCircleTitle(wxCircle_title);
		  String app_id = context.getResources().getString(R.string.qq_app_id);
		  String app_key = context.getResources().getString(R.string.qq_app_key);
		  mController.getConfig().supportQQPlatform(context, app_id, app_key, share_webPath);
		  String qzone_appid = context.getResources().getString(R.string.qqzone_app_id);		 
		  String qzong_appkey=context.getResources().getString(R.string.qqzone_app_key);
		  mController.getConfig().setQZoneSsoHandler(new  QZoneSsoHandler(context, qzone_appid, qzong_appkey));
		  SinaSsoHandler sinaSsoHandler=new SinaSsoHandler();
		  // The Sina and Tencent Weibo handlers join the SDK through addToSocialSDK rather than
		  // through the config calls above.
		  sinaSsoHandler.addToSocialSDK();
		  TencentWBSsoHandler  tencentWBSsoHandler=new TencentWBSsoHandler();
		  tencentWBSsoHandler.addToSocialSDK();
	      }	
	}
	
	
public MyUMShare(Activity context) {
		super();
		this.context = context;
		initUm();
		initDialog();
		
	}

/**
 * 与点击绑定点击展示分享框
 * @param v
 */
public void clickToShare(View v){
	
	if(getLanguage().equals(context.getResources().getString(R.string.setup_name_language_English))){
		shareDialog.show();
	}else{
		mController.openShare(context, false) ;
	
	}
       
}
	

/**
 * Resolves the current language to a display name. It reads the "language" preference that
 * LanguageControl writes, with "1" meaning nothing was saved, and in that case falls back to the
 * system locale's language. "zh" and "zh-cn" become the Chinese name and "en" the English name.
 * Any other code, e.g. "zh-TW", is returned unchanged, so it never equals the English name and
 * takes the Chinese sharing path.
 */
private String getLanguage(){
	String language=sp.getString("language", "1");	
	if("1".equals(language)){
		language=context.getResources().getConfiguration().locale.getLanguage();			
	}	
	if("zh-cn".equals(language)||"zh".equals(language)){
		language=context.getString(R.string.setup_name_language_china);
	}else if("en".equals(language)){
		language=context.getString(R.string.setup_name_language_English);
	}
	
	return language;
}



	  /**
	   * Passed to postShare for the Facebook and Twitter rows; both callbacks are empty, so a
	   * share's outcome is not acted upon.
	   */
	  private SocializeListeners.SnsPostListener snsPostListener=new SocializeListeners.SnsPostListener() {
			
			@Override
			public void onStart() {
				
				
			}
			
			@Override
			public void onComplete(SHARE_MEDIA arg0, int arg1, SocializeEntity arg2) {
				
				
			}
		};
	/**
	 * 只传入需要跳转的id
	 */
	@Override
	public void onClick(View v) {
		// Only the four rows wired in initDialog reach here; Facebook and Twitter go through
		// postShare, while SMS and mail use the SDK's dedicated calls.
		switch (v.getId()) {
		case R.id.pop_fb_rlt:		
		 	mController. postShare(context, SHARE_MEDIA.FACEBOOK,snsPostListener );
		 	break;
		case R.id.pop_twitter_rlt:			
			 mController. postShare(context, SHARE_MEDIA.TWITTER,  snsPostListener );
			 break;		 
		case R.id.pop_sms_rlt:			
			 mController.shareSms(context);
			 break;		 
		case R.id.pop_mail_rlt:		
			 mController.shareEmail(context);
			 break;
			default:
			break;
		}
		
	}


	
}
