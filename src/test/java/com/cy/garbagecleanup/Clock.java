package com.cy.garbagecleanup;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper's clock and real time run together, so background threads can answer. */
class Clock {
	static void run(long ms) throws InterruptedException {
		run(ms, 5);
	}

	/** Runs ms of the looper's clock, sleeping sleepMs of real time every 50 ms of it. */
	static void run(long ms, long sleepMs) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(sleepMs);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
