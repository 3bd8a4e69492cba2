/*
 * Checks the activity that downloads and parses the five products. Before each test a fresh dated
 * copy of the files is made; runLoader serves it and starts the main screen with no current
 * forecast, so the main screen asks for the loader. That loader is built and the test waits until
 * it closes. The tests compare the stored preferences and myParse lists with the served files,
 * delete one product, or hold one back behind a named pipe. The server process is stopped after
 * every test.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoaderTest {
	Path products;
	Process server;
	/**
	 * Uses the same default preferences the app writes to, so the assertions see what the loader
	 * stored.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void serveTodaysProducts() throws Exception {
		// Clears the app's static state left by earlier tests in this JVM before the folder is
		// made.
		Swpc.reset();
		products = Swpc.today();
	}

	@After
	public void stopServer() {
		Swpc.stop(server);
	}

	/** Starts the main screen with no stored forecast, and the loader it asks for; returns it when it has closed. */
	ActivityMain runLoader() throws Exception {
		// The server starts here instead of in @Before, so a test can change the files first.
		server = Swpc.serve(products);
		ActivityMainOne main = Robolectric.buildActivity(ActivityMainOne.class).setup().get();
		// getNextStartedActivity consumes the intent; the assert checks that it was the loader.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), started.getComponent().getClassName());
		ActivityMain loader = Robolectric.buildActivity(ActivityMain.class, started).setup().get();
		// Keeps running the main looper, where the download callbacks are posted, until finish()
		// is called or the wait runs out; the assert then reports a timeout.
		Swpc.idleUntil(loader::isFinishing);
		assertTrue("the loader closes", loader.isFinishing());
		return loader;
	}

	@Test
	public void downloadsParsesAndStoresTheFiveProducts() throws Exception {
		ActivityMain loader = runLoader();

		assertTrue(((TextView) loader.findViewById(R.id.tv_progress_percent)).getText().toString().matches("\\d+%"));
		assertEquals(myDate.getDayUTC(0), prefs.getInt("todDate3", 0));
		// Eight values per day, one per 3-hour UTC slot.
		assertEquals(Arrays.asList(2, 3, 3, 4, 5, 4, 3, 2), myParse.getArray("today", loader));
		assertEquals(Arrays.asList(3, 4, 5, 6, 5, 4, 3, 3), myParse.getArray("tomor", loader));
		assertEquals(Arrays.asList(2, 2, 3, 3, 2, 2, 1, 1), myParse.getArray("totomor", loader));

		assertEquals(myDate.getDayUTC(0), prefs.getInt("todDate27", 0));
		// The -99 default tells "never written" apart from a real offset; 1 means the table starts
		// one day before today, as Swpc.today dates it.
		assertEquals(1, prefs.getInt("for27d_correct", -99));
		assertEquals(27, myParse.getArray("kp27d", loader).size());
		assertEquals(Arrays.asList(140, 143, 147), myParse.getArray("flux27d", loader).subList(0, 3));
		assertEquals(Arrays.asList(5, 8, 12), myParse.getArray("a27d", loader).subList(0, 3));
		assertEquals(Arrays.asList(2, 3, 4), myParse.getArray("kp27d", loader).subList(0, 3));

		// the ACE files: the second-to-last row
		String[][] expected = { { "Bx", "2.1" }, { "By", "-3.4" }, { "Bz", "1.2" }, { "Bt", "4.2" }, { "B_stamp", "10:39 16/12" },
				{ "n_p", "5.0" }, { "V", "412.5" }, { "T", "8.1e+04" }, { "stamp", "10:39 16/12" },
				{ "n_a", "0.3" }, { "n_e", "5.6" }, { "n_m", "0.005" }, { "flux", "145" }, { "flux_stamp", "17:00 16/12" } };
		// The key is the failure message, so a mismatch names the value that differs.
		for (String[] kv : expected) assertEquals(kv[0], kv[1], prefs.getString(kv[0], null));
	}

	@Test
	public void aMissingProductLeavesTheStoredValuesAndTheLoaderStillCloses() throws Exception {
		// commit writes synchronously, so these values are in place before the loader starts.
		prefs.edit().putString("V", "380.0").putString("stamp", "09:00 15/12").commit();
		// With the file gone, the server answers that request with a 404.
		Files.delete(products.resolve("text/ace-swepam.txt"));

		runLoader();

		assertEquals("380.0", prefs.getString("V", null));
		assertEquals("09:00 15/12", prefs.getString("stamp", null));
		// Bx comes from a product that was not removed, so it is still stored.
		assertEquals("2.1", prefs.getString("Bx", null));
	}

	@Test
	public void closesWhenTheThreeDayProductArrivesLast() throws Exception {
		// the server blocks on a named pipe until the other four products have been handled
		Path fifo = products.resolve("text/3-day-geomag-forecast.txt");
		Files.delete(fifo);
		// opening a FIFO for reading blocks until a writer opens it, so the server's reply waits.
		new ProcessBuilder("mkfifo", fifo.toString()).start().waitFor();
		server = Swpc.serve(products);
		ActivityMain loader = Robolectric.buildActivity(ActivityMain.class).setup().get();
		// Each dl_ flag is true once its product has been handled; the 3-day flag has to stay
		// false while the loader is still open.
		Swpc.idleUntil(() -> myDownload.dl_sw1 && myDownload.dl_sw2 && myDownload.dl_sw3 && myDownload.dl_f27d);
		assertTrue(!myDownload.dl_f3d && !loader.isFinishing());

		// Writing no bytes opens the pipe for writing and closes it, so the server reads an empty
		// file and the request completes.
		Files.write(fifo, new byte[0]);
		Swpc.idleUntil(loader::isFinishing);
		assertTrue(loader.isFinishing());
	}
}
