/*
 * Drives the real activities under Robolectric. It sets up cameras, disk block counts, a device id
 * and memory, opens the hardware screen from the index screen, and checks each displayed value. It
 * then opens the app manager, checks its rows, and checks the uninstall intent one row sends.
 */
package com.cy.garbagecleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;

import com.cy.garbagecleanup_ce.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import standin.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HardwareAndAppsTest extends PhoneTest {

	/**
	 * Follows the intent the index screen starts on a tv_hard_info click, so the navigation is
	 * exercised as well.
	 */
	private HardwareInfoActivity openHardwareInfo() {
		IndexActivity index = start(IndexActivity.class);
		index.findViewById(R.id.tv_hard_info).performClick();
		Intent next = shadowOf(index).getNextStartedActivity();
		return start(HardwareInfoActivity.class, next);
	}

	@Test
	public void hardwareInfoShowsTheHostsState() {
		Context app = RuntimeEnvironment.getApplication();
		// The expected megapixels: 3264*2448 = 7990272 rounds to 8, and 1600*1200 = 1920000 rounds
		// to 2, giving 'Rear 8 MP  Front 2 MP'.
		Phone.addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 3264, 2448);
		Phone.addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 1600, 1200);
		// Only block counts are given. The expected texts double along with the count: 4194304
		// blocks read as '16.0 GB' and 8388608 as '32.0 GB'.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4194304, 0, 0);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 8388608, 0, 0);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// Memory is read through the same service, so the expected MB figure goes through the same
		// truncating division as getTotalMemory.
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);

		HardwareInfoActivity a = openHardwareInfo();
		// Only the shape is checked, since the core count and frequency come from the host
		// machine's files.
		assertTrue(text(a, R.id.tv_hardinfo_cpu_value),
				text(a, R.id.tv_hardinfo_cpu_value).matches("(Single|Dual|Triple|Quad|Hexa|Octa|Multi)-core [0-9.,]+ [kMG]?Hz"));
		assertEquals(String.valueOf(mi.totalMem / 1024 / 1024), text(a, R.id.tv_hardinfo_memory_value));
		assertEquals("470*320", text(a, R.id.tv_hardinfo_screen_value));
		assertEquals("Rear 8 MP  Front 2 MP", text(a, R.id.tv_hardinfo_video_value));
		assertEquals("16.0 GB", text(a, R.id.tv_hardinfo_card_value));
		assertEquals("32.0 GB", text(a, R.id.tv_hardinfo_sdcard_value));
		assertEquals("Android 15", text(a, R.id.tv_hardinfo_sysversion_value));
		assertEquals("356938035643809", text(a, R.id.tv_hardinfo_imei_value));
	}

	@Test
	public void withoutSdCardOrCamerasTheirRowsStayEmpty() {
		// With storage removed, getSDCardData leaves the SD entry at 0, and the screen is expected
		// to hide both SD views.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 4194304, 0, 0);
		HardwareInfoActivity a = openHardwareInfo();
		assertEquals("16.0 GB", text(a, R.id.tv_hardinfo_card_value));
		assertFalse(shown(a, R.id.tv_hardinfo_sdcard));
		assertFalse(shown(a, R.id.tv_hardinfo_sdcard_value));
		// With no cameras, both entries stay empty, leaving only the two spaces that separate
		// them.
		assertEquals("  ", text(a, R.id.tv_hardinfo_video_value));
	}

	@Test
	public void appManagerListsTheInstalledAppsAndAsksToRemoveOne() throws Exception {
		IndexActivity index = start(IndexActivity.class);
		index.findViewById(R.id.tv_cache_clear).performClick();
		appManageActivity a = start(appManageActivity.class, shadowOf(index).getNextStartedActivity());
		// Waits up to 100 rounds of 50 ms of looper time for the background load to hide the
		// loading view.
		for (int t = 0; t < 100 && shown(a, R.id.ll_app_manage_load); t++) {
			Clock.run(50);
		}
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Three rows are expected after the filter drops system apps and this package.
		assertEquals(3, list.getChildCount());
		View browser = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (text(row, R.id.tv_app_name).equals("Browser")) {
				browser = row;
			}
		}
		// The expected text mirrors getView: the dataSize label followed by formatFileSize of a
		// file length.
		String size = Formatter.formatFileSize(a, new File("target/resources.ap_").length());
		assertEquals("Size: " + size, text(browser, R.id.tv_app_datasize));
		browser.findViewById(R.id.bt_app_del).performClick();
		Intent remove = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, remove.getAction());
		// The data must be 'package:' plus the package name, exactly as the row's click listener
		// builds it.
		assertEquals("package:com.example.browser", remove.getDataString());
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}
}
