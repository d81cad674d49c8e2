package de.telverel.sma.shma.device.util;

import de.telverel.sma.shma.util.Messages;
import de.telverel.sma.shma.util.StringUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Keys are derived from the subclass name, so renaming a subclass changes which message keys it
 * reads.
 */
public abstract class AbstractCodeResolver implements CodeResolver {
	
	protected static final String APPLICATION_ERROR_UNKNWON = "application.error.unknown";

	protected static final String UNKNOWN = "unknown";

	protected static final String OTHER = "other";

	private Logger logger = Logger.getLogger(getClass());

	private String prefix;

	private Messages messages;

	protected AbstractCodeResolver(Locale locale) {
		messages = Messages.newInstance(locale);
	}

	@Override
	public String getText(Integer code) {
		String key = getMessageKey(code);
		return messages.getText(key);
	}

	/**
	 * resolve the message key for a given code. The order of resolution is<br>
	 * 1) KEY.code.{code} (most specific)<br>
	 * 2) KEY.other (catch all)<br>
	 * 3) application.error.unknown
	 * 
	 * @param code
	 *            to resolve. null is treated as unknown
	 * @return the fully qualified message key to the given code
	 */
	private String getMessageKey(Integer code) {
		// default catch all is an application error
		String key = APPLICATION_ERROR_UNKNWON;
		boolean found = false;

		// A null code tries only PREFIX.unknown; it never falls back to PREFIX.other.
		if (code == null) {
			String testKey = getMessageKeyPrefix() + "." + UNKNOWN;
			if (messages.hasText(testKey)) {
				key = testKey;
				found = true;
			}
		} else {
			// test with concrete code
			String testKey = getMessageKeyPrefix() + ".code." + code;
			if (messages.hasText(testKey)) {
				key = testKey;
				found = true;
			} else {
				// fall back to catch all for this type
				testKey = getMessageKeyPrefix() + "." + OTHER;
				if (messages.hasText(testKey)) {
					key = testKey;
					found = true;
				}
			}
		}

		// Only a warning is logged, and the caller still gets application.error.unknown as the
		// key.
		if (!found) {
			logger.warn(String
					.format("No message key found for code %s", code));
		}

		return key;
	}

	/**
	 * Computed once, then cached. ErrorCodeResolver yields "error", so code 5 is looked up as
	 * error.code.5. A class name not ending in CodeResolver is used whole, with its first letter
	 * lowercased.
	 */
	protected String getMessageKeyPrefix() {
		if (prefix == null) {

			String s = getClass().getSimpleName();

			// retrieve the part before "CodeResolver"
			Matcher m = Pattern.compile("(.+)CodeResolver").matcher(s);

			if (m.matches()) {
				s = m.group(1);
			}

			prefix = StringUtils.firstToLowerCase(s);
		}

		return prefix;
	}
}
