/*
 * Exercises the screens reached from the main screen: the 3-day forecast with its button and swipe
 * navigation, its start without data or network, the 27-day grid, the solar wind list built from
 * stored values, and the Kp colour ranges. Each test starts from a reset static state. open builds
 * the main screen once per test, clicks one of its buttons and builds the activity that the click
 * asked for.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	Context app = RuntimeEnvironment.getApplication();
	Activity main;

	@Before
	public void mainScreen() {
		Swpc.reset();
	}

	Activity open(int button) throws Exception {
		// Built on first use and then kept, so a second open in the same test reuses the same main
		// screen.
		if (main == null) main = Robolectric.buildActivity(ActivityMainOne.class).setup().get();
		main.findViewById(button).performClick();
		// Only the activity from the click is built; anything it starts itself is not run.
		return Swpc.startNext(main);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Title and the four blocks: each the larger Kp of two 3-hour slots, as kp_arr text and colour. */
	void assertDay(Activity sw3, int title, int... kp) {
		assertEquals(sw3.getString(title), text(sw3, R.id.title_toastdialog));
		int[] texts = { R.id.tv_kp_text0, R.id.tv_kp_text1, R.id.tv_kp_text2, R.id.tv_kp_text3 };
		int[] blocks = { R.id.ll_kp0, R.id.ll_kp1, R.id.ll_kp2, R.id.ll_kp3 };
		for (int i = 0; i < 4; i++) {
			// The i-th block shows kp_arr at the expected Kp and a background tinted with the
			// colour getKpColor picks for that Kp.
			assertEquals(sw3.getResources().getStringArray(R.array.kp_arr)[kp[i]], text(sw3, texts[i]));
			PorterDuffColorFilter tint = (PorterDuffColorFilter) sw3.findViewById(blocks[i]).getBackground().getColorFilter();
			assertEquals(sw3.getResources().getColor(myParse.getKpColor(kp[i], sw3)), tint.getColor());
		}
	}

	void store3day() {
		// Today's pairs (1,4), (2,2), (0,6) and (3,1) give the larger values 4, 2, 6, 3;
		// tomorrow's pairs give 5, 7, 2, 0.
		Swpc.store3day(app, new int[] { 1, 4, 2, 2, 0, 6, 3, 1 }, new int[] { 5, 5, 7, 1, 2, 2, 0, 0 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 });
	}

	@Test
	public void threeDayScreenShowsTodayAndMovesToTomorrow() throws Exception {
		store3day();
		Activity sw3 = open(R.id.tv_for3);
		assertDay(sw3, R.string.today, 4, 2, 6, 3);
		sw3.findViewById(R.id.moveRight).performClick();
		assertDay(sw3, R.string.tomor, 5, 7, 2, 0);

		// opened again, it starts on today, and the next day is tomorrow
		sw3 = open(R.id.tv_for3);
		// Reopening must not keep the tomorrow page from the last visit.
		assertDay(sw3, R.string.today, 4, 2, 6, 3);
		sw3.findViewById(R.id.moveRight).performClick();
		assertDay(sw3, R.string.tomor, 5, 7, 2, 0);
	}

	@Test
	public void threeDayScreenRestoredWithoutTheMainScreen() throws Exception {
		store3day();
		// ActivitySW3 then has to read the stored lists with the main screen never having run.
		ActivityMainOne.prefs = null; // a new process: the main screen has not run
		assertDay(Robolectric.buildActivity(ActivitySW3.class).setup().get(), R.string.today, 4, 2, 6, 3);
	}

	void swipe(View v, float fromX, float toX) {
		// All three events share the down time t; y stays at 100, so diffY is 0, and the 20 and 40
		// ms steps give a speed far above SWIPE_VELOCITY.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void swipesCycleTheThreeDays() throws Exception {
		store3day();
		Activity sw3 = open(R.id.tv_for3);
		View area = sw3.findViewById(R.id.scrollView1);
		// Going from 280 to 20 is a left swipe of 260 px, past SWIPE_DISTANCE, and moves on to
		// tomorrow.
		swipe(area, 280, 20);
		assertEquals(sw3.getString(R.string.tomor), text(sw3, R.id.title_toastdialog));
		// Two right swipes step back from tomorrow to today and then wrap round to the day after
		// tomorrow.
		swipe(area, 20, 280);
		swipe(area, 20, 280);
		assertEquals(sw3.getString(R.string.totomor), text(sw3, R.id.title_toastdialog));
	}

	@Test
	public void withoutDataOrNetworkTheThreeDayScreenToastsAndCloses() throws Exception {
		// With no active network and nothing stored after reset, the screen has nothing to show.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity sw3 = open(R.id.tv_for3);
		assertTrue(sw3.isFinishing());
		Toast toast = ShadowToast.getLatestToast();
		// The toast's own view holds the message TextView as its first child.
		assertEquals(app.getString(R.string.no_inet1), ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString());
	}

	@Test
	public void twentySevenDayGridShowsTodayAndATappedDay() throws Exception {
		// Parses the dated copy directly, so the table starts yesterday and today is its second
		// row.
		myParse.parse27day(Swpc.today().resolve("text/27-day-outlook.txt").toFile(), app);
		Activity sw27 = open(R.id.tv_for27);
		LinearLayout grid = sw27.findViewById(R.id.ll_for27);
		ViewGroup firstWeek = (ViewGroup) grid.getChildAt(0);
		// parseInt drops a leading zero, so "07" is compared as "7".
		assertEquals(Integer.parseInt(myDate.getFirstDayOfWeek()) + "", ((TextView) firstWeek.getChildAt(0)).getText().toString());

		TextView todayCell = null, tomorrowCell = null;
		for (int w = 0; w < grid.getChildCount(); w++)
			for (int d = 0; d < ((ViewGroup) grid.getChildAt(w)).getChildCount(); d++) {
				TextView cell = (TextView) ((ViewGroup) grid.getChildAt(w)).getChildAt(d);
				// Today's cell is the only bold one; the first cell after it, even one in the next
				// week's row, is taken as tomorrow.
				if (cell.getTypeface().getStyle() == Typeface.BOLD) todayCell = cell;
				else if (todayCell != null && tomorrowCell == null) tomorrowCell = cell;
			}
		assertEquals(myDate.getDayUTC(0) + "", todayCell.getText().toString());
		assertEquals(myDate.getDay(0), text(sw27, R.id.tv_for1day));
		// Today is the table's second row: Kp 3, A 8 and flux 143, the second entries of the
		// parsed lists.
		assertTrue(text(sw27, R.id.tv_for1day_2).endsWith("Kp-index: 3\n A-index: 8\n Flux 10.7 cm: 143"));

		tomorrowCell.performClick();
		assertEquals(myDate.getDay(1), text(sw27, R.id.tv_for1day));
		// Tomorrow is the third row: Kp 4, A 12 and flux 147.
		assertTrue(text(sw27, R.id.tv_for1day_2).endsWith("Kp-index: 4\n A-index: 12\n Flux 10.7 cm: 147"));
	}

	@Test
	public void solarWindShowsTheStoredValuesWithoutNetwork() throws Exception {
		android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString("V", "398.1")
				.putString("stamp", "08:15 16/12").putString("Bz", "-4.5").putString("B_stamp", "08:14 16/12").commit();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Activity sw = open(R.id.tv_sw);
		ListView list = sw.findViewById(R.id.lv_sw);
		// Eleven rows even though only four values were stored.
		assertEquals(11, list.getAdapter().getCount());

		View v = list.getAdapter().getView(0, null, list);
		assertEquals(sw.getString(R.string.col1) + ": V, km/s", ((TextView) v.findViewById(R.id.label)).getText().toString());
		assertEquals(sw.getString(R.string.col2) + ": 398.1", ((TextView) v.findViewById(R.id.value)).getText().toString());
		assertEquals(sw.getString(R.string.col3) + ": 08:15 16/12", ((TextView) v.findViewById(R.id.time)).getText().toString());
		// Row 7 is Bz, which shows B_stamp rather than stamp.
		View bz = list.getAdapter().getView(7, null, list);
		assertEquals(sw.getString(R.string.col2) + ": -4.5", ((TextView) bz.findViewById(R.id.value)).getText().toString());
		assertEquals(sw.getString(R.string.col3) + ": 08:14 16/12", ((TextView) bz.findViewById(R.id.time)).getText().toString());
	}

	@Test
	public void kpColourRanges() {
		// Indexed by Kp: 0 is gray, 2 and 3 share a colour, 5 and 6 share one, and 7 to 9 share
		// one.
		int[] expected = { R.color.bg_gray, R.color.kp1, R.color.kp23, R.color.kp23, R.color.kp4, R.color.kp56, R.color.kp56,
				R.color.kp7, R.color.kp7, R.color.kp7 };
		for (int kp = 0; kp <= 9; kp++) assertEquals("Kp " + kp, expected[kp], myParse.getKpColor(kp, app));
	}
}
