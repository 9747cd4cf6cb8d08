/*
 * Runs the whole app under Robolectric with native graphics so the screen can be looked at without
 * a device. It first fakes the device: an external storage root filled with media rows, then
 * resolves and launches the launcher activity. Next it applies the -Dentry drawer choice and each
 * -Dtap target in turn, running the started services and switching to any newly started activity
 * after every step. Only then is the topmost window drawn and its visible texts listed, so the
 * output shows the state after the last step.
 */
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
import android.provider.MediaStore.MediaColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belneren.dlnaserver.DlnaTestSupport;
import com.belneren.filemanager.FileTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.apache.commons.io.FilenameUtils;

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
 * It does the device's part too: a media store of -Dstorage's media files, Wi-Fi on 127.0.0.1, and
 * the services that the app starts are created. Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// Runs before the storage scan and the launch, because the later addMedia and runServices
		// calls go through the same helper.
		DlnaTestSupport.setUp();
		// Without -Dstorage the external storage keeps Robolectric's default, and no media rows
		// are added.
		if (System.getProperty("storage") != null) {
			Path storage = Paths.get(System.getProperty("storage")).toAbsolutePath();
			// The directory becomes the storage root and is reported mounted, so app code that
			// checks the state treats the storage as usable.
			ShadowEnvironment.setExternalStorageDirectory(storage);
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			// Files.walk visits the root and every nested path, and only regular files reach scan.
			// try-with-resources closes the directory handles the walk holds open.
			try (Stream<Path> files = Files.walk(storage)) {
				files.map(Path::toFile).filter(File::isFile).forEach(AppStart::scan);
			}
		}
		// Builds the intent a home screen sends, restricted to this package so only the app's own
		// activities can match.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// The first match is used; if the manifest has no launcher activity, get(0) throws
		// IndexOutOfBoundsException.
		Class<? extends Activity> type = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
		// setup drives the activity to resumed, and visible attaches its window so the views are
		// measured and laid out before anything is drawn or tapped.
		Activity activity = Robolectric.buildActivity(type, launcher).setup().visible().get();
		AppTestSupport.idle();
		DlnaTestSupport.runServices();
		String entry = System.getProperty("entry", "");
		// An absent or empty -Dentry skips the drawer. Otherwise the launcher activity must be a
		// MainActivity, or the cast throws.
		if (entry.length() > 0) {
			AppTestSupport.openEntry((MainActivity) activity, entry);
			activity = follow(activity);
		}
		// Targets are split on " > ", so "Play > ok" taps "Play" first and then "ok". The default
		// empty string splits into one empty target, which the next line skips.
		for (String target : System.getProperty("tap", "").split(" > ")) {
			if (target.length() == 0) continue;
			tap(activity, target);
			DlnaTestSupport.runServices();
			activity = follow(activity);
		}
		// Uses a showing dialog's decor view ahead of the activity's, so the picture is of
		// whatever is on top.
		View root = top(activity);
		Bitmap bitmap = frames(root);
		// The path is relative to the working directory, and FileOutputStream throws if target
		// does not exist.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + activity.getClass().getName() + " \"" + activity.getTitle() + "\" -> target/screen.png");
		// shown lists parents before their children, so the texts are printed in view-tree order.
		for (View view : shown(root, new ArrayList<>())) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
		}
	}

	/** The media scanner's row of a music, picture or video file. */
	private static void scan(File file) {
		// Maps the file type, turned into a string, to a media store table. For example, if
		// FileTypes gives type_video, the file goes to external/video. A null type becomes "null",
		// which is not in the map, so the table is null and the file is skipped.
		String table = Map.of("type_music", "external/audio", "type_pic", "external/images", "type_video", "external/video")
				.get(String.valueOf(FileTypes.getTypeForExtension(FilenameUtils.getExtension(file.getName()))));
		// DATE_ADDED is stored in seconds, hence lastModified() / 1000; for example, 12345 ms
		// becomes 12.
		if (table != null) DlnaTestSupport.addMedia(table, MediaColumns.DATA, file.getAbsolutePath(), MediaColumns.TITLE,
				FilenameUtils.getBaseName(file.getName()), MediaColumns.DISPLAY_NAME, file.getName(), MediaColumns.MIME_TYPE,
				FileTypes.getMimeType(file), MediaColumns.SIZE, file.length(), MediaColumns.DATE_ADDED, file.lastModified() / 1000);
	}

	/** The drawer slides and pictures load while frames are drawn. */
	private static Bitmap frames(View root) throws InterruptedException {
		// Uses the root's laid-out size. A zero width or height makes createBitmap throw, so the
		// root must already have been laid out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Each of the ten rounds advances the looper by 100 ms and also waits 100 ms of real time,
		// so animations and background loading get about one second. Every draw paints over the
		// same bitmap, so the last frame is what gets saved.
		for (int frame = 0; frame < 10; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			root.draw(new Canvas(bitmap));
		}
		return bitmap;
	}

	private static Activity follow(Activity activity) throws Exception {
		// Takes the next started intent off the shadow's queue, so the same intent is never
		// followed twice. With no intent, or one without a component, the current activity is
		// kept; otherwise the named class is built with that intent so it receives the extras.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null || next.getComponent() == null ? activity
				: Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().visible().get();
	}

	private static View top(Activity activity) {
		// getLatestDialog returns the most recently created dialog. It is used only while it is
		// still showing; otherwise the activity's window is used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView();
	}

	/** Touches the middle of the view showing the target text or having that id name, else opens that drawer entry. */
	private static void tap(Activity activity, String target) throws InterruptedException {
		// Draws frames first so pending animations and loads settle and the views have sizes
		// before the search.
		frames(top(activity));
		// Gives 0 when the target is not an id name in this package, which turns off the id half
		// of the match.
		int id = activity.getResources().getIdentifier(target, "id", activity.getPackageName());
		// A one-element array so the lambda can hand back the view it matched.
		View[] view = new View[1];
		// Each call rescans the current top window, because a dialog may appear while waiting.
		// Views with zero width are skipped as not laid out. The first view in tree order that
		// matches the id or has exactly the target text wins.
		BooleanSupplier found = () -> (view[0] = shown(top(activity), new ArrayList<>()).stream()
				.filter(v -> v.getWidth() > 0 && (id != 0 && v.getId() == id || v instanceof TextView && target.equals(((TextView) v).getText().toString())))
				.findFirst().orElse(null)) != null;
		// The drawer is used only when nothing matches right now and the target is a drawer entry
		// of a MainActivity. A matching text already on screen takes priority over the drawer
		// entry.
		if (!found.getAsBoolean() && activity instanceof MainActivity
				&& Arrays.asList(activity.getResources().getStringArray(R.array.drawer_entries)).contains(target)) {
			AppTestSupport.openEntry((MainActivity) activity, target);
			return;
		}
		// Otherwise waits up to 10 s for the view; a target that never appears fails with
		// AssertionError.
		AppTestSupport.waitFor(found);
		int[] at = new int[2];
		view[0].getLocationInWindow(at);
		// Takes the centre in window coordinates. For example, a view at (40, 100) sized 200 by 60
		// is touched at (140, 130).
		float x = at[0] + view[0].getWidth() / 2f, y = at[1] + view[0].getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, form a tap. Both events go to the
		// current top decor view, which routes them to the view under that point.
		top(activity).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		top(activity).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Runs half a second of looper time so the click and any work it posts are handled before
		// the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Collects views depth-first. A view that is not VISIBLE prunes its whole subtree, since its
	 * children cannot be on screen. The same list that was passed in is returned.
	 */
	private static List<View> shown(View view, List<View> into) {
		if (view.getVisibility() != View.VISIBLE) return into;
		into.add(view);
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) shown(((ViewGroup) view).getChildAt(i), into);
		return into;
	}
}
