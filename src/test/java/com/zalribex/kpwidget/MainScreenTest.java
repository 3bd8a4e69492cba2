/*
 * Checks the main screen with a 3-day forecast stored for today before each test. It covers the Kp
 * of the current UTC slot with its description, time and date, the about dialog that appears only
 * on a first start, and the menu items that open settings and a web page.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.Menu;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void todaysForecast() {
		// Values 1 to 8 make the shown Kp the slot number plus one, so the expected value follows
		// from the hour alone; storing today's date keeps the loader from starting.
		Swpc.store3day(RuntimeEnvironment.getApplication(), new int[] { 1, 2, 3, 4, 5, 6, 7, 8 },
				new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 });
	}

	@Test
	public void showsTheKpOfTheCurrentUtcSlot() throws Exception {
		ActivityMainOne main = Robolectric.buildActivity(ActivityMainOne.class).setup().get();
		TextView kp = main.findViewById(R.id.tv_kp);
		Swpc.idleUntil(() -> kp.getText().length() > 0);

		// The slot is the UTC hour divided by 3; for example, at 14:xx UTC it is slot 4, which
		// holds 5.
		int expected = myDate.getHourUTC() / 3 + 1;
		assertEquals("" + expected, kp.getText().toString());
		// kp_arr is indexed by the Kp value itself.
		assertEquals(main.getResources().getStringArray(R.array.kp_arr)[expected],
				((TextView) main.findViewById(R.id.tv_kp_opis)).getText().toString());
		assertEquals("UTC " + myDate.getTimeUTCHHmm(), ((TextView) main.findViewById(R.id.tv_kp_time)).getText().toString());
		assertEquals(myDate.getDay(0), ((TextView) main.findViewById(R.id.tv_kp_date)).getText().toString());
		// today's data: the loader is not started
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aboutDialogShowsOnTheFirstStartOnly() {
		Robolectric.buildActivity(ActivityMainOne.class).setup();
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(about);
		assertTrue(((TextView) about.findViewById(R.id.title_toastdialog)).getText().toString()
				.startsWith(RuntimeEnvironment.getApplication().getString(R.string.about_title)));

		// ShadowAlertDialog keeps the last dialog across activities, so it is cleared before the
		// second start.
		ShadowAlertDialog.reset();
		// The second activity runs in the same test and sees what the first one stored, so no
		// dialog is expected.
		Robolectric.buildActivity(ActivityMainOne.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void menuOpensSettingsAndTheWebsite() {
		ActivityMainOne main = Robolectric.buildActivity(ActivityMainOne.class).setup().get();
		Menu menu = new PopupMenu(main, null).getMenu();
		main.onCreateOptionsMenu(menu);

		main.onOptionsItemSelected(menu.findItem(R.id.item2));
		assertEquals(ActivitySettings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.onOptionsItemSelected(menu.findItem(R.id.item1));
		// The website item opens its page through an ACTION_VIEW intent, and only the host is
		// compared.
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("www.geomagnet.ru", web.getData().getHost());
	}
}
