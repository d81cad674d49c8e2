package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.SystemState;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Processor for the "reading system state for saving" page.
 * Calls out to a toolbox background thread to read the system state from the device.
 */
public class ReadingSystemStateForSavingPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
            throws Exception {
        // Cancel is the only button offered while the read runs.
        setTrue(data, "cancelTarget");

        // kick off asynchronous job if it's not already running
        if (!getToolbox().getDeviceTalker().isReadingSystemState()) {
            // The running check is shared with the plain system state page, so a read already
            // started there is not started again here.
            getToolbox().getDeviceTalker().startReadingSystemState(getCommand().getSelectedDevice(),
                    getCommand().getPassword());
        }
    }

    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
            throws Exception {

        WizardPage nextPage = defaultNextPage();

        // at this point we can assume the device talker is no longer reading.  Store
        // the results we retrieved, or the error.
        SystemState systemState = getToolbox().getDeviceTalker().getSystemStateRead();
        // An error leads to the saving-specific error page; on success the wizard continues to
        // reading the device logs.
        Exception ex = getToolbox().getDeviceTalker().getLastErrorReadingSystemState();
        if (ex == null) {
            getCommand().setSystemState(systemState);
            nextPage = WizardPage.readingDeviceLogs;
        } else {
            getCommand().setError(ex);
            nextPage = WizardPage.errorReadingSystemStateForSaving;
        }

        return nextPage;
    }
}
