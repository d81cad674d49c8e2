/*
 * Renders the network summary by marking the command element as class Summary. It then lets
 * addNetworkSummary fill that element from the command's network configuration.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetworkSummaryPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {
		 eCommand.setAttribute("class", "Summary");
		 addNetworkSummary(eCommand, command.getNetworkConfiguration());

	}



}
