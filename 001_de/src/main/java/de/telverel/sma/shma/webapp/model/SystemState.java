/*
 * Bundles the device, its state, the device's network configuration model and the local host's
 * network configuration, each replaceable on its own through setters.
 */
package de.telverel.sma.shma.webapp.model;

import de.telnevio.shma.SMADeviceAdmin;

public class SystemState {
    private SMADeviceAdmin.Device device;
    private SMADeviceAdmin.DeviceState deviceState;
    /**
     * Holds the converted DeviceNetworkConfiguration model, not the raw
     * SMADeviceAdmin.NetworkConfig structure.
     */
    private DeviceNetworkConfiguration deviceNetworkConfig;
    private LocalNetworkConfiguration localNetworkConfig;

    /**
     * Takes all four parts at once and stores them as given, without checks, so any of them may be
     * null.
     */
    public SystemState(
        SMADeviceAdmin.Device device,
        SMADeviceAdmin.DeviceState deviceState,
        DeviceNetworkConfiguration deviceNetworkConfig,
        LocalNetworkConfiguration localNetworkConfig) {
        super();
        this.device = device;
        this.deviceState = deviceState;
        this.deviceNetworkConfig = deviceNetworkConfig;
        this.localNetworkConfig = localNetworkConfig;
    }

    public SMADeviceAdmin.Device getDevice() {
        return device;
    }

    public void setDevice(SMADeviceAdmin.Device device) {
        this.device = device;
    }

    public SMADeviceAdmin.DeviceState getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(SMADeviceAdmin.DeviceState deviceState) {
        this.deviceState = deviceState;
    }

    public DeviceNetworkConfiguration getDeviceNetworkConfig() {
        return deviceNetworkConfig;
    }

    public void setDeviceNetworkConfig(DeviceNetworkConfiguration deviceNetworkConfig) {
        this.deviceNetworkConfig = deviceNetworkConfig;
    }

    public LocalNetworkConfiguration getLocalNetworkConfig() {
        return localNetworkConfig;
    }

    public void setLocalNetworkConfig(LocalNetworkConfiguration localNetworkConfig) {
        this.localNetworkConfig = localNetworkConfig;
    }
}
