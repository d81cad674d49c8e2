/*
 * Supplies the view for the page shown when no device was found. Its modelToDocument adds no
 * content of its own.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NoDeviceFoundPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

	}



}
