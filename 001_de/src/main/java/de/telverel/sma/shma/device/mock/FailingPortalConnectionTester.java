/*
 * Portal connection tester that fails in one of two chosen ways. With byException, doWork throws
 * after a one-second pause. With byCode, the default, it reads the device state through the state
 * reader and then overwrites PortalState with an error code.
 */
package de.telverel.sma.shma.device.mock;

import de.telverel.sma.shma.device.PortalConnectionTesterImpl;
import de.telnevio.shma.SMADeviceAdmin;

public class FailingPortalConnectionTester extends
		PortalConnectionTesterImpl {

	public enum FailureMode {
		/** fail with exception */
		byException,
		/** return success, but error code for portal connection */
		byCode,
		;
	}

	private FailureMode failureMode = FailureMode.byCode;

	@Override
	protected SMADeviceAdmin.DeviceState doWork() throws Exception {
		SMADeviceAdmin.DeviceState state = null;

		switch (failureMode) {
		case byException:
			Thread.sleep(1000);

			throw new RuntimeException("Failing as requested.");

		case byCode:
			// The device must be selected before startWorking, so that the reader queries this
			// tester's device with its password.
			getDeviceStateReader().selectDevice(getDevice(), getPassword());
			getDeviceStateReader().startWorking();
			state = getDeviceStateReader().getResult();
			state.PortalState = 0x6d;
			break;
		default:
			// nothing
			break;
		}
		return state;
	}

	public void setFailureMode(FailureMode failureMode) {
		this.failureMode = failureMode;
	}

	public FailureMode getFailureMode() {
		return failureMode;
	}
}
