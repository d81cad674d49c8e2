package de.telverel.sma.shma.webapp.model.log;

/**
 * Represents the odb.xml log data.
 */
public class OdbXmlLog extends AbstractDeviceLog {
  /**
   * Create a new log with given content
   *
   * @param content
   *          The log content
   */
  public OdbXmlLog(byte[] content) {
    // Fixes the type, so this log always fills the odbXmlLog slot.
    super(DeviceLogType.odbXmlLog, content);
  }
}
