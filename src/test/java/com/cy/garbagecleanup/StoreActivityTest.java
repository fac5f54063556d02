/*
 * Tests of the store list: the first page, paging through the footer, the recorded click that
 * opens the market link, the saved language in requests, and a server failure. Item counts
 * subtract 2 from the adapter's count, as the list adapter carries two entries that are not items,
 * the last being the footer. Loading goes through the server and is waited for by advancing Clock
 * in 50 ms steps.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.cy.garbagecleanup.view.XListView;
import com.cy.garbagecleanup_ce.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StoreActivityTest extends PhoneTest {

	@Test
	public void storeListsPagesRecordsTheClickAndOpensTheLink() throws Exception {
		StoreActivity a = start(StoreActivity.class);
		XListView list = (XListView) a.findViewById(R.id.store_list);
		// The first page holds 10 items, and item 1 is the first one.
		waitFor(list, 10);
		assertEquals("Flashlight", item(list, 1).get("name"));
		assertEquals("Turns on the flashlight in one tap", item(list, 1).get("content"));
		// AQuery loads the photos from the server
		View row = null;
		// Polls until the icon of the first row has a drawable, up to 100 steps.
		for (int t = 0; t < 100; t++) {
			Clock.run(50, 50);
			row = list.getChildAt(1);
			if (((ImageView) row.findViewById(R.id.item_store_icon_img)).getDrawable() != null) {
				break;
			}
		}
		assertNotNull(((ImageView) row.findViewById(R.id.item_store_icon_img)).getDrawable());

		TextView footer = footer(list);
		// One footer tap loads the next page, bringing the list to 12.
		footer.performClick();
		waitFor(list, 12);
		assertEquals("Longer standby time", item(list, 12).get("content"));
		// A further tap finds nothing more, and the footer says so.
		footer.performClick();
		for (int t = 0; t < 100 && !footer.getText().toString().equals("No more"); t++) {
			Clock.run(50);
		}
		assertEquals("No more", footer.getText().toString());
		assertEquals(12, list.getAdapter().getCount() - 2);

		// Clicking the first row records a click under id "1" on the server, then opens that app's
		// market page.
		list.performItemClick(row, 1, 1);
		for (int t = 0; t < 100 && server.clicks.get("1") == null; t++) {
			Clock.run(50);
		}
		assertEquals(Integer.valueOf(1), server.clicks.get("1"));
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("market://details?id=com.example.app1", view.getDataString());
	}

	@Test
	public void storeAsksInTheSavedLanguage() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("language", "zh-TW").commit();
		XListView list = (XListView) start(StoreActivity.class).findViewById(R.id.store_list);
		waitFor(list, 10);
		assertEquals("手電筒", item(list, 1).get("name"));
	}

	@Test
	public void serverFailureEndsTheList() throws Exception {
		server.failing = true;
		XListView list = (XListView) start(StoreActivity.class).findViewById(R.id.store_list);
		TextView footer = footer(list);
		for (int t = 0; t < 100 && !footer.getText().toString().equals("No more"); t++) {
			Clock.run(50);
		}
		assertEquals("No more", footer.getText().toString());
		// After a failed load the list holds no items.
		assertEquals(0, list.getAdapter().getCount() - 2);
	}

	private static void waitFor(XListView list, int items) throws Exception {
		for (int t = 0; t < 100; t++) {
			ListAdapter adapter = list.getAdapter();
			if (adapter != null && adapter.getCount() - 2 >= items) {
				return;
			}
			Clock.run(50);
		}
		throw new AssertionError("the list did not reach " + items);
	}

	private static TextView footer(XListView list) {
		// Builds the footer view from the adapter's last position.
		return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> item(XListView list, int position) {
		return (Map<String, Object>) list.getAdapter().getItem(position);
	}
}
