package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRecoverableError;

/**
 * Occurs whenever a Webbox 1.0 is to be present but cannot be found in the network.
 */
public class WwizWebbox10LostAtRebootException extends
  WwizRecoverableError
{

  /**
   * serial version id
   */
  private static final long serialVersionUID = 6871768338616349340L;

  /**
   * Creates a new WwizWebbox10LostAtRebootException.
   * 
   * @param origin
   *          origin.
   */
  public WwizWebbox10LostAtRebootException (Class<?> origin)
  {
    // The class that detected the missing device is handed on to the recoverable error base.
    super(origin);
  }
}
