/*
 * Builds the XML description of the Webbox10 setup wizard pages, choosing what to emit from the
 * inherited page name. Each handled page sets attributes on the supplied command element, appends
 * one "parameters" element holding the page's fields, and returns at once. Field values come from
 * the command's Webbox configuration or from Spring bind state, and labels come from the inherited
 * message source. Any page name not handled here is passed unchanged to the parent view, so this
 * class only overrides the pages it knows.
 */
package de.telverel.sma.wwiz.view;

import de.telverel.sma.wwiz.controller.Command;
import de.telverel.sma.wwiz.controller.SetupWizardCommand;
import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.springframework.util.StringUtils;
import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.support.RequestContext;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XML view for the setup wizard pages of the Webbox10.
 */
public class Webbox10XmlView extends WebboxXmlView {


  /**
   * Every branch below writes into eCommand, or in one case also into ePageDescription, rather
   * than building a new root, so the caller must create these elements and attach them to the
   * document before calling.
   */
  @Override
  protected void modelToDocument(final Map<String, Object> model, final Document document, final Command command, final WebboxTypeUtils.WebboxType webboxType, RequestContext requestContext, final Element ePage, final Element ePageDescription, Element eCommand, String curDateTimeString) throws DOMException, UnsupportedEncodingException {


    // The names page binds both fields through Spring's BindStatus instead of reading the
    // configuration directly, so the rendered value and any validation errors follow the current
    // request's binding.
    if ("names".equals(name)) {

      eCommand.setAttribute("category", "LriGrpNameplate");
      eCommand.setAttribute("label", this.messages.getText("view.names.form.heading1"));

      Element eParam = null;

      Element eParams = document.createElement("parameters");
      eParams.setAttribute("label", this.messages.getText("view.names.form.heading2"));
      eParams.setAttribute("modes", String.valueOf(true));

      // Name of installer/operator of the WebBox
      BindStatus bindStatus = new BindStatus(requestContext, "command.webboxConfiguration.operatorName", false);
      // The third BindStatus argument is false, which turns off HTML escaping of the bound value;
      // the escaping is left to the XML output.
      eParam = createParameterElement(document, bindStatus, this.messages.getText("view.names.form.nameOperator"), false);
      eParam.setAttribute("webbox10Text", Boolean.TRUE.toString());
      eParams.appendChild(eParam);

      // Operator-assigned plant/portal name for this PV plant
      bindStatus = new BindStatus(requestContext, "command.webboxConfiguration.plantName", false);
      eParam = createParameterElement(document, bindStatus, this.messages.getText("view.names.form.namePlant"), false);
      eParam.setAttribute("webbox10Text", Boolean.TRUE.toString());
      // The 30-character limit is set only on the plant name; the operator name gets no maxlen
      // here.
      eParam.setAttribute("maxlen", "30");
      eParams.appendChild(eParam);

      eCommand.appendChild(eParams);
      // Returning here keeps the parent view from also rendering this page.
      return;
    }


    if ("withProxy".equals(name)) {
      // The cast assumes every page but "names" is backed by a SetupWizardCommand; any other
      // command type fails with a ClassCastException.
      final SetupWizardCommand sCommand = (SetupWizardCommand)command;
      final WebboxConfiguration webboxConfiguration = sCommand.getWebboxConfiguration();

      eCommand.setAttribute("category", "LriGrpExCom");
      eCommand.setAttribute("label", this.messages.getText("view.withProxy.form.heading1"));

      // Parameters with Mode (supporting view and edit)
      Element eParams = document.createElement("parameters");
      eParams.setAttribute("label", this.messages.getText("view.withProxy.form.heading2"));
      eParams.setAttribute("modes", String.valueOf(true));
      // Edit the first time we visit this page, if no host is set
      if (!StringUtils.hasText(webboxConfiguration.getProxyHost())) {
        eParams.setAttribute("initialModeEdit", Boolean.TRUE.toString());
      }

      // Name of proxy host
      Element eParam = document.createElement("parameter");
      eParam.setAttribute("value", webboxConfiguration.getProxyHost());
      eParam.setAttribute("name", "webboxConfiguration.proxyHost");
      eParam.setAttribute("label", this.messages.getText("view.withProxy.form.host.label"));
      eParam.setAttribute("maxlen", "128");
      eParam.setAttribute("webbox10Text", Boolean.TRUE.toString());
      eParam.setAttribute("required", Boolean.TRUE.toString());
      eParams.appendChild(eParam);

      // Proxy port
      eParam = document.createElement("parameter");
      // A null port is sent as an empty string rather than "null"; a port of 8080 becomes "8080",
      // which the declared bounds of 0 to 65535 accept.
      eParam.setAttribute("value", webboxConfiguration.getProxyPort() != null ? ""+webboxConfiguration.getProxyPort() : "");
      eParam.setAttribute("name", "webboxConfiguration.proxyPort");
      eParam.setAttribute("class", "Integer");
      eParam.setAttribute("minimum", "0");
      eParam.setAttribute("maximum", "65535");
      eParam.setAttribute("required", Boolean.TRUE.toString());
      eParam.setAttribute("label", this.messages.getText("view.withProxy.form.port.label"));
      eParams.appendChild(eParam);

      // Checkbox for using a password for accessing the proxy
      eParam = document.createElement("parameter");
      // The flag is read from the command, not the configuration, and its name has no
      // "webboxConfiguration." prefix; the enabledBy entries below must use this same name to find
      // it.
      eParam.setAttribute("value", String.valueOf(sCommand.isProxyUseAuth()));
      eParam.setAttribute("name", "proxyUseAuth");
      eParam.setAttribute("class", "Boolean");
      // The message key is built from the flag, giving "application.flag.true.label" or
      // "application.flag.false.label".
      eParam.setAttribute("valueLabel", this.messages.getText("application.flag." + String.valueOf(sCommand.isProxyUseAuth()) + ".label"));
      eParam.setAttribute("label", this.messages.getText("view.withProxy.form.useAuth.label"));
      // Enabler for hiding/ showing the following field
      eParam.setAttribute("enabler", String.valueOf(true));
      eParams.appendChild(eParam);

      // User name to use for accessing the proxy
      eParam = document.createElement("parameter");
      eParam.setAttribute("value", webboxConfiguration.getProxyUsername());
      eParam.setAttribute("name", "webboxConfiguration.proxyUsername");
      eParam.setAttribute("label", this.messages.getText("view.withProxy.form.username.label"));
      eParam.setAttribute("webbox10Text", Boolean.TRUE.toString());

      // Show this element only if 'proxyUseAuth' is true
      Element eEnabledBy = document.createElement("enabledBy");
      eEnabledBy.setAttribute("name", "proxyUseAuth");
      eEnabledBy.setAttribute("value", String.valueOf(true));
      eParam.appendChild(eEnabledBy);

      eParams.appendChild(eParam);

      // Password to use for accessing the proxy
      eParam = document.createElement("parameter");
      // submit the fact, if there's any password yet saved
      eParam.setAttribute("empty", StringUtils.hasText(webboxConfiguration.getProxyPassword()) ? String.valueOf(false) : String.valueOf(true));
      // The attribute above is "true" when nothing is stored. A null password is sent as an empty
      // value so that no "null" text appears.
      eParam.setAttribute("value", webboxConfiguration.getProxyPassword() == null ? "" : webboxConfiguration.getProxyPassword());
      eParam.setAttribute("name", "webboxConfiguration.proxyPassword");
      // The Password class, together with confirmLabel, asks for a second entry labelled with the
      // repeat-password text.
      eParam.setAttribute("class", "Password");
      eParam.setAttribute("label", this.messages.getText("view.withProxy.form.password.label"));
      eParam.setAttribute("confirmLabel", this.messages.getText("application.field.passwordRepeat.label"));

      // Show this element only if 'proxyUseAuth' is true
      eEnabledBy = document.createElement("enabledBy");
      eEnabledBy.setAttribute("name", "proxyUseAuth");
      eEnabledBy.setAttribute("value", String.valueOf(true));
      eParam.appendChild(eEnabledBy);

      eParams.appendChild(eParam);

      eCommand.appendChild(eParams);
      return;
    }


    if ("dataChoices".equals(name)) {
      final SetupWizardCommand sCommand = (SetupWizardCommand)command;
      final WebboxConfiguration config = sCommand.getWebboxConfiguration();
      Element eParameters = null;
      Element eSunnyPortal = null;
      Element eDUseSunnyPortal = null;
      Element eSaveLogs = null;
      Element eDSaveLogs = null;

      // Both choices on this page are boolean preferences, and the parameters element marks them
      // with type and class so they render as a group.
      eParameters = document.createElement("parameters");
      eParameters.setAttribute("type", "preferences");
      eParameters.setAttribute("class", "Boolean");
      eParameters.setAttribute("modes", String.valueOf(true));
      // Use Sunny Portal
      eSunnyPortal = document.createElement("parameter");
      eSunnyPortal.setAttribute("name", "webboxConfiguration.useSunnyPortal");
      eSunnyPortal.setAttribute("class", "Boolean");
      eSunnyPortal.setAttribute("label", this.messages.getText("view.dataChoices.form.useSunnyPortal.label"));
      // The value is the configuration's current flag, sent as "true" or "false".
      eSunnyPortal.setAttribute("value", String.valueOf(sCommand.getWebboxConfiguration().isUseSunnyPortal()));
      eDUseSunnyPortal = document.createElement("description");
      eDUseSunnyPortal.appendChild(document.createTextNode(this.messages.getText("view.dataChoices.form.useSunnyPortal.description")));
      eSunnyPortal.appendChild(eDUseSunnyPortal);
      eParameters.appendChild(eSunnyPortal);
      // Save log files
      eSaveLogs = document.createElement("parameter");
      eSaveLogs.setAttribute("name", "webboxConfiguration.ftpOn");
      eSaveLogs.setAttribute("class", "Boolean");
      eSaveLogs.setAttribute("readonly", String.valueOf(false));
      eSaveLogs.setAttribute("label", this.messages.getText("view.dataChoices.form.saveLogs.label"));
      // A null external-memory setting counts as false, so the unboxing cannot throw.
      boolean useExtMem = config.getUseExternalMemory() != null && config.getUseExternalMemory().booleanValue();
      // The checkbox is bound to ftpOn but shows true when either FTP or external memory is on;
      // for example, ftpOn false with useExternalMemory TRUE gives "true".
      boolean isFtpOrSd = sCommand.getWebboxConfiguration().isFtpOn() || useExtMem;
      eSaveLogs.setAttribute("value", String.valueOf(isFtpOrSd));
      eDSaveLogs = document.createElement("description");
      eDSaveLogs.appendChild(document.createTextNode(this.messages.getText("view.dataChoices.form.saveLogs.description")));
      eSaveLogs.appendChild(eDSaveLogs);
      eParameters.appendChild(eSaveLogs);

      eCommand.appendChild(eParameters);
      return;
    }


    if ("portalRegistration".equals(name)) {
      final SetupWizardCommand sCommand = (SetupWizardCommand)command;
      final WebboxConfiguration webboxConfiguration = sCommand.getWebboxConfiguration();

      eCommand.setAttribute("category", "LriGrpPortal");
      eCommand.setAttribute("label", this.messages.getText("view.portalRegistration.form.heading"));

      // Parameters with Mode (supporting view and edit)
      Element eParams = document.createElement("parameters");
      eParams.setAttribute("modes", Boolean.TRUE.toString());
      eParams.setAttribute("label", this.messages.getText("view.portalRegistration.form.heading1"));
      // Edit the first time we visit this page, if no portal user is set
      if (!StringUtils.hasText(webboxConfiguration.getPortalUser())) {
        eParams.setAttribute("initialModeEdit", Boolean.TRUE.toString());
      }

      Element eParam = document.createElement("parameter");
      eParam.setAttribute("value", sCommand.getWebboxConfiguration().getPortalUser());
      eParam.setAttribute("name", "webboxConfiguration.portalUser");
      eParam.setAttribute("label", this.messages.getText("view.portalRegistration.form.portalUser.label"));
      eParam.setAttribute("maxlen", "50");
      eParam.setAttribute("webbox10Text", Boolean.TRUE.toString());
      eParam.setAttribute("required", Boolean.TRUE.toString());
      eParams.appendChild(eParam);

      // When the stored-config value is 1, the upload interval is a read-only field showing the
      // disabled-choice text instead of the current interval; any other value builds the
      // selectable interval from the configuration.
      if (sCommand.getUseStoredConfig() == 1) {
        eParam = createParameterElement(document, "webboxConfiguration.portalUploadInterval",
            this.messages.getText("view.portalRegistration.form.uploadInterval.choiceDisabled"),
            this.messages.getText("view.portalRegistration.form.uploadInterval.label"),
            false);
        eParam.setAttribute("readonly", Boolean.TRUE.toString());
      }
      else {
        eParam = createParameterUploadInterval(document, sCommand.getWebboxConfiguration().getPortalUploadInterval());
      }
      // Upload interval
      eParams.appendChild(eParam);

      eCommand.appendChild(eParams);
      return;
    }


    if ("logger".equals(name)) {
      final SetupWizardCommand sCommand = (SetupWizardCommand)command;
      eCommand.setAttribute("category", "LriGrpDatSto");
      eCommand.setAttribute("label", this.messages.getText("view.logger.form.heading1"));

      Element eParam = null;
      Element eParams = document.createElement("parameters");
      Element eAlternative = null;

      // This text goes into the page description rather than into the command element, so it
      // appears outside the parameters block.
      addTextElement(document, ePageDescription, "p", sCommand.getWebboxType(), "view.logger.form.heading");

      eParams = document.createElement("parameters");
      eParams.setAttribute("type", "preferences");
      eParams.setAttribute("class", Boolean.TRUE.toString());
      // Hide edit modes
      eParams.setAttribute("modes", String.valueOf(false));

      // Format of log files (CSV or XML)
      eParam = document.createElement("parameter");
      eParam.setAttribute("name", "logFormat");
      eParam.setAttribute("alternatives", "visible");
      // The current choice is taken from the command; the two alternatives below give the
      // selectable names "csv" and "xml", which this value is expected to match.
      eParam.setAttribute("value", sCommand.getLogFormatChoice());
      eAlternative = document.createElement("alternative");
      eAlternative.setAttribute("name", "csv");
      eAlternative.setAttribute("label", this.messages.getText("view.logger.form.logFormatCsv.label"));
      eParam.appendChild(eAlternative);
      eAlternative = document.createElement("alternative");
      eAlternative.setAttribute("name", "xml");
      eAlternative.setAttribute("label", this.messages.getText("view.logger.form.logFormatXml.label"));
      eParam.appendChild(eAlternative);
      eParams.appendChild(eParam);

      eCommand.appendChild(eParams);
      return;
    }


    // Pages not matched above fall through to the parent view with all arguments passed unchanged.
    super.modelToDocument(model, document, command, webboxType, requestContext, ePage, ePageDescription, eCommand, curDateTimeString);
  }

}
