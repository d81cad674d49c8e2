/*
 * Handles the static IPv4 settings form. It registers address editors for the four fields and
 * enables the next button only once all four are set. Forward leads to proxy settings or to the
 * network summary, depending on the proxy flag.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.util.Ip4AddressPropertyEditor;

import java.net.InetAddress;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;

public class StaticNetworkSettingsPageProcessor extends AbstractWizardPageProcessor {

  @Override
  public void initBinder(HttpServletRequest request, ServletRequestDataBinder binder) {

    // Each field's text is converted to an InetAddress by its own editor; gateway and netmask get
    // the editor built with true, address and DNS server the one built with false.
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.ip4Address", new Ip4AddressPropertyEditor(false));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.dnsServer", new Ip4AddressPropertyEditor(false));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.gateway", new Ip4AddressPropertyEditor(true));
    binder.registerCustomEditor(InetAddress.class, "networkConfiguration.netmask", new Ip4AddressPropertyEditor(true));
  }

  @Override
  public void initPage(Map<String, Object> data, HttpServletRequest request, Errors errors) {

    DeviceNetworkConfiguration networkConfig = getCommand().getNetworkConfiguration();
    // Checked against the command's current values, e.g. address, DNS server and gateway set but
    // netmask null keeps next disabled.
    boolean enableNextButton = networkConfig.getDnsServer() != null && networkConfig.getGateway() != null && networkConfig.getIp4Address() != null
            && networkConfig.getNetmask() != null;

    addDefaultButtons(data, enableNextButton);
  }

  @Override
  public WizardPage postProcessPage(HttpServletRequest request, Errors errors) throws Exception {

    // Any submit other than forward or backward keeps this default.
    WizardPage nextPage = this.defaultNextPageWithPostback();

    if (userSelectedForward(request)) {
      // next page is a) proxy settings when we intend to use proxy or b) network summary
      if (getCommand().getNetworkConfiguration().isUseProxy()) {
        nextPage = WizardPage.proxySettings;
        
      } else {
        nextPage = WizardPage.networkSummary;
      }
      
    } else if (userSelectedBackward(request)) {
      // next page is network choices page again
      nextPage = WizardPage.networkChoices;
    }

    return nextPage;
  }
}
