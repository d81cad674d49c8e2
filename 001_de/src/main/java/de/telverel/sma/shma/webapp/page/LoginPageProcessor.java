/*
 * Handles the device login step of the wizard. Going back returns to device selection or to the
 * welcome page. Any other choice tries to log in to the selected device with the command's
 * password and, on success, moves on to the action choices.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.ShmaRecoverableError;
import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class LoginPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) {
		addDefaultButtons(data);
	}


	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {

		WizardPage nextPage = getPage();
		if (userSelectedBackward(request)) {
			// Backward goes to selectDevice only when more than one device is available. With zero
			// or one device it goes to welcome instead.
			if (getCommand().getAvailableDevices().size() > 1) {
				nextPage = WizardPage.selectDevice;
			} else {
				nextPage = WizardPage.welcome;
			}
		} else  {
			SMADeviceAdmin.Device device = getCommand().getSelectedDevice();
			String password = getCommand().getPassword();
			// Every non-backward request attempts the login. Any exception from login becomes a
			// ShmaRecoverableError keyed view.login.error, and the original exception is not
			// passed on.
			try {
				getToolbox().getDeviceTalker().login(device, password);
			} catch (Exception ex) {
				throw new ShmaRecoverableError("view.login.error");
			}
			nextPage = WizardPage.actionChoices;

	    }
		return nextPage;
	}


}
