/*
 * Robolectric tests that place each home-screen widget through the shadow AppWidgetManager, which
 * runs the provider's onUpdate, and then read the views it hands back. Forecasts go in through
 * Swpc.store3day as three arrays of eight Kp values, one per 3-hour UTC slot, or come from a local
 * server started by Swpc.serve, and Swpc.reset runs before every test. Preferences are written
 * with commit so that the next widget update reads them at once. The checks cover the shown Kp
 * text, the colour strip, the click into ActivityMainOne, storm notifications, the fourth widget's
 * storm line and the log file.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
	/**
	 * JUnit builds a new instance for each test, so these handles are taken afresh against that
	 * test's application.
	 */
	Context app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
	NotificationManager notifications = app.getSystemService(NotificationManager.class);
	/**
	 * Eight Kp values of 1, one for each 3-hour slot of a day.
	 */
	int[] quietTomorrow = { 1, 1, 1, 1, 1, 1, 1, 1 };

	@Before
	public void noState() {
		Swpc.reset();
	}

	/** Places the widget as the home screen does and returns what it shows. */
	View place(Class<? extends android.appwidget.AppWidgetProvider> widget, int layout) {
		// createWidget runs the provider's onUpdate, so the returned view already holds what that
		// update drew.
		return home.getViewFor(home.createWidget(widget, layout));
	}

	static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	@Test
	public void widgetsShowTodaysKpAndOpenTheMainScreen() {
		// The strip's four cells take the second array in pairs: (1,2), (4,4), (5,6) and (7,9) are
		// expected as kp23, kp4, kp56 and kp7.
		Swpc.store3day(app, new int[] { 3, 3, 3, 3, 3, 3, 3, 3 }, new int[] { 1, 2, 4, 4, 5, 6, 7, 9 }, quietTomorrow);
		View one = place(KpWidget.class, R.layout.widget);
		assertEquals("3", text(one, R.id.tv_kp_w));
		// The same Kp shows as "3" on the first widget but as "K:3" on the fourth.
		assertEquals("K:3", text(place(KpWidget4.class, R.layout.widget4), R.id.tv_kp_w));

		View two = place(KpWidget2.class, R.layout.widget2);
		assertEquals("K:3", text(two, R.id.tv_kp_w));
		assertEquals(myDate.getDate_ddMM_UTC(1), text(two, R.id.tv_tomorrow));
		int[] strip = { R.id.layout_tomorrow_1, R.id.layout_tomorrow_2, R.id.layout_tomorrow_3, R.id.layout_tomorrow_4 };
		int[] colours = { R.color.kp23, R.color.kp4, R.color.kp56, R.color.kp7 };
		for (int i = 0; i < 4; i++)
			assertEquals(app.getColor(colours[i]), ((ColorDrawable) ((ImageView) two.findViewById(strip[i])).getDrawable()).getColor());

		one.findViewById(R.id.myWidget).performClick();
		// getNextStartedActivity reads the intent Robolectric recorded when the click fired the
		// widget's pending intent.
		assertEquals(ActivityMainOne.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The main screen refreshes the widgets when it stops, also in a new process where no widget's onUpdate has run. */
	@Test
	public void widgetsRedrawnByTheMainScreenInANewProcess() {
		Swpc.store3day(app, quietTomorrow, quietTomorrow, quietTomorrow);
		int one = home.createWidget(KpWidget.class, R.layout.widget);
		int two = home.createWidget(KpWidget2.class, R.layout.widget2);
		int four = home.createWidget(KpWidget4.class, R.layout.widget4);
		// Clearing the static views imitates a new process, so the redraw at stop cannot reuse
		// views built by onUpdate.
		KpWidget.remoteViews = KpWidget2.remoteViews = KpWidget4.remoteViews = null;
		// Kp 4 is stored only after placing, so a 4 in the views can only come from the main
		// screen's redraw.
		Swpc.store3day(app, new int[] { 4, 4, 4, 4, 4, 4, 4, 4 }, quietTomorrow, quietTomorrow);

		// setup runs create, start and resume, and stop then triggers the widget refresh.
		Robolectric.buildActivity(ActivityMainOne.class).setup().stop();
		assertEquals("4", text(home.getViewFor(one), R.id.tv_kp_w));
		assertEquals("K:4", text(home.getViewFor(two), R.id.tv_kp_w));
		assertEquals("K:4", text(home.getViewFor(four), R.id.tv_kp_w));
	}

	@Test
	public void aWidgetPlacedWithoutDataFetchesTheForecast() throws Exception {
		Process server = Swpc.serve(Swpc.today());
		try {
			int id = home.createWidget(KpWidget.class, R.layout.widget);
			// Nothing was stored after reset, so the placed widget has to download; idling ends
			// once today's UTC day is parsed and the download flag is set.
			Swpc.idleUntil(() -> myParse.todDate3 == myDate.getDayUTC(0) && myDownload.dl_f3d);
			int[] today = { 2, 3, 3, 4, 5, 4, 3, 2 };
			// The slot index is the UTC hour divided by 3: at 14 UTC it is 4, so "5" is expected.
			assertEquals("" + today[myDate.getHourUTC() / 3], text(home.getViewFor(id), R.id.tv_kp_w));
		} finally {
			// The server process is stopped even when an assertion fails.
			Swpc.stop(server);
		}
	}

	/**
	 * Stores Kp 6 in the first two arrays and sets the attention switch, hours to the storm and
	 * storm strength that the widget update reads.
	 */
	void stormAhead(int hours, int strength, boolean attention) {
		int[] storm = { 6, 6, 6, 6, 6, 6, 6, 6 };
		Swpc.store3day(app, storm, storm, quietTomorrow);
		prefs.edit().putBoolean("attention", attention).putInt(ActivitySettings.KEY_TIME_TO_STORM, hours)
				.putInt(ActivitySettings.KEY_STORM_STRONG, strength).commit();
	}

	@Test
	public void stormNotificationOncePerSlot() {
		// t hours from now a 3-hour slot starts, so t + 1 hours ahead is the same slot, as an hour later
		int t = 3 - myDate.getHourUTC() % 3;
		stormAhead(t, 6, true);
		place(KpWidget.class, R.layout.widget);
		Notification n = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("A geomagnetic storm of Kp ≥ 6 is expected in " + t + " h", shadowOf(n).getContentText().toString());

		notifications.cancelAll();
		KpWidget.updateWidget(app);
		prefs.edit().putInt(ActivitySettings.KEY_TIME_TO_STORM, t + 1).commit();
		KpWidget.updateWidget(app);
		// Neither update posts again, because both point at a slot already notified.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void noStormNotificationWhenOffOrBelowTheStrength() {
		stormAhead(3, 6, false);
		// Attention off: no notification.
		place(KpWidget.class, R.layout.widget);
		stormAhead(3, 7, true);
		// Attention on but the wanted strength 7 is above the forecast 6: still none.
		KpWidget.updateWidget(app);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void stormLineOfTheFourthWidget() {
		// Only the last slot, 21–24 UTC, holds a 5; at 17 UTC the line counts 4 hours, and from 21
		// UTC on it reads as now.
		Swpc.store3day(app, new int[] { 1, 1, 1, 1, 1, 1, 1, 5 }, quietTomorrow, quietTomorrow);
		int hour = myDate.getHourUTC();
		String expected = hour < 21 ? app.getString(R.string.today_storm) + " " + (21 - hour) + " " + app.getString(R.string.today_storm_hours)
				: app.getString(R.string.today_storm_now);
		assertEquals(expected, text(place(KpWidget4.class, R.layout.widget4), R.id.tv_storm_today));

		Swpc.store3day(app, new int[] { 1, 1, 1, 1, 1, 1, 1, 4 }, quietTomorrow, quietTomorrow);
		// A 4 in the same slot gives no storm line, so 5 is the lowest Kp tested that this line
		// counts as a storm.
		assertEquals(app.getString(R.string.no_storm), text(place(KpWidget4.class, R.layout.widget4), R.id.tv_storm_today));
	}

	@Test
	public void logToFileFollowsTheSetting() throws Exception {
		// The relative path resolves against the test's working directory; deleting it first keeps
		// earlier runs out of the check.
		Path log = Paths.get("sdcard/I-module_log.txt");
		Files.deleteIfExists(log);
		prefs.edit().putBoolean("logToFile", true).commit();
		int on = home.createWidget(KpWidget.class, R.layout.widget);
		prefs.edit().putBoolean("logToFile", false).commit();
		int off = home.createWidget(KpWidget.class, R.layout.widget);

		String written = new String(Files.readAllBytes(log));
		assertTrue(written.contains("onUpdate 1 " + Arrays.toString(new int[] { on })));
		// Only the widget placed while logging was on leaves its onUpdate line in the file.
		assertFalse(written.contains("onUpdate 1 " + Arrays.toString(new int[] { off })));
	}
}
