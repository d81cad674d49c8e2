package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.SystemState;
import de.telverel.sma.shma.webapp.model.UserPreferences;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;
import de.telverel.sma.shma.webapp.page.WizardPage;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

/**
 * Command bean that brings together all the session properties (model data) of the wizard.
 *
 */
public class ShmaWizardCommand {
	
	/**
	 * The error that was recently caught (e.g., the last page's form submission triggered this error).
	 */
    private Throwable error;
    /**
     * The last page the user visited.
     */
    private WizardPage lastWizardPage;
    /**
     * User preferences.
     */
	private UserPreferences userPreferences;
	/**
	 * Devices available on the network.
	 */
	private Map<Long, SMADeviceAdmin.Device> availableDevices;
	/**
	 * The device selected by the user.
	 */
    private SMADeviceAdmin.Device selectedDevice;
    /**
     * The current state of the running setup wizard session.
     */
    private SystemState systemState;
    /**
     * Log files retrieved from the running device.
     */
    private DeviceLogCollection deviceLogs;
    /**
     * The state of the device when checking for connection to SMA Power Portal.
     */
	private SMADeviceAdmin.DeviceState portalConnectionTestResult;
	/**
	 * Whether license has been accepted by the user
	 */
	private boolean licenseAccepted;
	/**
	 * The device's serial number entered by the user.
	 */
	private Long selectedDeviceSerialNo;
	/**
	 * The password of the network interface entered by the user.
	 */
	private String password;
	/**
	 * Whether the device is in the same network.
	 */
	private boolean inSameNetwork;	
	/**
	 * Describes the detailed configuration of the device's network interfaces to be changed.
	 */
	private DeviceNetworkConfiguration networkConfiguration = new DeviceNetworkConfiguration();

	/**
	 * Sets the error that initiated a redirect of the wizard.
	 * 
	 * @param error the error to set
	 */
	public void setError(final Throwable error) {
		// Replaces any earlier error. Passing null clears it.
		this.error = error;
	}

	/**
	 * @see #setError(Throwable)
	 * @param errorKey the name of the error to set
	 */
	public void setError(final String errorKey) {
		// The key is wrapped in a new ShmaRuntimeError, so this overload never clears the error.
		// Both overloads share one field, so getError may return either kind.
		setError(new ShmaRuntimeError(errorKey));
	}

	/**
	 * @return the error recently caught
	 */
	public Throwable getError() {
		return error;
	}
	
	/**
	 * Returns the last page the user visited.
	 * @return the last page the user visited
	 */
    public WizardPage getLastWizardPage() {
		return lastWizardPage;
	}

	/**
	 * Sets the last page the user visited.
	 * @param preTerminationPage the last page the user visited
	 */
	public void setLastWizardPage(final WizardPage preTerminationPage) {
		// Stored as given. Null is accepted.
		this.lastWizardPage = preTerminationPage;
	}

	/**
	 * Returns the user preferences.
	 * @return the user preferences
	 */
	public UserPreferences getUserPreferences() {
		return userPreferences;
	}

	/**
	 * Sets the user preferences.
   *
	 * @param userPreferences the user preferences
	 */
	public void setUserPreferences(final UserPreferences userPreferences) {
		this.userPreferences = userPreferences;
	}

	/**
	 * Returns the devices found on the network.
	 *
	 * @return the devices found on the network
	 */
	public Map<Long, SMADeviceAdmin.Device> getAvailableDevices() {
		// Returns the stored map itself, keyed by Long. It is null until setAvailableDevices is
		// called.
		return availableDevices;
	}

	/**
	 * Sets the devices found on the network.
	 *
	 * @param availableDevices the devices found on the network
	 */
	public void setAvailableDevices(final Map<Long, SMADeviceAdmin.Device> availableDevices) {
		// The map is kept by reference, so later changes by the caller show up here.
		this.availableDevices = availableDevices;
	}

	/**
	 * Returns the device the user selected for being set up.
	 *
	 * @return the device the user selected for being set up
	 */
	public SMADeviceAdmin.Device getSelectedDevice() {
		return selectedDevice;
	}

	/**
	 * Sets the device the user selected for being set up.
	 *
	 * @param selectedDevice the device the user selected for being set up
	 */
	public void setSelectedDevice(final SMADeviceAdmin.Device selectedDevice) {
		// This and selectedDeviceSerialNo are separate fields, and setting one never updates the
		// other.
		this.selectedDevice = selectedDevice;
	}

	/**
	 * Returns the current state of the running setup session.
	 *
	 * @return the current state of the running setup session
	 */
	public SystemState getSystemState() {
		return systemState;
	}

	/**
	 * Sets the current state of the running setup session.
	 *
	 * @param systemState the current state of the running setup session
	 */
	public void setSystemState(final SystemState systemState) {
		this.systemState = systemState;
	}

	/**
	 * Returns the log files from the running device.
	 *
	 * @return the log files from the running device
	 */
	public DeviceLogCollection getDeviceLogs() {
		return deviceLogs;
	}

	/**
	 * Sets the log files from the running device.
	 *
	 * @param deviceLogs the log files from the running device
	 */
	public void setDeviceLogs(final DeviceLogCollection deviceLogs) {
		this.deviceLogs = deviceLogs;
	}

	/**
	 * Returns the result of a connection test to SMA Power Portal.
	 *
	 * @return the result of a connection test to SMA Power Portal
	 */
	public SMADeviceAdmin.DeviceState getPortalConnectionTestResult() {
		// Null until a portal connection test has stored a result.
		return portalConnectionTestResult;
	}

	/**
	 * Sets a result of a connection test to SMA Power Portal.
	 *
	 * @param portalConnectionTestResult a result of a connection test to SMA Power Portal
	 */
	public void setPortalConnectionTestResult(final SMADeviceAdmin.DeviceState portalConnectionTestResult) {
		this.portalConnectionTestResult = portalConnectionTestResult;
	}

	/**
	 * Returns whether the license has been accepted by the user.
	 *
	 * @return whether the license has been accepted by the user
	 */
	public boolean isLicenseAccepted() {
		// False on a new command until the user accepts.
		return licenseAccepted;
	}

	/**
	 * Sets whether the license has been accepted by the user.
	 * @param licenseAccepted whether the license has been accepted by the user
	 */
	public void setLicenseAccepted(final boolean licenseAccepted) {
		this.licenseAccepted = licenseAccepted;
	}

	/**
	 * Returns the serial number of the device.
	 * @return the serial number of the device
	 */
	public Long getSelectedDeviceSerialNo() {
		// The boxed Long lets null stand for "no serial number entered yet".
		return selectedDeviceSerialNo;
	}

	/**
	 * Sets the serial number of the device.
	 * @param selectedDeviceSerialNo the serial number of the device
	 */
	public void setSelectedDeviceSerialNo(final Long selectedDeviceSerialNo) {
		this.selectedDeviceSerialNo = selectedDeviceSerialNo;
	}

	/**
	 * Returns the password of the device network interface.
	 * This is the password entered by the user to access the configuration interface of a device.
	 * @return the password of the device
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * Sets the password of the device network interface.
	 * This is the password entered by the user to access the configuration interface of a device.
	 * @param password the password of the device
	 */
	public void setPassword(final String password) {
		this.password = password;
	}

	/**
	 * Returns whether the device is in the same network as the current computer.
	 */
	public boolean isInSameNetwork() {
	    // False on a new command.
	    return inSameNetwork;
	}

	/**
	 * Sets whether the device is in the same network as the current computer.
	 * If you set this false, consider to configure the network with {@link #setNetwokConfiguration(DeviceNetworkConfiguration)}.
	 * @param useMyNetwork whether the device is in the same network as the current computer
	 */
    public void setInSameNetwork(final boolean useMyNetwork) {
        // Leaves networkConfiguration untouched. That field keeps whatever was last set.
        this.inSameNetwork = useMyNetwork;
    }

    /**
     * Sets the detailed configuration of the device's network interfaces to be changed.
     */
    public void setNetwokConfiguration(final DeviceNetworkConfiguration networkConfig) {
        // Replaces the instance created with the command. Passing null makes
        // getNetworkConfiguration return null.
        this.networkConfiguration = networkConfig;
    }
        
	/**
	 * Returns the detailed configuration of the device's network interfaces to be changed.
	 */
	public DeviceNetworkConfiguration getNetworkConfiguration() {
		// Never null on a new command, because the field starts with a fresh
		// DeviceNetworkConfiguration.
		return networkConfiguration;
	}
}
