/*
 * Base for asynchronous workers that act on one device. selectDevice stores the device and
 * password. login, which subclasses call, selects that device on the injected admin and logs in
 * with the password. An exception from the login call, or a false result, becomes ShmaRuntimeError
 * with the key application.error.login.
 */
package de.telverel.sma.shma.device.util;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.util.AbstractAsyncWorker;
import de.telnevio.shma.SMADeviceAdmin;

public abstract class AbstractDeviceWorker<T> extends AbstractAsyncWorker<T>
		implements DeviceWorker<T> {

	private SMADeviceAdmin deviceAdmin;
	private SMADeviceAdmin.Device device;
	private String password;

	@Override
	public void selectDevice(SMADeviceAdmin.Device device, String password) {
		this.device = device;
		this.password = password;
	}

	protected void login() throws Exception {
		deviceAdmin.select(device);
		boolean loggedIn = false;
		try {
			loggedIn = deviceAdmin.login(password);
		} catch (Exception ex) {
			throw new ShmaRuntimeError("application.error.login", ex);
		}
		if (!loggedIn) {
			throw new ShmaRuntimeError("application.error.login");
		}
	}

	protected SMADeviceAdmin.Device getDevice() {
		return device;
	}

	protected String getPassword() {
		return password;
	}

	@Override
	public SMADeviceAdmin getDeviceAdmin() {
		return deviceAdmin;
	}

	@Override
	public void setDeviceAdmin(SMADeviceAdmin deviceAdmin) {
		this.deviceAdmin = deviceAdmin;
	}
}
