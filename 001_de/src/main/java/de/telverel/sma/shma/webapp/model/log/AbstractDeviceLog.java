package de.telverel.sma.shma.webapp.model.log;

/**
 * Common functionality for device logs
 */
public abstract class AbstractDeviceLog implements DeviceLog {
  /** My type */
  private DeviceLogType type;
  /** My content */
  private byte[] content;

  /**
   * Create a new log with given content
   *
   * @param type
   *          My type
   * @param content
   *          The log content
   */
  protected // because this class is abstract :-)
  AbstractDeviceLog(DeviceLogType type, byte[] content) {
    // The array is kept as passed, not copied, and getContent hands out that same array.
    this.type = type;
    this.content = content;
  }

  public DeviceLogType getType() {
    return this.type;
  }

  public byte[] getContent() {
    return this.content;
  }
}
