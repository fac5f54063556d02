/*
 * Lists recommended apps fetched page by page from a web service and opens the chosen app's url.
 * loadData requests the current page of ten items in the language id from getLanguage. Its
 * callback turns the "list" array into maps, and initView either creates the SimpleAdapter over
 * mData or appends to it and refreshes. Pulling to load more increments page and loads again,
 * while an empty or failed page calls loadEnd. A tap reports the item id to a click-recording
 * endpoint, logs an event with the app name and starts a VIEW intent for the item's url.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.androidquery.AQuery;
import com.cy.common.ICallBack;
import com.cy.common.Json;
import com.cy.common.St;
import com.cy.common.WebClient;
import com.cy.garbagecleanup.view.TopBar;
import com.cy.garbagecleanup.view.TopBarClickListener;
import com.cy.garbagecleanup.view.XListView;
import com.cy.garbagecleanup_ce.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreActivity extends RootActivity implements AdapterView.OnItemClickListener,
		XListView.IXListViewListener, SimpleAdapter.ViewBinder {
	private TopBar topBar;
	private AQuery aQuery;
	private XListView listView;
	/**
	 * Starts at 1 and is incremented in onLoadMore before each further request.
	 */
	private int page = 1;
	/**
	 * Backs the adapter; pages are appended and never cleared, so the list grows with each load.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_store);
		initTopBar();
		aQuery = new AQuery(this);
		listView = (XListView) findViewById(R.id.store_list);
		listView.setXListViewListener(this);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		loadData();
	}

	private void loadData() {
		WebClient.ajax(getPath(page, 10, getLanguage()), new ICallBack() {

			@Override
			public void result(Json json) {
				// A null response is treated like an empty page, which ends loading.
				List<Map<String, Object>> list = json == null ? null : getJsonToListMap(json);
				if (list == null || list.size() < 1) {
					listView.loadEnd();
				} else {
					listView.setPullLoadEnable(true);
					initView(json);
				}
			}
		});
	}

	/**
	 * 1:中文简体,2:English,3:中文繁体
	 * 
	 * @return
	 */
	private int getLanguage() {
		// Any code other than "en" or "zh-TW" falls back to 1.
		int lan = 1;
		String current = new LanguageControl(this).getCurrentLanguageCode();
		if ("en".equals(current)) {
			lan = 2;
		} else if ("zh-TW".equals(current)) {
			lan = 3;
		}
		return lan;
	}

	private String getPath(int index, int size, int languageid) {
		String path = "http://madmin.example/ProductManager"
				+ "/Service/openadvt.asmx/getadvtlist?index=" + index
				+ "&size=" + size + "&languageid=" + languageid;
		return path;
	}

	private void initTopBar() {
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setTopBarClickListener(new TopBarClickListener() {

			@Override
			public void rightBtnClick() {

			}

			@Override
			public void leftBtnClick() {
				StoreActivity.this.finish();
			}
		});
	}

	private void initView(Json json) {
		if (adapter == null) {
			// For the first page, mData is filled and the adapter maps the keys photo, name and
			// content to the icon, name and info views.
			mData.addAll(getJsonToListMap(json));
			adapter = new SimpleAdapter(this, mData, R.layout.item_store,
					new String[] { "photo", "name", "content" }, new int[] {
							R.id.item_store_icon_img,
							R.id.item_store_app_name_tv,
							R.id.item_store_app_info_tv });
			adapter.setViewBinder(this);
			listView.setAdapter(adapter);
		} else {
			// For later pages, items are appended and the load-more indicator is stopped.
			if (json != null && json.toString().length() > 0) {
				mData.addAll(getJsonToListMap(json));
				adapter.notifyDataSetChanged();
				listView.stopLoadMore();
			}
		}
	}

	private List<Map<String, Object>> getJsonToListMap(Json json) {
		List<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
		// Each element of "list" becomes a map with five keys; url and id are not bound to views
		// but are read by onItemClick.
		Json[] json_arr = json.getJSonArray("list");
		for (int i = 0; i < json_arr.length; i++) {
			Map<String, Object> mmap = new HashMap<String, Object>();
			mmap.put("url", json_arr[i].get("url"));
			mmap.put("name", json_arr[i].get("name"));
			mmap.put("content", json_arr[i].get("content"));
			mmap.put("photo", json_arr[i].get("photo"));
			mmap.put("id", json_arr[i].get("id"));
			mylist.add(mmap);
		}
		return mylist;
	}

	private String getClickPath(String apppackage, String id) {
		String path = "http://madmin.example/ProductManager"
				+ "/Service/openadvt.asmx/recordclick?apppackage=" + apppackage
				+ "&appid=" + id;
		St.writeLog("clickpath" + path);
		return path;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list positions run one past the indices of mData, so position 1 reads mData[0].
		WebClient.ajax(
				getClickPath(getPackageName(), mData.get(position - 1).get("id")
						.toString()), new ICallBack() {

					@Override
					public void result(Json json) {
						St.writeLog("点击上传的结果" + json);
					}
				});
        Map<String, String> eventMap=new HashMap<String, String>();
        eventMap.put("appname", mData.get(position - 1).get("name").toString());
        St.onEvent(this, eventMap,"推荐页点击下载应用");
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse((String) mData.get(position - 1).get("url"));
		St.writeLog("uri+++" + uri.toString());
		intent.setData(uri);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Incremented before loading, so after the first page the next request asks for page 2.
		page++;
		loadData();
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		//  图片加载这里:setViewValue
		boolean rs = false;
		// Returning true for an ImageView tells SimpleAdapter the binding is handled, and
		// textRepresentation, the photo value, is loaded as the image address; other views return
		// false and receive their text from the adapter.
		if (view instanceof ImageView) {
			rs = true;
			if (view.getId() == R.id.item_store_icon_img) {
				aQuery.id(view).image(textRepresentation);
			}
		}
		return rs;
	}
}
