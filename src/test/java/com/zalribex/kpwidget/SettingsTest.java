/*
 * Opens the settings screen through the main screen's menu, with a strong forecast stored so the
 * main screen shows a storm text. It checks the seek-bar dialogs, which store a value only when
 * confirmed, and the language dialog, whose choice rewrites the main screen's texts. tap finds an
 * entry by key and clicks it; seek moves the dialog's bar and presses one of its buttons.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	ActivityMainOne main;
	PreferenceActivity settings;

	@Before
	public void openSettingsFromTheMenu() throws Exception {
		// Kp 5 in every slot gives the same storm text whatever hour the test runs at; the
		// language test expects it as a G1 storm.
		Swpc.store3day(RuntimeEnvironment.getApplication(), new int[] { 5, 5, 5, 5, 5, 5, 5, 5 },
				new int[] { 1, 1, 1, 1, 1, 1, 1, 1 }, new int[] { 1, 1, 1, 1, 1, 1, 1, 1 });
		main = Robolectric.buildActivity(ActivityMainOne.class).setup().get();
		Menu menu = new PopupMenu(main, null).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.item2));
		settings = (PreferenceActivity) Swpc.startNext(main);
		// Idling lets the preference list attach its adapter before a test reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the entry with the given key in the settings list; returns the dialog it opened. */
	AlertDialog tap(String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (key.equals(((android.preference.Preference) list.getAdapter().getItem(i)).getKey()))
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void seek(AlertDialog dialog, int value, int button) {
		((SeekBar) dialog.findViewById(R.id.sb_red)).setProgress(value);
		dialog.getButton(button).performClick();
		// Idles so the button's listener has run before the preferences are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void seekDialogsStoreOnSaveOnly() {
		AlertDialog hours = tap("att_time");
		// The hours bar goes up to 12 and shows 6 before any change.
		assertEquals(12, ((SeekBar) hours.findViewById(R.id.sb_red)).getMax());
		assertEquals("6", ((TextView) hours.findViewById(R.id.tv_red)).getText().toString());
		seek(hours, 9, DialogInterface.BUTTON_POSITIVE);
		assertEquals(9, prefs.getInt(ActivitySettings.KEY_TIME_TO_STORM, -1));

		AlertDialog strength = tap("att_strong");
		assertEquals(9, ((SeekBar) strength.findViewById(R.id.sb_red)).getMax());
		// The negative button throws away the moved bar: the key stays unset, so the -1 default
		// comes back.
		seek(strength, 7, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, prefs.getInt(ActivitySettings.KEY_STORM_STRONG, -1));
		// A fresh dialog confirmed with the positive button does store 7.
		seek(tap("att_strong"), 7, DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, prefs.getInt(ActivitySettings.KEY_STORM_STRONG, -1));
	}

	void assertMainScreenIn(String lang, String for3d, String for27d, String solarWind, String storm) throws Exception {
		assertEquals(lang, prefs.getString("nowLang", null));
		assertEquals(for3d, text(R.id.tv_for3));
		assertEquals(for27d, text(R.id.tv_for27));
		assertEquals(solarWind, text(R.id.tv_sw));
		// Waits because the description is set again through the main looper after the language
		// change; the assert then fails if it never matches.
		Swpc.idleUntil(() -> text(R.id.tv_kp_opis).equals(storm));
		assertEquals(storm, text(R.id.tv_kp_opis));
	}

	String text(int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void languageDialogTurnsTheMainScreenIntoEnglishAndBack() throws Exception {
		// Tapping the button inside the dialog applies the language at once, with no confirm
		// button.
		tap("language").findViewById(R.id.btn_eng).performClick();
		assertMainScreenIn("en", "3-day forecast", "27-day forecast", "Solar wind", "Minor storm G1");

		tap("language").findViewById(R.id.btn_rus).performClick();
		assertMainScreenIn("ru", "Прогноз на 3 дня", "Прогноз на 27 дней", "Солнечный ветер", "Слабая буря G1");
	}
}
