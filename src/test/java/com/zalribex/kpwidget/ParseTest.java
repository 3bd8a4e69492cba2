/*
 * Calls myParse's parsers directly on small files. One is a 27-day table dated for the current
 * month, whose first-row offset and three columns are checked. The other is a missing 3-day file,
 * which must leave the parser's state as reset left it.
 */
package com.zalribex.kpwidget;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	Context app = RuntimeEnvironment.getApplication();

	/** Header lines (the first five, and any with '#') and blank lines are skipped; the day offset counts across a month's end. */
	@Test
	public void twentySevenDayTable() throws Exception {
		Calendar first = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// on days 1 to 27 the table starts on the last day of the previous month
		int daysAgo = Math.min(first.get(Calendar.DAY_OF_MONTH), 27);
		// For example, on the 10th daysAgo is 10 and the row falls on the last day of the previous
		// month; on the 30th it is 27 and the row is the 3rd of this month.
		first.add(Calendar.DAY_OF_YEAR, -daysAgo);
		SimpleDateFormat day = new SimpleDateFormat("yyyy MMM dd", Locale.US);
		day.setTimeZone(first.getTimeZone());
		File table = File.createTempFile("27do", ".txt");
		// Five header lines, one data row, a blank line and a # line, so exactly one row of values
		// should be read.
		Files.write(table.toPath(), (":Product: 27-day Space Weather Outlook Table 27DO.txt\n:Issued: 2026 Dec 15 0130 UTC\n"
				+ "# Prepared by the SWPC stand-in\n#\n#  UTC      Radio Flux 10.7 cm   Planetary A Index   Largest Kp Index\n"
				+ day.format(first.getTime()) + "     150          7          3\n\n# end of table\n").getBytes());

		// Reset sets for27d_correct to -99, so the equality below shows that parse27day wrote it.
		Swpc.reset();
		myParse.parse27day(table, app);

		assertEquals(daysAgo, myParse.for27d_correct);
		assertEquals(Arrays.asList(150), myParse.getArray("flux27d", app));
		assertEquals(Arrays.asList(7), myParse.getArray("a27d", app));
		assertEquals(Arrays.asList(3), myParse.getArray("kp27d", app));
	}

	/** A 3-day file that cannot be read changes nothing, also before any forecast was parsed. */
	@Test
	public void unreadableThreeDayFile() {
		Swpc.reset();
		myParse.parse3day(new File("no-such-forecast.txt"), app);
		assertEquals(null, myParse.today);
		// 0 is the value reset gave it.
		assertEquals(0, myParse.todDate3);
	}
}
