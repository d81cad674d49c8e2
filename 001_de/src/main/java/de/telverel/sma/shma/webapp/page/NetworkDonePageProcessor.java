/*
 * Handles the page shown after the network setup completes. Forward returns to actionChoices and
 * back returns to networkSummary.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class NetworkDonePageProcessor  extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) throws Exception {
		addDefaultButtons(data);
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {
		// A request that is neither forward nor backward keeps defaultNextPage().
		WizardPage nextPage = defaultNextPage();
		if (userSelectedForward(request)) {
			nextPage = WizardPage.actionChoices;
		} else if (userSelectedBackward(request)) {
			nextPage = WizardPage.networkSummary;
		}
		return nextPage;
	}


}
