package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ServiceInfoSavedPageView extends AbstractXmlPageView {

  /**
   * Delay in milliseconds before the page submits itself. At 3000, the confirmation stays visible
   * for three seconds.
   */
  public static final int AUTO_FORWARD_AFTER_MS = 3000;

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {

    // set sleepAndAutosubmit value to indicate the Wizard that
    // this page has a timer that will forward to the next page automatically
    // after the delay defined
    eCommand.setAttribute("sleepAndAutosubmit", String.valueOf(AUTO_FORWARD_AFTER_MS));
  }
}
