package de.telverel.sma.shma.webapp.model.log;

/**
 * The different device log types. Right now we have a fixed set of log types
 * here.
 */
public enum DeviceLogType {
  /**
   * Ids index the collection array, so they must stay distinct and run from 0 up to one less than
   * the number of constants.
   */
  serviceLog(0, "service.log"), odbXmlLog(1, "odb.xml"), loadCtrlLog(2, "loadctrl"), meteringLog(3,
                                                                                                 "metering");

  /** The file extension of device logs. */
  private static final String COMMON_FILE_EXTENSION = "smaenc";

  /** my id, also the index in a log collection */
  private int id;
  /** my name */
  private String filename;

  /** private constructor */
  private DeviceLogType(int id, String filename) {
    this.id = id;
    this.filename = filename;
  }

  /**
   * Return my id.
   */
  public int getId() {
    return this.id;
  }

  /** Return the base file name, lower case. */
  public String getName() {
    // Returns the base name without the common extension.
    return this.filename;
  }

  /**
   * Returns the file name of this log type (not including path part).
   */
  public String getFilename() {
    // For example, serviceLog gives "service.log.smaenc".
    return this.filename + "." + COMMON_FILE_EXTENSION;
  }
}
