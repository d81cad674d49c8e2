/*
 * Runs the portal-connection test step of the network setup. initPage starts a test with the
 * selected device and password only when none is running, so repeated loads keep the current test.
 * postProcessPage collects the device talker's result and last error and sends the wizard to the
 * error page or on to networkDone.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class TestingPortalConnectionPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) throws Exception {
		//display as much to the user, that the wizard allows interruption while testing the portal connection
		setTrue(data, "cancelTarget");

		if (!getToolbox().getDeviceTalker().isTestingPortalConnection()) {
			// no previous test running
			getToolbox().getDeviceTalker().startTestingPortalConnection(getCommand().getSelectedDevice(), getCommand()
				.getPassword());
		}
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
		WizardPage nextPage = defaultNextPage();
		SMADeviceAdmin.DeviceState deviceState;
		Exception ex = null;

		deviceState = getToolbox().getDeviceTalker().getPortalConnectionTestResult();
		ex = getToolbox().getDeviceTalker().getLastErrorTestingPortalConnection();

		if (ex != null) {
			getCommand().setError(ex);
			nextPage = WizardPage.errorTestingPortalConnection;
		} else {
			// Unlike the manual test, the result is stored on the command itself, not in its
			// system state.
			getCommand().setPortalConnectionTestResult(deviceState);
			nextPage = WizardPage.networkDone;
		}

		return nextPage;
	}

}
