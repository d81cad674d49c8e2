/*
 * Drives the network-analysis page. initPage starts the local network analyser. postProcessPage
 * routes by its outcome, and on success copies the estimated gateway, DNS server, IPv4 address and
 * netmask into the command's network configuration.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;

/**
 * Periodically get the status of the task that tries to guess the local network
 * settings so that this can be displayed to the user.
 */
public class AnalysingNetworkPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors)
      throws Exception {
    setTrue(data, "cancelTarget");
    // The analyser is started only when it is not already working, so a repeated visit does not
    // launch a second run.
    if (!getToolbox().getLocalNetworkAnalyser().isWorking())
      getToolbox().getLocalNetworkAnalyser().startWorking();
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
      throws Exception {
    WizardPage nextPage = defaultNextPage();

    // A recorded error takes priority: it is stored on the command, the error page follows, and
    // the result is not read.
    Exception ex = getToolbox().getLocalNetworkAnalyser().getLastError();
    if (ex != null) {
      getCommand().setError(ex);
      nextPage = WizardPage.errorAnalysingNetwork;
    } else {
      DeviceNetworkConfiguration estimatedNetworkConfig = getToolbox()
          .getLocalNetworkAnalyser().getResult();
      DeviceNetworkConfiguration networkConfig = getCommand()
          .getNetworkConfiguration();
      // Only these four fields are overwritten; any other settings in the command's configuration
      // keep their values.
      networkConfig.setGateway(estimatedNetworkConfig.getGateway());
      networkConfig.setDnsServer(estimatedNetworkConfig.getDnsServer());
      networkConfig.setIp4Address(estimatedNetworkConfig.getIp4Address());
      networkConfig.setNetmask(estimatedNetworkConfig.getNetmask());
      nextPage = WizardPage.staticNetworkSettings;
    }

    return nextPage;
  }
}
