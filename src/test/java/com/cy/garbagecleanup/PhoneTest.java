/*
 * Base class for the activity and service tests. Before each test it starts the test server and
 * sets up a phone running three user apps and three system processes; after each test it stops
 * both. Subclasses change the shared server field to vary its replies. The static helpers start an
 * activity through its full lifecycle, read a TextView's text or a view's visibility, and record
 * the later texts of a TextView.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.Phone;
import standin.StandInServer;

/** A phone with three user apps and three system processes running, and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
	/**
	 * Subclasses set its fields, such as latestVersion and failing, to change what it answers.
	 */
	protected StandInServer server;

	@Before
	public void phone() throws Exception {
		server = StandInServer.start();
		Phone.setUp();
		Phone.runApps(new String[] { "Browser", "Music", "Maps" }, "system", "android.process.media",
				"com.android.phone");
	}

	@After
	public void off() {
		server.stop();
		Phone.tearDown();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() takes the activity through create, start and resume before returning it.
		return controller.setup().get();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Every text that the view is given from now on. */
	protected static List<String> watch(TextView tv) {
		// Only onTextChanged records, and s there is the view's full new text, not only the
		// changed part.
		final List<String> shown = new ArrayList<String>();
		tv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				shown.add(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		return shown;
	}
}
