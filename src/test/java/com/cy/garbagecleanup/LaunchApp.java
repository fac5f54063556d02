/*
 * A single Robolectric test that starts the test server and the prepared phone, with three user
 * apps and two system processes, opens whatever activity the package manager returns as the launch
 * intent, and lets 3 s of clock time pass. It prints the visible texts of the activity and of any
 * dialog that is still showing, then draws the activity's decor view into a bitmap. The finally
 * block stops the server and tears the phone down even when a step fails.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

import standin.Phone;
import standin.StandInServer;

/**
 * The start: `mvn -q test -Dtest=LaunchApp`. Gives the host a phone's state, launches the
 * manifest's MAIN/LAUNCHER activity, lets a few seconds pass, prints the screen's texts and writes
 * target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			Phone.setUp();
			Phone.runApps(new String[] { "Browser", "Music", "Maps" }, "system", "com.android.phone");
			// The activity class is read from the launch intent's component rather than named
			// here.
			Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity activity = Robolectric.buildActivity(
					Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher)
					.setup().get();
			Clock.run(3000);
			System.out.println("== " + activity.getClass().getSimpleName());
			print(activity.getWindow().getDecorView(), "");
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("== dialog");
				if (dialog instanceof AlertDialog) {
					System.out.println(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText());
				}
				print(dialog.getWindow().getDecorView(), "");
			}
			View root = activity.getWindow().getDecorView();
			// NATIVE graphics mode is what lets draw() produce real pixels; the bitmap is sized to
			// the laid-out decor view.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			FileOutputStream out = new FileOutputStream("target/launch.png");
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("== screenshot: target/launch.png");
		} finally {
			server.stop();
			Phone.tearDown();
		}
	}

	/**
	 * Walks the tree depth first, indenting one space per level; an invisible view is skipped
	 * together with all its children.
	 */
	static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + " ");
			}
		}
	}
}
