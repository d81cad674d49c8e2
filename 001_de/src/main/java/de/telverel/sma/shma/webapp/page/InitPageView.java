/*
 * Renders the init page by copying the model's jsRelocate string onto the page element's relocate
 * attribute. It adds no other content.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class InitPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		// The cast expects a String under jsRelocate. Any other type throws a ClassCastException
		// here.
		ePage.setAttribute("relocate", (String)model.get("jsRelocate"));
	}


}
