/*
 * Drives the page shown after writing the network configuration failed. It offers only cancel and
 * back, and back returns the user to the network summary.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class ErrorWritingNetworkConfigPageProcessor extends
		AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) throws Exception {
		// Only the cancel and backward targets are flagged true in data, so the user cannot move
		// forward from this error page.
		setTrue(data, "cancelTarget", "backwardTarget");
		// no forward button on this page
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {

		// Without a backward request, the result stays the value from defaultNextPage().
		WizardPage nextPage = defaultNextPage();
		if (userSelectedBackward(request)) {
			nextPage = WizardPage.networkSummary;
		}
		return nextPage;

	}

	
}
