package de.telverel.sma.shma.webapp.model.log;

/**
 * All device logs implement the this interface.
 */
public interface DeviceLog {
  /** get the type of this log */
  DeviceLogType getType();

  /** get the content of this log */
  byte[] getContent();
}
