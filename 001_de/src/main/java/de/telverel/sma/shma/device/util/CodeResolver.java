package de.telverel.sma.shma.device.util;

/**
 * Interface for services that resolve codes, e.g. for returning user readable
 * strings. Each interface supports locale handling. So either the locale is
 * determined at runtime or is set in the constructor and then each interface is
 * only valid for a given locale
 *
 */
public interface CodeResolver {
	/**
	 * get the text for a given code
	 * 
	 * @param textCode
	 *            numeric code to lookup
	 * 
	 * @return a textual representation of the code respecting the current
	 *         locale context
	 */
	String getText(Integer textCode);
}
