/*
 * Turns a pair of webbox date and time format names into a SimpleDateFormat pattern, and parses
 * webbox timestamps in the fixed yyyy-MM-dd HH:mm form. createDateTimeFormat and parseDateTime
 * both go through createDateTimeFormatString, which looks each name up among the WebboxValue
 * constants and joins the two pattern parts with a space.
 */
package de.telverel.sma.wwiz.model.webboxgui;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class WebboxGuiUtils {
	private final static Logger logger = Logger.getLogger(WebboxGuiUtils.class);
	
	/**
	 * Creates a DateTimePattern for {@link SimpleDateFormat}.
	 * 
	 * @param dateFormat
	 *            name of a date format {@link WebboxValue}
	 * @param timeFormat
	 *            name of a time format {@link WebboxValue}
	 * @return date and time pattern for {@link SimpleDateFormat}
	 */
	public static String createDateTimeFormatString(String dateFormat, String timeFormat) {
		// search data enum matching local value
		WebboxValue dateFormatEnum = null;
		WebboxValue timeFormatEnum = null;
		
		// Names are matched case-sensitively against each constant's toString, not its constant
		// name, and the loop stops once both are found. A time value passed as dateFormat still
		// passes this lookup but then reaches the default branch of the date switch below.
		for (WebboxValue webboxValue : WebboxValue.values()) {
			if (webboxValue.toString().equals(dateFormat)) {
				dateFormatEnum = webboxValue;
				if(timeFormatEnum != null) {
					break;
				}
				
			}
			if (webboxValue.toString().equals(timeFormat)) {
				timeFormatEnum = webboxValue;
				if(dateFormatEnum != null) {
					break;
				}
			}
		}

		// A null name never equals any constant, so null input ends here with "'null' is no valid
		// ..." rather than a NullPointerException.
		if (dateFormatEnum == null) {
			throw new IllegalArgumentException("'"+dateFormat +"' is no valid date format.");
		}
		
		if (timeFormatEnum == null) {
			throw new IllegalArgumentException("'"+timeFormat +"' is no valid time format.");
		}
		
		StringBuilder sb = new StringBuilder();
		
		// Example: DATE_FORMAT_DY_MT_4YR_PT with TIME_FORMAT_24H_MN_S gives "dd.MM.yyyy" + " " +
		// "HH:mm:ss", that is "dd.MM.yyyy HH:mm:ss".
		switch(dateFormatEnum) 
		{
		case DATE_FORMAT_4YR_MT_DY_DSH:
			sb.append("yyyy-MM-dd");
			break;
			
		case DATE_FORMAT_4YR_MT_DY_PT:
			sb.append("yyyy.MM.dd");
			break;
			
		case DATE_FORMAT_4YR_MT_DY_SLSH:
			sb.append("yyyy/MM/dd");
			break;
		
		case DATE_FORMAT_DY_MT_4YR_DSH:
			sb.append("dd-MM-yyyy");
			break;
		
		case DATE_FORMAT_DY_MT_4YR_PT:
			sb.append("dd.MM.yyyy");
			break;
		
		case DATE_FORMAT_DY_MT_4YR_SLSH:
			sb.append("dd/MM/yyyy");
			break;
		
		case DATE_FORMAT_MT_DY_4YR_DSH:
			sb.append("MM-dd-yyyy");
			break;
			
		case DATE_FORMAT_MT_DY_4YR_PT:
			sb.append("MM.dd.yyyy");
			break;
		
		case DATE_FORMAT_MT_DY_4YR_SLSH:
			sb.append("MM/dd/yyyy");
			break;

		default:
			throw new IllegalArgumentException("'"+dateFormatEnum +"' is no valid date format.");
		}
		
		sb.append(' ');
		
		switch(timeFormatEnum) {
		// The 12-hour variants use hh with the marker a, whose AM/PM text comes from the default
		// locale of the SimpleDateFormat built in createDateTimeFormat.
		case TIME_FORMAT_12H_MN_S:
			sb.append("hh:mm:ss a");
			break;
		case TIME_FORMAT_12H_MN:
			sb.append("hh:mm a");
			break;
		case TIME_FORMAT_24H_MN:
			sb.append("HH:mm");
			break;
		case TIME_FORMAT_24H_MN_S:
			sb.append("HH:mm:ss");
			break;
		default: 
			throw new IllegalArgumentException("'"+timeFormatEnum +"' is no valid time format.");
		
		}
		
		if(logger.isDebugEnabled()) {
			logger.log(Level.DEBUG, "createDateTimeFormatString(dateFormat="+dateFormat+", timeFormat="+timeFormat+") result: " + sb.toString());
		}
		
		return sb.toString();
	}

	public static DateFormat createDateTimeFormat(String dateFormat, String timeFormat) {
		// A new SimpleDateFormat is built on each call, so callers get their own instance and
		// never share one.
		return new SimpleDateFormat(createDateTimeFormatString(dateFormat, timeFormat));
	}
	
	/**
	 * Parses a dateTime parameter returned by the Webbox using
	 * {@link WebboxValue#DATE_FORMAT_4YR_MT_DY_DSH} / {@link WebboxValue#TIME_FORMAT_24H_MN}.
	 * 
	 * @param dateTime <tt>yyyy-MM-dd HH:mm</tt>
	 * @return java date
	 * @throws ParseException
	 */
	public static Date parseDateTime(String dateTime) throws ParseException {
		// This pair yields the pattern "yyyy-MM-dd HH:mm". DateFormat.parse(String) ignores text
		// after the match, so "2012-05-03 14:07:59" parses as 14:07. Input that does not match
		// from its start throws ParseException.
		DateFormat stdDateFormat = createDateTimeFormat(
				WebboxValue.DATE_FORMAT_4YR_MT_DY_DSH.toString(), WebboxValue.TIME_FORMAT_24H_MN.toString());

		return stdDateFormat.parse(dateTime);
	}
}
