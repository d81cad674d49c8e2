/*
 * Builds the license page's command element. It passes an optional backToWizard value through from
 * the model, then attaches one preferences block of class License whose license files have the
 * base name "license".
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LicensePageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		String backToWizard = (String) model.get("backToWizard");
		// The attribute is copied only when the model has a backToWizard entry; otherwise eCommand
		// carries no such attribute.
		if (backToWizard != null) {
			eCommand.setAttribute("backToWizard", backToWizard);
		}

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("type", "preferences");
		eParams.setAttribute("class", "License");
		eParams.setAttribute("modes", String.valueOf(false));
		eParams.setAttribute("licenseBaseFilename", "license");
		eCommand.appendChild(eParams);


	}



}
