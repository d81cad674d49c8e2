/*
 * Handles the page shown when no device was found. It offers cancel and forward, and forward
 * restarts the device search.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class NoDeviceFoundPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) {
		setTrue(data, "cancelTarget", "forwardTarget");
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {
		WizardPage nextPage = defaultNextPage();

		// Forward leads back to searchingDevices; any other request keeps defaultNextPage().
		if (userSelectedForward(request)) {
			nextPage = WizardPage.searchingDevices;
		}
		return nextPage;

	}


}
