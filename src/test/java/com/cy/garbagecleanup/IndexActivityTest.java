/*
 * Robolectric tests of the main screen: the memory ring, the update offer, the launcher shortcut
 * and the cleanup flow with its four result rows, countdown and tap lock. Each test starts from
 * the phone that PhoneTest prepares, then lets the activity's timed work run by advancing Clock in
 * steps. The cleanup helper installs a text watcher on the process row before tapping, so the list
 * it returns holds every name the row showed in order, ending with the summary line. After a tap,
 * tests poll until both the share panel and the uptime row are visible, which marks the end of a
 * run.
 */
package com.cy.garbagecleanup;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.logic.MemoryCleanUp;
import com.cy.garbagecleanup_ce.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import standin.ShadowProcessMemory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IndexActivityTest extends PhoneTest {

	@Test
	public void startShowsTheMemoryRingAndOffersANewerVersion() throws Exception {
		IndexActivity a = start(IndexActivity.class);
		Clock.run(4000);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		((ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mi);
		// Used share of memory in whole percent: for example 1 GB free of 4 GB gives (1 - 0.25) *
		// 100 = 75.
		int used = Math.round((1 - (float) mi.availMem / St.getTotalMemory()) * 100);
		assertEquals(String.valueOf(used), text(a, R.id.index_txt_percent));
		assertEquals("Clean up", text(a, R.id.index_btn_cleanup));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(update.isShowing());
		// The server offers version 1.1 here; the next test sets it to 1.0 to check that nothing
		// is shown.
		assertTrue(shadowOf(update).getMessage().toString().endsWith("1.1"));
		// the opening is recorded for the weekly reminder
		assertEquals(St.getSimpleDateFormat().format(new java.util.Date()).substring(0, 13),
				St.getDefaultSP(a).getString("opentime", "").substring(0, 13));
		// the launcher shortcut is asked for once
		start(IndexActivity.class);
		// The second start sends no further INSTALL_SHORTCUT broadcast, so the count stays at one.
		assertEquals(1, shortcutRequests());
	}

	@Test
	public void silentUpdateCheckSaysNothingWhenTheVersionIsTheNewest() throws Exception {
		server.latestVersion = "1.0";
		start(IndexActivity.class);
		Clock.run(2000);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void cleanupFillsTheFourRowsThenTheCountdownClosesThePanel() throws Exception {
		IndexActivity a = start(IndexActivity.class);
		Clock.run(1000);
		// Two cache files, 300000 and 200000 bytes, which add up to the 500000 expected in the
		// cache row.
		File appCache = cacheFile(new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.example.browser/cache"), 300000);
		File ownCache = cacheFile(a.getCacheDir(), 200000);
		int freedKb = 0;
		// The expected freed memory is the private dirty size, as ShadowProcessMemory reports it,
		// of the processes the cleanup is meant to close: the example apps and com.android.phone.
		for (ActivityManager.RunningAppProcessInfo p : ((ActivityManager) a
				.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
			if (p.processName.startsWith("com.example.") || p.processName.equals("com.android.phone")) {
				freedKb += ShadowProcessMemory.privateDirtyKb(p.pid);
			}
		}

		List<String> listed = cleanup(a, R.id.index_btn_cleanup);
		// the system processes "system" and "android.process.media" and the app itself are spared
		assertEquals(Arrays.asList("com.android.phone", "Browser", "Music", "Maps", "Closed 4 processes"), listed);
		assertEquals("4 apps", text(a, R.id.index_text_ruprogram));
		// freedKb is in kilobytes; multiplying by 1024 gives bytes, the unit the cache row also
		// passes to St.getMB.
		assertEquals(St.getMB(freedKb * 1024f), text(a, R.id.index_text_freememory));
		assertEquals(St.getMB(500000), text(a, R.id.index_text_cacheclear));
		assertFalse(appCache.exists() || ownCache.exists());
		assertEquals("15 min", text(a, R.id.index_text_uptime));
		assertEquals("Cleaned", text(a, R.id.index_txt_state));
		assertEquals("Faster than 100% of phones", text(a, R.id.index_txt_cleanupmessage));
		// The countdown starts at no more than 5 seconds, and a poll step may already have taken
		// it below 5.
		assertTrue(text(a, R.id.index_btn_close_second).matches("Closes in [1-5] s"));
		assertFalse(shown(a, R.id.index_btn_cleanup));

		// Six seconds outlast the countdown, so the panel closes, the button returns and the
		// process row goes back to its idle text.
		Clock.run(6000);
		assertFalse(shown(a, R.id.index_layout_share));
		assertTrue(shown(a, R.id.index_btn_cleanup));
		assertFalse(shown(a, R.id.bottomNav1));
		assertEquals("Waiting", text(a, R.id.dialog_status1));

		// a second tap, this time on the ring, works the same
		assertEquals(5, cleanup(a, R.id.round_status).size());
		assertEquals("15 min", text(a, R.id.index_text_uptime));
	}

	@Test
	public void theLockIgnoresTapsWhileACleanupRuns() throws Exception {
		IndexActivity a = start(IndexActivity.class);
		Clock.run(1000);
		// This tap starts a run, and cleanup() taps again while it is still going; five texts in
		// total prove only one run happened.
		a.findViewById(R.id.index_btn_cleanup).performClick();
		// each process is listed once: the second tap started nothing
		assertEquals(5, cleanup(a, R.id.index_btn_cleanup).size());
	}

	@Test
	public void closeButtonEndsTheCountdownAndTheRingWaitsForTheButton() throws Exception {
		IndexActivity a = start(IndexActivity.class);
		Clock.run(1000);
		cleanup(a, R.id.index_btn_cleanup);
		assertTrue(text(a, R.id.index_btn_close_second).matches("Closes in [1-5] s"));
		// the button is hidden while the result shows: the ring starts nothing
		a.findViewById(R.id.round_status).performClick();
		assertTrue(shown(a, R.id.index_layout_share));
		assertFalse(shown(a, R.id.index_btn_cleanuping));

		// Closing by hand hides the panel at once, and the later 6 s show that the stopped
		// countdown does nothing more.
		a.findViewById(R.id.index_btn_close).performClick();
		assertFalse(shown(a, R.id.index_layout_share));
		assertTrue(shown(a, R.id.index_btn_cleanup));
		Clock.run(6000);
		assertTrue(shown(a, R.id.index_btn_cleanup));
		assertEquals("Tap Clean up to speed up your phone", text(a, R.id.index_txt_cleanupmessage));
	}

	@Test
	public void aCleanupBeforeTheProcessListHasLoadedWaitsForItWithoutBlocking() throws Exception {
		IndexActivity a = start(IndexActivity.class);
		List<String> listed = watch((TextView) a.findViewById(R.id.dialog_status1));
		long called = System.nanoTime();
		// Called straight after start, before any Clock.run has let the process list load; it has
		// to return within a second and finish in the background.
		new MemoryCleanUp().CleanUp(a);
		assertTrue(System.nanoTime() - called < 1000000000L);
		// Up to 100 steps of 50 ms, stopping as soon as the summary line shows.
		for (int t = 0; t < 100 && !listed.contains("Closed 4 processes"); t++) {
			Clock.run(50);
		}
		assertEquals(Arrays.asList("com.android.phone", "Browser", "Music", "Maps", "Closed 4 processes"), listed);
	}

	/** Taps the view and runs until all four rows and the result show; gives the process row's texts. */
	private static List<String> cleanup(IndexActivity a, int view) throws Exception {
		// The watcher goes on before the click so that the first process name is not missed.
		TextView status = (TextView) a.findViewById(R.id.dialog_status1);
		List<String> listed = watch(status);
		a.findViewById(view).performClick();
		// Waits at most 15 s of clock time, in 50 ms steps.
		for (int t = 0; t < 15000 && !(shown(a, R.id.index_layout_share) && shown(a, R.id.index_layout_uptime)); t += 50) {
			Clock.run(50);
		}
		return listed;
	}

	/**
	 * Creates the directory if needed and writes size zero bytes to cache.bin in it.
	 */
	private static File cacheFile(File dir, int size) throws Exception {
		dir.mkdirs();
		File f = new File(dir, "cache.bin");
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[size]);
		out.close();
		return f;
	}

	/**
	 * Counts the broadcasts that ask the launcher for a shortcut.
	 */
	private static int shortcutRequests() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}
}
