package de.telverel.sma.shma.webapp.model.log;

/**
 * Represents the load control log data.
 */
public class LoadCtrlLog extends AbstractDeviceLog {
  /**
   * Create a new log with given content
   *
   * @param content
   *          The log content
   */
  public LoadCtrlLog(byte[] content) {
    // Fixes the type, so this log always fills the loadCtrlLog slot.
    super(DeviceLogType.loadCtrlLog, content);
  }
}
