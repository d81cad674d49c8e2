/*
 * Handles the printable system state page. It offers cancel and back, and back returns to
 * systemStateChoices. Before binding, it registers the same four IPv4 property editors as
 * NetworkSummaryPageProcessor.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.util.Ip4AddressPropertyEditor;

import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

public class PrintSystemStatePageProcessor extends AbstractWizardPageProcessor {

	@Override
	public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) {
		// here we control how individual properties of an object or collection get linked to formdata etc.
		
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.ip4Address", new Ip4AddressPropertyEditor(false));
		// As on the summary page, ip4Address and dnsServer use editors built with false, and
		// gateway and netmask use editors built with true. Bound addresses are therefore parsed
		// the same way on both pages.
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.dnsServer", new Ip4AddressPropertyEditor(false));
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.gateway", new Ip4AddressPropertyEditor(true));
		binder.registerCustomEditor(InetAddress.class, "networkConfiguration.netmask", new Ip4AddressPropertyEditor(true));
	}

	@Override
	public void initPage(Map<String, Object> data,
			HttpServletRequest request, Errors dataErrors) throws Exception {
		// Only cancelTarget and backwardTarget are set true in data.
		setTrue(data, "cancelTarget", "backwardTarget");
		// no forward button on this page
	}

	@Override
	public WizardPage postProcessPage(HttpServletRequest request,
			Errors dataErrors) throws Exception {

		// Without a backward request, the result stays defaultNextPage().
		WizardPage nextPage = defaultNextPage();
		if (userSelectedBackward(request)) {
			nextPage = WizardPage.systemStateChoices;
		}
		return nextPage;

	}

	
}
