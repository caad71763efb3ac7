package org.brinorel.qms.birthdate.util;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.FastDateFormat;
import org.eclipse.core.runtime.Assert;
import org.brinorel.qms.birthdate.BirthdateSubmitCode;

/**
 * <code>BirthdateUtil</code> provides utility methods for dealing with the birthdate question.
 * 
 * <code>BirthdateUtil</code> contains common regular expressions, date format strings, and
 * methods to convert between different formats based on the birthdate submit code 
 * selected by the user.
 * 
 * The QMS UI currently support multiple date patterns.  The main date pattern
 * used during the assessment and for displaying information is MM-dd-yyyy.  There are
 * also two other date validation patterns (yyyymmdd, yyyyMM) are used to ensure that the
 * birthdate UI field matches the birthdate submit code value.  Finally, the YEAR_ONLY 
 * birthdate submit code uses yyyy.
 */
public class BirthdateUtil {

	// Display UI date formats
	public static final String dateFormatDisplayFullDatePattern = "MM-dd-yyyy";
	/**
	 * Spaces mark the missing day (and month, below) and are copied literally. For example, March
	 * 1950 with YEAR_MONTH shows as "03-  -1950", which calcBirthDate reads back as a blank day.
	 */
	public static final String dateFormatDisplayYearMonthPattern = "MM-  -yyyy";
	public static final String dateFormatDisplayYearOnlyPattern = "  -  -yyyy";
	
	// Report formats
	public static final String dateFormatDisplayReportFullDatePattern = "MM/dd/yyyy";
	public static final String dateFormatDisplayReportYearMonthPattern = "MM/  /yyyy";
	public static final String dateFormatDisplayReportYearOnlyPattern = "  /  /yyyy";
	
	/**
	 * Used both for database strings and for parsing full dates in
	 * getDisplayReportFormattedDateString.
	 */
	public static final String dateFormatDisplayReversedFullDatePattern = "yyyy-MM-dd";
	
	// Submission formats
	public static final String dateFormatSubmissionFullDatePattern = "yyyyMMdd";
	public static final String dateFormatSubmissionYearMonthPattern = "yyyyMM";
	public static final String dateFormatSubmissionYearOnlyPattern = "yyyy";
		
	// Correlates the birthdate submit code enum with a date formatter for display (user interface).
	private static final Map<String, FastDateFormat> birthdateSubmitCodeDisplayFormatterCollection = new HashMap<String, FastDateFormat>();
	
	// Correlates the birthdate submit code with a date formatter for submission.
	private static final Map<String, FastDateFormat> birthdateSubmitCodeSubmissionFormatterCollection = new HashMap<String, FastDateFormat>();
	
	// Correlates the birthdate submit code enum with a date formatter for display (reports).
	private static final Map<String, FastDateFormat> birthdateSubmitCodeReportDisplayFormatterCollection = new HashMap<String, FastDateFormat>();
	
	static {
		// Keys are the codes' single-letter values, looked up exactly and case-sensitively (the report
		// lookup upper-cases the code first).
		// FastDateFormat is thread-safe, so one shared instance per code serves all callers. The
		// maps are filled only here and only read afterwards.
		birthdateSubmitCodeDisplayFormatterCollection.put(BirthdateSubmitCode.FULL_DATE.getValue(), FastDateFormat.getInstance(dateFormatDisplayFullDatePattern));
		birthdateSubmitCodeDisplayFormatterCollection.put(BirthdateSubmitCode.YEAR_ONLY.getValue(), FastDateFormat.getInstance(dateFormatDisplayYearOnlyPattern));
		birthdateSubmitCodeDisplayFormatterCollection.put(BirthdateSubmitCode.YEAR_MONTH.getValue(), FastDateFormat.getInstance(dateFormatDisplayYearMonthPattern));
		
		birthdateSubmitCodeSubmissionFormatterCollection.put(BirthdateSubmitCode.FULL_DATE.getValue(), FastDateFormat.getInstance(dateFormatSubmissionFullDatePattern));
		birthdateSubmitCodeSubmissionFormatterCollection.put(BirthdateSubmitCode.YEAR_ONLY.getValue(), FastDateFormat.getInstance(dateFormatSubmissionYearOnlyPattern));
		birthdateSubmitCodeSubmissionFormatterCollection.put(BirthdateSubmitCode.YEAR_MONTH.getValue(), FastDateFormat.getInstance(dateFormatSubmissionYearMonthPattern));
		
		birthdateSubmitCodeReportDisplayFormatterCollection.put(BirthdateSubmitCode.FULL_DATE.getValue(), FastDateFormat.getInstance(dateFormatDisplayReportFullDatePattern));
		birthdateSubmitCodeReportDisplayFormatterCollection.put(BirthdateSubmitCode.YEAR_ONLY.getValue(), FastDateFormat.getInstance(dateFormatDisplayReportYearOnlyPattern));
		birthdateSubmitCodeReportDisplayFormatterCollection.put(BirthdateSubmitCode.YEAR_MONTH.getValue(), FastDateFormat.getInstance(dateFormatDisplayReportYearMonthPattern));
	}
	
	/**
	 * For a given birthdate and birthdate submit code, return the birthdate in UI displayable
	 * string format.  The format is automatically selected based on the birthdate submit code.
	 * 
	 * @param birthdate date to parse
	 * @param birthdateSubmitCodeValue code used to parse the date
	 * @return formatted date in string format based on the code
	 * @exception ParseException in the event we are unable to parse the date using the birthdate submit code
	 * @exception NullPointerException in the event the birthdate or the birthdate submit code value is null
	 */
	public static String getDisplayFormattedDateString(Date birthdate, String birthdateSubmitCodeValue) 
												throws ParseException 
	{
		if (birthdate == null) {
			throw new NullPointerException("Unable to parse a null birthdate.");
		}
		
		if (birthdateSubmitCodeValue == null) {
			throw new NullPointerException("Unable to parse a birthdate with a null birthdate submit code value.");
		}
		
		// An unknown code has no formatter and is reported as a ParseException rather than a null
		// result.
		FastDateFormat dfDisplayFormatted = birthdateSubmitCodeDisplayFormatterCollection.get(birthdateSubmitCodeValue);
		
		if (dfDisplayFormatted == null) {
			throw new ParseException(MessageFormat.format("Unable to format birthdate with the given birthdate submit code of {0}.", birthdateSubmitCodeValue), 0);
		}

		return dfDisplayFormatted.format(birthdate);
	}
	
	/**
	 * For a given birthdate and birthdateSubmitCode, return the birthdate string in the UI's reportable 
	 * format.  The format is automatically selected based on the birthdate submit code.
	 * 
	 * Used when selecting a string date from the database and the string format is already known.
	 * 
	 * @param birthdate date to parse
	 * @param birthdateSubmitCodeValue code used to parse the date
	 * @return formatted date in string format based on the code
	 * @exception ParseException in the event we are unable to parse the date using the birthdate submit code
	 * @exception NullPointerException in the event the birthdate or the birthdate submit code value is null
	 */
	public static String getDisplayReportFormattedDateString(String birthdate, String birthdateSubmitCodeValue) 
	throws ParseException 
	{		
		if (birthdateSubmitCodeValue == null) {
			throw new NullPointerException("Unable to use a null birthdate code.");
		}	
		
		Date date = null;
		
		// Codes are compared ignoring case here. Expected inputs are "1950" for YEAR_ONLY,
		// "1950-03-21" for FULL_DATE and "1950-03" for YEAR_MONTH.
		if (birthdateSubmitCodeValue.equalsIgnoreCase(BirthdateSubmitCode.YEAR_ONLY.getValue())) {
			date = new SimpleDateFormat(BirthdateUtil.dateFormatSubmissionYearOnlyPattern).parse(birthdate);
		} 
		else if (birthdateSubmitCodeValue.equalsIgnoreCase(BirthdateSubmitCode.FULL_DATE.getValue())) {
			// YYYY-MM-DD (not MM-DD-YYYY)
			date = new SimpleDateFormat(BirthdateUtil.dateFormatDisplayReversedFullDatePattern).parse(birthdate);
		} 
		else if (birthdateSubmitCodeValue.equalsIgnoreCase(BirthdateSubmitCode.YEAR_MONTH.getValue())) {
			date = new SimpleDateFormat("yyyy-MM").parse(birthdate);
		} 
		
		// Reached only when the code matches none of the three branches.
		if (date == null) {
			throw new NullPointerException("Unable to parse a null birthdate.");
		}
		
		// For example, "1950-03" with "D" gives "03/  /1950", and "1950-03-21" with "S" gives
		// "03/21/1950".
		FastDateFormat dfDisplayFormatted = birthdateSubmitCodeReportDisplayFormatterCollection.get(birthdateSubmitCodeValue.toUpperCase());
		return dfDisplayFormatted.format(date);
		
	}

	/**
	 * For a given birthdate, return the birthdate the string in the following
	 * format: yyyy-MM-dd.  
	 * 
	 * @param birthdate date to parse
	 * @return formatted date in string format based in yyyy-mm-dd format
	 * @exception NullPointerException in the event the birthdate is null
	 */
	public static String getDbFormattedDateString(Date birthdate) 
	{		
		if (birthdate == null) {
			throw new NullPointerException("Unable to parse a null birthdate.");
		}
		
		// For example, 21 March 1950 gives "1950-03-21".
		return DateFormatUtils.format(birthdate, BirthdateUtil.dateFormatDisplayReversedFullDatePattern);
	}
	
	
	/**
	 * For a given birthdate and birthdate submit code, return the birthdate string in the submission 
	 * format.  The format is automatically selected based on the birthdate submit code.
	 * 
	 * @param birthdate date to parse
	 * @param birthdateSubmitCodeValue code used to parse the date
	 * @return formatted date in string format based on the code
	 * @exception ParseException in the event we are unable to parse the date using the birthdate submit code
	 * @exception NullPointerException in the event the birthdate or the birthdate submit code value is null
	 */
	public static String getSubmissionFormattedDateString(Date birthdate, String birthdateSubmitCodeValue) 
	throws ParseException 
	{		
		if (birthdate == null) {
			throw new NullPointerException("Unable to parse a null birthdate.");
		}
		
		if (birthdateSubmitCodeValue == null) {
			throw new NullPointerException("Unable to parse a birthdate with a null birthdate submit code value.");
		}
		
		FastDateFormat dfSubmissionFormatted = birthdateSubmitCodeSubmissionFormatterCollection.get(birthdateSubmitCodeValue);
		
		if (dfSubmissionFormatted == null) {
			throw new ParseException(MessageFormat.format("Unable to format birthdate with the given birthdate submit code of {0}.", birthdateSubmitCodeValue), 0);
		}
		
		return dfSubmissionFormatted.format(birthdate);
	}
	
	/**
	 * Determines the date pattern used by the code to validate the birthdate text field on
	 * the U/I.
	 * 
	 * @param birthdateSubmitCodeValue determines what date pattern should be used
	 * @return UI text field's pattern based on the birthdate submit code value
	 * @exception NullPointerException will be thrown if the birthdate submit code is null
	 */
	public static String getDisplayDatePattern(String birthdateSubmitCodeValue) {
		if (birthdateSubmitCodeValue == null)  {
			throw new NullPointerException("Unable to calculate the date pattern with a null birthdate submit code value.");
		}

		// Any code other than YEAR_MONTH or YEAR_ONLY, including an unknown one, falls through to
		// the full-date pattern.
		return (StringUtils.equalsIgnoreCase(BirthdateSubmitCode.YEAR_MONTH.getValue(), birthdateSubmitCodeValue)) ?
				dateFormatDisplayYearMonthPattern : 
					(StringUtils.equalsIgnoreCase(BirthdateSubmitCode.YEAR_ONLY.getValue(), birthdateSubmitCodeValue)) ? 
							dateFormatDisplayYearOnlyPattern : dateFormatDisplayFullDatePattern;
	}
	
	/**
	 * Determines the date pattern used by the code in order for the system to format the date
	 * correctly for submission. 
	 * 
	 * @param birthdateSubmitCodeValue determines what date pattern should be used
	 * @return date pattern string
	 * @exception NullPointerException will be thrown if the birthdate submit code is null
	 */
	public static String getSubmissionDatePattern(String birthdateSubmitCodeValue) {
		if (birthdateSubmitCodeValue == null)  {
			throw new NullPointerException("Unable to calculate the date pattern with a null birthdate submit code value.");
		}

		// Same fallback as getDisplayDatePattern: unknown codes get "yyyyMMdd".
		return (StringUtils.equalsIgnoreCase(BirthdateSubmitCode.YEAR_MONTH.getValue(), birthdateSubmitCodeValue)) ?
				dateFormatSubmissionYearMonthPattern : 
					(StringUtils.equalsIgnoreCase(BirthdateSubmitCode.YEAR_ONLY.getValue(), birthdateSubmitCodeValue)) ? 
							dateFormatSubmissionYearOnlyPattern : dateFormatSubmissionFullDatePattern;
	}
	
	/**
	 * Converts the birthdate string from one date pattern to another.
	 * 
	 * @param birthdateStr birthdate string to parse
	 * @param dateCurrentPattern pattern of the given birthdate string
	 * @param dateToPattern pattern of the returned string
	 * @return birthdate in the dateToPattern format
	 * @exception ParseException will be thrown if the string date does not match the current pattern
	 */
	public static String getFormattedDateString(String birthdateStr, String dateCurrentPattern, String dateToPattern) throws ParseException {
		Assert.isNotNull(birthdateStr);
		Assert.isNotNull(dateCurrentPattern);
		Assert.isNotNull(dateToPattern);

		// A new SimpleDateFormat is made per call because instances are not thread-safe.
		// Non-lenient parsing rejects out-of-range fields, so "02-30-1950" with "MM-dd-yyyy"
		// throws instead of rolling over to March 2.
		SimpleDateFormat dateCurrentFormatter = new SimpleDateFormat(dateCurrentPattern);
		dateCurrentFormatter.setLenient(false);
		Date parsedDate = dateCurrentFormatter.parse(birthdateStr);

		SimpleDateFormat dateToFormatter = new SimpleDateFormat(dateToPattern);
		return dateToFormatter.format(parsedDate);
	}
	
	/**
	 * Parses the birthdate string using the given date pattern.
	 * 
	 * @param birthdateStr birthdate string to parse
	 * @param dateCurrentPattern pattern of the given birthdate string
	 * @return parsed birthdate
	 * @exception ParseException will be thrown if the string date does not match the pattern
	 */
	public static Date getDateFromString(String birthdateStr, String dateCurrentPattern) throws ParseException {
		Assert.isNotNull(birthdateStr);
		Assert.isNotNull(dateCurrentPattern);

		// Same strict parsing as getFormattedDateString.
		SimpleDateFormat sdf = new SimpleDateFormat(dateCurrentPattern);
		sdf.setLenient(false);
		return sdf.parse(birthdateStr);
	}
	
	
	/**
	 * Hold the result of the last calcBirthDate or calcBirthDateIRF call. Both fields feed equals
	 * and hashCode.
	 */
	private String birthdate = null;
	private String birthdateSubmitCode = null;

	/**
	 * Determines the birthdate and birthdate submit code based on the date format of
	 * MM-DD-YYYY.
	 * 
	 * @param date number in MM-DD-YYYY format to parse
	 * @return birthdate
	 */
	public String calcBirthDate(String date) {
		
		// Fills in missing month or day with fixed placeholders and records which submit code the
		// input implies.
		String temp = date;
		// find() takes the first dash-separated match anywhere in the string. Groups hold at most
		// 2, 2 and 4 characters, so the blanks of "  -  -1950" come back as spaces and trim to
		// empty.
		Pattern datePattern = Pattern.compile("(.{0,2})-(.{0,2})-(.{0,4})");
		Matcher m = datePattern.matcher(temp);

		if (m.find()) {
			String mm = StringUtils.trimToEmpty(m.group(1));
			String dd = StringUtils.trimToEmpty(m.group(2));
			String yyyy = StringUtils.trimToEmpty(m.group(3));
			
			boolean isMonthBlank = StringUtils.isBlank(mm);
			boolean isDateBlank = StringUtils.isBlank(dd);
			boolean isYearBlank = StringUtils.isBlank(yyyy);

			// Zero-filled parts count as missing, the same as blank ones.
			boolean isMonthZero = "00".equals(mm);
			boolean isDateZero = "00".equals(dd);
			boolean isYearZero = "0000".equals(yyyy);

			// Year only: "  -  -1950" becomes "07-02-1950" with code "M".
			if ((isMonthBlank || isMonthZero) && (isDateBlank || isDateZero) && !isYearBlank && !isYearZero) {
				temp = "07-02-" + yyyy; 
				birthdateSubmitCode = BirthdateSubmitCode.YEAR_ONLY.getValue();
			}
			else if ((isDateBlank || isDateZero) && !isMonthBlank && !isMonthZero && !isYearBlank && !isYearZero) {
				temp = mm + "-15-" + yyyy;
				birthdateSubmitCode = BirthdateSubmitCode.YEAR_MONTH.getValue();
			}
			else if(!isDateBlank && !isDateZero && !isMonthBlank && !isMonthZero && !isYearBlank && !isYearZero) {
				birthdateSubmitCode = BirthdateSubmitCode.FULL_DATE.getValue();
			}
		}
		else {
			try {
				throw new ParseException(MessageFormat.format("Unable to parse string date {0}.  Expected date pattern is MM-dd-yyyy", temp), 0);
			} catch (ParseException e) {}
		}
		
		// Stored even when no branch applied, for example "  -21-1950". In that case the submit
		// code keeps whatever an earlier call set, or null on a fresh instance.
		this.birthdate = temp;
		return temp;
	}
	
	/**
	 * Determines the birthdate and birthdate submit code based on the date format of
	 * MM-DD-YYYY.
	 * 
	 * @param date number in MM-DD-YYYY format to parse
	 * @return birthdate
	 */
	public String calcBirthDateIRF(String date) {
		
		// Same rules as calcBirthDate, except that a year-only date gets "06-15-" as its
		// placeholder, so "  -  -1950" becomes "06-15-1950".
		String temp = date;
		Pattern datePattern = Pattern.compile("(.{0,2})-(.{0,2})-(.{0,4})");
		Matcher m = datePattern.matcher(temp);

		if (m.find()) {
			String mm = StringUtils.trimToEmpty(m.group(1));
			String dd = StringUtils.trimToEmpty(m.group(2));
			String yyyy = StringUtils.trimToEmpty(m.group(3));
			
			boolean isMonthBlank = StringUtils.isBlank(mm);
			boolean isDateBlank = StringUtils.isBlank(dd);
			boolean isYearBlank = StringUtils.isBlank(yyyy);

			boolean isMonthZero = "00".equals(mm);
			boolean isDateZero = "00".equals(dd);
			boolean isYearZero = "0000".equals(yyyy);

			if ((isMonthBlank || isMonthZero) && (isDateBlank || isDateZero) && !isYearBlank && !isYearZero) {
				temp = "06-15-" + yyyy; 
				birthdateSubmitCode = BirthdateSubmitCode.YEAR_ONLY.getValue();
			}
			else if ((isDateBlank || isDateZero) && !isMonthBlank && !isMonthZero && !isYearBlank && !isYearZero) {
				temp = mm + "-15-" + yyyy;
				birthdateSubmitCode = BirthdateSubmitCode.YEAR_MONTH.getValue();
			}
			else if(!isDateBlank && !isDateZero && !isMonthBlank && !isMonthZero && !isYearBlank && !isYearZero) {
				birthdateSubmitCode = BirthdateSubmitCode.FULL_DATE.getValue();
			}
		}
		else {
			try {
				throw new ParseException(MessageFormat.format("Unable to parse string date {0}.  Expected date pattern is MM-dd-yyyy", temp), 0);
			} catch (ParseException e) {}
		}
		
		this.birthdate = temp;
		return temp;
	}
	
	
	/**
	 * Accessor method for the transformed birthdate.
	 * 
	 * @return transformed birthdate
	 */
	public String getBirthdate() {
		return birthdate;
	}
	
	/**
	 * Accessor method for the transformed birthdate submit code.
	 * 
	 * @return birthdate submit code string
	 */
	public String getBirthdateSubmitCode() {
		return birthdateSubmitCode;
	}
	
	
	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// HashCodeBuilder needs odd seeds. It uses the same fields as equals, so equal objects
		// hash alike.
		HashCodeBuilder hcb = new HashCodeBuilder(17, 37);
		hcb.append(birthdate);
		hcb.append(birthdateSubmitCode);
		return hcb.toHashCode();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals( Object obj ) {
		if ( this == obj ) {
			return true;
		}

		if ( obj == null ) {
			return false;
		}
		
		if ( !( obj instanceof BirthdateUtil ) ) {
			return false;
		}

		// Exact class check: a subclass instance never equals a BirthdateUtil, even with the same
		// field values.
		if ( this.getClass() != obj.getClass() ) {
			return false;
		}
		
		final BirthdateUtil other = (BirthdateUtil) obj;

		EqualsBuilder eb = new EqualsBuilder();
		eb.append(this.birthdate, other.birthdate);
		eb.append(this.birthdateSubmitCode, other.birthdateSubmitCode);
		return eb.isEquals();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Multi-line output, one field per line, using the platform line separator.
		String lineSep = System.getProperty("line.separator");
		String result = getClass().getName() + "@" + Integer.toHexString( System.identityHashCode( this ) ) + "[" + lineSep; 
		result += "birthdate=" + birthdate + lineSep; 
		result += "birthdateSubmitCode=" + birthdateSubmitCode + lineSep; 
		result += "]";
		return result; 
	}
	
	
}
