/*
 * Renders an unexpected exception taken from the model into the XML page. The page gets an error
 * paragraph built from the throwable's text, followed by a pre block that lists its stack trace
 * one frame per line.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExceptionPageView extends AbstractXmlPageView {

	@Override
	protected void modelToDocument(Map<String, Object> model,
			 Document document, Element ePage, Element ePageDescription,
			 Element eCommand, ShmaWizardCommand command) {

        eCommand.setAttribute("class", "Exception");
        eCommand.setAttribute("exception", "_exception");

        // The model must hold a Throwable under "exception", because th is dereferenced below
        // without a null check.
        Throwable th = (Throwable) model.get("exception");

		Element p = document.createElement("p");
		p.appendChild(document.createTextNode(getMessages().getText("application.error.unexpected", th.toString())));
		ePageDescription.appendChild(p);
        Element pre = document.createElement("pre");
        StringBuilder sb = new StringBuilder();
        // Each frame's toString() is followed by a newline, so the pre element shows one frame per
        // line. Only this throwable's own frames are listed, not those of its cause.
        for (StackTraceElement el : th.getStackTrace()) {
        	sb.append(el.toString()).append("\n");
        }
        pre.appendChild(document.createTextNode(sb.toString()));
        ePageDescription.appendChild(pre);
	}

}
