/*
 * Tests of the settings list, the language switch, the update flow started from settings, feedback
 * and sharing. Rows are tapped by position: 1 is Version, 2 Feedback, 3 Share. downloadUpdate
 * drives the update dialogs up to the saved download, and waitForAlert advances the clock until a
 * new, non-progress alert shows. The two install tests then wait in real time, since the check of
 * the downloaded file finishes off the main thread. Language tests read back the "language"
 * preference and the rebuilt rows.
 */
package com.cy.garbagecleanup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cy.garbagecleanup_ce.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SetupActivityTest extends PhoneTest {

	@Test
	public void settingsListTheFourRowsAndTheTopBarCloses() {
		SetupActivity a = start(SetupActivity.class);
		ListView list = (ListView) a.findViewById(R.id.setup_list);
		assertEquals(Arrays.asList("Language English", "Version 1.0 release", "Feedback ", "Share "), rows(list));
		((ViewGroup) a.findViewById(R.id.topBar)).getChildAt(0).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void tappedLanguageIsSavedAppliedAndTheAppRestartsIntoSettings() {
		SwithLanguageActivity a = start(SwithLanguageActivity.class);
		ListView list = (ListView) a.findViewById(R.id.switch_language_list);
		assertEquals(Arrays.asList("中文简体 OFF", "中文繁體 OFF", "English ON"), rows(list));

		// Row 1 is Traditional Chinese, saved as "zh-TW".
		click(list, 1);
		assertEquals("zh-TW", PreferenceManager.getDefaultSharedPreferences(a).getString("language", null));
		Intent restart = shadowOf(a).getNextStartedActivity();
		// The restart goes to IndexActivity, and the "setupL" extra makes it forward to
		// SetupActivity, whose rows are then in the new language.
		assertEquals("1", restart.getStringExtra("setupL"));
		IndexActivity index = start(IndexActivity.class, restart);
		Intent forwarded = shadowOf(index).getNextStartedActivity();
		assertEquals(SetupActivity.class.getName(), forwarded.getComponent().getClassName());
		SetupActivity setup = start(SetupActivity.class, forwarded);
		assertEquals("語言 中文繁體", rows((ListView) setup.findViewById(R.id.setup_list)).get(0));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void withNothingSavedThePhoneLanguageIsUsed() {
		SwithLanguageActivity a = start(SwithLanguageActivity.class);
		assertEquals(Arrays.asList("中文简体 ON", "中文繁體 OFF", "English OFF"),
				rows((ListView) a.findViewById(R.id.switch_language_list)));
	}

	@Test
	public void updateFromSettingsInstallsADownloadSignedLikeTheApp() throws Exception {
		SetupActivity a = start(SetupActivity.class);
		File apk = downloadUpdate(a);
		Intent install = null;
		// Polls in real time for up to 10 s, as the check happens away from the main thread.
		for (int t = 0; t < 100 && install == null; t++) {
			Thread.sleep(100);
			install = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(apk.exists());
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateFromSettingsDeletesADownloadUnsignedOrSignedWithAnotherKey() throws Exception {
		// Round 0 serves the unsigned resources package; round 1 serves update.apk while the app's
		// own signature is replaced, so the two no longer match.
		server.updateFile = "target/resources.ap_";
		SetupActivity a = start(SetupActivity.class);
		for (int round = 0; round < 2; round++) {
			if (round == 1) {
				server.updateFile = "target/update.apk";
				shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures =
						new Signature[] { new Signature("3082") };
			}
			File apk = downloadUpdate(a);
			// In both rounds the download is deleted and the settings screen stays open.
			for (int t = 0; t < 100 && apk.exists(); t++) {
				Thread.sleep(100);
				Clock.run(50);
			}
			assertFalse(apk.exists());
			assertFalse(a.isFinishing());
		}
	}

	/** Settings → Version → Update: the new version is offered and its file downloaded. */
	private static File downloadUpdate(SetupActivity a) throws Exception {
		// Row 1 is Version; tapping it shows the checking dialog before any answer has come.
		click((ListView) a.findViewById(R.id.setup_list), 1);
		Dialog checking = ShadowDialog.getLatestDialog();
		assertEquals("Checking for updates…", shadowOf((AlertDialog) checking).getMessage().toString());
		AlertDialog found = waitForAlert(checking);
		assertEquals("New version", shadowOf(found).getTitle().toString());
		assertTrue(shadowOf(found).getMessage().toString().endsWith(" 1.1"));

		// Accepting starts the download to updata.apk at the root of external storage.
		found.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File apk = new File(Environment.getExternalStorageDirectory(), "updata.apk");
		for (int t = 0; t < 100 && !apk.exists(); t++) {
			Clock.run(50);
		}
		// A progress dialog is the latest one while the file is being written.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertTrue(apk.exists());
		return apk;
	}

	@Test
	public void updateFromSettingsSaysNewestOrError() throws Exception {
		server.latestVersion = "1.0";
		SetupActivity a = start(SetupActivity.class);
		ListView list = (ListView) a.findViewById(R.id.setup_list);
		// With the server at 1.0 the check reports the newest version.
		click(list, 1);
		assertEquals("You have the newest version",
				shadowOf(waitForAlert(ShadowDialog.getLatestDialog())).getMessage().toString());

		// A failing server gives the error text instead of an offer.
		server.failing = true;
		click(list, 1);
		assertEquals("The update check failed. Try again later",
				shadowOf(waitForAlert(ShadowDialog.getLatestDialog())).getMessage().toString());

		// a new version whose download fails: the progress closes and the error shows
		server.failing = false;
		server.latestVersion = "1.1";
		click(list, 1);
		AlertDialog found = waitForAlert(ShadowDialog.getLatestDialog());
		// Failure is switched on only after the offer is shown, so it hits the download and not
		// the check.
		server.failing = true;
		found.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("The update check failed. Try again later", shadowOf(waitForAlert(found)).getMessage().toString());
		// No progress dialog may stay open after the error.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	@Test
	public void feedbackGoesToTheMailApp() {
		SetupActivity a = start(SetupActivity.class);
		click((ListView) a.findViewById(R.id.setup_list), 2);
		Intent mail = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
	}

	@Test
	public void englishShareShowsTheAppsOwnDialog() {
		SetupActivity a = start(SetupActivity.class);
		// With English active, Share opens the app's own dialog instead of the SDK panel.
		click((ListView) a.findViewById(R.id.setup_list), 3);
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		share.findViewById(R.id.pop_sms_rlt).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals("smsto:", sms.getDataString());
		assertEquals("I clean up my phone with Garbage Cleanup in one tap", sms.getStringExtra("sms_body"));
		share.findViewById(R.id.pop_mail_rlt).performClick();
		assertEquals("mailto:", shadowOf(a).getNextStartedActivity().getDataString());
		share.findViewById(R.id.pop_fb_rlt).performClick();
		assertEquals("Facebook: sign-in service not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chineseShareShowsTheSdkPanelInItsOrder() throws Exception {
		// With "zh" saved, the share button on the main screen shows the SDK panel.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("language", "zh").commit();
		IndexActivity a = start(IndexActivity.class);
		Clock.run(500);
		a.findViewById(R.id.index_btn_share).performClick();
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(panel).getItems()) {
			items.add(item.toString());
		}
		assertEquals(Arrays.asList("WeChat", "WeChat Moments", "QQ", "Qzone", "Sina Weibo", "Tencent Weibo",
				"SMS", "Email"), items);
		// Item 6 is SMS in the list asserted above.
		shadowOf(panel).clickOnItem(6);
		assertEquals("smsto:", shadowOf(a).getNextStartedActivity().getDataString());
	}

	/**
	 * Advances the clock 50 ms at a time, up to 100 times, and returns the first showing alert
	 * that is not previous; ProgressDialog is an AlertDialog subclass, so it is excluded by name.
	 */
	private static AlertDialog waitForAlert(Dialog previous) throws Exception {
		for (int t = 0; t < 100; t++) {
			Clock.run(50);
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != previous && d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()) {
				return (AlertDialog) d;
			}
		}
		throw new AssertionError("no dialog");
	}

	private static void click(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	/** Each row's texts, and a toggle's state, joined by spaces. */
	private static List<String> rows(ListView list) {
		// Reads only the children currently laid out in the list, in order.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) list.getChildAt(i);
			StringBuilder sb = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				View v = row.getChildAt(j);
				String s = v instanceof ToggleButton ? (((ToggleButton) v).isChecked() ? "ON" : "OFF")
						: ((TextView) v).getText().toString();
				sb.append(j > 0 ? " " : "").append(s);
			}
			rows.add(sb.toString());
		}
		return rows;
	}
}
