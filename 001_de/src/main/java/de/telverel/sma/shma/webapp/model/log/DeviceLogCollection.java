package de.telverel.sma.shma.webapp.model.log;

/**
 * Represents a collection of logs, one per log type.
 */
public class DeviceLogCollection {
  /** All device logs */
  private DeviceLog[] deviceLogs;

  /**
   * Create a new log collection containing the passed logs
   */
  public DeviceLogCollection(ServiceLog serviceLog, OdbXmlLog odbXmlLog, LoadCtrlLog loadCtrlLog,
                             MeteringLog meteringLog) {
    // Sized from the enum so every type id has a slot. A type with no constructor argument keeps a
    // null slot.
    this.deviceLogs = new DeviceLog[DeviceLogType.values().length];
    addLog(serviceLog);
    addLog(odbXmlLog);
    addLog(loadCtrlLog);
    addLog(meteringLog);
  }

  /** add a log */
  private void addLog(DeviceLog log) {
    // The slot is chosen by type id. A null log throws here.
    this.deviceLogs[log.getType().getId()] = log;
  }

  /** get all device logs in the collection */
  public DeviceLog[] getLogs() {
    return this.deviceLogs;
  }

  /** get the log of the given type */
  public DeviceLog getLog(DeviceLogType type) {
    return this.deviceLogs[type.getId()];
  }
}
