/*
 * Reports the outcome of the portal connection test. The numeric PortalState from the command's
 * stored test result is shown together with its localized message in one description paragraph.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.device.PortalStateCodeResolver;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetworkDonePageView  extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		// The command must already hold a test result, because its PortalState field is read
		// without a null check.
		SMADeviceAdmin.DeviceState portalConnectionTestResult = command.getPortalConnectionTestResult();

		// A new resolver is built for each render with the view's locale, so the message comes out
		// in the page language.
		PortalStateCodeResolver ptsResolver = new PortalStateCodeResolver(getLocale());
		String portalStateMsg = ptsResolver.getText(portalConnectionTestResult.PortalState);
		// The portalState text takes two arguments: the raw code as a decimal string and the
		// resolved message.
		String portalStateStr = getPageText("portalState", String.valueOf(portalConnectionTestResult.PortalState), portalStateMsg);
		
		addParagraph(ePageDescription, portalStateStr);


	}



}
