/*
 * Builds an XML DOM that describes one wizard page from a Spring MVC model, then renders it as
 * XHTML by applying a classpath XSLT stylesheet to the response. renderMergedOutputModel creates
 * an empty document and the private modelToDocument fills in the shared parts: root Page
 * attributes, menu, errors, navigation buttons, button texts, help, status and default description
 * paragraphs. The abstract modelToDocument then adds page-specific content, and a heading fallback
 * is applied after that. Texts are looked up in Messages through a key cascade:
 * "view.<pageWithModeName>.<subkey>", then "view.<name>.<subkey>", then the bare subkey. Each view
 * keeps its own locale, messages, name and mode name, set through setters, and these must be in
 * place before rendering. Protected helpers build "parameters" blocks of "parameter" elements that
 * summarise device, portal, Bluetooth, network, proxy and version data.
 */
package de.telverel.sma.shma.webapp.view;

import de.telverel.sma.shma.device.BluetoothDeviceTypeCodeResolver;
import de.telverel.sma.shma.device.BluetoothStateCodeResolver;
import de.telverel.sma.shma.device.PortalStateCodeResolver;
import de.telverel.sma.shma.util.Messages;
import de.telverel.sma.shma.util.XMLUtils;
import de.telverel.sma.shma.util.net.AddressWithNetmask;
import de.telverel.sma.shma.util.net.IpAddressUtils;
import de.telverel.sma.shma.webapp.controller.ShmaWizardCommand;
import de.telverel.sma.shma.webapp.model.DeviceNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.Language;
import de.telverel.sma.shma.webapp.model.LocalNetworkConfiguration;
import de.telverel.sma.shma.webapp.model.LocalNetworkInterface;
import de.telverel.sma.shma.webapp.page.WizardPage;
import de.telnevio.shma.SMADeviceAdmin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.servlet.View;
import org.springframework.web.servlet.support.BindStatus;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.AbstractView;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Base class for all view classes in this application. It provides functions to create various elements for the document model from
 * application specific data.
 */
public abstract class AbstractXmlPageView extends AbstractView implements View {

	/**
	 * an entry of the application menu
	 */
	protected static class MenuItem {
		/**
		 * Message key without its prefix; createMenuItemElement prepends "menu." when it resolves
		 * the label.
		 */
		private String messageKey;
		/**
		 * Either a page name, which is passed through encodeURL, or an absolute resource path
		 * starting with "/", which is left unencoded; any placeholder character in it is replaced
		 * by the lowercased language name.
		 */
		private String path;
		/**
		 * Query string appended after "?"; every "@" in it is replaced by the URL-encoded form
		 * action to return to. Null means no query string is added.
		 */
		private String params;
		/**
		 * When false, the rendered item carries disabled="1".
		 */
		private boolean enabled;
		/**
		 * Copied to a target attribute only when non-null, for example "_blank" to open the link
		 * in a new window.
		 */
		private String target;
		/**
		 * Nested entries; createMenuElement renders them as a child "items" element one level
		 * deeper.
		 */
		private List<MenuItem> subItems;

		/**
		 * Convenience constructor; the item gets no target attribute.
		 */
		public MenuItem(String messageKey, String path, String params, boolean enabled) {
			this(messageKey, path, params, enabled, null);
		}

		public MenuItem(String messageKey, String path, String params, boolean enabled, String target) {
			this.messageKey = messageKey;
			this.path = path;
			this.params = params;
			this.enabled = enabled;
			this.target = target;
			subItems = new ArrayList<MenuItem>();
		}

		public String getMessageKey() {
			return messageKey;
		}

		public String getPath() {
			return path;
		}

		public String getParams() {
			return params;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public String getTarget() {
			return target;
		}

		/**
		 * Returns the live list, so changes a caller makes to it show up in later renders.
		 */
		public List<MenuItem> getSubItems() {
			return subItems;
		}

		public void addSubItem(MenuItem subItem) {
			this.subItems.add(subItem);
		}
	}

	/** the elemts in the application menu: options */
	private final static List<MenuItem> menuItemsOptions = new ArrayList<MenuItem>();
	/** the elemts in the application menu: help */
	private final static List<MenuItem> menuItemsHelp;

	private static Logger logger = Logger.getLogger(AbstractXmlPageView.class);

	/**
	 * Used by the state and device-type resolvers, by portal date formatting and for the page's
	 * languageCode attribute.
	 */
	private Locale locale;

	/**
	 * Source of every text in the page; it must be set before rendering, because every lookup goes
	 * through it.
	 */
	private Messages messages;

	/**
	 * name of the page. All page specific message keys (texts) start with "view." + this.name.
	 */
	private String name;

	/**
	 * Stays null until setName or setPageWithModeName is called; setName copies the name in only
	 * while this is still null.
	 */
	private String pageWithModeName = null;

	static {
		// The menu lists are static, built once when the class loads and shared by every view
		// instance. The "@" in params is replaced at render time by the wizard action to return
		// to.
		menuItemsOptions.add(new MenuItem("options.discover", "run", "entry=" + WizardPage.searchingDevices.name(), true));
		menuItemsOptions.add(new MenuItem("options.language", "languageSelection", "backToWizard=@", true));

		menuItemsHelp = new ArrayList<MenuItem>();
		menuItemsHelp.add(new MenuItem("help.info", "about", "backToWizard=@", true));
		menuItemsHelp.add(new MenuItem("help.license", "license", "backToWizard=@", true));
		// The path starts with "/", so it is not URL-encoded; the placeholder becomes the
		// lowercased language enum name, so a constant named EN would yield
		// "/documentation/HomeManager.en.pdf".
		menuItemsHelp.add(new MenuItem("help.manual", "/documentation/HomeManager.\u00a7.pdf", null, true, "_blank"));
	}

	/**
	 * renders the model as XML document and transforms it with the XSLT style sheet into XHTML output
	 */
	@Override
	@SuppressWarnings("unchecked")
	protected void renderMergedOutputModel(Map model, HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The guard avoids building the log string when trace logging is off.
		if (logger.isTraceEnabled()) {
			logger.trace("renderMergedOutputModel, current locale='" + ObjectUtils.nullSafeToString(getLocale()) + "'");
		}

		// model to page -> xml document before style sheet transformation
		Document document = createEmptyDocument();
		// The document has to be fully populated before the transform, because the transform reads
		// it only once.
		modelToDocument(model, document, request, response);

		// Set before getOutputStream is obtained so the response header declares UTF-8, which
		// matches the ENCODING output property used below.
		response.setCharacterEncoding("utf-8");
		response.setContentType("text/html");
		// transform xml document with style sheet into xhtml output
		InputStream isXsl = getClass().getResourceAsStream("/documentRoot/xslt/style.xslt");
		// The stylesheet is read from the classpath and compiled again on every render; the stream
		// is closed in finally once newTransformer has consumed it, whether or not compilation
		// succeeded.
		Transformer transformer;
		try {
			StreamSource srcXsl = new StreamSource(isXsl);

			transformer = TransformerFactory.newInstance().newTransformer(srcXsl);
		} finally {
			if (isXsl != null) {
				isXsl.close();
			}
		}
		// These properties override the stylesheet's own output settings: XML serialisation with
		// an XHTML 1.0 Transitional doctype, no XML declaration, UTF-8 and indentation.
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
		transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//W3C//DTD XHTML 1.0 Transitional//EN");
		transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		// The result streams straight into the servlet response body.
		transformer.transform(new DOMSource(document), new StreamResult(response.getOutputStream()));
	}

	/**
	 * create an empty document. This empty document will be fed into the XSLT style sheet tranformation after feeding it with all the data we
	 * need
	 */
	private Document createEmptyDocument() throws ParserConfigurationException {
		// Namespace awareness is enabled; the returned document has no root yet, and
		// modelToDocument appends the Page element as its root.
		DocumentBuilderFactory xmlFactory = DocumentBuilderFactory.newInstance();
		xmlFactory.setNamespaceAware(true);

		DocumentBuilder documentBuilder = xmlFactory.newDocumentBuilder();

		// Create new document
		return documentBuilder.newDocument();
	}

	/**
	 * fill the empty document with all kind of XML elements
	 */
	private void modelToDocument(Map<String, Object> model, Document document, HttpServletRequest request, HttpServletResponse response)
			throws ParserConfigurationException, TransformerConfigurationException, TransformerFactoryConfigurationError, IOException {

		// May be null; the code below only reads the command error after a null check.
		ShmaWizardCommand command = (ShmaWizardCommand) model.get("command");

		// The greedy regex strips everything up to the last slash, so "/ctx/wizard/run" becomes
		// "run", which serves as both the form action and the default return target.
		String formAction = request.getRequestURI().replaceAll(".*/", "");

		// The status timestamp is formatted in the Messages locale, which can differ from the
		// view's locale field.
		DateFormat dtf = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, messages.getLocale());
		String curDateTimeString = dtf.format(new Date());

		// create root element <Page ...>
		Element ePage = document.createElement("Page");
		document.appendChild(ePage);
		ePage.setAttribute("name", messages.getText("application.name"));
		// The page id is the view name, which the stylesheet can use to pick page-specific output.
		ePage.setAttribute("id", name);

		// The next page is an optional request attribute; pageNumber is omitted when it is absent.
		WizardPage page = (WizardPage) request.getAttribute("NEXT_PAGE");
		if (page != null) {
			ePage.setAttribute("pageNumber", Integer.toString(page.getNumber()));
		}

		// encodeURL may append a session id when the client does not accept cookies.
		ePage.setAttribute("action", response.encodeURL(formAction));
		ePage.setAttribute("languageCode", locale.getLanguage());

		// Encoding an empty URL yields only the session suffix, or an empty string, which the
		// stylesheet can append to links it builds itself.
		ePage.setAttribute("session-request-suffix", response.encodeURL(""));

		// The page named "terminated" gets no menu at all.
		if (!name.equals("terminated")) {
			// create page <menu>

			String backToWizard = (String) model.get("backToWizard");
			// Without an explicit backToWizard in the model, menu links return to the current form
			// action.
			if (backToWizard == null) {
				backToWizard = formAction;
			}
			// The menu language comes from the request locale resolved by Spring, not from this
			// view's locale field.
			ePage.appendChild(createMenuNavigation(document, model, backToWizard, Language.byLocale(RequestContextUtils.getLocale(request)),
					response));
		}

		// create page <errors>
		Element eErrors = document.createElement("errors");
		// Spring stores binding results under MODEL_KEY_PREFIX plus the command name; error codes
		// are resolved through getPageText, so each code acts as a message subkey.
		BindingResult errors = (BindingResult) model.get(BindingResult.MODEL_KEY_PREFIX + "command");
		if (errors != null && errors.hasErrors()) {
			for (Iterator it = errors.getGlobalErrors().iterator(); it.hasNext();) {
				ObjectError error = (ObjectError) it.next();
				Element eError = document.createElement("error");
				addText(eError, getPageText(error.getCode()));
				eErrors.appendChild(eError);
			}
			// Field errors also carry the field name, so the stylesheet can place the message next
			// to the matching input.
			for (Iterator it = errors.getFieldErrors().iterator(); it.hasNext();) {
				FieldError error = (FieldError) it.next();
				Element eError = document.createElement("error");
				eError.setAttribute("field", error.getField());
				addText(eError, getPageText(error.getCode()));
				eErrors.appendChild(eError);
			}
		}
		// A processing error held by the command is added after any validation errors.
		if (command != null) {
			Throwable error = command.getError();
			if (error != null) {
				addErrorDescription(eErrors, error);
			}
		}
		// The errors element is attached only when it has children; help and description follow
		// the same pattern.
		if (eErrors.hasChildNodes()) {
			ePage.appendChild(eErrors);
		}

		// create page <command>
		Element eCommand = document.createElement("command");
		// When present, the delay value is passed on as the sleepAndAutosubmit attribute for the
		// stylesheet.
		Integer sleepAndAutoSubmit = (Integer) model.get("sleepAndAutoSubmit");
		if (sleepAndAutoSubmit != null) {
			eCommand.setAttribute("sleepAndAutosubmit", sleepAndAutoSubmit.toString());
		}
		Element eCommandNav = createCommandNavigation(model, document);
		eCommand.appendChild(eCommandNav);
		ePage.appendChild(eCommand);

		// create page <text>
		Element eText = null;
		// Three fixed button labels are exposed under short keys with the "application." prefix
		// removed.
		eText = document.createElement("text");
		eText.setAttribute("key", "button.edit.label");
		eText.appendChild(document.createTextNode(messages.getText("application.button.edit.label")));
		ePage.appendChild(eText);
		eText = document.createElement("text");
		eText.setAttribute("key", "button.save.label");
		eText.appendChild(document.createTextNode(messages.getText("application.button.save.label")));
		ePage.appendChild(eText);
		eText = document.createElement("text");
		eText.setAttribute("key", "button.cancel.label");
		eText.appendChild(document.createTextNode(messages.getText("application.button.cancel.label")));
		ePage.appendChild(eText);

		// create page <help>
		Element eHelp = document.createElement("help");
		// The first help block comes from the mode name; the second comes from the mode name plus
		// the client-edit suffix and is flagged additional="true". Either is skipped when
		// createHelpElement returns null.
		Element eHelpItem = createHelpElement(document, pageWithModeName, model, false);
		if (eHelpItem != null) {
			eHelp.appendChild(eHelpItem);
		}
		eHelpItem = createHelpElement(document, pageWithModeName + "." + Messages.CLIENT_EDIT_KEY, model, true);
		if (eHelpItem != null) {
			eHelp.appendChild(eHelpItem);
		}
		if (eHelp.hasChildNodes()) {
			ePage.appendChild(eHelp);
		}

		// create page <status>
		Element eStatus = document.createElement("status");
		// The version attribute appears only when the model supplies applicationVersion; the
		// dateTime attribute is always set.
		String applicationVersion = (String) model.get("applicationVersion");
		if (applicationVersion != null) {
			eStatus.setAttribute("version", messages.getText("application.version", applicationVersion));
		}
		eStatus.setAttribute("dateTime", curDateTimeString);
		ePage.appendChild(eStatus);

		// create the page specific XML content
		Element ePageDescription = document.createElement("description");
		// Default paragraphs are added before the subclass hook runs, so they come first in the
		// description element.
		addDefaultDescriptionTexts(ePageDescription);
		// The subclass hook; it may set a heading attribute on ePage, and if it does, the fallback
		// below is skipped.
		modelToDocument(model, document, ePage, ePageDescription, eCommand, command);
		if (ePageDescription.hasChildNodes()) {
			ePage.appendChild(ePageDescription);
		}

		// if there is no specific heading text set the application heading to be
		// used as heading
		if (!StringUtils.hasText(ePage.getAttribute("heading"))) {
			String appHeading = messages.getText("application.heading");
			String pHeading = null;
			// Choice of heading: a mode-specific heading applies only when the mode name differs
			// from the page name, then the page heading, then the application heading. For
			// example, name "x" with mode "x.edit" uses "view.x.edit.heading" if that key exists.
			if ((pageWithModeName.equals(name) == false) && hasPageWithModeSpecificText("heading")) {
				pHeading = getPageWithModeText("heading");
			} else if (hasPageSpecificText("heading")) {
				pHeading = getPageText("heading");
			}
			if (pHeading == null) {
				pHeading = appHeading;
			}

			ePage.setAttribute("heading", pHeading);
		}
		try {
			// A serialisation failure here is only printed and does not stop the render.
			logger.debug("Generated XML to be fed into transformation:\n" + XMLUtils.createStringFrom(document));
		} catch (TransformerException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Wraps the resolved text of a throwable in an "error" element appended to the given parent.
	 */
	private void addErrorDescription(Element parent, Throwable error) {
		Document document = parent.getOwnerDocument();
		Element eError = document.createElement("error");

		String text = getErrorText(error);
		addText(eError, text);

		parent.appendChild(eError);
	}

	/**
	 * The exception message is used as a subkey and tried in this order: page-specific
	 * "error.<msg>", "application.error.<msg>", the message itself as a key, then the cause
	 * recursively. Only when nothing matches does it fall back to the unknown-key text, which
	 * includes the message, or to the generic unknown text when the message is blank.
	 */
	protected String getErrorText(Throwable error) {
		String text;
		String subkey = error.getMessage();
		if (hasPageSpecificText("error." + subkey)) {
			text = messages.getText(getPageSpecificMessageKey("error." + subkey));
		} else if (messages.hasText("application.error." + subkey)) {
			text = messages.getText("application.error." + subkey);
		} else if (messages.hasText(subkey)) {
			text = messages.getText(subkey);
		} else if (error.getCause() != null) {
			text = getErrorText(error.getCause());
		} else if (StringUtils.hasText(subkey)) {
			text = messages.getText("application.error.unknownMessageKey", subkey);
		} else {
			text = messages.getText("application.error.unknown");
		}

		return text;
	}

	/**
	 * the navigation buttons of the command form
	 */
	private Element createCommandNavigation(Map<String, Object> model, Document document) {
		// Each optional model key adds one button in a fixed order; only the key's presence
		// counts, except forwardTarget, whose Boolean value controls the readonly attribute.
		Element nElem;
		Element eCommandNav = document.createElement("navigation");
		if (model.containsKey("forwardTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "next");
			nElem.setAttribute("name", "_forward");
			// forwardTarget=false gives readonly="true", so the next button is shown but inactive.
			Boolean enabled = (Boolean) model.get("forwardTarget");
			nElem.setAttribute("readonly", String.valueOf(!enabled));
			// Two keys are passed: the mode-specific label key and the generic wizard label.
			nElem.setAttribute("label",
					messages.getText(new String[] { getPageWithModeSpecificMessageKey("navigation.next"), "wizard.navigation.next" }));
			// When the model flags it, the stylesheet gets a prompt id to confirm overwriting an
			// existing file before moving forward.
			if (model.get("confirmOverwritingFile") != null) {
				nElem.setAttribute("confirmationPrompt", "confirmOverwriteIfFileExists");
			}
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("backwardTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "previous");
			nElem.setAttribute("name", "_backward");
			nElem.setAttribute("label",
					messages.getText(new String[] { getPageWithModeSpecificMessageKey("navigation.previous"), "wizard.navigation.previous" }));
			eCommandNav.appendChild(nElem);
		}
		// The extra buttons have only a mode-specific label key and no generic fallback key.
		if (model.containsKey("extraTarget1")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "extra");
			nElem.setAttribute("name", "_extra_1");
			nElem.setAttribute("label", messages.getText(new String[] { getPageWithModeSpecificMessageKey("navigation.extra1") }));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("extraTarget2")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "extra");
			nElem.setAttribute("name", "_extra_2");
			nElem.setAttribute("label", messages.getText(new String[] { getPageWithModeSpecificMessageKey("navigation.extra2") }));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("cancelTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "cancel");
			nElem.setAttribute("name", "_cancel");
			nElem.setAttribute("label", messages.getText("wizard.navigation.cancel"));
			eCommandNav.appendChild(nElem);
		}
		// Finish shares function "next" with forward; the stylesheet and controller tell them
		// apart by the name "_finish".
		if (model.containsKey("finishTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "next");
			nElem.setAttribute("name", "_finish");
			nElem.setAttribute("label", messages.getText("wizard.navigation.finish"));
			eCommandNav.appendChild(nElem);
		}
		// The remaining buttons resolve their labels through getPageText, so a page can override
		// "button.<x>.label".
		if (model.containsKey("configTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "config");
			nElem.setAttribute("name", "_config");
			nElem.setAttribute("label", getPageText("button.config.label"));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("statusTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "status");
			nElem.setAttribute("name", "_status");
			nElem.setAttribute("label", getPageText("button.status.label"));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("printTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "print");
			nElem.setAttribute("name", "_print");
			nElem.setAttribute("label", getPageText("button.print.label"));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("testTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "test");
			nElem.setAttribute("name", "_test");
			nElem.setAttribute("label", getPageText("button.test.label"));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("storeTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "store");
			nElem.setAttribute("name", "_store");
			nElem.setAttribute("label", getPageText("button.save.label"));
			eCommandNav.appendChild(nElem);
		}
		if (model.containsKey("updateTarget")) {
			nElem = document.createElement("item");
			nElem.setAttribute("function", "update");
			nElem.setAttribute("name", "_update");
			nElem.setAttribute("label", getPageText("button.update.label"));
			eCommandNav.appendChild(nElem);
		}

		return eCommandNav;
	}

	/**
	 * each page specifies the content of this page in its own way
	 */
	protected abstract void modelToDocument(Map<String, Object> model, Document document, Element ePage, Element ePageDescription,
			Element eCommand, ShmaWizardCommand command);

	/**
	 * The options submenu is built unless the model contains hideOptionsMenu, whatever its value;
	 * the help submenu is always built.
	 */
	private Node createMenuNavigation(Document document, Map<String, Object> model, String lastWizardFormAction, Language language,
			HttpServletResponse response) {
		Element eNav = document.createElement("menu");

		Element eItem = null;
		Element eSubMenuItems = null;

		// the options menu is left out if the model asks to hide it
		if (!model.containsKey("hideOptionsMenu")) {
			eItem = document.createElement("item");
			eItem.setAttribute("id", "Settings");
			eItem.setAttribute("name", "navi_settings");
			eItem.setAttribute("label", messages.getText("application.link.options.label"));

			eSubMenuItems = buildMenu(document, menuItemsOptions, response, lastWizardFormAction, language);
			eSubMenuItems.setAttribute("name", "navi_settings_items");
			eItem.appendChild(eSubMenuItems);

			eNav.appendChild(eItem);
		}

		eItem = document.createElement("item");
		eItem.setAttribute("id", "Help");
		eItem.setAttribute("name", "navi_help");
		eItem.setAttribute("label", messages.getText("application.link.documentation.label"));

		eSubMenuItems = buildMenu(document, menuItemsHelp, response, lastWizardFormAction, language);
		eSubMenuItems.setAttribute("name", "navi_help_items");
		eItem.appendChild(eSubMenuItems);

		eNav.appendChild(eItem);

		return eNav;
	}

	/**
	 * Top-level menu lists start at level 1.
	 */
	private Element buildMenu(Document document, List<MenuItem> menuItems, HttpServletResponse response, String lastWizardFormAction,
			Language language) {
		return createMenuElement(document, menuItems, response, lastWizardFormAction, language, 1);
	}

	/**
	 * create the menu entries
	 */
	private Element createMenuElement(Document document, List<MenuItem> menuItems, HttpServletResponse response, String lastWizardFormAction,
			Language language, int level) {
		// Each nesting depth gets its own "items" element whose level attribute grows by one for
		// every recursion.
		Element eMenuItems = document.createElement("items");
		eMenuItems.setAttribute("level", Integer.valueOf(level).toString());

		for (MenuItem menuItem : menuItems) {
			Node eMenuItem = createMenuItemElement(document, menuItem, response, lastWizardFormAction, language);

			// A submenu is appended inside its parent item, after that item's action element.
			if (menuItem.getSubItems().size() > 0) {
				Element eSubMenuItems = createMenuElement(document, menuItem.getSubItems(), response, lastWizardFormAction, language, level + 1);
				eMenuItem.appendChild(eSubMenuItems);
			}

			eMenuItems.appendChild(eMenuItem);
		}

		return eMenuItems;
	}

	/**
	 * create one menu item
	 */
	private Element createMenuItemElement(Document document, MenuItem menuItem, HttpServletResponse response, String lastWizardFormAction,
			Language language) {
		Element eSubMenuItem = document.createElement("item");
		// The label key is "menu." plus the item's message key, for example "menu.help.info".
		eSubMenuItem.setAttribute("label", messages.getText("menu." + menuItem.getMessageKey()));

		Element eSubMenuItemAction = document.createElement("action");
		eSubMenuItemAction.appendChild(document.createTextNode(createUrlByMenuItem(menuItem, response, lastWizardFormAction, language)));
		eSubMenuItem.appendChild(eSubMenuItemAction);

		if (!menuItem.isEnabled()) {
			eSubMenuItem.setAttribute("disabled", "1");
		}

		if (menuItem.getTarget() != null) {
			eSubMenuItem.setAttribute("target", menuItem.getTarget());
		}

		return eSubMenuItem;
	}

	/**
	 * create the target URL of a menu item
	 */
	private String createUrlByMenuItem(MenuItem menuItem, HttpServletResponse response, String lastWizardFormAction, Language language) {
		// An item whose path is null yields an empty URL, and its params are then ignored. For
		// example, path "languageSelection" with params "backToWizard=@" and return action "run"
		// gives "languageSelection?backToWizard=run", with any session suffix added by encodeURL
		// before the "?".
		StringBuilder href = new StringBuilder();
		// if the menu item has a path set
		if (menuItem.path != null) {
			String path = menuItem.getPath();
			// replace the language placeholder
			path = path.replaceAll("\u00a7", language.name().toLowerCase());
			// check if the attribute refers to a page (which has to be
			// encoded), or to a local resource (which has not to be encoded)
			if (!path.startsWith("/")) {
				// Relative page links are session-encoded; absolute resource paths are not.
				path = response.encodeURL(path);
			}
			href.append(path);

			String arg = menuItem.getParams();
			// if parameters are set for the menu item
			if (arg != null) {
				// special key @
				href.append("?").append(arg.replace("@", URLEncoder.encode(lastWizardFormAction, StandardCharsets.UTF_8)));
			}
		}
		return href.toString();
	}

	/**
	 * Returns null unless "view.<mode>.info.1" exists. Otherwise it collects consecutive numbered
	 * info entries until the first gap, so keys .1, .2 and .4 produce two entries. Any exception
	 * during the lookup also ends the loop, and the entries gathered so far are kept.
	 */
	private Element createHelpElement(Document document, String pageWithModeName, Map<String, Object> model, boolean additional) {
		boolean hasInfo;
		String key, baseInfoKey, currentInfoKey, testInfoKey;
		Element result = document.createElement("item");
		result.setAttribute("additional", String.valueOf(additional));

		// look if an info text block exists to be displayed in an
		// XML element <item>
		String replacement = "";

		key = "view." + pageWithModeName;
		hasInfo = false;
		baseInfoKey = key + ".info";
		testInfoKey = baseInfoKey + ".1";
		if (messages.hasText(testInfoKey)) {
			hasInfo = true;
		}
		if (hasInfo) {
			// <item>
			result.setAttribute("title", messages.getText("application.info.title"));
			boolean stop;
			int i;
			Element item = null;
			Node text = null;
			stop = false;
			i = 1;
			do {
				try {
					currentInfoKey = baseInfoKey + "." + i;

					if (messages.hasText(currentInfoKey)) {
						// <entry>
						item = document.createElement("entry");
						// text of <entry
						text = document.createTextNode(messages.getText(currentInfoKey));
						item.appendChild(text);
						if (messages.hasText(currentInfoKey + ".title")) {
							// title="..."
							item.setAttribute("title", messages.getText(currentInfoKey + ".title", replacement));
						}
						// append to element <item>
						result.appendChild(item);

						i++;
					} else {
						stop = true;
					}
				} catch (Exception e) {
					stop = true;
				}
			} while (!stop);
		} else
			return null;

		return result;
	}

	/**
	 * add all the summaries for bluetooth, device, portal, network, bluetooth state, and version to the given element
	 */
	protected void addFullSummary(Element parent, ShmaWizardCommand command) {
		// Runs every summary block in a fixed order; the network blocks are called with
		// showAll=true, so every network field is listed regardless of the DHCP and proxy flags.
		addDeviceSummary(parent, command.getSystemState().getDeviceState());
		addPortalSummary(parent, command.getSystemState().getDeviceState());
		addBluetoothDevicesSummary(parent, command.getSystemState().getDeviceState());
		addBluetoothSettingsSummary(parent, command.getSystemState().getDeviceState());
		addLocalNetworkConfigurationSummary(parent, command.getSystemState().getLocalNetworkConfig());
		addEthernetSummary(parent, command.getSystemState().getDeviceNetworkConfig(), true);
		addProxySummary(parent, command.getSystemState().getDeviceNetworkConfig(), true);
		addVersionSummary(parent, command);
	}

	/**
	 * add the summary for the ethernet and proxy settings
	 */
	protected void addNetworkSummary(Element parent, DeviceNetworkConfiguration networkConfig) {
		// The filtered variant lists only the fields that apply to the current DHCP and proxy
		// flags.
		addEthernetSummary(parent, networkConfig, false);
		addProxySummary(parent, networkConfig, false);
	}

	/**
	 * add summary block for the device state to the given element
	 */
	protected void addDeviceSummary(Element parent, SMADeviceAdmin.DeviceState state) {
		Document document = parent.getOwnerDocument();

		// Each summary block is one "parameters" element with modes="true" and a heading label,
		// appended to the parent after all its rows are added.
		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getPageText("summary.device.heading"));

		// The resolver turns the numeric Bluetooth state into localized text; both that text and
		// the raw code are passed to the value message.
		BluetoothStateCodeResolver btsResolver = new BluetoothStateCodeResolver(locale);
		String bluetoothStateMsg = btsResolver.getText(state.BTState);
		String bluetoothStateStr = getPageText("summary.device.btState.value", bluetoothStateMsg, state.BTState);
		addParameterElement(eParams, "summary.deviceState.BTState", bluetoothStateStr, getPageText("summary.device.btState.label"));

		parent.appendChild(eParams);
	}

	/**
	 * add summary block for the portal state, last portal transfer and portal try.
	 */
	protected void addPortalSummary(Element parent, SMADeviceAdmin.DeviceState state) {
		Document document = parent.getOwnerDocument();
		// Dates use the view's locale field, unlike the status timestamp, which uses the Messages
		// locale.
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale());

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getMessages().getText("summary.portal.heading"));

		PortalStateCodeResolver ptsResolver = new PortalStateCodeResolver(locale);
		String portalStateMsg = ptsResolver.getText(state.PortalState);
		String portalStateStr = getPageText("summary.portal.state.value", portalStateMsg, state.PortalState);
		addParameterElement(eParams, "summary.deviceState.PortalState", portalStateStr, getPageText("summary.portal.state.label"));

		// A time of zero milliseconds counts as never, and null is then passed as the value; the
		// same rule applies to the last try below.
		String lastPortalTransferStr = (state.LastPortalTransfer.getTime() != 0) ? dateFormat.format(state.LastPortalTransfer) : null;
		addParameterElement(eParams, "summary.deviceState.LastPortalTransfer", lastPortalTransferStr, getPageText("summary.portal.lastTransfer.label"));

		String lastPortalTryStr = (state.LastPortalTry.getTime() != 0) ? dateFormat.format(state.LastPortalTry) : null;
		addParameterElement(eParams, "summary.deviceState.LastPortalTry", lastPortalTryStr, getPageText("summary.portal.lastTry.label"));

		parent.appendChild(eParams);
	}

	/**
	 * add summary block for the bluetooth devices to the given element
	 */
	@SuppressWarnings("deprecation")
	protected void addBluetoothDevicesSummary(Element parent, SMADeviceAdmin.DeviceState state) {
		Document document = parent.getOwnerDocument();

		// A null device list is treated as empty, so the heading shows a count of 0 and no rows
		// are added.
		List<SMADeviceAdmin.Device> visibleDevices = (state.VisibleDevices == null) ? new ArrayList<SMADeviceAdmin.Device>()
				: state.VisibleDevices;

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));

		String btDevicesHeading = getPageText("summary.btDevices.heading", visibleDevices.size());
		eParams.setAttribute("label", btDevicesHeading);

		BluetoothDeviceTypeCodeResolver btdtResolver = new BluetoothDeviceTypeCodeResolver(locale);
		for (SMADeviceAdmin.Device btDevice : visibleDevices) {
			String deviceTypeStr = btdtResolver.getText(btDevice.SusyID);
			String deviceLabel = getPageText("summary.btDevices.device.label", deviceTypeStr);
			String deviceValue = getPageText("summary.btDevices.device.value", String.valueOf(btDevice.getSerialNumber()));
			// The serial number is part of the parameter name, which keeps rows for different
			// devices distinct.
			addParameterElement(eParams, "summary.deviceState.visibleDevices." + btDevice.getSerialNumber(), deviceValue, deviceLabel);
		}

		parent.appendChild(eParams);
	}

	/**
	 * add summary block for the bluetooth settings to the given element
	 */
	@SuppressWarnings("deprecation")
	protected void addBluetoothSettingsSummary(Element parent, SMADeviceAdmin.DeviceState state) {
		Document document = parent.getOwnerDocument();

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getPageText("summary.btSettings.heading"));

		// The network id is shown in uppercase hexadecimal through netIdAsString.
		addParameterElement(eParams, "summary.deviceState.NetID", netIdAsString(state.NetID), getPageText("summary.btSettings.netId.label"));

		SMADeviceAdmin.Device connectNode = state.ConnectNode;
		BluetoothDeviceTypeCodeResolver btdtResolver = new BluetoothDeviceTypeCodeResolver(locale);
		String connectNodeTypeStr = btdtResolver.getText(connectNode.SusyID);
		String connectNodeLabel = getPageText("summary.btSettings.connectNode.label", connectNodeTypeStr);
		String connectNodeValue = getPageText("summary.btSettings.connectNode.value", String.valueOf(connectNode.getSerialNumber()));
		addParameterElement(eParams, "summary.deviceState.ConnectNode", connectNodeValue, connectNodeLabel);

		parent.appendChild(eParams);
	}

	/**
	 * convert the network id to a string
	 */
	public static String netIdAsString(int netID) {
		// Signed base-16 conversion: 255 becomes "FF" and -1 becomes "-1", not a two's-complement
		// form.
		return (Integer.toString(netID, 16)).toUpperCase();
	}

	/**
	 * add the summary for the local network configuration to the parent
	 */
	protected void addLocalNetworkConfigurationSummary(Element parent, LocalNetworkConfiguration networkConfig) {
		Document document = parent.getOwnerDocument();

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getPageText("summary.localMachine.heading"));
		eParams.setAttribute("class", "Ip4");

		addParameterElement(eParams, "summary.localMachine.dnsServer", IpAddressUtils.ipToString(networkConfig.getDnsServer()),
				getPageText("summary.localMachine.dnsServer.label"));
		addParameterElement(eParams, "summary.localMachine.gateway", IpAddressUtils.ipToString(networkConfig.getGateway()),
				getPageText("summary.localMachine.gateway.label"));

		// Parameter names are built from the interface index i and the address index j, for
		// example "summary.localMachine.interface.0.address.1".
		for (int i = 0; i < networkConfig.getInterfaces().size(); i++) {
			LocalNetworkInterface networkInterface = networkConfig.getInterfaces().get(i);

			addParameterElement(eParams, "summary.localMachine.interface." + String.valueOf(i), networkInterface.getName(),
					getPageText("summary.localMachine.interface.label"));

			List<AddressWithNetmask> addresses = networkInterface.getAddresses();
			for (int j = 0; j < addresses.size(); j++) {
				String interfaceAddressField = "summary.localMachine.interface." + String.valueOf(i) + ".address." + String.valueOf(j);
				AddressWithNetmask address = addresses.get(j);
				String addressStr = IpAddressUtils.ipToString(address.getAddress());
				String netmaskStr = IpAddressUtils.ipToString(address.getNetmask());
				// The value message receives the address and netmask strings, in that order, as
				// two arguments.
				String interfaceAddressValue = getPageText("summary.localMachine.interface.address.value", addressStr, netmaskStr);
				addParameterElement(eParams, interfaceAddressField, interfaceAddressValue, getPageText("summary.localMachine.interface.address.label"));
			}
		}
		parent.appendChild(eParams);
	}

	/**
	 * add the summary for the ethernet settings to the parent if showAll is true, all settings are shown. Otherwise, only the settings that are
	 * relevant depending on the flag "useDhcp"
	 */
	@SuppressWarnings("deprecation")
	protected void addEthernetSummary(Element parent, DeviceNetworkConfiguration networkConfig, boolean showAll) {
		Document document = parent.getOwnerDocument();

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getPageText("summary.ethernet.heading"));
		eParams.setAttribute("class", "Ip4");

		// The flag label key is "application.flag.true.label" or "application.flag.false.label",
		// shown next to the raw boolean value.
		String flagLabel = getMessages().getText("application.flag." + String.valueOf(networkConfig.isUseDhcp()) + ".label");
		Element eParam = addParameterElement(eParams, "summary.networkConfiguration.useDhcp", String.valueOf(networkConfig.isUseDhcp()),
				getPageText("summary.ethernet.useDhcp.label"));
		eParam.setAttribute("class", "Boolean");
		eParam.setAttribute("valueLabel", flagLabel);

		// The DHCP server appears only in the full view; the static address fields appear in the
		// full view or when DHCP is off.
		if (showAll) {
			addParameterElement(eParams, "summary.networkConfiguration.dhcpServer", IpAddressUtils.ipToString(networkConfig.getDhcpServer()),
					getPageText("summary.ethernet.dhcpServer.label"));
		}
		if (showAll || !networkConfig.isUseDhcp()) {
			addParameterElement(eParams, "summary.networkConfiguration.dnsServer", IpAddressUtils.ipToString(networkConfig.getDnsServer()),
					getPageText("summary.ethernet.dnsServer.label"));
			addParameterElement(eParams, "summary.networkConfiguration.gateway", IpAddressUtils.ipToString(networkConfig.getGateway()),
					getPageText("summary.ethernet.gateway.label"));
			addParameterElement(eParams, "summary.networkConfiguration.ip4Address", IpAddressUtils.ipToString(networkConfig.getIp4Address()),
					getPageText("summary.ethernet.ip4Address.label"));
			addParameterElement(eParams, "summary.networkConfiguration.netmask", IpAddressUtils.ipToString(networkConfig.getNetmask()),
					getPageText("summary.ethernet.netmask.label"));
		}
		parent.appendChild(eParams);
	}

	/**
	 * add the summary for the proxy server settings to the parent if showAll is true, all settings are shown. Otherwise, only the settings that are
	 * relevant depending on the flag "useProxy"
	 */
	@SuppressWarnings("deprecation")
	protected void addProxySummary(Element parent, DeviceNetworkConfiguration networkConfig, boolean showAll) {
		Document document = parent.getOwnerDocument();

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getMessages().getText("summary.proxy.heading"));
		eParams.setAttribute("class", "Ip4");

		// The useProxy flag row appears only in the filtered view; host and port appear in the
		// full view or when a proxy is used.
		if (!showAll) {
			String flagLabel = getMessages().getText("application.flag." + String.valueOf(networkConfig.isUseProxy()) + ".label");
			Element eParam = addParameterElement(eParams, "summary.useProxy", String.valueOf(networkConfig.isUseProxy()), getPageText("summary.proxy.useProxy.label"));
			eParam.setAttribute("class", "Boolean");
			eParam.setAttribute("valueLabel", flagLabel);
		}
		if (showAll || networkConfig.isUseProxy()) {
			addParameterElement(eParams, "summray.networkConfiguration.proxyHostname", networkConfig.getProxyHostname(), getPageText("summary.proxy.proxyHostname.label"));
			Element eParam = addParameterElement(eParams, "summary.networkConfiguration.proxyPort",
					de.telverel.sma.shma.util.StringUtils.objectToString(networkConfig.getProxyPort()), getPageText("summary.proxy.proxyPort.label"));

			// The port row carries its range, 0 to 65535, as attributes for the stylesheet.
			eParam.setAttribute("minimum", "0");
			eParam.setAttribute("maximum", "65535");

			// The authentication flag row appears only in the filtered view; the username appears
			// in the full view or when authentication is required. No password field is added.
			if (!showAll) {
				String flagLabel = getMessages().getText(
						"application.flag." + String.valueOf(networkConfig.isProxyRequiresAuthentication()) + ".label");
				eParam = addParameterElement(eParams, "summary.proxyRequiresAuthentication", String.valueOf(networkConfig.isProxyRequiresAuthentication()),
						getPageText("summary.proxy.proxyRequiresAuthentication.label"));
				eParam.setAttribute("class", "Boolean");
				eParam.setAttribute("valueLabel", flagLabel);
			}
			if (showAll || networkConfig.isProxyRequiresAuthentication()) {
				addParameterElement(eParams, "summary.networkConfiguration.proxyUsername", networkConfig.getProxyUsername(), getPageText("summary.proxy.proxyUsername.label"));
			}
		}

		parent.appendChild(eParams);
	}

	/**
	 * add summary block for versions to the given element. adds the device serial number, mainboard firmware version, wireless firmware version,
	 * bluetooth firmware version and hardware version
	 */
	protected void addVersionSummary(Element parent, ShmaWizardCommand command) {
		// The serial number comes from the selected device, while the firmware and hardware
		// versions come from the current device state.
		SMADeviceAdmin.Device device = command.getSelectedDevice();
		SMADeviceAdmin.DeviceState state = command.getSystemState().getDeviceState();
		Document document = parent.getOwnerDocument();

		Element eParams = document.createElement("parameters");
		eParams.setAttribute("modes", String.valueOf(true));
		eParams.setAttribute("label", getPageText("summary.versions.heading"));

		String deviceValue = getPageText("summary.versions.device.value", String.valueOf(device.getSerialNumber()));
		addParameterElement(eParams, "summary.device", deviceValue, getPageText("summary.versions.device.label"));

		addParameterElement(eParams, "summary.deviceState.HomeManagerVersion", state.HomeManagerVersion, getPageText("summary.versions.firmware.mainboard.label"));

		addParameterElement(eParams, "summary.deviceState.MRFVersion", state.MRFVersion, getPageText("summary.versions.firmware.wireless.label"));

		addParameterElement(eParams, "summray.deviceState.BluetoothVersion", state.BluetoothVersion, getPageText("summary.versions.firmware.bt.label"));

		addParameterElement(eParams, "summray.deviceState.HWVersion", state.HWVersion, getPageText("summary.versions.hardware.label"));

		parent.appendChild(eParams);
	}

	/**
	 * add a paragraph to the parent
	 */
	protected void addParagraph(Element parent, String text) {
		Element p = createParagraph(parent.getOwnerDocument(), text);
		parent.appendChild(p);
	}

	/**
	 * create a paragraph
	 */
	protected Element createParagraph(Document doc, String text) {
		Element p = doc.createElement("p");
		addText(p, text);
		return p;
	}

	/**
	 * add some text to the parent
	 */
	protected void addText(Element parent, String text) {
		// The text is added as a DOM text node, so markup characters are escaped when the document
		// is serialised.
		parent.appendChild(parent.getOwnerDocument().createTextNode(text));
	}

	/**
	 * add the the default paragraphs to the parent. they are the ones defined by a key "view.[(pageName|pageWithModeName)].text[.%number%]".
	 */
	protected void addDefaultDescriptionTexts(Element parent) {
		// Texts for the mode name take precedence; texts for the page name are used only when the
		// mode yields none, and the two sets are never merged.
		List<String> texts = getDefaultDescriptionTexts(getPageWithModeName());
		if (texts.size() == 0) {
			texts = getDefaultDescriptionTexts(getName());
		}
		for (String text : texts) {
			addParagraph(parent, text);
		}
	}

	/**
	 * The unnumbered "view.<name>.text" comes first, then ".1", ".2" and so on until the first
	 * missing number; with text, text.1 and text.2 present and text.3 absent, three paragraphs
	 * result.
	 */
	private List<String> getDefaultDescriptionTexts(String name) {
		List<String> texts = new ArrayList<String>();

		String key = "view." + name + ".text";
		if (messages.hasText(key)) {
			texts.add(messages.getText(key));
		}

		boolean found = true;
		int i = 1;

		do {
			key = "view." + name + ".text." + i;
			if (messages.hasText(key)) {
				texts.add(messages.getText(key));
			} else {
				found = false;
			}

			i++;

		} while (found);

		return texts;
	}

	/**
	 * add a parameter element to the parent
	 */
	protected Element addParameterElement(Element parent, BindStatus bindStatus, String label) {
		Element eParam = createParameterElement(parent.getOwnerDocument(), bindStatus, label);
		parent.appendChild(eParam);
		return eParam;
	}

	/**
	 * create a parameter element
	 */
	protected Element createParameterElement(Document doc, BindStatus bindStatus, String label) {
		// Uses the bind expression as the parameter name and the display value as its value, so
		// form fields and summary rows share one element shape.
		return createParameterElement(doc, bindStatus.getExpression(), bindStatus.getDisplayValue(), label);
	}

	/**
	 * add a parameter element to the parent
	 */
	protected Element addParameterElement(Element parent, String name, String value, String label) {
		Element eParam = createParameterElement(parent.getOwnerDocument(), name, value, label);
		parent.appendChild(eParam);
		return eParam;
	}

	/**
	 * create a parameter element
	 */
	protected Element createParameterElement(Document doc, String name, String value, String label) {
		// Builds the generic row element with name, value and label attributes; it is not attached
		// to the document yet.
		Element eParam = doc.createElement("parameter");
		eParam.setAttribute("name", name);
		eParam.setAttribute("value", value);
		eParam.setAttribute("label", label);
		return eParam;
	}

	/**
	 * The same arguments go to both lookups, so page-specific and generic messages must use
	 * matching placeholders.
	 */
	protected String getPageText(String subkey, Object... data) {
		if (hasPageSpecificText(subkey)) {
			return messages.getText(getPageSpecificMessageKey(subkey), data);
		} else {
			return messages.getText(subkey, data);
		}
	}

	protected boolean hasPageSpecificText(String subkey) {
		return messages.hasText(getPageSpecificMessageKey(subkey));
	}

	protected String getPageSpecificMessageKey(String subkey) {
		return "view." + getName() + "." + subkey;
	}

	/**
	 * A three-step cascade: the mode-specific key, then the page-specific key, then the bare
	 * subkey.
	 */
	protected String getPageWithModeText(String subkey, Object... data) {
		if (hasPageWithModeSpecificText(subkey)) {
			return messages.getText(getPageWithModeSpecificMessageKey(subkey));
		} else if (hasPageSpecificText(subkey)) {
			return messages.getText(getPageSpecificMessageKey(subkey));
		} else {
			return messages.getText(subkey);
		}
	}

	protected boolean hasPageWithModeSpecificText(String subkey) {
		return messages.hasText(getPageWithModeSpecificMessageKey(subkey));
	}

	/**
	 * With a mode name of "x.edit", the subkey "heading" becomes "view.x.edit.heading".
	 */
	protected String getPageWithModeSpecificMessageKey(String subkey) {
		return "view." + getPageWithModeName() + "." + subkey;
	}

	protected String getPageWithModeName() {
		return pageWithModeName;
	}

	protected void setPageWithModeName(String pageWithModeName) {
		this.pageWithModeName = pageWithModeName;
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Messages getMessages() {
		return messages;
	}

	public void setMessages(Messages messages) {
		this.messages = messages;
	}

	public String getName() {
		return name;
	}

	/**
	 * The mode name is seeded only on the first call while it is null; later calls to setName
	 * leave it unchanged, and a mode set earlier is kept.
	 */
	public void setName(String name) {
		this.name = name;
		if (pageWithModeName == null) {
			pageWithModeName = name;
		}
	}

}
