package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an {@link ShmaWizardCommand} object into the XML format expected by the SMA WUI
 * for a page while waiting for reading the system state to complete.
 */
public class ReadingSystemStateForSavingPageView
        extends AbstractXmlPageView {

    /**
     * Uses the same readingSystemState job type as the plain system state view, since both pages
     * poll the same read.
     */
    @Override
    protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
            Element ePageDescription, Element eCommand, ShmaWizardCommand command) {

        // Setting this attribute allows the page logic inside the WUI to read the same command in
        // a loop until the work it's doing completes.
        ePage.setAttribute("asyncJobPollingMode", AsyncJobCallbackController.JobType.readingSystemState.toString());
    }
}
