/*
 * Supplies the page-specific XML for the manual portal-connection-test error page, and here it
 * adds none.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the xml-document for the error-while-testing-portal-connection-manually
 * page.
 */
public class ErrorTestingPortalConnectionManuallyPageView extends AbstractXmlPageView {
  /**
   * The empty body adds no elements or attributes to the page, description or command elements.
   */
  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
                                 Element ePageDescription, Element eCommand,
                                 ShmaWizardCommand command) {
  }
}
