/*
 * Implements the device facade by delegation: login drives the device admin directly, while each
 * of the six background jobs is handed to its own injected worker. That worker receives the device
 * and password, is started, and is later asked whether it is working, to wait, for its last error
 * and for its result. The talker keeps no job state of its own, so all status lives in the
 * workers. The admin and the workers are set through setters before use. Each job has a single
 * worker instance, so starting a job again reaches the same worker object.
 */
package de.telverel.sma.shma.device;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;
import de.telnevio.shma.SMADeviceAdmin;

public class DeviceTalkerImpl implements DeviceTalker {

	/**
	 * Used directly only by login(); the jobs below go through their workers instead.
	 */
	private SMADeviceAdmin deviceAdmin;
	private NetworkConfigReader networkConfigReader;
	private NetworkConfigWriter networkConfigWriter;
	private DeviceStateReader deviceStateReader;
	private PortalConnectionTester portalConnectionTester;
	private DeviceLogsReader deviceLogsReader;
	private SystemStateReader systemStateReader;

	public void login(SMADeviceAdmin.Device device, String password) throws Exception {
		// The device is selected before the password is tried, so the login that follows refers to
		// that device.
		deviceAdmin.select(device);
		boolean loggedIn = deviceAdmin.login(password);
		if (!loggedIn) {
			// A rejected password becomes an unchecked error whose message is a key rather than
			// display text; exceptions from select or login propagate unchanged.
			throw new ShmaRuntimeError("application.error.login");
		}
	}

	public void startReadingNetworkConfiguration(SMADeviceAdmin.Device device, String password) throws Exception {
		// Device and password go to the worker before it starts; if the worker was never injected,
		// this line throws a NullPointerException.
		networkConfigReader.selectDevice(device, password);
		networkConfigReader.startWorking();
	}
	public boolean isReadingNetworkConfiguration() {
		return networkConfigReader.isWorking();
	}
	public void waitForReadingNetworkConfigurationComplete() {
		// Blocks the caller until the worker reports completion; the other wait methods do the
		// same for their own workers.
		networkConfigReader.waitForCompletion();
	}
	public Exception getLastErrorReadingNetworkConfiguration() {
		return networkConfigReader.getLastError();
	}
	public DeviceNetworkConfiguration getNetworkConfigurationRead() {
		// Meaningful only after waiting and checking getLastErrorReadingNetworkConfiguration.
		return networkConfigReader.getResult();
	}

	public void startWritingNetworkConfiguration(
			SMADeviceAdmin.Device device,
			String password,
			DeviceNetworkConfiguration networkConfig)
			throws Exception {
		networkConfigWriter.selectDevice(device, password);
		// The configuration to write is set after the device and before starting, so the worker
		// holds both when it begins.
		networkConfigWriter.setNetworkConfiguration(networkConfig);
		networkConfigWriter.startWorking();
	}
	public boolean isWritingNetworkConfiguration() {
		return networkConfigWriter.isWorking();
	}
	public void waitForWritingNetworkConfigurationComplete() {
		networkConfigWriter.waitForCompletion();
	}
	public Exception getLastErrorWritingNetworkConfiguration() {
		return networkConfigWriter.getLastError();
	}

	public void startReadingDeviceState(SMADeviceAdmin.Device device, String password) throws Exception {
		// DeviceStateReaderImpl logs in within its own work, so this path does not need the
		// login() above.
		deviceStateReader.selectDevice(device, password);
		deviceStateReader.startWorking();
	}
	public boolean isReadingDeviceState() {
		return deviceStateReader.isWorking();
	}
	public void waitForReadingDeviceStateComplete() {
		deviceStateReader.waitForCompletion();
	}
	public Exception getLastErrorReadingDeviceState() {
		return deviceStateReader.getLastError();
	}
	public SMADeviceAdmin.DeviceState getDeviceStateRead() {
		return deviceStateReader.getResult();
	}

	/**
	 * Follows the same start sequence as the other jobs; the tester's result is read back as a
	 * device state.
	 */
	public void startTestingPortalConnection(SMADeviceAdmin.Device device, String password) throws Exception {
		portalConnectionTester.selectDevice(device, password);
		portalConnectionTester.startWorking();
	}
	public boolean isTestingPortalConnection() {
		return portalConnectionTester.isWorking();
	}
	public void waitForTestingPortalConnectionComplete() {
		portalConnectionTester.waitForCompletion();
	}
	public Exception getLastErrorTestingPortalConnection() {
		return portalConnectionTester.getLastError();
	}
	public SMADeviceAdmin.DeviceState getPortalConnectionTestResult() {
		return portalConnectionTester.getResult();
	}

	public void startReadingDeviceLogs(SMADeviceAdmin.Device device, String password) throws Exception {
		// DeviceLogsReaderImpl calls login() inside its own work, so callers need not log in
		// first.
		deviceLogsReader.selectDevice(device, password);
		deviceLogsReader.startWorking();
	}
	public boolean isReadingDeviceLogs() {
		return deviceLogsReader.isWorking();
	}
	public void waitForReadingDeviceLogsComplete() {
		deviceLogsReader.waitForCompletion();
	}
	public Exception getLastErrorReadingDeviceLogs() {
		return deviceLogsReader.getLastError();
	}
	public DeviceLogCollection getDeviceLogsRead() {
		return deviceLogsReader.getResult();
	}

	public void startReadingSystemState(SMADeviceAdmin.Device device, String password) throws Exception {
		// The last of the six jobs; its result type is the web model's SystemState.
		systemStateReader.selectDevice(device, password);
		systemStateReader.startWorking();
	}
	public boolean isReadingSystemState() {
		return systemStateReader.isWorking();
	}
	public void waitForReadingSystemStateComplete() {
		systemStateReader.waitForCompletion();
	}
	public Exception getLastErrorReadingSystemState() {
		return systemStateReader.getLastError();
	}
	public SystemState getSystemStateRead() {
		return systemStateReader.getResult();
	}

	/**
	 * These setters serve dependency injection, and none of them checks for null.
	 */
	public void setDeviceAdmin(SMADeviceAdmin deviceAdmin) {
		this.deviceAdmin = deviceAdmin;
	}
	public SMADeviceAdmin getDeviceAdmin() {
		return deviceAdmin;
	}

	public NetworkConfigReader getNetworkConfigReader() {
		return networkConfigReader;
	}
	public void setNetworkConfigReader(NetworkConfigReader networkConfigReader) {
		this.networkConfigReader = networkConfigReader;
	}

	public NetworkConfigWriter getNetworkConfigWriter() {
		return networkConfigWriter;
	}
	public void setNetworkConfigWriter(NetworkConfigWriter networkConfigWriter) {
		this.networkConfigWriter = networkConfigWriter;
	}

	public DeviceStateReader getDeviceStateReader() {
		return deviceStateReader;
	}
	public void setDeviceStateReader(DeviceStateReader deviceStateReader) {
		this.deviceStateReader = deviceStateReader;
	}

	public PortalConnectionTester getPortalConnectionTester() {
		return portalConnectionTester;
	}
	public void setPortalConnectionTester(
			PortalConnectionTester portalConnectionTester) {
		this.portalConnectionTester = portalConnectionTester;
	}

	public DeviceLogsReader getDeviceLogsReader() {
		return deviceLogsReader;
	}
	public void setDeviceLogsReader(DeviceLogsReader deviceLogsReader) {
		this.deviceLogsReader = deviceLogsReader;
	}

	public SystemStateReader getSystemStateReader() {
		return systemStateReader;
	}
	public void setSystemStateReader(
			SystemStateReader systemStateReader) {
		this.systemStateReader = systemStateReader;
	}

}
