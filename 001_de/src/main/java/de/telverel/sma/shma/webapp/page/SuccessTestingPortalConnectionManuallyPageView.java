/*
 * Adds the device's portal state to the page description, reading it from the system state stored
 * on the command.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.device.PortalStateCodeResolver;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;
import de.telnevio.shma.SMADeviceAdmin;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SuccessTestingPortalConnectionManuallyPageView extends AbstractXmlPageView {

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {
    
    // from command object
    SMADeviceAdmin.DeviceState deviceState = command.getSystemState().getDeviceState();
    
    // add portal state to page text
    PortalStateCodeResolver ptsResolver = new PortalStateCodeResolver(getLocale());
    // The numeric code is resolved to text in the page locale, and both the raw code and that text
    // fill the portalState page text, so the paragraph shows the code with its meaning.
    String portalStateMsg = ptsResolver.getText(deviceState.PortalState);
    String portalStateStr = getPageText("portalState", String.valueOf(deviceState.PortalState), portalStateMsg);
    addParagraph(ePageDescription, portalStateStr);
  }
}
