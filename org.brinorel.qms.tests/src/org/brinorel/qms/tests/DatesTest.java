/*
 * Tests birthdate formatting by submit code, how partial birthdates are completed, and DateUtils
 * parsing, validity, field differences, times and time zones. Every date string is month-day-year,
 * parsed through DateUtils.DATE_FORMAT by the date helper. Each expected value is a fixed result,
 * so each assertion is a worked example of the conversion it checks.
 */
package org.brinorel.qms.tests;

import static org.junit.Assert.*;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.brinorel.qms.birthdate.util.BirthdateUtil;
import org.brinorel.qms.util.DateUtils;
import org.junit.Test;

public class DatesTest {

	private static Date date(String value) throws ParseException {
		return DateUtils.getDate(value, DateUtils.DATE_FORMAT);
	}

	@Test
	public void birthdateFormatsFollowTheSubmitCode() throws Exception {
		Date birthdate = date("03-21-1950");
		// Code S keeps the whole date, D blanks the day and M blanks month and day; in each case
		// the year stays.
		assertEquals("03-21-1950", BirthdateUtil.getDisplayFormattedDateString(birthdate, "S"));
		assertEquals("03-  -1950", BirthdateUtil.getDisplayFormattedDateString(birthdate, "D"));
		assertEquals("  -  -1950", BirthdateUtil.getDisplayFormattedDateString(birthdate, "M"));
		// For code D only year and month are submitted, as 195003.
		assertEquals("195003", BirthdateUtil.getSubmissionFormattedDateString(birthdate, "D"));
		assertEquals("1950-03-21", BirthdateUtil.getDbFormattedDateString(birthdate));
		assertEquals("03/  /1950", BirthdateUtil.getDisplayReportFormattedDateString("1950-03", "D"));
		assertEquals("03/21/1950", BirthdateUtil.getDisplayReportFormattedDateString("1950-03-21", "S"));
		assertEquals("yyyy", BirthdateUtil.getSubmissionDatePattern("M"));
		// An unknown code falls back to the full pattern here, while getDisplayFormattedDateString
		// refuses it in the next test.
		assertEquals("MM-dd-yyyy", BirthdateUtil.getDisplayDatePattern("X"));
		assertEquals("19500321", BirthdateUtil.getFormattedDateString("03-21-1950", "MM-dd-yyyy", "yyyyMMdd"));
	}

	@Test
	public void unknownSubmitCodeIsRefused() throws Exception {
		// Codes match by case, so lowercase s is refused like X.
		for (String code : new String[] { "X", "s" }) {
			try {
				BirthdateUtil.getDisplayFormattedDateString(new Date(), code);
				fail(code);
			} catch (ParseException expected) {
			}
		}
		try {
			// February 30 is refused rather than rolled into March.
			BirthdateUtil.getFormattedDateString("02-30-1950", "MM-dd-yyyy", "yyyyMMdd");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void partialBirthdatesGetPlaceholdersAndCodes() {
		// The instance keeps the submit code of its latest calc call, so each code check reads the
		// call just before it.
		BirthdateUtil util = new BirthdateUtil();
		assertEquals("03-21-1950", util.calcBirthDate("03-21-1950"));
		assertEquals("S", util.getBirthdateSubmitCode());
		// A blank day becomes the 15th with code D. Blank month and day become July 2 with code M,
		// and zeros count as blanks.
		assertEquals("03-15-1950", util.calcBirthDate("03-  -1950"));
		assertEquals("D", util.getBirthdateSubmitCode());
		assertEquals("07-02-1950", util.calcBirthDate("  -  -1950"));
		assertEquals("M", util.getBirthdateSubmitCode());
		assertEquals("07-02-1950", util.calcBirthDate("00-00-1950"));
		// The IRF variant fills an unknown month and day with June 15 and still sets the code, D
		// for a missing day.
		assertEquals("06-15-1950", util.calcBirthDateIRF("  -  -1950"));
		assertEquals("03-15-1950", util.calcBirthDateIRF("03-00-1950"));
		assertEquals("D", util.getBirthdateSubmitCode());
	}

	@Test
	public void dateValidity() throws Exception {
		assertTrue(DateUtils.isValidDate("02-29-2024"));
		// 2024 and 2000 (divisible by 400) have February 29; 2023 and 1900 (a century not
		// divisible by 400) do not.
		assertFalse(DateUtils.isValidDate("02-29-2023"));
		assertFalse(DateUtils.isValidDate("02-29-1900"));
		assertTrue(DateUtils.isValidDate("02-29-2000"));
		assertFalse(DateUtils.isValidDate("13-01-2024"));
		// Years 1849 and 2051 lie outside the accepted range.
		assertFalse(DateUtils.isValidDate("01-01-1849"));
		assertFalse(DateUtils.isValidDate("01-01-2051"));
		// Single-digit month and day fail the strict check but pass the lenient one below.
		assertFalse(DateUtils.isValidDate("1-1-2024"));
		assertTrue(DateUtils.isValidDate("2024/02/29", "yyyy/MM/dd"));
		assertFalse(DateUtils.isValidDate("", DateUtils.DATE_FORMAT));
		assertTrue(DateUtils.isValidDateLenient("1-1-2024", DateUtils.DATE_FORMAT));
		assertFalse(DateUtils.isFutureDate("01-01-2000"));
		try {
			DateUtils.getDate("02-30-2024", DateUtils.DATE_FORMAT);
			fail();
		} catch (ParseException expected) {
		}
		try {
			DateUtils.getDate("next week", false, (int[]) null);
			fail();
		} catch (ParseException expected) {
		}
		// A blank string gives null with these formats, not an exception.
		assertNull(DateUtils.getDate("  ", new SimpleDateFormat(DateUtils.DATE_FORMAT), new SimpleDateFormat("MM/dd/yyyy")));
	}

	@Test
	public void datesAreCheckedOnSeveralThreadsAtOnce() throws Exception {
		ExecutorService threads = Executors.newFixedThreadPool(4);
		List<Future<Boolean>> checks = new ArrayList<Future<Boolean>>();
		for (int i = 0; i < 2000; i++) {
			// i = 13 gives 02-14-1913. Months run 1 to 12, days 1 to 28 so each exists, and years
			// 1900 to 1999, so every check must pass unless concurrent calls disturb one another.
			final String day = String.format("%02d-%02d-19%02d", 1 + i % 12, 1 + i % 28, i % 100);
			checks.add(threads.submit(() -> DateUtils.isValidDate(day)));
		}
		for (Future<Boolean> check : checks) {
			assertTrue(check.get());
		}
		threads.shutdown();
	}

	@Test
	public void fieldDifferencesCountWholeUnits() throws Exception {
		// Only whole years count, so one day short of 24 years gives 23.
		assertEquals(23, DateUtils.fieldDifference(date("01-15-2000"), date("01-14-2024"), Calendar.YEAR));
		assertEquals(24, DateUtils.fieldDifference(date("01-15-2000"), date("01-15-2024"), Calendar.YEAR));
		// January 15 to March 1 is one whole month plus days, so 1; reversed it is -1.
		assertEquals(1, DateUtils.fieldDifference(date("01-15-2024"), date("03-01-2024"), Calendar.MONTH));
		assertEquals(-1, DateUtils.fieldDifference(date("03-01-2024"), date("01-15-2024"), Calendar.MONTH));
		assertEquals(31, DateUtils.fieldDifference(date("01-01-2024"), date("02-01-2024"), Calendar.DAY_OF_MONTH));
		try {
			// SECOND is not an accepted unit.
			DateUtils.fieldDifference(date("02-01-2024"), date("01-01-2024"), Calendar.SECOND);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void timesAndZones() throws Exception {
		assertTrue(DateUtils.isValidTime("23:59"));
		assertFalse(DateUtils.isValidTime("24:00"));
		assertFalse(DateUtils.isValidTime("12:60"));
		// The colon and suffix are dropped without a 24-hour conversion, so 12:30 pm gives 1230.
		assertEquals("1230", DateUtils.cleanHrMin("12:30 pm"));
		assertEquals("03-01-2024 14:45", DateUtils.getDate(DateUtils.setHrMin(date("03-01-2024"), "14:45"), DateUtils.DATE_TIME_FORMAT));
		assertEquals("03-01-2024 02:30", DateUtils.getDate(DateUtils.addTimeToDate(date("03-01-2024"), "0230"), DateUtils.DATE_TIME_FORMAT));
		assertEquals("03-01-2004", DateUtils.getDate(DateUtils.getPastDate(date("03-01-2024"), 20, false), DateUtils.DATE_FORMAT));
		Date afternoon = DateUtils.getDate("03-01-2024 14:45", DateUtils.DATE_TIME_FORMAT);
		assertEquals("03-01-2024 00:00", DateUtils.getDate(DateUtils.getDate(afternoon, false), DateUtils.DATE_TIME_FORMAT));
		Date noon = DateUtils.getDate("03-01-2024 12:00", DateUtils.DATE_TIME_FORMAT);
		// New York is on standard time on March 1 2024, five hours behind UTC, so the result
		// differs by -5 × 3600 × 1000 = -18,000,000 ms.
		assertEquals(-5 * 3600 * 1000L, DateUtils.translateTZ(noon, "UTC", "America/New_York").getTime() - noon.getTime());
		assertTrue(DateUtils.isExpired(date("01-01-2020")));
		assertFalse(DateUtils.isExpired(new Date()));
		// The epoch, Date(0), counts as no date and gives null.
		assertNull(DateUtils.getSqlTimestamp(new Date(0)));
	}
}
