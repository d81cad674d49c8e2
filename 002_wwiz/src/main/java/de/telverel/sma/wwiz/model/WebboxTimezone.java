package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Represents a timezone for Time settings. <br> Its messageSubKey is used to find according messages in project messages for
 * (translated) text. The message key for ResourceBundle is "view.time.form.timezone." + the webbox type's message sub key +
 * "." + messageSubKey, the message value is the translated text of category and place.
 */
public class WebboxTimezone
{

  /**
   * Whole-string match via matches(): a sign, exactly two hour digits, a colon and two minute
   * digits, e.g. "+05:30"; "5:30" or "+5:30" throw below.
   */
  private static final Pattern offsetPattern =
    Pattern.compile("([\\+-])(\\d{2}):(\\d{2})");

  private WebboxTypeUtils.WebboxType forWebboxType;

  private String guiName;

  /** Subkey for ResourceBundle messages. */
  private String messageSubKey;

  /**
   * The offset consists of a sign, two digits for hours and two digits for minutes, e.g. for "Eastern Time" it is
   * "-05:00".
   */
  private String offset;

  /**
   * The list of place names separated by ", ", e.g. "Indiana (Indianapolis), Kentucky (Louisville)". The place name
   * consists of a category separated from place name by a ";", e.g. the list is "America;Indiana (Indianapolis),
   * America;Kentucky (Louisville)"
   */
  private String placesList;

  /** The raw offset in milliseconds. */
  private int rawOffset;

  /**
   * Create a new timezone.
   * 
   * @param forWebboxType
   * @param guiName
   *          the name to be displayed in the combobox for selection.
   * @param messageSubKey
   *          according to documentation
   * @param offset
   *          according to documentation
   * @param placesList
   *          according to documentation
   */
  public WebboxTimezone (WebboxTypeUtils.WebboxType forWebboxType, String guiName,
    String messageSubKey, String offset, String placesList)
  {
    super();
    this.forWebboxType = forWebboxType;
    this.guiName = guiName;
    this.messageSubKey = messageSubKey;
    this.offset = offset;
    this.placesList = placesList;

    // parse offset to get raw offset
    if (!offset.equals(""))
    {
      // Reached only for a non-empty offset; an empty one leaves rawOffset at 0, and a null offset
      // throws NullPointerException at the check above.
      Matcher matcher = offsetPattern.matcher(offset);
      if (!matcher.matches())
      {
        throw new IllegalArgumentException("Illegal offset: '" + offset + "'");
      }

      // Hours and minutes are not range-checked, so "+99:99" is accepted. Example: "-05:00" gives
      // (5 * 60 + 0) * 60 * 1000 = 18000000 before the sign is applied.
      this.rawOffset =
        (Integer.parseInt(matcher.group(2)) * 60 + Integer.parseInt(matcher
          .group(3)))
          * 60 * 1000;

      // The sign is applied after the magnitude so the minutes carry it too: "-03:30" gives
      // -12600000, not -10800000 + 1800000.
      if (matcher.group(1).equals("-"))
      {
        this.rawOffset *= -1;
      }
    }
  }

  /**
   * Get the webbox type for which this timezone is valid.
   * 
   * @return according to description
   */
  public WebboxTypeUtils.WebboxType getForWebboxType ()
  {
    return forWebboxType;
  }

  /**
   * Get the name to be displayed in the combobox for selection.
   * 
   * @return according to description
   */
  public String getGuiName ()
  {
    return guiName;
  }

  /**
   * See notes for messageSubKey.
   * 
   * @return according to description
   */
  public String getMessageSubKey ()
  {
    return messageSubKey;
  }

  /**
   * See notes for offset.
   * 
   * @return according to description
   */
  public String getOffset ()
  {
    return offset;
  }

  /**
   * See notes for placesList.
   * 
   * @return according to description
   */
  public String getPlacesList ()
  {
    return placesList;
  }

  /**
   * Get raw offset in milliseconds.
   * 
   * @return according to description
   */
  public int getRawOffset ()
  {
    return rawOffset;
  }

  /**
   * Returns the message key used to display the place names in correct language.
   * 
   * @param locale
   *          locale for message
   * @return according to description
   */
  public String getFullMessageKey (Locale locale)
  {
    // Throws NullPointerException if the timezone was created without a webbox type.
    return "view.time.form.timezone." + forWebboxType.getMessageSubKey() + "."
      + messageSubKey;
  }

  /**
   * Create a GUI label by adding offset and given placesList.
   * 
   * @param localizedPlacesList
   *          the place names in the correct locale.
   * @return according to description
   */
  public String createGuiLabel (String localizedPlacesList)
  {
    // Example: offset "-05:00" gives "(UTC-05:00) " followed by the places; an empty offset gives
    // "(UTC) ".
    return "(UTC" + getOffset() + ") " + localizedPlacesList;
  }
}
