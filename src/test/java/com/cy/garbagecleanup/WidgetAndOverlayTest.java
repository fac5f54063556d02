/*
 * Robolectric tests for the clean widget, its tap activity, the overlay service, and the floating
 * button service. Each test sets up host state, drives the code under test, advances Clock, and
 * then checks what the host recorded: started activities, stopped services, toasts, the window
 * manager's views list and default preferences. The ActivityManager shadow's task list, set by
 * top, decides whether the launcher counts as on top. checks pumps the main looper so the button
 * service re-reads that list.
 */
package com.cy.garbagecleanup;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cy.garbagecleanup.service.AppWidgetService;
import com.cy.garbagecleanup.service.WindowManagerService;
import com.cy.garbagecleanup_ce.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WidgetAndOverlayTest extends PhoneTest {
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * A 180 by 180 square: an update that carries these source bounds counts as a tap, and one
	 * without them does not.
	 */
	private final Rect bounds = new Rect(20, 200, 200, 380);

	@Test
	public void widgetGetsItsLayoutThenATapCleansOverTheWidget() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// placing the widget sends the first APPWIDGET_UPDATE
		int id = widgets.createWidget(CleanAppwidget.class, R.layout.appwidget);
		Clock.run(100);
		assertEquals("Clean", ((TextView) widgets.getViewFor(id).findViewById(R.id.appwidgt_tv)).getText().toString());
		// The first update only lays out the widget, so no activity may start yet.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// the system's next update is no tap
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		Clock.run(100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		Intent tap = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		tap.setSourceBounds(bounds);
		// Same action as the update above; only the source bounds differ, and they make this one a
		// tap.
		app.sendBroadcast(tap);
		Clock.run(100);
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AppWidgetActivity.class.getName(), open.getComponent().getClassName());

		// The activity is built from the started intent, so it keeps the tap's bounds; built
		// without them it finishes at once (see the next test).
		ActivityController<AppWidgetActivity> controller = Robolectric.buildActivity(AppWidgetActivity.class, open);
		AppWidgetActivity a = controller.create().get();
		// A background package is set only once the activity has asked ActivityManager to kill
		// background processes, which it must do on create.
		assertNotNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		List<String> shown = watch((TextView) a.findViewById(R.id.dialog_appwidget_tv));
		controller.start().resume().visible();
		// Bounded at 300 rounds, so a cleanup that never finishes fails the assertion below
		// instead of hanging.
		for (int t = 0; t < 300 && !a.isFinishing(); t++) {
			Clock.run(50, 50);
		}
		assertTrue(a.isFinishing());
		// The freed amount must be 100 to 199 MB, for example "Freed 142 MB of memory".
		assertTrue(ShadowToast.getTextOfLatestToast().matches("Freed 1\\d\\d MB of memory"));
		// the fan's countdown runs on a thread of its own, in real time; the host's clock runs the
		// animations ahead of it, so let it finish
		Clock.run(6000, 60);
		// the used memory, counting down to 0 during the fan
		assertTrue(shown.toString(), shown.size() > 2 && Integer.parseInt(shown.get(0)) > Integer.parseInt(shown.get(1)));
		// The shown values fall and end at "0".
		assertEquals("0", shown.get(shown.size() - 1));
	}

	@Test
	public void withoutSourceBoundsTheWidgetActivityAndServiceStopAtOnce() {
		AppWidgetActivity a = Robolectric.buildActivity(AppWidgetActivity.class,
				new Intent(app, AppWidgetActivity.class)).create().get();
		assertTrue(a.isFinishing());
		// Flags 0 and start id 1 come with an intent that has no bounds.
		Robolectric.buildService(AppWidgetService.class, new Intent(app, AppWidgetService.class)).create()
				.startCommand(0, 1);
		assertEquals(AppWidgetService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		// restarted by the system (sticky), it gets no intent
		Robolectric.buildService(AppWidgetService.class).create().get().onStartCommand(null, 0, 1);
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
		// Neither start may add an overlay window.
		assertEquals(0, windows().getViews().size());
	}

	@Test
	public void appWidgetServiceShowsItsOverlayCleansAndStopsItself() throws Exception {
		Intent start = new Intent(app, AppWidgetService.class);
		start.setSourceBounds(bounds);
		Robolectric.buildService(AppWidgetService.class).create().get().onStartCommand(start, 0, 1);
		// The bounds make the service add exactly one overlay window and kill background
		// processes.
		assertEquals(1, windows().getViews().size());
		assertNotNull(shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		// the host cannot size an animation on a window's root view (its parent is no View): size it here
		View overlay = windows().getViews().get(0);
		overlay.getAnimation().initialize(overlay.getWidth(), overlay.getHeight(), overlay.getWidth(), overlay.getHeight());
		Intent stopped = null;
		// getNextStoppedService consumes what it returns, so the loop stops at the first stop, or
		// after 400 rounds.
		for (int t = 0; t < 400 && stopped == null; t++) {
			Clock.run(50, 50);
			stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		}
		assertNotNull(stopped);
		assertEquals(0, windows().getViews().size());
	}

	@Test
	public void floatingButtonShowsOverTheLauncherAndSnapsToTheEdge() {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.example.launcher";
		home.activityInfo.name = "Home";
		// The launcher is registered as the home activity; only while it is the top task should
		// the button show.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		top("com.example.launcher");
		WindowManagerService first = Robolectric.buildService(WindowManagerService.class).create().get();
		// A second instance that shares the app's preferences shows the position surviving the
		// first instance's destruction.
		WindowManagerService next = Robolectric.buildService(WindowManagerService.class).create().get();

		first.onStartCommand(null, 0, 1);
		checks(10);
		assertEquals(1, windows().getViews().size());
		top("com.example.browser");
		checks(10);
		assertEquals(0, windows().getViews().size());
		// started again behind another app: still no button
		first.onStartCommand(null, 0, 2);
		assertEquals(0, windows().getViews().size());
		top("com.example.launcher");
		checks(10);
		View button = windows().getViews().get(0);

		touch(button, MotionEvent.ACTION_DOWN, 100, 100);
		touch(button, MotionEvent.ACTION_MOVE, -300, 130);
		// A drag from (100,100) to (-300,130) moves the view by -400 in x, so x becomes 160 - 400
		// = -240.
		assertEquals(160 - 400, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
		touch(button, MotionEvent.ACTION_UP, -300, 130);
		// On release it snaps to -160, and x and y (30, which is the drag's +30) are saved under
		// "zmx" and "zmy".
		assertEquals(-160, ((WindowManager.LayoutParams) button.getLayoutParams()).x);
		assertEquals(-160, PreferenceManager.getDefaultSharedPreferences(app).getInt("zmx", 0));
		assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app).getInt("zmy", 0));

		// destroyed, it takes its button away and checks no more
		first.onDestroy();
		// Ten more checks with the launcher still on top must not bring the button back.
		checks(10);
		assertEquals(0, windows().getViews().size());
		next.onStartCommand(null, 0, 1);
		WindowManager.LayoutParams restored = (WindowManager.LayoutParams) windows().getViews().get(0).getLayoutParams();
		// The new instance reads its start position from the saved preferences.
		assertEquals(-160, restored.x);
		assertEquals(30, restored.y);
	}

	/** The service re-checks the top task on every message: run that many of them. */
	private static void checks(int n) {
		for (int i = 0; i < n; i++) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}

	private void top(String pkg) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, "Main");
		// A single task whose top activity is in pkg, so the task list reports pkg as the top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private ShadowWindowManagerImpl windows() {
		// The shadow's getViews lists the views currently added to the window manager, in order.
		return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, with no meta state; each call obtains a new
		// event.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}
}
