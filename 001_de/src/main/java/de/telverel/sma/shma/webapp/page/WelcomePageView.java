/*
 * Builds the welcome page's command element. It always adds a language parameter block that lists
 * every Language constant as an alternative. When the model holds showAcceptLicense, it also adds
 * the license text and a second block with accept and decline choices. backToWizard is copied only
 * when the model holds it.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.model.Language;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WelcomePageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand, ShmaWizardCommand command) {

		// The command's class is "Language" even when the license block is added below.
		eCommand.setAttribute("class", "Language");

		String backToWizard = (String) model.get("backToWizard");
		if (backToWizard != null) {
			eCommand.setAttribute("backToWizard", backToWizard);
		}

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("type", "language");
		eParams.setAttribute("modes", String.valueOf(false));

		Element eParam = document.createElement("parameter");
		eParam.setAttribute("name", "language");
		eParam.setAttribute("class", "Language");

		// Each constant gives an alternative with its enum name as the value and getLabel() as the
		// text the user sees.
		for (Language language : Language.values()) {
			Element eAlternative = document.createElement("alternative");
			eAlternative.setAttribute("name", language.name());
			eAlternative.setAttribute("label", language.getLabel());
			eParam.appendChild(eAlternative);
		}

		eParams.appendChild(eParam);
		eCommand.appendChild(eParams);

		// The key only has to be present, so even a false value stored under showAcceptLicense
		// shows the license.
		if (model.containsKey("showAcceptLicense")) {
			// display license text
			addParagraph(ePageDescription, getPageText("license.text"));

			// add license-choice parameter
			eParams = document.createElement("parameters");
			eParams.setAttribute("type", "preferences");
			eParams.setAttribute("class", "License");
			eParams.setAttribute("modes", String.valueOf(false));
			eParams.setAttribute("licenseBaseFilename", "license");
			eParam = document.createElement("parameter");
			eParam.setAttribute("name", "licenseAccepted");
			eParam.setAttribute("class", "License");
			eParam.setAttribute("alternatives", "visible");
			// This is the command's current choice. acceptValue on the next line names which of
			// the two alternatives counts as accepting.
			eParam.setAttribute("value", String.valueOf(command.isLicenseAccepted()));
			eParam.setAttribute("acceptValue", Boolean.TRUE.toString());

			// add accept-alternative
			Element eAlternative = document.createElement("alternative");
			// The alternative names are "true" and "false", matching the strings from
			// Boolean.toString used for value and acceptValue.
			eAlternative.setAttribute("name", Boolean.TRUE.toString());
			eAlternative.setAttribute("label", getPageText("license.accept.label"));
			eParam.appendChild(eAlternative);

			// add decline-alternative
			eAlternative = document.createElement("alternative");
			eAlternative.setAttribute("name", Boolean.FALSE.toString());
			eAlternative.setAttribute("label", getPageText("license.decline.label"));
			eParam.appendChild(eAlternative);

			eParams.appendChild(eParam);
			eCommand.appendChild(eParams);
		}
	}

}
