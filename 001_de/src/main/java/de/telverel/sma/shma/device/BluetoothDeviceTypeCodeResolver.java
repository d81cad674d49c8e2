/*
 * Resolves device type codes to text for the locale given at construction, folding every code
 * above 207 onto the text for 207.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractCodeResolver;

import java.util.Locale;

public class BluetoothDeviceTypeCodeResolver extends AbstractCodeResolver {

	private static final int CODE_CEILING = 207;

	public BluetoothDeviceTypeCodeResolver(Locale locale) {
		super(locale);
	}

	@Override
	public String getText(Integer code) {
		// codes above the ceiling all share the ceiling's text
		if (code != null && code > CODE_CEILING) {
			// Example: 250 becomes 207; null and codes up to 207 pass through unchanged.
			code = CODE_CEILING;
		}
		return super.getText(code);
	}


}
