/*
 * Builds the login page. It adds a description paragraph naming the selected device's serial
 * number, and a command element in category LriGrpAcs holding a labelled parameters block with a
 * single password field.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LoginPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		// The command must already hold a selected device. Its serial number is turned into a
		// decimal string and filled into the deviceText page text.
		SMADeviceAdmin.Device device = command.getSelectedDevice();

		String deviceText = getPageText("deviceText", Long.toString(device.getSerialNumber()));
		addParagraph(ePageDescription, deviceText);

		eCommand.setAttribute("category", "LriGrpAcs");
		eCommand.setAttribute("label", getPageText("form.heading1"));

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", "false");
		eParams.setAttribute("label", getPageText("form.heading2"));
		// The field is named "password". LoginPageProcessor later reads the value through
		// getCommand().getPassword() when it logs in.
		Element eParam = document.createElement("parameter");
		eParam.setAttribute("name", "password");
		eParam.setAttribute("label", getPageText("form.password"));

		eParams.appendChild(eParam);

		eCommand.appendChild(eParams);
	}



}
