/*
 * Test helpers shared by the suites. today copies the product files into a temp folder and
 * re-dates the 27-day table, and serve runs Python's http.server on that folder until the port
 * accepts connections. stop kills the server, and idleUntil drives Robolectric's main looper while
 * the real network replies arrive. startNext builds a requested activity, and store3day and reset
 * prepare or clear the app's stored and static state.
 */
package com.zalribex.kpwidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

/** Serves a copy of stubs/swpc, dated from today, on 127.0.0.1:80 (the hosts file points the SWPC host there). */
class Swpc {
	/**
	 * Needs the basedir system property, as AppStart does.
	 */
	static final Path STUBS = Paths.get(System.getProperty("basedir"), "stubs/swpc");

	/** Copies stubs/swpc into a new folder; the 27-day table starts yesterday (UTC). */
	static Path today() throws Exception {
		Path dir = Files.createTempDirectory("swpc");
		try (Stream<Path> files = Files.walk(STUBS)) {
			// Files.walk visits a folder before its contents, so every directory exists before
			// files are copied into it.
			for (Path f : (Iterable<Path>) files::iterator) {
				Path to = dir.resolve(STUBS.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(to); else Files.copy(f, to);
			}
		}
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Starts one day back so the first data row is yesterday, which makes for27d_correct 1.
		day.add(Calendar.DAY_OF_YEAR, -1);
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy MMM dd", Locale.US);
		fmt.setTimeZone(day.getTimeZone());
		StringBuilder out = new StringBuilder();
		for (String line : Files.readAllLines(dir.resolve("text/27-day-outlook.txt"))) {
			// Only data rows, which begin with a yyyy MMM dd date, are rewritten: substring(11)
			// keeps the columns after the 11-character date, and each row gets the next day.
			if (line.matches("\\d{4} \\w{3} \\d\\d .*")) {
				line = fmt.format(day.getTime()) + line.substring(11);
				day.add(Calendar.DAY_OF_YEAR, 1);
			}
			out.append(line).append('\n');
		}
		Files.write(dir.resolve("text/27-day-outlook.txt"), out.toString().getBytes());
		return dir;
	}

	static Process serve(Path dir) throws Exception {
		File log = Files.createTempFile("swpc", ".log").toFile();
		// -u turns off Python's output buffering, so the log fills as requests come in.
		Process p = new ProcessBuilder("python3", "-u", "-m", "http.server", "80", "--bind", "127.0.0.1", "--directory", dir.toString())
				.redirectErrorStream(true).redirectOutput(log).start();
		// Polls up to 100 times with a 200 ms connect timeout and a 100 ms pause, about 30 s at
		// most, then stops the process and throws.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress("127.0.0.1", 80), 200);
				return p;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		stop(p);
		throw new IllegalStateException("the SWPC stand-in did not start");
	}

	static void stop(Process p) {
		if (p == null) return;
		// Child processes are destroyed first, then the process itself; a null process is ignored
		// so @After works when no server started.
		p.descendants().forEach(ProcessHandle::destroy);
		p.destroy();
	}

	/** Runs the main looper until the condition holds (AQuery posts its callbacks there). */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds with a 50 ms pause, about 15 s; the loop ends early once the
		// condition holds, and the last idle runs callbacks posted during the final pause.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Builds and shows the activity that the given one asked for last. */
	static Activity startNext(Activity from) throws Exception {
		// Consumes the intent, so each call takes a different pending request.
		Intent intent = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Stores today's 3-day lists as myParse.parse3day does, and forgets what the app holds in memory. */
	static void store3day(Context c, int[] today, int[] tomor, int[] totomor) {
		reset();
		// Storing today's UTC day in todDate3 marks the lists as current.
		PreferenceManager.getDefaultSharedPreferences(c).edit().putInt("todDate3", myDate.getDayUTC(0)).commit();
		myParse.setArraySimple("today", today, c);
		myParse.setArraySimple("tomor", tomor, c);
		myParse.setArraySimple("totomor", totomor, c);
	}

	/** The app keeps its state in static fields, which outlive one test. */
	static void reset() {
		// Without this, forecasts parsed in one test would still be seen by the next.
		myParse.today = myParse.tomor = myParse.totomor = null;
		myParse.kp27d = myParse.a27d = myParse.flux27d = null;
		myParse.todDate3 = myParse.todDate27 = 0;
		myParse.for27d_correct = -99;
		myDownload.dl_sw1 = myDownload.dl_sw2 = myDownload.dl_sw3 = myDownload.dl_f3d = myDownload.dl_f27d = true;
		KpWidget.widgetIds = KpWidget2.widgetIds = KpWidget4.widgetIds = null;
		// Cancels any forTime left by an earlier main screen before its view reference is dropped.
		if (ActivityMainOne.forTime != null) ActivityMainOne.forTime.cancel();
		ActivityMainOne.tv_kp = null;
	}
}
