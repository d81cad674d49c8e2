package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Processor for the "reading device logs" page.
 * Calls out to a toolbox background thread to read the device logs from the device.
 */
public class ReadingDeviceLogsPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
            throws Exception {
        // Cancel is the only button offered while the read runs.
        setTrue(data, "cancelTarget");

        // kick off asynchronous job if it's not already running
        if (!getToolbox().getDeviceTalker().isReadingDeviceLogs()) {
            // Reached only when no read is in progress, so repeated polling of this page starts
            // the job once.
            getToolbox().getDeviceTalker().startReadingDeviceLogs(getCommand().getSelectedDevice(),
                    getCommand().getPassword());
        }
    }

    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
            throws Exception {

        WizardPage nextPage = defaultNextPage();

        // at this point we can assume the device talker is no longer reading the logs.  Store
        // the results we retrieved, or the error.
        DeviceLogCollection deviceLogs = getToolbox().getDeviceTalker().getDeviceLogsRead();
        // An error takes precedence: any logs read are not stored and the error page follows; on
        // success the wizard moves on to saving service info.
        Exception ex = getToolbox().getDeviceTalker().getLastErrorReadingDeviceLogs();
        if (ex == null) {
            getCommand().setDeviceLogs(deviceLogs);
            nextPage = WizardPage.saveServiceInfo;
        } else {
            getCommand().setError(ex);
            nextPage = WizardPage.errorReadingDeviceLogs;
        }

        return nextPage;
    }
}
