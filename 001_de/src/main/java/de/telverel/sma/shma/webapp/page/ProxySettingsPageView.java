package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.springframework.util.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Maps an {@link ShmaWizardCommand} object into the XML format expected by the SMA WUI
 * for a page in the wizard.
 */
public class ProxySettingsPageView
        extends AbstractXmlPageView {
    
    /** Maximum password length. */
    public static final int MAX_PASSWORD_LENGTH = 100;
    
    @Override
    protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
            Element ePageDescription, Element eCommand, ShmaWizardCommand command) {
        
        DeviceNetworkConfiguration networkConf = command.getNetworkConfiguration();

        // The command's category and label control the text at the top of the window.
        eCommand.setAttribute("category", "LriGrpExCom");
        eCommand.setAttribute("label", getPageText("form.heading1"));
        
        // Create the parameters container
        Element eParams = document.createElement("parameters");
        eParams.setAttribute("label", getPageText("form.heading2"));
        // The parameters start in edit mode only when host or port is missing, the same condition
        // that disables Next in the processor.
        eParams.setAttribute("modes", String.valueOf(true));
        
        // If no proxy config information is present, start in edit mode
        if (!StringUtils.hasText(networkConf.getProxyHostname()) ||
            networkConf.getProxyPort() == null) {
            eParams.setAttribute("initialModeEdit", String.valueOf(true));
        }
        
        // Create the proxy server parameter
        Element eParam = document.createElement("parameter");
        eParam.setAttribute("value", networkConf.getProxyHostname());
        // The name is the command's property path, matching
        // getNetworkConfiguration().getProxyHostname(); keep the two in step.
        eParam.setAttribute("name", "networkConfiguration.proxyHostname");
        eParam.setAttribute("label", getPageText("form.proxyServer.label"));
        eParam.setAttribute("required", String.valueOf(true));
        eParams.appendChild(eParam);

        // Create the proxy port parameter
        eParam = document.createElement("parameter");
        // A null port is written as an empty string rather than "null"; a port of 8080 becomes
        // "8080".
        eParam.setAttribute("value",
                networkConf.getProxyPort() == null ? "" :
                Integer.toString(networkConf.getProxyPort().intValue()));
        eParam.setAttribute("name", "networkConfiguration.proxyPort");
        eParam.setAttribute("class", "Integer");
        // 0 to 65535 is the full range of a TCP port number.
        eParam.setAttribute("minimum", "0");
        eParam.setAttribute("maximum", "65535");
        eParam.setAttribute("label", getPageText("form.proxyPort.label"));
        eParam.setAttribute("required", String.valueOf(true));
        eParams.appendChild(eParam);
        
        // Create the requires authentication checkbox
        eParam = document.createElement("parameter");
        eParam.setAttribute("value", String.valueOf(networkConf.isProxyRequiresAuthentication()));
        eParam.setAttribute("name", "networkConfiguration.proxyRequiresAuthentication");
        eParam.setAttribute("class", "Boolean");
        // The label key is built from the flag value, so true gives "application.flag.true.label".
        eParam.setAttribute("valueLabel",               
            getMessages().getText("application.flag." + 
                String.valueOf(networkConf.isProxyRequiresAuthentication()) +
                ".label"));
        eParam.setAttribute("label", getPageText("form.proxyRequiresAuthentication.label"));
        // This checkbox is the one the enabledBy blocks below refer to by name.
        eParam.setAttribute("enabler", String.valueOf(true));
        eParams.appendChild(eParam);
        
        // Create the user name parameter
        eParam = document.createElement("parameter");
        eParam.setAttribute("value", networkConf.getProxyUsername());
        eParam.setAttribute("name", "networkConfiguration.proxyUsername");
        eParam.setAttribute("label", getPageText("form.proxyUsername.label"));
        Element eEnabledBy = document.createElement("enabledBy");
        // The user name is enabled only while proxyRequiresAuthentication is "true"; this name
        // must match the checkbox name exactly.
        eEnabledBy.setAttribute("name", "networkConfiguration.proxyRequiresAuthentication");
        eEnabledBy.setAttribute("value", String.valueOf(true));
        eParam.appendChild(eEnabledBy);
        eParams.appendChild(eParam);

        // Create the password parameter
        eParam = document.createElement("parameter");
        // A blank or whitespace-only password counts as empty here.
        eParam.setAttribute("empty", StringUtils.hasText(networkConf.getProxyPassword()) ? 
                String.valueOf(false) : String.valueOf(true));
        eParam.setAttribute("value",
                de.telverel.sma.shma.util.StringUtils.objectToString(networkConf.getProxyPassword()));
        eParam.setAttribute("name", "networkConfiguration.proxyPassword");
        
        // Special class type for password support
        eParam.setAttribute("class", "Password");

        eParam.setAttribute("label", getPageText("form.proxyPassword.label"));

        // Maximum length of the password field
        eParam.setAttribute("maxlen", Integer.toString(MAX_PASSWORD_LENGTH));

        // The "confirmLabel" attribute specifies the label for the "retype password" field
        eParam.setAttribute("confirmLabel", getMessages().getText("application.field.passwordRepeat.label"));
        
        // Create the "enable by" block
        eEnabledBy = document.createElement("enabledBy");
        // Same enabling rule as the user name field, so both credentials switch on and off
        // together.
        eEnabledBy.setAttribute("name", "networkConfiguration.proxyRequiresAuthentication");
        eEnabledBy.setAttribute("value", String.valueOf(true));
        eParam.appendChild(eEnabledBy);

        // Parameters appear in the order they are appended: host, port, checkbox, user name,
        // password.
        eParams.appendChild(eParam);
        
        // Insert into the command element
        eCommand.appendChild(eParams);
    }
}
