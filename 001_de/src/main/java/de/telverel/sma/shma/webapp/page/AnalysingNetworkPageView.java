package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the xml-document belonging to the analysing-network-page. A progress
 * indicator is shown as long as the SHMA is still analysing the network.
 */
public class AnalysingNetworkPageView extends AbstractXmlPageView {
  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
                                 Element ePageDescription, Element eCommand,
                                 ShmaWizardCommand command) {
    // Marks the page as polling the analysingNetwork async job. The attribute value is that job
    // type's string form.
    ePage.setAttribute("asyncJobPollingMode", (AsyncJobCallbackController.JobType.analysingNetwork.toString()));
  }

}
