/*
 * Builds the XML for the about page. It marks the command element with class About and, when the
 * model has one, copies over a backToWizard value. It then appends one about element holding five
 * section elements. Each section has a content attribute naming its kind (heading, products, mail,
 * web or phone) and takes its label and text from the page texts keyed text1 to text5.
 */
package de.telverel.sma.shma.webapp.page;

import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.view.AbstractXmlPageView;

import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the xml-document for the about page
 *
 */
public class AboutPageView extends AbstractXmlPageView {
  protected void modelToDocument(Map<String, Object> model, Document document, Element ePage,
                                 Element ePageDescription, Element eCommand,
                                 ShmaWizardCommand command) {
    eCommand.setAttribute("class", "About");
    // backToWizard is written only when the model holds a non-null value; otherwise the command
    // element gets no such attribute.
    String backToWizard = (String) model.get("backToWizard");
    if (backToWizard != null)
      eCommand.setAttribute("backToWizard", backToWizard);

    Element eAbout, eSection;

    eAbout = document.createElement("about");

    eSection = document.createElement("section");
    eSection.setAttribute("content", "heading");
    eSection.setAttribute("heading", getPageText("text1.heading"));
    eSection.setAttribute("label", getPageText("text1.label"));
    // A missing applicationVersion becomes an empty string, so the first section's text is still
    // built with an argument rather than null.
    String applicationVersion = (String) model.get("applicationVersion");
    if (applicationVersion == null)
      applicationVersion = "";
    eSection.appendChild(document.createTextNode(getPageText("text1.text", applicationVersion)));
    eAbout.appendChild(eSection);

    eSection = document.createElement("section");
    eSection.setAttribute("content", "products");
    eSection.setAttribute("label", getPageText("text2.label"));
    eSection.appendChild(document.createTextNode(getPageText("text2.text")));
    eAbout.appendChild(eSection);

    eSection = document.createElement("section");
    eSection.setAttribute("content", "mail");
    // Only this section and the first one carry a heading attribute; the products, web and phone
    // sections have just a label and text.
    eSection.setAttribute("heading", getPageText("text3.heading"));
    eSection.setAttribute("label", getPageText("text3.label"));
    eSection.appendChild(document.createTextNode(getPageText("text3.text")));
    eAbout.appendChild(eSection);

    eSection = document.createElement("section");
    eSection.setAttribute("content", "web");
    eSection.setAttribute("label", getPageText("text4.label"));
    eSection.appendChild(document.createTextNode(getPageText("text4.text")));
    eAbout.appendChild(eSection);

    eSection = document.createElement("section");
    eSection.setAttribute("content", "phone");
    eSection.setAttribute("label", getPageText("text5.label"));
    eSection.appendChild(document.createTextNode(getPageText("text5.text")));
    eAbout.appendChild(eSection);

    // Sections appear in the document in the order they were appended above; the finished about
    // element is then placed under the command element.
    eCommand.appendChild(eAbout);
  }
}
