package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AsyncJobCallbackController;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an {@link ShmaWizardCommand} object into the XML format expected by the SMA WUI
 * for a page while waiting for reading the device logs to complete.
 */
public class ReadingDeviceLogsPageView
        extends AbstractXmlPageView {

    /**
     * The polling value is the job type name, so the WUI polls the device log job; another
     * constant would poll a different job.
     */
    @Override
    protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
            Element ePageDescription, Element eCommand, ShmaWizardCommand command) {

        // Setting this attribute allows the page logic inside the WUI to read the same command in
        // a loop until the work it's doing completes.
        ePage.setAttribute("asyncJobPollingMode", AsyncJobCallbackController.JobType.readingDeviceLogs.toString());
    }
}
