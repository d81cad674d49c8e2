/*
 * Runs the manual portal-connection test page. initPage starts a test on the device talker with
 * the command's selected device and password, unless one is already running, so that reloading the
 * page while polling does not start a second test. postProcessPage then reads the result and the
 * last error from the device talker and picks the next page from them.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class TestingPortalConnectionManuallyPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
			throws Exception {
		//display as much to the user, that the wizard allows interruption while testing the portal connection
		setTrue(data, "cancelTarget");
		
		if( ! getToolbox().getDeviceTalker().isTestingPortalConnection() ) {
			getToolbox().getDeviceTalker().startTestingPortalConnection(getCommand().getSelectedDevice(), getCommand().getPassword());
		}
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
		WizardPage nextPage = defaultNextPage();
		SMADeviceAdmin.DeviceState deviceState;
		Exception ex = null;
		
		deviceState = getToolbox().getDeviceTalker().getPortalConnectionTestResult();
		ex = getToolbox().getDeviceTalker().getLastErrorTestingPortalConnection();

		// The error decides the branch. The device state is read before the check but is stored in
		// the system state only when no error was recorded.
		if (ex != null) {
			getCommand().setError(ex);
			nextPage = WizardPage.errorTestingPortalConnectionManually;
		} else {
			getCommand().getSystemState().setDeviceState(deviceState);
			nextPage = WizardPage.successTestingPortalConnectionManually;
		}
		
		return nextPage;
	}

}
