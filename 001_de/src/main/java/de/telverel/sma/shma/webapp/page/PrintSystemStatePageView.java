/*
 * Builds the print page for the selected device. The page element is classed Print and gets a
 * heading containing the device's serial number. The command element is classed Summary and
 * receives the full summary of the command from addFullSummary.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PrintSystemStatePageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		// A selected device is required. Its long serial number is converted to a decimal string
		// and filled into the heading text.
		SMADeviceAdmin.Device device = command.getSelectedDevice();

		String serialNoStr = Long.toString(device.getSerialNumber());

		ePage.setAttribute("class", "Print");
		String heading = getPageText("heading", serialNoStr);
		ePage.setAttribute("heading", heading);

		eCommand.setAttribute("class", "Summary");
		addFullSummary(eCommand, command);

	}



}
