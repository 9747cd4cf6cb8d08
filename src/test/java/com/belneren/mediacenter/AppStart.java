package com.belneren.mediacenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The app's start (see README): launches the manifest's launcher activity, optionally opens the
 * drawer entry named by -Dentry, then taps each of the -Dtap targets ("A > B > C": a text on screen or a
 * view's id name) the way a finger does, writes target/screen.png and prints the texts on the screen.
 * -Dstorage=DIR makes DIR the device's (mounted) external storage.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		String storage = System.getProperty("storage", "");
		if (storage.length() > 0) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
		AppTestSupport.idle();
		String entry = System.getProperty("entry", "");
		if (entry.length() > 0) {
			AppTestSupport.openEntry((MainActivity) activity, entry);
			activity = follow(activity);
		}
		for (String target : System.getProperty("tap", "").split(" > ")) {
			if (target.length() > 0) activity = follow(tap(activity, target.trim()));
		}
		View root = activity.getWindow().getDecorView();
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		}
		Bitmap bitmap = frames(root);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\" -> target/screen.png");
		printTexts(root);
	}

	/** Draws one second of frames: the drawer slides and pictures load while frames are drawn. */
	private static Bitmap frames(View root) throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 10; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			root.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	/** The activity that the given one started, if any, else the given one. */
	private static Activity follow(Activity activity) throws Exception {
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next == null || next.getComponent() == null) return activity;
		Activity started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().visible().get();
		AppTestSupport.idle();
		return started;
	}

	/** Touches the middle of the target, in the dialog on top if one shows, else in the activity. */
	private static Activity tap(Activity activity, String target) throws InterruptedException {
		frames(activity.getWindow().getDecorView());
		View[] root = new View[1];
		View[] found = new View[1];
		AppTestSupport.waitFor(() -> {
			boolean dialog = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
			root[0] = dialog ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
			found[0] = find(root[0], target);
			return found[0] != null;
		});
		int[] at = new int[2];
		found[0].getLocationInWindow(at);
		float x = at[0] + found[0].getWidth() / 2f, y = at[1] + found[0].getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root[0].dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		root[0].dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private static View find(View view, String target) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0) return null;
		if (view instanceof TextView && target.equals(((TextView) view).getText().toString())) return view;
		if (view.getId() > 0 && view.getResources() != null) {
			try {
				if (target.equals(view.getResources().getResourceEntryName(view.getId()))) return view;
			} catch (android.content.res.Resources.NotFoundException e) {
				// an id made at run time
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), target);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
		}
	}
}
