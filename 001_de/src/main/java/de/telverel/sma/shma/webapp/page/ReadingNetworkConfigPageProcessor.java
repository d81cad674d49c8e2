package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Processor for the "read network configuration" page.
 * Calls out to a toolbox background thread to read the network configuration from the device.
 */
public class ReadingNetworkConfigPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
            throws Exception {
        // Cancel is the only button offered while the read runs.
        setTrue(data, "cancelTarget");
        
        // kick off asynchronous job if it's not already running
        if (!getToolbox().getDeviceTalker().isReadingNetworkConfiguration()) {
            // Reached only when no network configuration read is in progress, so repeated polling
            // of this page does not start a second job.
            getToolbox().getDeviceTalker().startReadingNetworkConfiguration(getCommand().getSelectedDevice(),
                    getCommand().getPassword());
        }
    }

    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
            throws Exception {

        WizardPage nextPage = defaultNextPage();
        
        // at this point we can assume the device talker is no longer reading.  Store
        // the results we retrieved, or the error.
        DeviceNetworkConfiguration networkConfig =
                getToolbox().getDeviceTalker().getNetworkConfigurationRead();
        // An error takes precedence: the configuration read is not stored and the error page
        // follows; on success the wizard continues to the network choices.
        Exception ex = getToolbox().getDeviceTalker().getLastErrorReadingNetworkConfiguration();
        if (ex == null) {
            getCommand().setNetwokConfiguration(networkConfig);
            nextPage = WizardPage.networkChoices;
        } else {
            getCommand().setError(ex);
            nextPage = WizardPage.errorReadingNetworkConfig;
        }
        
        return nextPage;
    }
}
