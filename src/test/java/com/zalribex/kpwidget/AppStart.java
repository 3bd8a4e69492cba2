/*
 * Drives the whole app once, as a user would. It starts the local HTTP server from Swpc and
 * launches the launcher activity, letting the loader it starts finish. It then opens the 3-day,
 * 27-day, solar wind and settings screens from the main screen, and finally creates each
 * home-screen widget. At each step it prints the texts and values shown and writes a PNG of the
 * screen under target. Helpers open a requested activity, run any loader it starts and describe
 * the widget views; the server is stopped in the finally block whatever fails.
 */
package com.zalribex.kpwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start: runs the app as a phone does, under Robolectric, against the SWPC stand-in
 * (stubs/swpc, dated from today), and prints what it shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
	/**
	 * The basedir system property must be set, or no output folder can be built.
	 */
	static final Path OUT = Paths.get(System.getProperty("basedir"), "target");

	@Test
	public void start() throws Exception {
		// Serves a fresh dated copy of the product files; the finally block stops this process
		// even when a step throws.
		Process server = Swpc.serve(Swpc.today());
		try {
			// Looks the launcher activity up through the package manager instead of naming it, the
			// way a home screen finds it.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// get(0) needs at least one launcher activity in the package; with none it throws
			// IndexOutOfBoundsException.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
			launch.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
			// setup() runs create, start and resume and makes the window visible; on a first start
			// this shows the about dialog read on the next line.
			ActivityController<? extends Activity> main = Robolectric.buildActivity(launcherClass, launch).setup();
			// getLatestAlertDialog gives null when no dialog was shown, so this line needs the
			// first-start dialog.
			System.out.println("(first start: dialog \"" + ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.title_toastdialog)).getText() + "\")");
			// Runs the loader that the main screen asked for until it closes.
			deliverStarted(main.get());
			// back on the main screen after the loader
			((TextView) main.get().findViewById(R.id.tv_kp)).setText("");
			// Clearing tv_kp first lets the wait below see the text that pause and resume put
			// back, not a value left over from create.
			Activity shown = main.pause().resume().get();
			Swpc.idleUntil(() -> text(shown, R.id.tv_kp).length() > 0);
			System.out.println("== Main screen (" + launcher.activityInfo.name + ")");
			// getResourceEntryName prints the id's own name, such as tv_kp, next to its text.
			for (int id : new int[] { R.id.tv_kp, R.id.tv_kp_opis, R.id.tv_kp_time, R.id.tv_kp_date, R.id.tv_for3, R.id.tv_for27, R.id.tv_sw })
				System.out.println("  " + shown.getResources().getResourceEntryName(id) + ": " + text(shown, id));
			System.out.println("  picture: " + png(shown, "main_screen.png"));

			// The click only records the intent; open then builds that activity.
			shown.findViewById(R.id.tv_for3).performClick();
			Activity sw3 = open(shown, "3-day forecast");
			for (int id : new int[] { R.id.title_toastdialog, R.id.tv_kp_text0, R.id.tv_kp_text1, R.id.tv_kp_text2, R.id.tv_kp_text3 })
				System.out.println("  " + sw3.getResources().getResourceEntryName(id) + ": " + text(sw3, id));
			System.out.println("  picture: " + png(sw3, "forecast3.png"));

			shown.findViewById(R.id.tv_for27).performClick();
			Activity sw27 = open(shown, "27-day forecast");
			// ll_for27 holds one child layout per week row, each with one TextView per day; %4s
			// right-aligns every day number in a four-character column.
			ViewGroup grid = sw27.findViewById(R.id.ll_for27);
			for (int row = 0; row < grid.getChildCount(); row++) {
				StringBuilder days = new StringBuilder("  ");
				ViewGroup week = (ViewGroup) grid.getChildAt(row);
				for (int d = 0; d < week.getChildCount(); d++) days.append(String.format("%4s", ((TextView) week.getChildAt(d)).getText()));
				System.out.println(days);
			}
			System.out.println("  " + text(sw27, R.id.tv_for1day) + text(sw27, R.id.tv_for1day_2));
			System.out.println("  picture: " + png(sw27, "forecast27.png"));

			shown.findViewById(R.id.tv_sw).performClick();
			Activity sw = open(shown, "Solar wind");
			ListView list = sw.findViewById(R.id.lv_sw);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				myItemSW item = (myItemSW) list.getAdapter().getItem(i);
				System.out.println("  " + item.getTitle() + "; " + item.getDescription() + "; " + item.getTime());
			}
			System.out.println("  picture: " + png(sw, "solar_wind.png"));

			// The PopupMenu only supplies an empty Menu; the activity fills it, and item2 is then
			// chosen directly, as a tap would do.
			Menu menu = new PopupMenu(shown, null).getMenu();
			shown.onCreateOptionsMenu(menu);
			shown.onOptionsItemSelected(menu.findItem(R.id.item2));
			PreferenceActivity settings = (PreferenceActivity) open(shown, "Settings (menu: " + menu.findItem(R.id.item2).getTitle() + ")");
			// Idles the main looper so the preference list is bound before its adapter is read.
			shadowOf(Looper.getMainLooper()).idle();
			ListAdapter entries = settings.getListView().getAdapter();
			for (int i = 0; i < entries.getCount(); i++) {
				Preference p = (Preference) entries.getItem(i);
				System.out.println("  " + p.getKey() + ": " + p.getTitle() + (p.getSummary() != null ? " (" + p.getSummary() + ")" : ""));
			}
			System.out.println("  picture: " + png(settings, "settings.png"));

			// The shadow creates widgets without a launcher and hands back each one's inflated
			// view.
			ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(shown));
			// Each pair holds a provider class and the layout it is created with; the casts below
			// rely on that order.
			Object[][] widgets = { { KpWidget.class, R.layout.widget }, { KpWidget2.class, R.layout.widget2 }, { KpWidget4.class, R.layout.widget4 } };
			for (Object[] w : widgets) {
				@SuppressWarnings("unchecked")
				View view = home.getViewFor(home.createWidget((Class<? extends AppWidgetProvider>) w[0], (Integer) w[1]));
				System.out.println("== Widget " + ((Class<?>) w[0]).getSimpleName());
				describe((ViewGroup) view);
			}
		} finally {
			Swpc.stop(server);
		}
	}

	/** Opens the screen that the main screen asked for, with the loader if that screen starts it. */
	static Activity open(Activity main, String title) throws Exception {
		// startNext takes the pending intent; deliverStarted then runs any loader the new screen
		// starts itself before the title is printed.
		Activity screen = Swpc.startNext(main);
		deliverStarted(screen);
		System.out.println("== " + title + " (" + screen.getClass().getSimpleName() + ")");
		return screen;
	}

	/** Starts each activity that the given one asked for; the loader runs until it closes. */
	static void deliverStarted(Activity from) throws Exception {
		// peekNextStartedActivity leaves the intent in place while startNext consumes it, so the
		// loop runs until no request is left, even when several activities were asked for.
		while (shadowOf(from).peekNextStartedActivity() != null) {
			Activity started = Swpc.startNext(from);
			// idleUntil stops at its limit, so the printed line tells whether the activity really
			// closed.
			Swpc.idleUntil(started::isFinishing);
			System.out.println("(started " + started.getClass().getSimpleName() + (started.isFinishing() ? ", closed" : "") + ")");
		}
	}

	/** Prints a widget line by line: its texts, and the colours of a strip's images. */
	static void describe(ViewGroup widget) {
		for (int i = 0; i < widget.getChildCount(); i++) {
			View line = widget.getChildAt(i);
			StringBuilder out = new StringBuilder(" ");
			// Only one level is flattened: a row's direct children are appended, and deeper groups
			// are not walked.
			if (line instanceof ViewGroup) for (int j = 0; j < ((ViewGroup) line).getChildCount(); j++) append(out, ((ViewGroup) line).getChildAt(j));
			else append(out, line);
			System.out.println(out);
		}
	}

	static void append(StringBuilder out, View part) {
		if (part instanceof TextView) out.append(' ').append(((TextView) part).getText());
		else out.append(String.format(" #%06X", ((ColorDrawable) ((ImageView) part).getDrawable()).getColor() & 0xFFFFFF));
	}

	static String text(Activity a, int id) {
		// Newlines become " | " so that a multi-line text prints on one line.
		return ((TextView) a.findViewById(id)).getText().toString().replace("\n", " | ");
	}

	static Path png(Activity a, String name) throws Exception {
		View root = a.getWindow().getDecorView();
		// The decor view has to be laid out already; its size comes from the Config qualifiers on
		// this class.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		Path file = OUT.resolve(name);
		try (FileOutputStream out = new FileOutputStream(file.toFile())) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
