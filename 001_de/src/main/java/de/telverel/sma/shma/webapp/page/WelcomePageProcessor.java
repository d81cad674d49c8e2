/*
 * Controls the welcome page around license acceptance. initPage enables forward only when the
 * stored user preferences show the license as accepted; otherwise it shows the license and hides
 * the options menu. postProcessPage records acceptance when the user goes forward.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class WelcomePageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {
		setTrue(data, "cancelTarget");

		if (getCommand().getUserPreferences().isLicenseAccepted()) {
			// licence has already been accepted, switch to default forwardTarget
			setTrue(data, "forwardTarget");
		} else {
			// licence has not yet been accepted, disable forward target
			setTrue(data, "showAcceptLicense", "hideOptionsMenu");
			setFalse(data, "forwardTarget");
		}
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {
		// Any action other than forward keeps the default postback target.
		WizardPage nextPage = defaultNextPageWithPostback();
		if (userSelectedForward(request)) {
			getCommand().getUserPreferences().setLicenseAccepted(true);
			// The accepted flag is saved through the DAO before moving on, so on later runs
			// initPage enables forward at once.
			getToolbox().getUserPreferencesDao().save(getCommand().getUserPreferences());
			nextPage = WizardPage.searchingDevices;
		}
		return nextPage;
	}

}
