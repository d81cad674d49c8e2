/*
 * Renders the device-search wait page, which has no command content. It only marks the page
 * element with the searchingDevices job type name under asyncJobPollingMode, while the finder
 * started by SearchingDevicesPageProcessor runs.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SearchingDevicesPageView extends AbstractXmlPageView {

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {

    // the client polls the device search job
    ePage.setAttribute("asyncJobPollingMode", AsyncJobCallbackController.JobType.searchingDevices.toString());
  }
}
