package de.telverel.sma.shma.webapp.model.log;

/**
 * Represents the service log data.
 */
public class ServiceLog extends AbstractDeviceLog {
  /**
   * Create a new log with given content
   *
   * @param content
   *          The log content
   */
  public ServiceLog(byte[] content) {
    // Fixes the type, so this log always fills the serviceLog slot.
    super(DeviceLogType.serviceLog, content);
  }
}
