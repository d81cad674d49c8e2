package de.telverel.sma.shma.webapp.model.log;

/**
 * Represents the metering log data.
 */
public class MeteringLog extends AbstractDeviceLog {
  /**
   * Create a new log with given content
   *
   * @param content
   *          The log content
   */
  public MeteringLog(byte[] content) {
    // Fixes the type, so this log always fills the meteringLog slot.
    super(DeviceLogType.meteringLog, content);
  }
}
