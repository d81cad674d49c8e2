/*
 * Renders the portal-connection test page by setting only the page's asyncJobPollingMode to the
 * testingPortalConnection job type.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TestingPortalConnectionPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand, ShmaWizardCommand command) {
		ePage.setAttribute("asyncJobPollingMode", AsyncJobCallbackController.JobType.testingPortalConnection.toString());
	}

}
