package de.telverel.sma.shma.device;

import de.telverel.sma.shma.device.util.AbstractCodeResolver;

import java.util.Locale;

/**
 * Resolves SMA portal state codes into text.
 */
public class PortalStateCodeResolver extends AbstractCodeResolver {

  /**
   * @param locale the locale to use.
   */
  public PortalStateCodeResolver(Locale locale) {
    // The texts come from the base resolver, for the given locale.
    super(locale);
  }
}
