/*
 * Converts setting values between their string forms ("true"/"false", "yes"/"no", decimal
 * integers, times, IPv4 text) and Java values, and validates setting strings. Failed checks throw
 * NumberFormatException. Empty strings usually map to false, 0 or null, and most validators skip
 * null or empty input. validateIntStringWithinRange is the exception: it is reused by the other
 * validators and has no such guard.
 */
package de.telverel.sma.wwiz.model;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConfigurationSettingUtils
{
	/**
	 * The Boolean result is unboxed, so an empty string gives 0. Any text other than true, false
	 * or empty makes convertBooleanStringToBoolean return null, and the unboxing then throws
	 * NullPointerException.
	 */
	public static Integer convertBooleanStringToInteger(String boolStr)
	{
		return convertBooleanStringToBoolean(boolStr)?1:0;
	}

	/**
	 * null maps to "", 0 to "false" and 1 to "true". Any other value, for example 2, falls through
	 * both branches and returns null.
	 */
	public static String convertIntegerToBooleanString(Integer boolInt)
	{
		String boolStr=null;
		if(boolInt==null)
		{
			boolStr="";
		}
		else
		{
			if(boolInt==0)
			{
				boolStr="false";
			}
			else if(boolInt==1)
			{
				boolStr="true";
			}
		}
		return boolStr;
	}

	/**
	 * Matching ignores case, so "TRUE" gives true. The empty string counts as false. Any other
	 * text, such as "yes", leaves the result null.
	 */
	public static Boolean convertBooleanStringToBoolean(String boolStr)
	{
		Boolean result=null;
		if(boolStr!=null)
		{
			if(boolStr.matches("(?i)true"))
			{
				result=true;
			}
			else if(boolStr.matches("(?i)(|false)"))
			{
				result=false;
			}
		}
		return result;
	}

	public static String convertBooleanToBooleanString(Boolean bool)
	{
		String boolStr=null;
		if(bool!=null)
		{
			boolStr=bool?"true":"false"; 
		}
		return boolStr;
	}

	/**
	 * convertFlagOrIntStringToInteger relies on this: for text that is not yes, no or empty, the
	 * null Boolean is unboxed and throws NullPointerException.
	 */
	public static Integer convertFlagStringToInteger(String flagStr)
	{
		return convertFlagStringToBoolean(flagStr)?1:0;
	}

	/**
	 * Same scheme as the boolean parser, with case-insensitive "yes" and "no". The empty string
	 * counts as false.
	 */
	public static Boolean convertFlagStringToBoolean(String flagStr)
	{
		Boolean result=null;
		if(flagStr!=null)
		{
			if(flagStr.matches("(?i)yes"))
			{
				result=true;
			}
			else if(flagStr.matches("(?i)(|no)"))
			{
				result=false;
			}
		}
		return result;
	}

	/**
	 * Null and "" give null. Other text goes straight to Integer.parseInt, so "12a" or " 5" throws
	 * NumberFormatException.
	 */
	public static Integer convertIntStringToInteger(String intStr) throws NumberFormatException
	{
		Integer result=null;
		if(intStr!=null && !intStr.equals(""))
		{
			result=Integer.parseInt(intStr);
		}
		return result;
	}
	
	public static String convertIntegerToIntString(Integer n)
	{
		String intStr="";
		if(n!=null)
		{
			intStr=n.toString();
		}
		return intStr;
	}
	
	/**
	 * Any non-zero value counts as true, so 2 and -1 both give true. Only null and 0 give false.
	 */
	public static boolean convertIntegerToPrimitiveBoolean(Integer boolInt)
	{
		return boolInt!=null && boolInt!=0;
	}
	
	public static Integer convertBooleanToInteger(Boolean bool)
	{
		Integer n=null;
		if(bool!=null)
		{
			n=bool?1:0;
		}
		return n;
	}

	/**
	 * The flag parse is tried first. The NullPointerException it throws for non-flag text is
	 * caught, and the text is then read as a decimal: "yes" gives 1, "" gives 0, "5" gives 5. A
	 * null argument also ends in parseInt(null), which throws NumberFormatException.
	 */
	public static Integer convertFlagOrIntStringToInteger(String str)
	{
		Integer result=null;
		try
		{
			result=convertFlagStringToInteger(str);
		}
		catch(NullPointerException ex)
		{
			result=Integer.parseInt(str);
		}
		return result;
	}
	
	/**
	 * "12:30:45" and "12:30" both give "12:30". "7:30" throws because each field needs exactly two
	 * digits. Only the digit shape is checked, so "99:99" passes. Null and "" are returned
	 * unchanged.
	 */
	public static String convertTimeStringToHhMmString(String timeStr)
	{
		String hhmm = timeStr;
		if(timeStr!=null && !"".equals(timeStr))
		{
			Pattern p = Pattern.compile("^(\\d\\d:\\d\\d)(:\\d\\d)?$");
			Matcher m = p.matcher(timeStr);
			if ( ! m.matches())
			{
				throw new NumberFormatException(timeStr+" is not a valid time string");
			}
			hhmm = m.group(1);
		}
		return hhmm;
	}

	/**
	 * Null and "" give null. InetAddress.getByName also accepts host names, and for those it
	 * performs a name lookup.
	 */
	public static InetAddress convertIp4StringToInetAddress(String ipString) throws UnknownHostException
	{
		InetAddress address=null;
		if(ipString!=null && !ipString.equals(""))
		{
			address=InetAddress.getByName(ipString);
		}
		return address;
	}
	
	public static String convertInetAddressToIp4String(InetAddress address)
	{
		String ipString=null;
		if(address!=null)
		{
			ipString=address.getHostAddress();
		}
		return ipString;
	}
	
	/**
	 * "" and "MAX" (case-sensitive) pass unchecked. For example, with range 0..60 and divisor 15,
	 * "45" passes, "50" fails the divisibility check and "75" fails the range check.
	 */
	public static void validateIntStringWithinRangeOrMaxAndDividableBy(String intStr, int min, int max, int divisor)
	{
		if(intStr!=null && !intStr.matches("(|MAX)"))
		{
			validateIntStringWithinRange(intStr, min, max);
			validateIntStringDividableBy(intStr, divisor);
		}
	}
	
	/**
	 * With divisor 15, "30" passes and "40" throws "40 not dividable by 15". A null divisor or an
	 * empty string skips the check.
	 */
	public static void validateIntStringDividableBy(String intStr, Integer divisor) throws NumberFormatException
	{
		if(intStr!=null && !intStr.equals("") && divisor!=null)
		{
			int n=Integer.parseInt(intStr);
			if(n%divisor != 0)
			{
				throw new NumberFormatException(n+" not dividable by "+divisor);
			}
		}
	}
	
	public static void validateIntStringWithinRangeOrMax(String intStr, int min, int max) throws NumberFormatException
	{
		if(intStr!=null && !intStr.matches("(|MAX)"))
		{
			validateIntStringWithinRange(intStr, min, max);
		}
	}
	
	/**
	 * Both bounds are inclusive. There is no null or empty guard, so parseInt throws
	 * NumberFormatException for either.
	 */
	public static void validateIntStringWithinRange(String intStr, int min, int max) throws NumberFormatException
	{
		int val=Integer.parseInt(intStr);
		if(val<min || val>max)
		{
			throw new NumberFormatException(val+" is outside the ["+min+","+max+"] range");
		}
	}
	
	/**
	 * Accepts HH:MM or HH:MM:SS with exactly two digits per field. Hours run 00-23; minutes and
	 * seconds run 00-59. "24:00" and "1:00" throw; null and "" pass.
	 */
	public static void validateTimeString(String timeStr) throws NumberFormatException
	{
		String[] parts;
		if(timeStr!=null && !timeStr.equals(""))
		{
			// The -1 limit keeps trailing empty fields, so "12:" splits into two parts and fails
			// the two-digit check instead of being read as just "12".
			parts=timeStr.split(":", -1);
			if(parts.length<2 || parts.length>3)
			{
				throw new NumberFormatException();
			}
			if( ! parts[0].matches("\\d\\d") )
			{
				throw new NumberFormatException(parts[0]+" is not a valid hours value");
			}
			validateIntStringWithinRange(parts[0], 0, 23);
			if( ! parts[1].matches("\\d\\d") )
			{
				throw new NumberFormatException(parts[1]+" is not a valid minutes value");
			}
			validateIntStringWithinRange(parts[1], 0, 59);
			if(parts.length==3)
			{
				if( ! parts[2].matches("\\d\\d") )
				{
					throw new NumberFormatException(parts[2]+" is not a valid minutes value");
				}
				validateIntStringWithinRange(parts[2], 0, 59);
			}
		}
	}

	public static void validateTimeStringDividableBy(String timeStr, Integer divisorHours, Integer divisorMinutes, Integer divisorSeconds)
		throws NumberFormatException
	{
		String[] parts;
		if(timeStr!=null && !timeStr.equals(""))
		{
			// Validating first guarantees that the split below yields two or three well-formed
			// parts before they are indexed.
			validateTimeString(timeStr);
			parts=timeStr.split(":", -1);
			validateIntStringDividableBy(parts[0], divisorHours);
			validateIntStringDividableBy(parts[1], divisorMinutes);
			if(parts.length==3)
			{
				validateIntStringDividableBy(parts[2], divisorSeconds);
			}
		}
	}
	
	public static void validateStringForAbsenceOfChars(String str, String chars)
	{
		if(str!=null && chars!=null && !chars.equals(""))
		{
			// chars becomes a regex character class. Brackets, backslash, caret and hyphen are
			// escaped so each stands for itself.
			String regex = chars.replaceAll("([\\[\\]\\\\^-])", "\\\\$1");
			// The escaped characters are wrapped into a character class between ".*" because
			// Pattern.matches must match the whole string. One occurrence anywhere is enough:
			// chars ";," rejects "a,b".
			regex = ".*[" + regex + "].*";
			if (Pattern.matches(regex, str))
			{
				throw new NumberFormatException("'" + str + "' contains at least one of invalid characters [" + chars + "]");
			}
		}
	}

}
