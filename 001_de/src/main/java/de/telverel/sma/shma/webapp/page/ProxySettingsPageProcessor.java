/*
 * Drives the proxy step of the network wizard from the network configuration held on the shared
 * wizard command. initPage and validatePage apply the same completeness rule: a hostname with text
 * and a non-null port, plus a username and password with text when authentication is required.
 * postProcessPage then chooses the following page from the button the user pressed.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.AbstractWizardPageProcessor;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.util.StringUtils;
import org.springframework.validation.Errors;

/**
 * Processor for the proxy settings page.
 */
public class ProxySettingsPageProcessor
        extends AbstractWizardPageProcessor {

    @Override
    public void initPage(Map<String, Object> data,
            HttpServletRequest request, Errors errors) {

        // Decide whether to make the "next" button available
        DeviceNetworkConfiguration networkConf = getCommand().getNetworkConfiguration();

        // hasText rejects null, empty and whitespace-only hostnames, while a port of 0 still
        // counts as set because only null is checked.
        boolean enableNextButton = StringUtils.hasText(networkConf.getProxyHostname()) &&
            networkConf.getProxyPort() != null;

        // Credentials are checked only after host and port have passed, so a missing host keeps
        // Next disabled whatever the login fields hold.
        if (enableNextButton && getCommand().getNetworkConfiguration().isProxyRequiresAuthentication()) {
            enableNextButton = StringUtils.hasText(networkConf.getProxyUsername()) &&
                StringUtils.hasText(networkConf.getProxyPassword());
        }

        addDefaultButtons(data, enableNextButton);
    }

    @Override
    public void validatePage(Object command, Errors errors, WizardPage currentPage) {
        
        // Check that there is a proxy configured
        DeviceNetworkConfiguration networkConfig = getCommand().getNetworkConfiguration();
        if (!StringUtils.hasText(networkConfig.getProxyHostname()) ||
            networkConfig.getProxyPort() == null) {
            // Both rejects are global errors, so with authentication on and every field blank the
            // user gets two messages.
            errors.reject(getPageMessageKey("error.hostAndPortRequired"));
        }

        if (getCommand().getNetworkConfiguration().isProxyRequiresAuthentication()) {
            if (!StringUtils.hasText(networkConfig.getProxyUsername()) ||
                !StringUtils.hasText(networkConfig.getProxyPassword())) { 
                errors.reject(getPageMessageKey("error.userAndPasswordRequired"));
            }
        }
    }
    
    @Override
    public WizardPage postProcessPage(HttpServletRequest request, Errors errors)
            throws Exception {

        // This stays the result when neither forward nor backward was selected.
        WizardPage nextPage = defaultNextPageWithPostback();
        
        if (userSelectedForward(request)) {

            // Proceed to the summary page
            nextPage = WizardPage.networkSummary;
            
        } else if (userSelectedBackward(request)) {

            // Go back to the DHCP selection when DHCP is in use, otherwise to the static settings.
            if (getCommand().getNetworkConfiguration().isUseDhcp()) {
                nextPage = WizardPage.networkChoices;
            } else {
                nextPage = WizardPage.staticNetworkSettings;
            }
            
        }
        
        return nextPage;
    }
}
