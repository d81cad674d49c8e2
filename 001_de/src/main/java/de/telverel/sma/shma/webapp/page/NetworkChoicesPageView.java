/*
 * Builds the network choices form as two parameters blocks on the command. The first is a
 * static-or-DHCP choice whose static alternative nests an inSameNetwork checkbox. The second is a
 * separate useProxy checkbox. Each value is read from the current command, so the form reopens
 * with the user's earlier choices. The parameter names are property paths on the command that
 * NetworkChoicesPageProcessor reads to pick the next page.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NetworkChoicesPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command) {

		// This inner block is built first but attached later, inside the static alternative. That
		// is why it appears as part of the static choice.
		Element eParamsSub = document.createElement("parameters");
		eParamsSub.setAttribute("class", "Boolean");
		eParamsSub.setAttribute("modes", String.valueOf(false));

		Element eParam = document.createElement("parameter");
		eParam.setAttribute("name", "inSameNetwork");
		eParam.setAttribute("class", "Boolean");
		eParam.setAttribute("label", getPageText("form.inSameNetwork.label"));
		eParam.setAttribute("value", String.valueOf(command.isInSameNetwork()));

		// enabledBy ties the checkbox to networkConfiguration.useDhcp being "false". In effect it
		// belongs to static addressing only.
		Element eEnabledBy = document.createElement("enabledBy");
		eEnabledBy.setAttribute("name", "networkConfiguration.useDhcp");
		eEnabledBy.setAttribute("value", String.valueOf(false));
		eParam.appendChild(eEnabledBy);

		eParamsSub.appendChild(eParam);

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("group", String.valueOf(true));
		eParams.setAttribute("type", "preferences");
		eParams.setAttribute("class", "Boolean");
		eParams.setAttribute("modes", String.valueOf(false));

		// useDhcp is shown as visible alternatives named "false" and "true" rather than as a plain
		// checkbox. Its value, String.valueOf of the current flag, matches the name of one
		// alternative.
		eParam = document.createElement("parameter");
		eParam.setAttribute("name", "networkConfiguration.useDhcp");
		eParam.setAttribute("label", getPageText("form.useDhcp.label"));
		eParam.setAttribute("value", String.valueOf(command.getNetworkConfiguration().isUseDhcp()));
		eParam.setAttribute("enabler", String.valueOf(false));
		eParam.setAttribute("alternatives", "visible");

		// The alternative named "false" is the static option; its label and description come from
		// the form.static page texts.
		Element eAlternative = document.createElement("alternative");
		eAlternative.setAttribute("label", getPageText("form.static.label"));
		eAlternative.setAttribute("name", String.valueOf(false));
		Element eDAlternative = document.createElement("description");
		addText(eDAlternative, getPageText("form.static.description"));
		eAlternative.appendChild(eDAlternative);
		eAlternative.appendChild(eParamsSub); // sub params go into the static alternative
		eParam.appendChild(eAlternative);

		// The "true" alternative reuses form.useDhcp.label, so it carries the same label text as
		// the parameter itself.
		eAlternative = document.createElement("alternative");
		eAlternative.setAttribute("label", getPageText("form.useDhcp.label"));
		eAlternative.setAttribute("name", String.valueOf(true));
		eDAlternative = document.createElement("description");
		addText(eDAlternative, getPageText("form.useDhcp.description"));
		eAlternative.appendChild(eDAlternative);
		eParam.appendChild(eAlternative);

		eParams.appendChild(eParam);

		eCommand.appendChild(eParams);

		//
		// proxy use is a separate setting, independent of the DHCP choice
		//

		eParams = document.createElement("parameters");
		eParams.setAttribute("type", "preferences");
		eParams.setAttribute("class", "Boolean");
		eParams.setAttribute("modes", String.valueOf(false));

		// useProxy carries no enabledBy element, unlike inSameNetwork. NetworkChoicesPageProcessor
		// consults it only when DHCP is chosen.
		eParam = document.createElement("parameter");
		eParam.setAttribute("name", "networkConfiguration.useProxy");
		eParam.setAttribute("class", "Boolean");
		eParam.setAttribute("label", getPageText("form.useProxy.label"));
		eParam.setAttribute("value", String.valueOf(command.getNetworkConfiguration().isUseProxy()));

		// The description text node is appended directly here, while the alternatives above use
		// the addText helper.
		Element eDParam = document.createElement("description");
		eDParam.appendChild(document.createTextNode(getPageText("form.useProxy.description")));
		eParam.appendChild(eDParam);

		eParams.appendChild(eParam);
		eCommand.appendChild(eParams);
	}

}
