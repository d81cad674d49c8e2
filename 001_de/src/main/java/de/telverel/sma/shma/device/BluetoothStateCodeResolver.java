/*
 * Resolves state codes through the inherited resolver, bound to the locale given at construction.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractCodeResolver;

import java.util.Locale;

public class BluetoothStateCodeResolver extends AbstractCodeResolver {

	public BluetoothStateCodeResolver(Locale locale) {
		super(locale);
	}

}
