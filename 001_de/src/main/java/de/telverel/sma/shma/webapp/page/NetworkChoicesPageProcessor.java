/*
 * Picks the next network wizard page from the DHCP, same-network and proxy flags in the command's
 * network configuration. Backward always returns to actionChoices, and a request that is neither
 * forward nor backward keeps defaultNextPage().
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

public class NetworkChoicesPageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) {
		addDefaultButtons(data);
	}
	
	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {

		WizardPage nextPage = defaultNextPage();
		if (userSelectedForward(request)) {
			// With static addressing, a device in the same network leads to analysingNetwork
			// first; otherwise the wizard goes straight to staticNetworkSettings. The proxy flag
			// is not consulted on this branch.
			if (!getCommand().getNetworkConfiguration().isUseDhcp()) {
				if (getCommand().isInSameNetwork()) {
					nextPage = WizardPage.analysingNetwork;
				} else {
					nextPage = WizardPage.staticNetworkSettings;
				}
			} else {
				// With DHCP, the proxy page follows only when a proxy is used. For example,
				// useDhcp true with useProxy false goes directly to networkSummary.
				if (getCommand().getNetworkConfiguration().isUseProxy()) {
					nextPage = WizardPage.proxySettings;
				} else {
					nextPage = WizardPage.networkSummary;
				}
			}
		} else if (userSelectedBackward(request)) {
			nextPage = WizardPage.actionChoices;
		}
		return nextPage;

	}


}
