/*
 * Keeps the app's chosen UI language and applies it. The chosen code is stored under the
 * "language" key in the default shared preferences, and getCurrentLanguageCode reads it back,
 * falling back to the system locale's language when nothing was saved. Codes map to display names
 * (getLanguageName), back from names (getLanguageCode) and to Locale objects (getLocale), and
 * getMapData builds picker rows from languageList. A caller switches language by calling
 * updataSystemLanguage and then reStartProgram, so screens are rebuilt with the new resources.
 */
package com.cy.garbagecleanup;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.cy.garbagecleanup_ce.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 功能:切换语言
 */
public class LanguageControl {
	private Context mContext;//上下文
	
	private SharedPreferences sp;
	//当前程序支持的可切换的语言,存的是语言代号
	private List<String> languageList=new ArrayList<String>(); 
	
	private final String CHINA="zh";//中文
	private final String CHINA_CN="zh-cn";//中文
	private final String CHINA_TW="zh-TW";  // 台湾
	private final String ENGLISH="en";	 //英语
	
	private final String LANGUAGE_KEY="language";
	/**
	 * Default handed to getString when no language was ever saved; getCurrentLanguageCode treats
	 * it as "not chosen yet".
	 */
	private final String LANGUAGE_ERR="-1";
	
	public LanguageControl(Context mContext) {
		super();
		this.mContext = mContext;
		sp=PreferenceManager.getDefaultSharedPreferences(mContext);
		
		 //初始化当前支持的语言列表
	     languageList.clear();
	     // The default list is "zh", "zh-TW", "en"; "zh-cn" is accepted by the lookups but is not
	     // in the list.
	     languageList.add(CHINA);
	     languageList.add(CHINA_TW);
	     languageList.add(ENGLISH);
	     Locale locale = new Locale(CHINA_TW);
	     SetupActivity.writeLog("--------------"+locale.getLanguage());
	     
	   
	}
	
	
	/**
	 * 更新程序的语言设置
	 * @param languageCode
	 */
	public void updataSystemLanguage(String languageCode){
		SetupActivity.writeLog("languageCode"+languageCode);
		SetupActivity.writeLog("localCOde"+Locale.TAIWAN);
		 Resources resources = mContext.getResources();
         Configuration config = resources.getConfiguration();
         // getLocale maps "zh" and "zh-cn" to Locale.CHINA, "zh-TW" to Locale.TAIWAN and "en" to
         // Locale.ENGLISH.
         Locale locale=getLocale(languageCode);
         config.locale = locale;
         DisplayMetrics dm = resources.getDisplayMetrics();
         resources.updateConfiguration(config, dm);	
         // commit writes synchronously, so the code is stored before reStartProgram relaunches the
         // app and getCurrentLanguageCode reads it again.
         sp.edit().putString(LANGUAGE_KEY, languageCode).commit();
	
	}
	/**
	 * 重启当前程序
	 */
	public void reStartProgram(){			
		// The cast requires the context to be a ContextWrapper such as an Activity; the package's
		// launch intent opens the app's entry screen.
		Intent i = ((ContextWrapper) mContext).getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(
						((ContextWrapper) mContext).getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The "setupL" extra with value "1" is the flag SetupActivity.onCreate checks before
		// playing its slide transition.
		i.putExtra("setupL", "1");
		mContext.startActivity(i);
	}
	
	/**
	 * 返回当前的语言列表
	 * @return
	 */
	public List<String> getLanguageList(){
		return  languageList;
		
	}
	/**
	 * 从列表中添加语言
	 * @param languageCode
	 */
	public void addLanguageList(String languageCode){
		languageList.add(languageCode);
	}
	/**
	 * 从列表中移除一个语言
	 * @param languageCode
	 */
	public void removeLanguage(String languageCode){
		languageList.remove(languageCode);
		
	}
	/**
	 * 更新列表中的语言
	 * @param old_Lan 原先语言简码
	 * @param new_Lan 更新目标语言简码
	 */	
	public  void updataLanguage(String old_Lan,String new_Lan){
		// Removes only the first equal entry; if old_Lan is absent, nothing is removed but new_Lan
		// is still appended at the end.
		removeLanguage(old_Lan);
		addLanguageList(new_Lan);
	}
	/**
	 * 返回当前使用语言的实际名字
	 */
	public String getCurrentLanguage(){
		 return getLanguageName(getCurrentLanguageCode());
		 
		 	 
	}
	/**
	 * 获取保存在默认参数中的用户选择的语言
	 */
	public  String getCurrentLanguageCode(){
		
		String languageCode=sp.getString(LANGUAGE_KEY, LANGUAGE_ERR); //获取程序中用户选择语言的简码
		
		// Example: nothing saved on a device set to Chinese, so the result is "zh" from the system
		// locale.
		if(LANGUAGE_ERR.equals(languageCode)){// 如果用户没有选择过语言，就该取系统默认的
			languageCode=getDefaultLanguage();
		}			
		
		return languageCode;
	
	}
	/**
	 * 返回系统默认语言
	 * 
	 */
	public String getDefaultLanguage(){	
		// Locale.getLanguage gives only the language part, e.g. "zh" for both Locale.CHINA and
		// Locale.TAIWAN, so the system fallback never yields "zh-TW".
		return mContext.getResources().getConfiguration().locale.getLanguage();
	}
	 
	/**
	 * 封装数据适用于simpleadapter
	 * @return
	 */
	public List<Map<String,Object>> getMapData(){
		List<Map<String, Object>> mylist=new ArrayList<Map<String, Object>>();	
		String nowLanguage=getCurrentLanguageCode();	
		for(int i=0;i<languageList.size();i++){
			Map<String,Object> mmap=new HashMap<String, Object>();		
			
			// "zh-cn" would show the same name as "zh", so it is skipped to avoid a duplicate row.
			if(CHINA_CN.equals(languageList.get(i))){ continue; }
		   
			String str=getLanguageName(languageList.get(i));			
			mmap.put("language",str);
			// Example: a stored "en" gives ischoose "1" on the English row and "0" on the others;
			// SwithLanguageActivity turns this into the toggle state.
			if(nowLanguage.equals(languageList.get(i))){
				mmap.put("ischoose", "1");
			}else{
				mmap.put("ischoose", "0");
			}
			
			mylist.add(mmap);
		}
		
		
		return mylist;
	}
	
	/**
	 * 传语言简码，获取实际语言名
	 * @param Lancode
	 * @return
	 */
	public String getLanguageName(String Lancode){	
		String Lname="";
	
		// Null or empty codes give the empty name, as do unsupported codes after they are logged.
		if(Lancode==null||Lancode.length()<=0){ return Lname; }
		
		if(CHINA.equals(Lancode)||CHINA_CN.equals(Lancode)){ 
			Lname= mContext.getResources().getString(R.string.setup_name_language_china);	
		}else if(CHINA_TW.equals(Lancode)){
			Lname= mContext.getResources().getString(R.string.setup_name_language_china_tw);
		}else if(ENGLISH.equals(Lancode)){
			Lname= mContext.getResources().getString(R.string.setup_name_language_English);		
		}else{
			SetupActivity.writeLog("不支持当前语言简码");	
		}		
		return Lname;
		
		
	}
	
	/**
	 * 传语言名获取简码
	 * @param Lname
	 * @return
	 */
	public String getLanguageCode(String Lname){
		String LCode=Lname;
		// An unmatched or empty name comes back unchanged, so the result is not always a supported
		// code.
		if(Lname==null||Lname.length()<=0){ return LCode; }
		
		if(mContext.getResources().getString(R.string.setup_name_language_china).equals(Lname)){
			LCode=CHINA;			
		}else if(mContext.getResources().getString(R.string.setup_name_language_china_tw).equals(Lname)){
			LCode=CHINA_TW;
		}else if(mContext.getResources().getString(R.string.setup_name_language_English).equals(Lname)){
			LCode=ENGLISH;
		}
		else{
			SetupActivity.writeLog("不支持当前语言");
		}		
		return LCode;
	}
	
	/**
	 * 传语言简码获取当前语言 Locale 对象
	 * 
	 */
	public Locale getLocale(String languageCode){
		Locale locale=null;
		// Null is returned for null, empty or unsupported codes.
		if(languageCode==null||languageCode.length()<=0){ return locale; }
		
		if(CHINA.equals(languageCode)||CHINA_CN.equals(languageCode)){
			locale= Locale.CHINA;				
		}else if(CHINA_TW.equals(languageCode)){
			locale= Locale.TAIWAN;			
		}else if(ENGLISH.equals(languageCode)){
			locale= Locale.ENGLISH;	
		}
		
		return locale;
		
	}
	

}
