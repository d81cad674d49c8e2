/*
 * Handles the network summary page. It registers IPv4 property editors for the four address fields
 * of the network configuration. Back goes to whichever page set the last network values, and
 * forward goes to writing the configuration.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.util.Ip4AddressPropertyEditor;

import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

public class NetworkSummaryPageProcessor extends AbstractWizardPageProcessor {


	@Override
	public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) {
		// here we control how individual properties of an object or collection get linked to formdata etc.
		
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.ip4Address", new Ip4AddressPropertyEditor(false));
		// ip4Address and dnsServer get editors built with false, while gateway and netmask get
		// editors built with true. The two pairs differ only in that flag.
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.dnsServer", new Ip4AddressPropertyEditor(false));
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.gateway", new Ip4AddressPropertyEditor(true));
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.netmask", new Ip4AddressPropertyEditor(true));
	}

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) {
		addDefaultButtons(data);
	}


	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {

		WizardPage nextPage = defaultNextPage();
		if (userSelectedBackward(request)) {
			// Proxy is tested first, so useProxy true returns to proxySettings whatever the DHCP
			// flag. Otherwise DHCP returns to networkChoices and static addressing returns to
			// staticNetworkSettings.
			if (getCommand().getNetworkConfiguration().isUseProxy()) {
				nextPage = WizardPage.proxySettings;
			} else if (getCommand().getNetworkConfiguration().isUseDhcp()) {
				nextPage = WizardPage.networkChoices;
			} else {
				nextPage = WizardPage.staticNetworkSettings;
			}
		} else if (userSelectedForward(request)) {
			// Forward moves on to writingNetworkConfig. ErrorWritingNetworkConfigPageProcessor
			// sends its back button to this summary page.
			nextPage = WizardPage.writingNetworkConfig;
	    }
		return nextPage;
	}


}
