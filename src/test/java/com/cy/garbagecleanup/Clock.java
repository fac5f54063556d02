package com.cy.garbagecleanup;

import android.os.Looper;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Lets the main looper's clock and real time run together, so background threads can answer. */
class Clock {
	static void run(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 50) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
