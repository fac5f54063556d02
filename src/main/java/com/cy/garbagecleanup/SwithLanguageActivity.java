/*
 * Lists the languages from LanguageControl.getMapData and shows the current one as a checked
 * toggle through the view binder. A row click saves the chosen code, updates the resource
 * configuration and relaunches the app so it reloads in that language.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.ToggleButton;

import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.cy.garbagecleanup_ce.R;

public class SwithLanguageActivity extends Activity implements SimpleAdapter.ViewBinder, AdapterView.OnItemClickListener {
	private LanguageControl languageControl;//语言控制类
	private SimpleAdapter adapter;	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_swith_language);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initView();
		
		
	}
	
	
	private void initView(){
		TopBar topbar=(TopBar)findViewById(R.id.language_topbar);
		topbar.setTopBarClickListener(new TopBarClickListener() {
			
			@Override
			public void rightBtnClick() {
				
				
			}
			
			@Override
			public void leftBtnClick() {
				SwithLanguageActivity.this.finish();
			}
		});
		// A new instance reads the same preferences, so the list reflects the code saved by any
		// earlier switch.
		languageControl=new LanguageControl(this);
		ListView listView=(ListView) findViewById(R.id.switch_language_list);
		adapter =new SimpleAdapter(this, languageControl.getMapData(), R.layout.item_switch_language, new String[]{"language","ischoose"}, new int[]{R.id.switch_language_tv,R.id.switch_language_rbtn});		
		adapter.setViewBinder(this);
		listView.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		
	}


	/**
	 * 实现SimpleAdapter 的viewbinder接口，实现对checkBox值的初始化
	 */
	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {		
		// Only ToggleButtons are bound here; returning false for the text view lets SimpleAdapter
		// bind the language name itself.
		boolean isBinder=true;
		if(view instanceof ToggleButton){
			ToggleButton btn=(ToggleButton)view;
			if(textRepresentation.equals("1")){
				btn.setChecked(true);											
			}else{
				btn.setChecked(false);				
			}			
			// Made non-clickable so taps reach the list row and go through onItemClick instead of
			// flipping the button.
			btn.setClickable(false);
		}else{
			isBinder=false;
		}
		return isBinder;
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes languageList directly, so the rows must match the list order.
		String str=languageControl.getLanguageList().get(position);	
		ToggleButton btn=(ToggleButton)view.findViewById(R.id.switch_language_rbtn);		
	
	     languageControl.updataSystemLanguage(str);		
	     // The toggle update and notifyDataSetChanged run after the relaunch intent has been sent,
	     // while this screen is still showing.
	     languageControl.reStartProgram();				
		 btn.setChecked(true);
		 adapter.notifyDataSetChanged();
	}	

}
