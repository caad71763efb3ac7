package org.brinorel.qms.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class DateUtils {

	public static final String DATE_FORMAT = "MM-dd-yyyy";

	public static final String DATE_TIME_FORMAT = "MM-dd-yyyy HH:mm";

	// One formatter per thread, since a SimpleDateFormat must not be shared between threads.
	private static final ThreadLocal<DateFormat> formatter = ThreadLocal.withInitial(() -> new SimpleDateFormat(DATE_FORMAT));

	public static Date getDate(long longDate, boolean withTime) {

		return getCalendar(longDate, withTime).getTime();
	}

	/**
	 * Returns the date formatted with the given format.
	 * 
	 * @param date
	 * @return
	 */
	public static String getDate(Date date, String format) {

		if (date != null) {
			
			DateFormat df = new SimpleDateFormat(format);
			return df.format(date);
			
		} else {
			return null;
		}
	}

	/**
	 * Parses the string strictly using the given format.
	 * 
	 * @param value
	 * @return
	 * @throws ParseException
	 */
	public static Date getDate(String value, String format) throws ParseException {
		Date date = null;
		if (StringUtils.isEmpty(value)) {
			return date;
		}
		DateFormat dateformat = new SimpleDateFormat(format);
		dateformat.setLenient(false);
		date = dateformat.parse(value);
		date = getCalendar(date, true).getTime();
		return date;
	}

	public static Date getDate(String value, DateFormat formatter, DateFormat fallbackFormatter) throws Exception {
		Date retVal = null;
		if (StringUtils.isBlank(value)) {
			return retVal;
		}
		try {
			// sometimes we might pass an empty date string into here, check the length
			// of the string. If blank, it is not an error condition, just return null
			if (value.trim().length() > 0) {
				formatter.setLenient(true);
				retVal = formatter.parse(value);
			}
		} catch (ParseException e) {
			fallbackFormatter.setLenient(true);
			retVal = fallbackFormatter.parse(value);
			if (retVal == null) {
				throw new Exception("Failed to parse date: " + value);
			}
		}
		return DateUtils.getCalendar(retVal, true).getTime();
	}

	/**
	 * Returns a date with the given values added. The array holds, in order: month,
	 * day of month, year, hour, minute, second and millisecond.
	 * 
	 * @param longDate
	 *            the date to add to, in milliseconds
	 * @param withTime
	 *            false to return a date with midnight time
	 * @param addValues
	 *            the values to be added to the date (starting from month)
	 * @return
	 */
	public static Date getDate(long longDate, boolean withTime, int[] addValues) {
		Date date = getDate(longDate, withTime);
		if (addValues != null && addValues.length > 0) {
			int length = Math.min(addValues.length, 7);
			Calendar cal = getCalendar(date);
			switch (length) {
			case 7:
				cal.add(Calendar.MILLISECOND, addValues[6]);
			case 6:
				cal.add(Calendar.SECOND, addValues[5]);
			case 5:
				cal.add(Calendar.MINUTE, addValues[4]);
			case 4:
				cal.add(Calendar.HOUR_OF_DAY, addValues[3]);
			case 3:
				cal.add(Calendar.YEAR, addValues[2]);
			case 2:
				cal.add(Calendar.DAY_OF_MONTH, addValues[1]);
			case 1:
				cal.add(Calendar.MONTH, addValues[0]);
				break;
			default:
				break;
			}

			// Round-trip through the default date string format, which drops milliseconds
			SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
			try {
				date = formatter.parse(formatter.format(cal.getTime()));
			} catch (Exception e) {

			}

		}
		return date;

	}

	public static Date getDate(Date date, boolean withTime) {

		return getDate(date.getTime(), withTime);
	}

	public static Date getDate(Date date, boolean withTime, int[] addValues) {

		return getDate(date.getTime(), withTime, addValues);
	}

	public static Date getDate(String src, boolean withTime) throws ParseException {

		if (!StringUtils.isEmpty(src)) {
			SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
			Date date = formatter.parse(src);
			return getDate(date, withTime);
		}

		return null;
	}

	/**
	 * Parses the string using the given format, falling back to the default date
	 * string format.
	 * 
	 * @param src
	 * @param withTime
	 * @param format
	 * @return
	 * @throws ParseException
	 */
	public static Date getDate(String src, boolean withTime, String format) throws ParseException {
		if (!StringUtils.isEmpty(src)) {
			SimpleDateFormat formatter = null;
			try {
				// Initially try using the format passed
				formatter = new SimpleDateFormat(format);
				Date parsed = formatter.parse(src);
				return getDate(parsed, withTime);

			} catch (Exception e) {
				// Try using the default date string format
				formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
				Date parsed = formatter.parse(src);
				return getDate(parsed, withTime);
			}
		}

		return null;
	}

	public static Date getDate(String src, boolean withTime, int[] addValues) throws ParseException {

		if (!StringUtils.isEmpty(src)) {
			String[] formats = { DATE_FORMAT, "MM/dd/yyyy", "EEE MMM dd HH:mm:ss z yyyy" };

			SimpleDateFormat formatter = null;
			Date date = null;
			for (int i = 0; i < formats.length; i++) {
				try {
					formatter = new SimpleDateFormat(formats[i]);
					date = formatter.parse(src);
					break;
				} catch (Exception e) {
				}
			}
			if (date == null) {
				throw new ParseException("Unparseable date: \"" + src + "\"", 0);
			}
			return getDate(date, withTime, addValues);
		}

		return null;
	}

	/**
	 * Function to calculate weeks, months, years, etc. between two dates. Useful
	 * for determining age in different units
	 * 
	 * @param date1
	 *            the first date, chronologically
	 * @param date2
	 *            the second date, chronologically (date2>date1)
	 * @param field
	 *            the field to agregate/group by. This should be one of:
	 *            calendar.YEAR, calendar.MONTH, calendar.WEEK_OF_YEAR,
	 *            calendar.DAY_OF_MONTH, calendar.HOUR_OF_DAY or calendar.MINUTE
	 * 
	 * @return The number of field units that have occured between date1 and date2
	 * @throws Exception
	 */
	public static int fieldDifference(Date date1, Date date2, int field) throws Exception {

		Calendar ca1 = getCalendar(date1, true);
		Calendar ca2 = getCalendar(date2, true);
		ca1.setTime(date1);
		ca2.setTime(date2);
		return fieldDifference(ca1, ca2, field);
	}

	/**
	 * Function to calculate weeks, months, years, etc. between two calendar objects.
	 * Useful for determining age in different units, or difference between time of
	 * day
	 * 
	 * @param ca1
	 *            first time/date, chronologically
	 * @param ca2
	 *            second time/date, chronologically
	 * @param field
	 *            the field to agregate/group by. This should be one of:
	 *            calendar.YEAR, calendar.MONTH, calendar.WEEK_OF_YEAR,
	 *            calendar.DAY_OF_MONTH, calendar.HOUR_OF_DAY, calendar.MINUTE
	 * 
	 * @return The number of field units that have occured between date1 and date2
	 */

	public static int fieldDifference(Calendar ca1, Calendar ca2, int field) {

		// Second and Millisecond differencing can easily exceed an integer's bounds
		if (field == Calendar.SECOND || field == Calendar.MILLISECOND) {

			throw new IllegalArgumentException("Second and Millisecond differencing not supported");
		}

		// Steps from ca1 towards ca2, so a later ca2 gives a positive count
		return internalFieldDifference(ca2, ca1, field);
	}

	private static int internalFieldDifference(Calendar ca1, Calendar ca2, int field) {

		Calendar cal1 = Calendar.getInstance();
		Calendar cal2 = Calendar.getInstance();

		cal1.setTimeInMillis(ca1.getTimeInMillis());
		cal2.setTimeInMillis(ca2.getTimeInMillis());

		int diff = 0;

		// Step cal2 one field unit at a time towards cal1, counting the steps
		long targetInMilliseconds = cal1.getTimeInMillis();
		long millis = cal2.getTimeInMillis();

		// cal2 is before cal1: count forward
		if (millis < targetInMilliseconds) {

			while (true) {
				cal2.add(field, 1);
				long newMs = cal2.getTimeInMillis();

				if (newMs > targetInMilliseconds) {
					break;
				}

				millis = newMs;
				diff++;
			}

			// cal2 is after cal1: count backward
		} else if (millis > targetInMilliseconds) {

			while (true) {
				cal2.add(field, -1);
				long newMs = cal2.getTimeInMillis();

				if (newMs < targetInMilliseconds) {
					break;
				}

				millis = newMs;
				diff--;
			}

		}

		cal2.setTimeInMillis(millis);

		return diff;
	}

	/*
	 * Sanitizes the given String (removes all non-numeric characters) and returns the digits in a string
	 */
	public static String cleanHrMin(String value) {

		if (value == null) {
			return null;
		}

		StringBuffer result = new StringBuffer();
		int len = 0;

		len = value.length();

		char[] charArray = new char[len];
		value.getChars(0, len, charArray, 0);
		for (int i = 0; i < len; i++) {
			if (Character.isDigit(charArray[i])) {
				result.append(charArray[i]);
			}
		}

		return result.toString();

	}

	/*
	 * Sets the hr and min of the date to the given time (in military), returns a new date;
	 */
	public static Date setHrMin(Date date, String time) {
		try {
			String cleanTime = cleanHrMin(time);
			// Split the HHmm digits into hours and minutes
			Integer hr = new Integer(Integer.valueOf(cleanTime) / 100);
			Double temp = new Double(Double.parseDouble(cleanTime) / 100);
			Double min = new Double(((temp) - hr) * 100);

			Calendar cal = DateUtils.getCalendar(date, true);
			cal.setTime(date);
			cal.set(Calendar.HOUR_OF_DAY, hr);
			cal.set(Calendar.MINUTE, Math.round(min.floatValue()));
			return cal.getTime();
		} catch (Exception e) {
			return date;
		}
	}

	/**
	 * Returns a past date minus the given number of years from the given date
	 * 
	 * @param date
	 * @param year
	 * @param withTime
	 */
	public static Date getPastDate(Date date, int year, boolean withTime) {
		Calendar cal = getCalendar(date, withTime);
		int dYear = cal.get(Calendar.YEAR);
		cal.set(Calendar.YEAR, (dYear - year));
		return cal.getTime();
	}

	/**
	 * Checks that a given date is valid. The year must be between 1850 and 2050.
	 * 
	 * @param date
	 *            date to be checked
	 * @return true=valid date; false=invalid date
	 */
	public static boolean isValidDate(Date date) {

		Calendar cal = getCalendar(date, true);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1; // zero based
		int day = cal.get(Calendar.DATE);

		return processDate(year, month, day);
	}

	/**
	 * Checks the given String against MM-dd-yyyy. If you would like to check a
	 * String for a specific format, use isValidDate(date,dateFormat)
	 * 
	 * @param date
	 * @return
	 */
	public static boolean isValidDate(String date) {
		return isValidDate(date, DateUtils.DATE_FORMAT);
	}

	/**
	 * Checks that a given date is valid
	 * 
	 * @param date
	 *            String date, matching the format provided.
	 * @param dateFormat
	 * @return true=valid date; false=invalid date
	 */
	public static boolean isValidDate(String date, String dateFormat) {
		if (StringUtils.isEmpty(date) || StringUtils.isEmpty(dateFormat)) {
			return false;
		}

		Date d = null;

		try {
			// special handling for default case
			if (dateFormat.equals(DATE_FORMAT)) {
				d = formatter.get().parse(date);
			} else {
				d = DateUtils.getDate(date, dateFormat);
			}
		} catch (ParseException e) {
			return false;
		}

		String date2 = null;
		// special handling for default case
		if (dateFormat.equals(DATE_FORMAT)) {
			date2 = formatter.get().format(d);
		} else {
			date2 = DateUtils.getDate(d, dateFormat);
		}
		if (!date2.equals(date)) {
			return false;
		}

		return isValidDate(d);

	}

	/**
	 * Checks that a given date is valid in the lenient state
	 * 
	 * @param date
	 *            String date, matching the format provided.
	 * @param dateFormat
	 * @return true=valid date; false=invalid date
	 */
	public static boolean isValidDateLenient(String date, String dateFormat) {
		if (StringUtils.isEmpty(date) || StringUtils.isEmpty(dateFormat)) {
			return false;
		}

		Date d = null;

		try {
			// special handling for default case
			if (dateFormat.equals(DATE_FORMAT)) {
				d = formatter.get().parse(date);
			} else {
				d = DateUtils.getDate(date, dateFormat);
			}
		} catch (ParseException e) {
			return false;
		}

		return isValidDate(d);
	}

	/**
	 * Checks that a given date is a future date
	 * 
	 * @param date
	 *            String date, must match MM-dd-yyyy format
	 * @return true=future date; false=current or past date
	 */
	public static boolean isFutureDate(String date) {

		try {
			// check valid date first
			if (!isValidDate(date)) {
				return false;
			}

			Date valueAsDate = null;
			Date current = null;

			// Convert date string to Date object
			valueAsDate = DateUtils.formatter.get().parse(date);

			// Convert today's date to Date Object
			current = new Date();
			// Change time to 00:00:00 (Need to do this for date comparison)
			Calendar cal = DateUtils.getCalendar(current, false);
			current = cal.getTime();

			if (valueAsDate.equals(current)) {
				return false;
			}

			return valueAsDate.after(current);

		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}

	}

	public static boolean processDate(int year, int month, int day) {

		int[] monthDays = {
				31,
				28,
				31,
				30,
				31,
				30,
				31,
				31,
				30,
				31,
				30,
				31,
		};

		// Some binding on year
		if (year < 1850 || year > 2050) {
			return false;
		}

		// Test for month
		if ((month <= 0) || (day <= 0) || (month > 12)) {
			return false;
		}

		//TODO: Check of user specified month/day combo (i.e. 04-00-2008) will produce valid date/time

		// test day values for the month
		if ((month <= 0) || (day <= 0) || (month > 12)) {
			return false;
		} else if (month != 2) // 2 is february
		{
			// for other months
			if (day <= monthDays[month - 1]) {
				return true;
			} else {
				return false;
			}
		} else {
			// process February
			if (((year) % 4 == 0 && (year) % 100 != 0) || (year) % 400 == 0) {
				// leap year
				if (day <= 29) {
					return true;
				} else {
					return false;
				}

			} else {
				// not leap year

				if (day <= 28) {
					return true;
				} else {
					return false;
				}
			}
		}
	}

	/**
	 * Returns a new date of the Date passed in the String time passed in added into
	 * the date.
	 * 
	 * @return new Date object with the time added in
	 */
	public static Date addTimeToDate(Date date, String time) {

		if (time == null || time.length() < 4) {
			return date;
		}

		int hours = Integer.parseInt(time.substring(0, 2));
		int minutes = Integer.parseInt(time.substring(2, 4));

		Calendar cal = DateUtils.getCalendar(date, true);
		cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY) + hours);
		cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + minutes);

		return cal.getTime();

	}

	/**
	 * Returns a java.sql.Date
	 * 
	 * @param date
	 * @return java.sql.Date
	 */
	public static java.sql.Date getSqlDate(Date date) {
		if (date != null) {
			long time = date.getTime();
			// We make the stripping of the time the responsability of the caller.
			return new java.sql.Date(time);
		}

		return null;
	}

	/**
	 * Returns a Timestamp for the given date, or null for a null or zero date.
	 * 
	 * @param date
	 * @return Timestamp
	 */
	public static Timestamp getSqlTimestamp(Date date) {
		if (date != null) {
			long time = date.getTime();
			if (time == 0) {
				return null;
			}

			return new Timestamp(getDate(time, true).getTime());
		}

		return null;
	}

	/**
	 * Identifies if the expiration date is before the current date
	 * 
	 * @param expiredDate
	 *            date to check
	 * @return true if expiration date is before the current date
	 */
	public static boolean isExpired(Date expiredDate) {

		if (expiredDate == null) {
			return false;
		}

		Calendar currentCalendar = getCalendar(new Date(), false);
		Calendar expiredCalendar = getCalendar(expiredDate, false);

		return expiredCalendar.before(currentCalendar);
	}

	/**
	 * Should use this so that we are consistent with our day vs time zeroing and
	 * setting.
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar getCalendar(Date date) {
		return getCalendar(date, true);
	}

	/**
	 * Should use this so that we are consistent with our day vs time zeroing and
	 * setting.
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar getCalendar(Date date, boolean withTime) {
		Calendar result = new GregorianCalendar();
		result.setTime(date);
		if (!withTime) {
			result.set(Calendar.HOUR, 0);
			result.set(Calendar.HOUR_OF_DAY, 0);
			result.set(Calendar.MINUTE, 0);
			result.set(Calendar.SECOND, 0);
			result.set(Calendar.MILLISECOND, 0);
		}
		return result;
	}

	/**
	 * Should use this so that we are consistent with our day vs time zeroing and
	 * setting.
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar getCalendar(long date) {
		return getCalendar(date, true);
	}

	/**
	 * Should use this so that we are consistent with our day vs time zeroing and
	 * setting.
	 * 
	 * @param date
	 * @return
	 */
	public static Calendar getCalendar(long date, boolean withTime) {
		return getCalendar(new Date(date), withTime);
	}

	public static Date translateTZ(Date d, String sourceZoneId, String targetZoneId) {
		Date result;
		try {
			// Declare formatters
			DateFormat sdf, tdf;
			sdf = tdf = null;
			// Declare timezones
			TimeZone sourceZone, targetZone;
			sourceZone = targetZone = null;
			// Initialize formatters
			sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			sourceZone = TimeZone.getTimeZone(sourceZoneId);
			sdf.setTimeZone(sourceZone);
			tdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			targetZone = TimeZone.getTimeZone(targetZoneId);
			tdf.setTimeZone(targetZone);
			// Do the date conversion
			result = sdf.parse(tdf.format(d));
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	/**
	 * If on, will make sure the updated date only has the date (not time)
	 * 
	 * @param longDate
	 * @param withTime
	 * @return
	 * 
	 */
	public static long getDateLong(long longDate, boolean withTime) {
		if (!withTime) {
			// Get the default timezone offset
			int offset = TimeZone.getDefault().getOffset(longDate);
			// Change to local time
			longDate += offset;
			// Strip time out of local date
			longDate = longDate - (longDate % (1000 * 60 * 60 * 24));
			// Change back to UTC
			longDate -= offset;

		}

		return longDate;
	}

	/**
	 * Checks whether the given String is a valid military time format.
	 * 
	 * @param value
	 * @return true if valid Military time, otherwise false
	 */
	public static boolean isValidTime(final String value) {
		if (validHr(value) && validMin(value)) {
			return true;
		}
		return false;
	}

	/**
	 * Checks that the Hour of a given String follow the military time format.
	 * 
	 * @param value
	 * @return true if valid Military time otherwise false
	 */
	public static boolean validHr(final String value) {
		try {
			StringTokenizer strtok = new StringTokenizer(value);
			String[] times = strtok.nextToken().split(":");
			Integer hr = new Integer(times[0]);
			if (hr >= 0 && hr < 24) {
				return true;
			}
		} catch (final Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Checks that the Mins of a given String follow the military time format.
	 * 
	 * @param value
	 * @return true if valid Military time otherwise false
	 */
	public static boolean validMin(final String value) {
		try {
			StringTokenizer strtok = new StringTokenizer(value);
			String[] times = strtok.nextToken().split(":");
			Integer min = new Integer(times[1]);
			if (min >= 0 && min < 60) {
				return true;
			}
		} catch (final Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Common function to check for matching a string with a given regular
	 * expression.
	 * 
	 * @param pInput
	 *            Value to be matched
	 * @param pRegExPattern
	 *            Regular Expression to evaluate
	 * @return true if pInput matches the pRegExPattern
	 */
	protected static Boolean validateRegExPattern(final String pInput, final String pRegExPattern) {
		Boolean retValue = Boolean.FALSE;

		if (pInput != null) {
			Pattern rangePattern = Pattern.compile(pRegExPattern);
			Matcher matcher = rangePattern.matcher(pInput);

			if (matcher.matches()) {
				retValue = Boolean.TRUE;
			}
		}

		return retValue;
	}
}
