package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an {@link ShmaWizardCommand} object into the XML format expected by the SMA WUI
 * for a page while waiting for reading the device's network configuration to complete.
 */
public class ReadingNetworkConfigPageView
        extends AbstractXmlPageView {

    /**
     * The polling value is the network configuration job type, which must match the job started by
     * the processor.
     */
    @Override
    protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
            Element ePageDescription, Element eCommand, ShmaWizardCommand command) {

        // Setting this attribute allows the page logic inside the WUI to re-read the same command
        // in a loop until the work it's doing completes.
        ePage.setAttribute("asyncJobPollingMode", AsyncJobCallbackController.JobType.readingNetworkConfig.toString());
    }
}
