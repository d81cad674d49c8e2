/*
 * Declares a single entry point for device operations: a synchronous login plus six background
 * jobs, which read and write the network configuration, read device state, test the portal
 * connection, read logs and read system state. Each job follows the same protocol: start it with a
 * device and password, then poll it or wait for it, then fetch its last error and, for every job
 * except writing, its result. The workers and the device admin are injected through the setter
 * pairs at the end.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;
import de.telnevio.shma.SMADeviceAdmin;

/**
 * The purpose of the DeviceTalker class is to
 * encapsulate the communication with a device in one place.
 */
public interface DeviceTalker {

	void login(SMADeviceAdmin.Device device, String password) throws Exception;

	void startReadingNetworkConfiguration(
			SMADeviceAdmin.Device device,
			String password)
			throws Exception;
	boolean isReadingNetworkConfiguration();
	/**
	 * Blocks until the read finishes; call it before taking the result or the error.
	 */
	void waitForReadingNetworkConfigurationComplete();
	/**
	 * Check this after waiting, before using the configuration that was read.
	 */
	Exception getLastErrorReadingNetworkConfiguration();
	DeviceNetworkConfiguration getNetworkConfigurationRead();

	void startWritingNetworkConfiguration(
			SMADeviceAdmin.Device device,
			String password,
			DeviceNetworkConfiguration networkConfig)
			throws Exception;
	/**
	 * Writing yields no result object, so success can be judged only from the last error after
	 * waiting.
	 */
	boolean isWritingNetworkConfiguration();
	void waitForWritingNetworkConfigurationComplete();
	Exception getLastErrorWritingNetworkConfiguration();

	void startReadingDeviceState(
			SMADeviceAdmin.Device device,
			String password)
			throws Exception;
	boolean isReadingDeviceState();
	void waitForReadingDeviceStateComplete();
	Exception getLastErrorReadingDeviceState();
	SMADeviceAdmin.DeviceState getDeviceStateRead();

	void startTestingPortalConnection(
			SMADeviceAdmin.Device device,
			String password)
			throws Exception;
	boolean isTestingPortalConnection();
	void waitForTestingPortalConnectionComplete();
	Exception getLastErrorTestingPortalConnection();
	/**
	 * The portal test reports its outcome as a device state rather than as a dedicated result
	 * type.
	 */
	SMADeviceAdmin.DeviceState getPortalConnectionTestResult();

	void startReadingDeviceLogs(
			SMADeviceAdmin.Device device,
			String password)
			throws Exception;
	boolean isReadingDeviceLogs();
	void waitForReadingDeviceLogsComplete();
	Exception getLastErrorReadingDeviceLogs();
	DeviceLogCollection getDeviceLogsRead();

	void startReadingSystemState(
			SMADeviceAdmin.Device device,
			String password)
			throws Exception;
	boolean isReadingSystemState();
	void waitForReadingSystemStateComplete();
	Exception getLastErrorReadingSystemState();
	SystemState getSystemStateRead();

	/**
	 * The workers below are injected separately from the admin, and each start method needs its
	 * matching worker set beforehand.
	 */
	void setDeviceAdmin(SMADeviceAdmin deviceAdmin);
	SMADeviceAdmin getDeviceAdmin();

	NetworkConfigReader getNetworkConfigReader();
	void setNetworkConfigReader(NetworkConfigReader networkConfigReader);

	NetworkConfigWriter getNetworkConfigWriter();
	void setNetworkConfigWriter(NetworkConfigWriter networkConfigWriter);

	DeviceStateReader getDeviceStateReader();
	void setDeviceStateReader(DeviceStateReader deviceStateReader);

	PortalConnectionTester getPortalConnectionTester();
	void setPortalConnectionTester(PortalConnectionTester portalConnectionTester);

	DeviceLogsReader getDeviceLogsReader();
	void setDeviceLogsReader(DeviceLogsReader deviceLogsReader);

	SystemStateReader getSystemStateReader();
	void setSystemStateReader(SystemStateReader systemStateReader);

}
