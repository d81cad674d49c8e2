package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.SystemState;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Processor for the "reading system state" page.
 * Calls out to a toolbox background thread to read the system state from the device.
 */
public class ReadingSystemStatePageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
            throws Exception {
        // Cancel is the only button offered while the read runs.
        setTrue(data, "cancelTarget");

        // kick off asynchronous job if it's not already running
        if (!getToolbox().getDeviceTalker().isReadingSystemState()) {
            // Reached only when no system state read is in progress, so repeated polling starts
            // the job once.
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
        // An error takes precedence: the state read is not stored and the error page follows; on
        // success the wizard continues to the system state choices.
        Exception ex = getToolbox().getDeviceTalker().getLastErrorReadingSystemState();
        if (ex == null) {
            getCommand().setSystemState(systemState);
            nextPage = WizardPage.systemStateChoices;
        } else {
            getCommand().setError(ex);
            nextPage = WizardPage.errorReadingSystemState;
        }

        return nextPage;
    }
}
