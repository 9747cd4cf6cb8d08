package com.belneren.mediacenter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Starts the app as its launcher does and opens drawer entries the way a user taps them. */
public final class AppTestSupport {
	private AppTestSupport() {
	}

	public static MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
		idle();
		return activity;
	}

	public static void openEntry(MainActivity activity, String name) {
		ListView list = (ListView) activity.findViewById(R.id.drawer_list);
		int position = Arrays.asList(activity.getResources().getStringArray(R.array.drawer_entries)).indexOf(name);
		if (position < 0) throw new IllegalArgumentException("No drawer entry " + name);
		list.performItemClick(list.getChildAt(position), position, position);
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	/** Runs the main looper, animations included, one second ahead. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Runs the main looper until the condition holds (background tasks included), at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
