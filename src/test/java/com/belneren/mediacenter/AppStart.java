package com.belneren.mediacenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import java.util.ArrayList;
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
 * drawer entry named by -Dentry, writes target/screen.png and prints the texts on the screen.
 * Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		if (System.getProperty("storage") != null) {
			ShadowEnvironment.setExternalStorageDirectory(Paths.get(System.getProperty("storage")).toAbsolutePath());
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
			if (target.length() > 0) activity = follow(tap(activity, target));
		}
		View root = top(activity);
		Bitmap bitmap = frames(root);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\" -> target/screen.png");
		for (View view : shown(root, new ArrayList<>())) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
		}
	}

	/** The drawer slides and pictures load while frames are drawn. */
	private static Bitmap frames(View root) throws InterruptedException {
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int frame = 0; frame < 10; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			root.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	private static Activity follow(Activity activity) throws Exception {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null || next.getComponent() == null ? activity
				: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
	}

	private static View top(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
	}

	/** Touches the middle of the view showing the target text or having that id name. */
	private static Activity tap(Activity activity, String target) throws InterruptedException {
		frames(top(activity));
		int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
		View[] view = new View[1];
		AppTestSupport.waitFor(() -> (view[0] = shown(top(activity), new ArrayList<>()).stream()
				.filter(v -> v.getWidth() > 0 && (id != 0 && v.getId() == id || v instanceof TextView && target.equals(((TextView) v).getText().toString())))
				.findFirst().orElse(null)) != null);
		int[] at = new int[2];
		view[0].getLocationInWindow(at);
		float x = at[0] + view[0].getWidth() / 2f, y = at[1] + view[0].getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		top(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		top(activity).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return activity;
	}

	private static List<View> shown(View view, List<View> into) {
		if (view.getVisibility() != View.VISIBLE) return into;
		into.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), into);
		return into;
	}
}
