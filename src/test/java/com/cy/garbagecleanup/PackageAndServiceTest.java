/*
 * Tests of what happens around the app's own install and an uninstall, of NotifacationService
 * watching storage, and of its weekly reminder. The receiver is driven with package broadcasts,
 * and the activity it asks to open is then started by hand. The "path" preference links the
 * pieces: it holds the saved package file that an install offers to delete, and the service writes
 * a newly seen .apk into it. Tests that move the default time zone get it restored afterwards, and
 * the static database handle is cleared before each test.
 */
package com.cy.garbagecleanup;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.cy.common.Db;
import com.cy.common.St;
import com.cy.garbagecleanup.reciver.PackageChangeReciver;
import com.cy.garbagecleanup.service.NotifacationService;
import com.cy.garbagecleanup_ce.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PackageAndServiceTest extends PhoneTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Saved so that zone() can undo the default time zone set by remindersAfter.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	/** Each test gets a new data folder from the host; the app's database handle is per process. */
	@Before
	public void database() throws Exception {
		// Setting the static Db.db field to null makes the app open the database again in this
		// test's folder.
		Field db = Db.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
	}

	@After
	public void zone() {
		TimeZone.setDefault(zone);
	}

	private File apk() throws Exception {
		File apk = new File(Environment.getExternalStorageDirectory(), "Download/cleaner.apk");
		apk.getParentFile().mkdirs();
		// The build's resources package is used so that the file has a real, nonzero size.
		Files.copy(new File("target/resources.ap_").toPath(), apk.toPath());
		return apk;
	}

	private Intent broadcast(String action, String pkg) {
		// as the system delivers it to the manifest's receiver
		app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)).setClass(app, PackageChangeReciver.class));
		// Running the main looper is what delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();
		// null when the receiver opened no activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void installOfTheSavedApkOffersToDeleteIt() throws Exception {
		File apk = apk();
		sp.edit().putString("path", apk.getPath()).commit();
		// A different package's install is ignored even though a file is saved.
		assertNull(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other"));

		Intent open = broadcast(Intent.ACTION_PACKAGE_ADDED, "com.cy.garbagecleanup");
		PackageChangeActivity a = start(PackageChangeActivity.class, open);
		// Megabytes rounded half-up to two places: for example 1572864 bytes gives 1.50.
		String size = new java.math.BigDecimal(apk.length() / 1024d / 1024d).setScale(2, java.math.BigDecimal.ROUND_HALF_UP) + "MB";
		assertEquals("Garbage Cleanup is installed. Its package file takes " + size + " of space. Delete it?",
				text(a, R.id.package_message_tv));
		a.findViewById(R.id.package_cancel_btn).performClick();
		// Cancel closes the screen and leaves the file in place.
		assertTrue(a.isFinishing() && apk.exists());

		a = start(PackageChangeActivity.class, open);
		a.findViewById(R.id.package_clear_btn).performClick();
		assertFalse(apk.exists());
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutASavedApkAnInstallOpensNothing() {
		assertNull(broadcast(Intent.ACTION_PACKAGE_ADDED, "com.cy.garbagecleanup"));
	}

	@Test
	public void uninstallOffersToCleanLeftovers() throws Exception {
		sp.edit().putString("path", apk().getPath()).commit();
		File left = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.music");
		new File(left, "files").mkdirs();
		// 1572864 bytes is 1.5 × 1048576, which is why 1.50 MB is expected.
		Files.write(new File(left, "files/songs.db").toPath(), new byte[1572864]);
		PackageChangeActivity a = start(PackageChangeActivity.class, broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.music"));
		assertEquals("The removed app left 1.50 MB behind. Clean it up?", text(a, R.id.package_message_tv));
		a.findViewById(R.id.package_clear_btn).performClick();
		assertFalse(left.exists());
		assertEquals("Cleaned up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdWatcherKeepsTheNewApkAndDropsDeletedPaths() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "Download");
		dir.mkdirs();
		File old = new File(dir, "old.txt");
		old.createNewFile();
		// A phone-state broadcast is expected to start the service; the test then builds it from
		// the intent that was actually sent.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotifacationService.class.getName(), service.getComponent().getClassName());
		ServiceController<NotifacationService> controller = Robolectric.buildService(NotifacationService.class, service).create();
		// A row for a file that is about to be deleted, so the service has a stale path to drop.
		Db.execSQL("INSERT INTO path (Path) VALUES (?)", new Object[] { old.getPath() });

		File apk = new File(dir, "new.apk");
		apk.createNewFile();
		old.delete();
		// The real sleep gives the watcher thread time, and Clock.run handles work posted to the
		// main thread; the loop ends once the new .apk is saved and the old row is gone, or after
		// 100 rounds.
		for (int t = 0; t < 100 && (!apk.getPath().equals(sp.getString("path", null)) || rows(old) > 0); t++) {
			Thread.sleep(50);
			Clock.run(50);
		}
		assertEquals(apk.getPath(), sp.getString("path", null));
		assertEquals(0, rows(old));

		// destroyed, it ends its worker, stops watching and asks to be started again
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(NotifacationService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// The worker is reached through reflection to check that it ends within 2 s.
		Field field = NotifacationService.class.getDeclaredField("thread");
		field.setAccessible(true);
		Thread worker = (Thread) field.get(controller.get());
		worker.join(2000);
		assertFalse(worker.isAlive());
		// A file created after destroy must not change the saved path, as the service no longer
		// watches.
		new File(dir, "later.apk").createNewFile();
		Thread.sleep(1000);
		Clock.run(50);
		assertEquals(apk.getPath(), sp.getString("path", null));
	}

	@Test
	public void reminderComesAfterSevenDaysInTheAfternoon() throws Exception {
		// Opened 8 days ago at 17:00 local time gives one reminder, and sending it moves
		// "opentime" to today, compared by its first 10 characters.
		assertEquals(1, remindersAfter(8, 17));
		assertTrue(sp.getString("opentime", "").startsWith(St.getSimpleDateFormat().format(new Date()).substring(0, 10)));
	}

	@Test
	public void noReminderBeforeSevenDaysOrOutsideTheHours() throws Exception {
		assertEquals(0, remindersAfter(3, 17));
		assertEquals(0, remindersAfter(8, 10));
	}

	/** Opened that many days ago, the clock at that hour: the reminders that one pass of the loop sends. */
	private int remindersAfter(int days, int hour) throws Exception {
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Offset that makes local time equal hour:00: with UTC 09:20 and hour 17, (17 - 9 + 24) %
		// 24 = 8 h, minus 20 min, gives 7 h 40 min, so local time is 17:00.
		int offset = ((hour - now.get(Calendar.HOUR_OF_DAY) + 24) % 24) * 3600000 - now.get(Calendar.MINUTE) * 60000;
		// Offsets above 12 h are moved back by 24 h to stay in the usual range: for hour 10 at UTC
		// 20:00 the 14 h becomes -10 h, still local 10:00.
		TimeZone.setDefault(new SimpleTimeZone(offset > 12 * 3600000 ? offset - 24 * 3600000 : offset, "test"));
		// The last opening is put days × 86400000 ms before now.
		sp.edit().putString("opentime", St.getSimpleDateFormat().format(new Date(System.currentTimeMillis() - days * 86400000L))).commit();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Clearing first means the count holds only what this pass sends.
		nm.cancelAll();
		NotifacationService service = Robolectric.buildService(NotifacationService.class).create().get();
		// wake the loop from its 15-minute sleep for one pass
		Field field = NotifacationService.class.getDeclaredField("thread");
		field.setAccessible(true);
		((Thread) field.get(service)).interrupt();
		// Waits up to about 1 s of real time for the worker thread to post.
		for (int t = 0; t < 20 && shadowOf(nm).size() == 0; t++) {
			Thread.sleep(50);
		}
		if (shadowOf(nm).size() > 0) {
			Notification n = shadowOf(nm).getAllNotifications().get(0);
			// Only the shape of the text is fixed; the megabytes and minutes may vary within the
			// stated digit counts.
			assertTrue(n.extras.getString(Notification.EXTRA_TEXT).matches(
					"7 days without a cleanup: about 1\\d\\d MB of garbage\\. A cleanup adds \\d\\d minutes of standby\\."));
		}
		return shadowOf(nm).size();
	}

	private int rows(File f) {
		// Opens the app's database file directly to count the rows that still hold the given path.
		SQLiteDatabase db = app.openOrCreateDatabase("garbagecleanup.db", Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM path WHERE Path=?", new String[] { f.getPath() });
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
