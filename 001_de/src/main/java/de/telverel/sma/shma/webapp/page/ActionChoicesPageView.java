package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the xml-document for the action-choices-page. Here we expect the user
 * to tell, if he wants to view the target device system state or view or set
 * the device network configuration.
 */
public class ActionChoicesPageView extends AbstractXmlPageView {
  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
                                 Element ePageDescription, Element eCommand,
                                 ShmaWizardCommand command) {
    // A device must already be selected. A null device throws here.
    SMADeviceAdmin.Device device = command.getSelectedDevice();
    // The serial number is passed to the page text as a decimal string.
    String deviceText = getPageText("deviceText", Long.toString(device.getSerialNumber()));
    addParagraph(ePageDescription, deviceText);
  }
}
