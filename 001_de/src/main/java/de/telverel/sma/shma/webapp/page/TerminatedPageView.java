/*
 * Renders the terminated page by adding the model's optional doneMessage as a paragraph in the
 * page description and marking the command element with terminated="true".
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TerminatedPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription, Element eCommand, ShmaWizardCommand command) {
		// A missing doneMessage only skips the paragraph; the terminated flag below is still set.
		if (model.get("doneMessage") != null) {
			String quitMessage = model.get("doneMessage").toString();
			addParagraph(ePageDescription, quitMessage);
		}

		eCommand.setAttribute("terminated", String.valueOf(true));

	}

}
