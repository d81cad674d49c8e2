/*
 * Renders the static IPv4 form as an editable parameters block of class Ip4 with four required
 * fields: DNS server, gateway, address and netmask. Each field's name and value come from a Spring
 * BindStatus over the request context stored in the model under request_context. The form
 * therefore posts back under the same property paths the processor registers its editors for. It
 * shows each value as currently bound, including rejected input when binding failed.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.support.RequestContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class StaticNetworkSettingsPageView extends AbstractXmlPageView {

  @Override
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand,
          ShmaWizardCommand command) {

    RequestContext requestContext = (RequestContext) model.get("request_context");
    DeviceNetworkConfiguration networkConfig = command.getNetworkConfiguration();

    // set the command element (heading and html-form-heading)
    eCommand.setAttribute("category", "LriGrpExCom");
    eCommand.setAttribute("label", getPageText("form.heading1"));

    // parameters block
    Element eParams = document.createElement("parameters");
    eParams.setAttribute("label", getPageText("form.heading2"));
    eParams.setAttribute("class", "Ip4");
    eParams.setAttribute("modes", String.valueOf(true));
    // Opens the block in edit mode when any of the four addresses is still missing, e.g. when only
    // the gateway is unset.
    if (networkConfig.getGateway() == null || networkConfig.getDnsServer() == null || networkConfig.getIp4Address() == null
            || networkConfig.getNetmask() == null) {
      eParams.setAttribute("initialModeEdit", String.valueOf(true));
    }

    // parameter dnsServer
    Element eParam = document.createElement("parameter");
    // The false argument turns off HTML escaping of the display value; the expression drops the
    // command prefix, giving networkConfiguration.dnsServer as the field name.
    BindStatus bindStatus = new BindStatus(requestContext, "command.networkConfiguration.dnsServer", false);
    eParam.setAttribute("value", bindStatus.getDisplayValue());
    eParam.setAttribute("name", bindStatus.getExpression());
    eParam.setAttribute("label", getPageText("form.dnsServer.label"));
    // Marked required for the client; the processor separately keeps next disabled until all four
    // are set.
    eParam.setAttribute("required", Boolean.TRUE.toString());
    eParams.appendChild(eParam);

    // parameter gateway
    eParam = document.createElement("parameter");
    // Same pattern for gateway, address and netmask; only the bound path and the label key change.
    bindStatus = new BindStatus(requestContext, "command.networkConfiguration.gateway", false);
    eParam.setAttribute("value", bindStatus.getDisplayValue());
    eParam.setAttribute("name", bindStatus.getExpression());
    eParam.setAttribute("label", getPageText("form.gateway.label"));
    eParam.setAttribute("required", Boolean.TRUE.toString());
    eParams.appendChild(eParam);

    // parameter ip4Address
    eParam = document.createElement("parameter");
    bindStatus = new BindStatus(requestContext, "command.networkConfiguration.ip4Address", false);
    eParam.setAttribute("value", bindStatus.getDisplayValue());
    eParam.setAttribute("name", bindStatus.getExpression());
    eParam.setAttribute("label", getPageText("form.ip4Address.label"));
    eParam.setAttribute("required", Boolean.TRUE.toString());
    eParams.appendChild(eParam);

    // parameter netmask
    eParam = document.createElement("parameter");
    bindStatus = new BindStatus(requestContext, "command.networkConfiguration.netmask", false);
    eParam.setAttribute("value", bindStatus.getDisplayValue());
    eParam.setAttribute("name", bindStatus.getExpression());
    eParam.setAttribute("label", getPageText("form.netmask.label"));
    eParam.setAttribute("required", Boolean.TRUE.toString());
    eParams.appendChild(eParam);

    eCommand.appendChild(eParams);
  }
}
