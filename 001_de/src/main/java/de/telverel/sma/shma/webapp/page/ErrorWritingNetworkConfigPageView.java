/*
 * Supplies the view for the page shown when writing the network configuration failed. Its
 * modelToDocument adds nothing, so the base view's content stands alone.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ErrorWritingNetworkConfigPageView extends
		AbstractXmlPageView {

	/**
	 * Empty: this page needs no extra description or command parameters.
	 */
	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

	}



}
