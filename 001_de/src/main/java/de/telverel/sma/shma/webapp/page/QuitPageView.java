package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an {@link ShmaWizardCommand} object into the XML format expected by the SMA WUI
 * for a page in the wizard.
 */
public class QuitPageView
        extends AbstractXmlPageView {

    /**
     * This page adds no parameters; it consists only of the buttons the processor enables.
     */
    @Override
    protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
            Element ePageDescription, Element eCommand, ShmaWizardCommand command) {
        // The page is simple enough that nothing specific needs to be done here.
    }
}
