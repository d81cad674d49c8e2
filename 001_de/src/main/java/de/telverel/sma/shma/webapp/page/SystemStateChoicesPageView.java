/*
 * Renders the system state overview: a paragraph naming the selected device by serial number, then
 * the command element marked as class Summary and filled by addFullSummary from the command.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SystemStateChoicesPageView extends AbstractXmlPageView {

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {

    // Requires a selected device on the command.
    SMADeviceAdmin.Device device = command.getSelectedDevice();
    String deviceText = getPageText("deviceText", Long.toString(device.getSerialNumber()));
    addParagraph(ePageDescription, deviceText);

    eCommand.setAttribute("class", "Summary");
    addFullSummary(eCommand, command);
  }
}
