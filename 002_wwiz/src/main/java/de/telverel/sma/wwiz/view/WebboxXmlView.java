/*
 * Renders each setup-wizard page as XHTML. renderMergedOutputModel creates an empty DOM document
 * and hands it to the private modelToDocument. That method builds a Page element holding page
 * attributes, validation errors, navigation buttons, button texts, help entries, the menu and a
 * status element, and leaves the page-specific body to the protected modelToDocument, which
 * branches on the view name. The finished document is then run through a cached XSLT stylesheet
 * straight onto the response. Name, locale and Messages must be set before rendering, and the
 * field viewAndModeName carries per-render state between the two modelToDocument methods.
 */
package de.telverel.sma.wwiz.view;

import de.telverel.sma.wwiz.controller.Command;
import de.telverel.sma.wwiz.controller.InstMode;
import de.telverel.sma.wwiz.controller.SetupWizardCommand;
import de.telverel.sma.wwiz.controller.StarterWizardCommand;
import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.model.WebboxTimezone;
import de.telverel.sma.wwiz.model.WebboxTimezones;
import de.telverel.sma.wwiz.model.sunnyportal.Plant;
import de.telverel.sma.wwiz.model.webboxgui.WebboxValue;
import de.telverel.sma.wwiz.util.Messages;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;
import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;
import de.telverel.sma.wwiz.util.XMLUtils;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowserLocation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedSet;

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
import org.springframework.web.servlet.support.RequestContext;
import org.springframework.web.servlet.support.RequestContextUtils;
import org.springframework.web.servlet.view.AbstractView;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Spring view bound to one wizard page through its name: the name picks the body branch, the
 * message keys and the Page id, while the shared stylesheet turns the generated XML into the HTML
 * page.
 */
public class WebboxXmlView extends AbstractView implements View {
    private static Logger logger = Logger.getLogger(WebboxXmlView.class);
    /**
     * Model key whose value is itself used as a message key; on the terminated page the resolved
     * text is shown as an extra paragraph before the standard terminated text.
     */
    public static final String MODEL_ATTRIBUTE_QUIT_MESSAGE = "quitMessage";
    /**
     * Model key whose string value, when present, is copied unchanged onto the Page element as its
     * refresh attribute.
     */
    public static final String MODEL_ATTRIBUTE_REFRESH = "refresh";
    /**
     * Model key for the relocation target of the init page; the init branch reads the literal
     * "jsRelocate", which equals this constant's value.
     */
    public static final String MODEL_ATTRIBUTE_RELOCATE = "jsRelocate";
    /**
     * Model key under which the controller puts the Spring RequestContext; the names and
     * withoutDhcp pages build BindStatus objects from it, so it must be present for those pages.
     */
    public static final String MODEL_ATTRIBUTE_REQUEST_CONTEXT =
                       "request_context";
    /**
     * Compiled stylesheet shared by every instance of this class in its class loader; it is
     * created lazily on the first server-side render and is only touched while holding the lock on
     * WebboxXmlView.class.
     */
    private static Transformer transformer;
    /* The locale of this view.
     */
    Locale locale;
    /**
     * Name of this XML view.
     */
    protected String   name;
	/**
	 * Key stem for message lookups. Each render resets it to name; the storedConfig and
	 * readFromFile branches extend it with the install mode, and the heading, navigation labels
	 * and help keys read it after the body is built.
	 */
	protected String   viewAndModeName;
    /**
     * Source of every text on the page; it must be set before rendering, since both document
     * builders dereference it without checks.
     */
    protected Messages messages;
    
    /**
     * Model key for the FileBrowser used by the readFromFile and writeToFile pages; both branches
     * dereference it directly, so the model must supply it for those pages.
     */
    public static final String MODEL_ATTRIBUTE_FILE_BROWSER = 
                        "fileBrowser";
    /**
     * Model key for the version string shown in the about text and, formatted through
     * application.version, in the status element.
     */
    public static final String ATTR_APPLICATION_VERSION="applicationVersion";
    
    /**
     * A menu item.
     */
    private static class MenuItem {
        /**
         * Suffix of the label key: createMenuItemElement looks the label up as "menu." +
         * messageKey.
         */
        private String messageKey;
        /**
         * Link target. A leading slash keeps it out of encodeURL, any other value gets session
         * encoding; every § is replaced by the lowercase language name, and null yields an empty
         * action.
         */
        private String path;
        /**
         * Query string added after "?" in the link; every "@" in it is replaced by the last wizard
         * form action so the target page can link back.
         */
        private String arg;
        /**
         * When false the rendered item gets disabled="1"; enabled items get no disabled attribute
         * at all.
         */
        private boolean enabled;
        /**
         * Link target attribute such as _blank; null leaves the attribute off.
         */
        private String target;
        /**
         * Child items; a non-empty list makes createMenuElement render a nested items element one
         * level deeper beneath this item.
         */
        private List<MenuItem> subItems;
        
        /**
         * Create a new menu item.
         * 
         * @param messageKey The message key of the text.
         * @param path The relative path for the target.
         * @param arg The arguments.
         * @param enabled The enabled status of the menu item.
         */
        public MenuItem(String messageKey, String path, String arg, 
                        boolean enabled) {
            // Delegates with a null target, so items built this way render without a target
            // attribute.
            this(messageKey, path, arg, enabled, null);
        }

        /**
         * Create a new menu item with an Anchor.
         * 
         * @param messageKey The message key of the text.
         * @param path The relative path for the target.
         * @param arg The arguments.
         * @param enabled The enabled status of the menu item.
         * @param target The link target.
         */
        public MenuItem(String messageKey, String path, String arg, 
                        boolean enabled, String target) {
            this.messageKey = messageKey;
            this.path = path;
            this.arg = arg;
            this.enabled = enabled;
            this.target = target;
            // The list always starts empty and mutable, so getSubItems().size() needs no null
            // check and addSubItem can append.
            this.subItems = new ArrayList<MenuItem>();
        }

        /**
         * @return Returns the messageKey.
         */
        public String getMessageKey() {
            return messageKey;
        }

        /**
         * @return Returns the path.
         */
        public String getPath() {
            return path;
        }

        /**
         * @return Returns the arg.
         */
        public String getArg() {
            return arg;
        }

        /**
         * @return Returns the enabled.
         */
        public boolean isEnabled() {
            return enabled;
        }

        /**
         * @return the target
         */
        public String getTarget() {
        	return target;
        }

        /**
         * @return Returns the subItems.
         */
        public List<MenuItem> getSubItems() {
            // Returns the field itself, so additions through it change the static menu seen by all
            // later requests.
            return subItems;
        }

        /**
         * Add a (sub) <code>MenuItem</code> to a menu.
         * 
         * @param subItem     The <code>MenuItem</code> to add to the menu.
         */
        public void addSubItem(MenuItem subItem) {
            // Append order is render order, because createMenuElement walks the list front to
            // back.
            this.subItems.add(subItem);
        }

    }
    
    /**
     * Options menu, shared by all instances and threads; it is filled once in the static block and
     * afterwards only read while building each page's menu.
     */
    private static final List<MenuItem> menuItemsOptions = 
                  new ArrayList<MenuItem>();
    static {
        
        // Leads to the start page with entry=discoverWebbox as its query string; it carries no
        // "@", so no back link is substituted.
        menuItemsOptions.add(new MenuItem("options.discoverWebbbox", "start", 
                                        "entry=discoverWebbox", true));
        // "@" becomes the last wizard form action; with action setup.html the link reads
        // languageSelection?backToWizard=setup.html after session encoding of the path.
        menuItemsOptions.add(new MenuItem("options.language", 
                "languageSelection", "backToWizard=@", true));
    }
    
    /**
     * Help menu, built once in the following static block: info, license and a manual group with
     * two nested links.
     */
    private static final List<MenuItem> menuItemsHelp;
    static {
        menuItemsHelp = new ArrayList<MenuItem>();
        // Info and license pages get the same backToWizard back link as the language page, so all
        // three can return to the wizard page they were opened from.
        menuItemsHelp.add(new MenuItem("help.info", "about", "backToWizard=@", 
                                       true));
        menuItemsHelp.add(new MenuItem("help.license", "license", 
                                       "backToWizard=@", true));
        // This item has neither path nor arg, so its own action text is empty; it only groups the
        // two manual links below it and opens them in a new window.
        MenuItem userManualItem = new MenuItem("help.help", null, null, true, 
        									   "_blank");
        // Absolute path, so createUrlByMenuItem skips encodeURL and adds no session id; § turns
        // into the lowercase name of the request's Language.
        userManualItem.addSubItem(new MenuItem("help.help.manual_webbox10",
        									   "/documentation/WebBox10.§.pdf",
                                       		   null, true, "_blank"));
        userManualItem.addSubItem(new MenuItem("help.help.manual_webbox20",
        									   "/documentation/WebBox20.§.pdf",
				                               null, true, "_blank"));
        // Added after its sub-items are attached, so the manual group renders complete as the
        // third help entry.
        menuItemsHelp.add(userManualItem);
    }

  /**
   * Builds the DOM document, fills it under this view's lock, then writes UTF-8 HTML produced by
   * the shared stylesheet; exceptions from document creation, filling or transformation reach
   * Spring.
   */
  @Override
  protected void renderMergedOutputModel(Map model, 
      HttpServletRequest request, HttpServletResponse response) 
        throws Exception {
    // The guard avoids building the trace string when trace logging is off.
    if (logger.isTraceEnabled()) {
        logger.trace("renderMergedOutputModel, current locale='"
             + ObjectUtils.nullSafeToString(getLocale()) + "'");
    }
    
    // Held at false here, so the stylesheet processing instruction and raw XML output are skipped
    // and the server-side transform path below runs.
    boolean clientTransformer = false;
    Document document = createEmptyDocument();
    if (clientTransformer) {
        document.appendChild(document.createProcessingInstruction("xml-stylesheet", 
                "type=\"text/xsl\" path=\"/xslt/style.xslt\""));
    }
    
    // May be null for some pages; the error handling in modelToDocument checks for null, but
    // branches that cast to a wizard command assume the matching command type.
    Command command = (Command) model.get("command");
    
    // convert model to XML
    synchronized (this) {
        // Locking this instance serializes renders of the same view, because viewAndModeName is a
        // field written while the body is built and read afterwards; two concurrent requests would
        // otherwise mix each other's message keys and headings.
        modelToDocument(model, document, command, request, response);
    }
    // Declares UTF-8, which matches the ENCODING property the transformer is given below, so the
    // sent charset fits the written bytes.
    response.setCharacterEncoding("utf-8");
    
    if (clientTransformer) {
        // transform done in client
        response.setContentType("text/xml");
        Transformer tr = TransformerFactory.newInstance().newTransformer();
        tr.transform(new DOMSource(document), 
                new StreamResult(response.getOutputStream()));
    }
    else {
        // transform done in server
        response.setContentType("text/html");
        // Both lazy creation and the transform run under the class lock, because one Transformer
        // object must not be used by several threads at once; as a result all server-side renders
        // of this class run one after another.
        synchronized (WebboxXmlView.class) {
        // Only the first render compiles the stylesheet; later renders reuse the same transformer
        // and its output properties.
        if (transformer == null) {
            // create the XSLT transformation instance for this classloader
            InputStream isXsl = getClass().
                   getResourceAsStream("/documentRoot/xslt/style.xslt");
            // The stylesheet is read as a classpath resource, so it has to be packaged under
            // /documentRoot/xslt in the deployed classes.
            StreamSource srcXsl = new StreamSource(isXsl);
            transformer = TransformerFactory.newInstance().newTransformer(srcXsl);
            // Output settings give XHTML 1.0 Transitional: XML syntax, the public and system
            // doctype identifiers, no XML declaration, UTF-8 and indentation.
            transformer.setOutputProperty(OutputKeys.METHOD, "xml");
            transformer.setOutputProperty(OutputKeys.VERSION, "1.0");
            transformer.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, 
                    "-//W3C//DTD XHTML 1.0 Transitional//EN");
            transformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, 
                    "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd");
            // Leaving out the XML declaration makes the output start with the doctype line.
            transformer.setOutputProperty(
                    OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.ENCODING, "utf-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        }
        // perform the transformation
        transformer.transform(new DOMSource(document),
                          new StreamResult(response.getOutputStream()));
        }
    }
  }

    
    /**
     * Creates the XML-representation of the page.
     * 
     * @TODO streamline model keys in order to avoid usage of hard-coded
     *       string. Example: a value of class language would be stored
     *       with key "language", and the type determines, what codes
     *       the view should create
     *       
     *       this method requires too much "generic" knowledge about
     *       Views and models and should be broken down into several steps.
     * 
     * @param model       The model containing values to display.
     * @param document    The document to be filled with all the data.
     * @param command     The command transformed to a page.
     * @param webboxType  The webbox type.
     * @param requestContext The RequestContext 
     * @param ePage       The element representing the XML Page node.
     * @param ePageDescription  The element for the description/content
     *                          of the page.
     * @param eCommand    The command element with the values to be changed
     *                    by the view.
     * @param curDateTimeString  The date and time at which the view was created
     * @throws UnsupportedEncodingException
     */
    protected void modelToDocument(Map<String, Object> model,
           Document document, 
           Command command,
           WebboxTypeUtils.WebboxType webboxType,
           RequestContext requestContext,
           Element ePage,
           Element ePageDescription,
           Element eCommand, String curDateTimeString)
           throws DOMException, UnsupportedEncodingException {
      
      // The view name picks the body. init gets the script-error paragraphs, the language pages
      // fall through to the final else, and every other name is matched in one long chain, where
      // an unknown name is only logged. Bodies add text to ePageDescription and form parameters to
      // eCommand, and a few set attributes on ePage.
      if ("init".equals(name)) {
           // The relocation target comes straight from the model; a missing key writes a null
           // value into the attribute.
           ePage.setAttribute("relocate", (String) model.get("jsRelocate"));
           // Two separate paragraphs, text 1 then text 2, so the stylesheet gets each message as
           // its own block.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.init.javascriptErrorMessage.1")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.init.javascriptErrorMessage.2")));
           ePageDescription.appendChild(p);
           
       }
       else if (!"language".equals(name) && !"languageSelection".equals(name)) {
       // The About class on the command element marks this as the about page rather than a form.
       if ("about".equals(name)) {
           eCommand.setAttribute("class", "About");
           
           // The back link is copied only when the model supplies it; without it the command
           // element gets no backToWizard attribute.
           String backToWizard = (String) model.get("backToWizard");
           if (backToWizard != null) {
               eCommand.setAttribute("backToWizard", backToWizard);
           }
           
           
           // Five sections follow, each tagged by its content attribute: heading, products, mail,
           // web and phone; only the first and third also carry a heading attribute.
           Element eAbout = document.createElement("about");
   
           Element eSection = document.createElement("section");
           eSection.setAttribute("content", "heading");
           eSection.setAttribute("heading", 
                   messages.getText("view.about.text1.heading"));
           eSection.setAttribute("label", 
                   messages.getText("view.about.text1.label"));
           String applicationVersion = (String) model.get("applicationVersion");
           // A missing version is replaced by an empty string, so the text is formatted with an
           // empty argument instead of null.
           if (applicationVersion == null) {
               applicationVersion = "";
           }
           eSection.appendChild(document.createTextNode(
                   messages.getText("view.about.text1.text", 
                           applicationVersion)));
           eAbout.appendChild(eSection);
           
           eSection = document.createElement("section");
           eSection.setAttribute("content", "products");
           eSection.setAttribute("label", 
                   messages.getText("view.about.text2.label"));
           eSection.appendChild(document.createTextNode(
                   messages.getText("view.about.text2.text")));
           eAbout.appendChild(eSection);
           
           eSection = document.createElement("section");
           eSection.setAttribute("content", "mail");
           eSection.setAttribute("heading", 
                   messages.getText("view.about.text3.heading"));
           eSection.setAttribute("label", 
                   messages.getText("view.about.text3.label"));
           eSection.appendChild(document.createTextNode(
                   messages.getText("view.about.text3.text")));
           eAbout.appendChild(eSection);
   
           eSection = document.createElement("section");
           eSection.setAttribute("content", "web");
           eSection.setAttribute("label", 
                   messages.getText("view.about.text4.label"));
           eSection.appendChild(document.createTextNode(
                   messages.getText("view.about.text4.text")));
           eAbout.appendChild(eSection);
   
           eSection = document.createElement("section");
           eSection.setAttribute("content", "phone");
           eSection.setAttribute("label", 
                   messages.getText("view.about.text5.label"));
           eSection.appendChild(document.createTextNode(
                   messages.getText("view.about.text5.text")));
           eAbout.appendChild(eSection);
   
           eCommand.appendChild(eAbout);
           
       }
       else if ("license".equals(name)) {
           // The license page handles its back link the same way as the about page.
           String backToWizard = (String) model.get("backToWizard");
           if (backToWizard != null) {
               eCommand.setAttribute("backToWizard", backToWizard);
           }
           
           // A single empty License parameters element with modes false; the page content itself
           // comes from the stylesheet, not from this code.
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("class", "License");
           eParams.setAttribute("modes", String.valueOf(false));
           
           eCommand.appendChild(eParams);
       }
       else if ("basicInfo".equals(name)) {
           // This page requires the start wizard's command; any other command type throws
           // ClassCastException here.
           StarterWizardCommand sCommand = 
                      (StarterWizardCommand) command;
           // A fixed image with a fixed 589 by 300 size opens the page description.
           Element eImage = document.createElement("image");
           eImage.setAttribute("name", 
                    "WebBox-20_PO_WebBox-in-Betrieb-nehmen_NET.png");
           eImage.setAttribute("width", "589");
           eImage.setAttribute("height", "300");
           ePageDescription.appendChild(eImage);
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("modes", String.valueOf(false));
           
           // A checkbox bound to userPreferences.hideBasicInfo, preset from the stored preference
           // as "true" or "false".
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "userPreferences.hideBasicInfo");
           eParam.setAttribute("class", "Boolean");
           eParam.setAttribute("label", 
                   messages.getText("view.basicInfo.form.hideBasicInfo.label"));
           eParam.setAttribute("value", String.valueOf(
                   sCommand.getUserPreferences().isHideBasicInfo()));
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("installIpv6".equals(name)) {
           // A single paragraph of fixed text makes up this page.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.installIpv6.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("enableIpv6".equals(name)) {
           // Six paragraphs, text1 to text6, appended in key order.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text1")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text2")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text3")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text4")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text5")));
           ePageDescription.appendChild(p);
           p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.enableIpv6.text6")));
           ePageDescription.appendChild(p);
       }
       else if ("terminateConfirm".equals(name)) {
           // A single confirmation paragraph; the buttons come from the navigation built by the
           // caller.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                  messages.getText("view.terminateConfirm.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("searchWebbox".equals(name)) {
           // A single paragraph shown while the search runs.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.searchWebbox.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("socketTimeout".equals(name)) {
           // The Exception class plus exception name _exception is the same pair used by the
           // writeToWebboxError and exception pages.
           eCommand.setAttribute("class", "Exception");
           eCommand.setAttribute("exception", "_exception");
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.socketTimeout.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("noWebboxFound".equals(name)) {
           // A single paragraph telling that the search found nothing.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.noWebboxFound.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("standardWebboxNotFound".equals(name)) {
           // The literal "meine Webbox" is passed as the message argument.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.standardWebboxNotFound.text1", 
                           "meine Webbox")));
           ePageDescription.appendChild(p);
       }
       else if ("selectWebbox".equals(name)) {
           // This page requires the start wizard's command; the number of boxes is read before the
           // null check further down, so getAvailableWebboxes() must not return null here.
           StarterWizardCommand startCmd = 
                 (StarterWizardCommand) command;
           int numBoxes = startCmd.getAvailableWebboxes().size();
           
           Element emphasize = document.createElement("emphasize");
           // The generic text formats the count; a count-specific key wins when present. With 1
           // box, view.selectWebbox.found.1.wb replaces the text if defined, otherwise
           // found.more.wb is shown with 1 as its argument.
           String emphText = messages.getText(
                         "view.selectWebbox.found.more.wb", 
                         numBoxes);
           if(messages.hasText(
                    "view.selectWebbox.found." + numBoxes + ".wb")) {
               emphText = messages.getText(
                      "view.selectWebbox.found." + numBoxes + ".wb");
           }
           emphasize.setAttribute("value", emphText);
           // The replace attribute names the {0} placeholder in the body text where the emphasized
           // text stands.
           emphasize.setAttribute("replace", "{0}");
           // The body text follows the same rule: the count-specific .text key if defined,
           // otherwise found.more.text.
           if(messages.hasText(
                   "view.selectWebbox.found." + numBoxes + ".text")) {
               emphasize.appendChild(document.createTextNode(
                   messages.getText("view.selectWebbox.found." 
                           + numBoxes + ".text")));
           }
           else {
               emphasize.appendChild(document.createTextNode(
                    messages.getText("view.selectWebbox.found.more.text")));
           }
           ePageDescription.appendChild(emphasize);
           
           // Category and heading of the selection form shown above the list of found boxes.
           eCommand.setAttribute("category", "LriGrpNetworkDevices");
           eCommand.setAttribute("label", 
                   messages.getText("view.selectWebbox.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("class", "WebboxIdentification");
           eParams.setAttribute("modes", String.valueOf(false));
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("alternatives", "visible");
           eParam.setAttribute("class", "WebboxIdentification");
           // The submitted value of this parameter is the serial number of the chosen box.
           eParam.setAttribute("name", "webboxSelected");
           String standardWebboxId = 
                      startCmd.getUserPreferences().getStandardWebbox();
           // Stays empty when no boxes are available, so no alternative is preselected in that
           // case.
           String defaultWebboxId = "";

           SortedSet<WebboxIdentification> availableWebboxes = 
                      startCmd.getAvailableWebboxes();
           if (availableWebboxes != null && availableWebboxes.size()>0) {
               boolean standardWebboxFound = false;
               for (WebboxIdentification webboxId 
                       : availableWebboxes) {
                   // The standard box from the user preferences is matched by serial number
                   // against each found box.
                   if (webboxId.getSerialNumber()
                           .equals(standardWebboxId)) {
                       standardWebboxFound = true;
                   }
                   Element eAlternative = document
                               .createElement("alternative");
                   // The label shows the name followed by the serial in square brackets, for
                   // example name Roof and serial 123 give "Roof [123]".
                   eAlternative.setAttribute("label", 
                           webboxId.getName() 
                           + " [" + webboxId.getSerialNumber() + "]");
                   eAlternative.setAttribute("name", 
                           webboxId.getSerialNumber());
                   
                   eParam.appendChild(eAlternative);
               }
               // The standard box is preselected if it was found; otherwise the first box of the
               // sorted set. Found serials A and B with standard B give B; with standard C they
               // give A.
               if (standardWebboxFound) {
                   defaultWebboxId = standardWebboxId;
               }
               else {
                   defaultWebboxId = availableWebboxes.first()
                                    .getSerialNumber();
               }
           }
           eParam.setAttribute("value", defaultWebboxId);
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
           
           // A second group holds the skipSetup preference checkbox, preset from the stored
           // preference.
           eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("modes", String.valueOf(false));
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("name", "userPreferences.skipSetup");
           eParam.setAttribute("class", "Boolean");
           eParam.setAttribute("label", 
                   messages.getText("view.selectWebbox.form.skipSetup.label"));
           eParam.setAttribute("value", String.valueOf(
                   startCmd.getUserPreferences().isSkipSetup()));
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("readWebbox".equals(name)) {
           // Tells the page to poll the status of the running transfer; the mode Read is also used
           // for nothing else here, while writeToWebbox uses Write.
           ePage.setAttribute("pollTalkerStatus", 
                   Boolean.TRUE.toString());
           ePage.setAttribute("pollTalkerMode", "Read");
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.readWebbox.text1")));
           ePageDescription.appendChild(p);
           
           
       }
       else if ("terminated".equals(name)) {
           // The quit message, when present, is looked up as a message key and shown before the
           // standard terminated text.
           if (model.get(MODEL_ATTRIBUTE_QUIT_MESSAGE)!=null) {
                 String quitMessage = model.get(MODEL_ATTRIBUTE_QUIT_MESSAGE).toString();
                 Element paragraph = document.createElement("p");
                 paragraph.appendChild(document.createTextNode(
                         messages.getText(quitMessage)));
                 ePageDescription.appendChild(paragraph);
           }

           Element paragraph = document.createElement("p");
           paragraph.appendChild(document.createTextNode(
                   messages.getText("view.terminated.text")));
           ePageDescription.appendChild(paragraph);
           // Marks the command as terminated; the caller also builds no menu for this page.
           eCommand.setAttribute("terminated", String.valueOf(true));
       }
       else if ("login".equals(name)) {
           // Category and heading of the login form, with its second heading on the parameters
           // element.
           eCommand.setAttribute("category", "LriGrpAcs");
           eCommand.setAttribute("label", 
                   messages.getText("view.login.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("modes", "false");
           eParams.setAttribute("label", 
                   messages.getText("view.login.form.heading2"));
           
           // The user level field is preset to Installer and offers User and Installer as its two
           // choices.
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "userName");
           eParam.setAttribute("value", "Installer");
           eParam.setAttribute("label", 
                                          messages.getText("view.login.form.userlevel"));
           Element eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("name", "User");
           eAlternative.setAttribute("label", 
                                    messages.getText("view.login.form.userlevel.user"));
           eParam.appendChild(eAlternative);
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("name", "Installer");
           eAlternative.setAttribute("label", 
                                    messages.
                                      getText("view.login.form.userlevel.installer"));
           eParam.appendChild(eAlternative);
           
           eParams.appendChild(eParam);
           
           // The password field has the Password class and no preset value.
           eParam = document.createElement("parameter");
           eParam.setAttribute("name", "password");
           eParam.setAttribute("class", "Password");
           eParam.setAttribute("label", 
                               messages.getText("view.login.form.password"));
           
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
           
       }
       else if ("instMode".equals(name)) {
           // This page and the setup branches below require SetupWizardCommand; other command
           // types throw ClassCastException.
           SetupWizardCommand sCommand = 
                 (SetupWizardCommand) command;
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           // The class attribute is the literal string "true", the same as on the storedConfig
           // page.
           eParams.setAttribute("class", "true");
           eParams.setAttribute("modes", String.valueOf(false));
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "instMode");
           eParam.setAttribute("alternatives", "visible");
           // The current mode's string form must equal one of the alternative names below for a
           // choice to be preselected.
           eParam.setAttribute("value", 
                               sCommand.getInstMode().toString());
           // Three choices in fixed order NEW_PLANT, PLANT_EXTENSION, SWAP_DEVICE; each takes its
           // label and description from view.instMode.<mode>.label and .description.
           Element eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("name", 
                                     InstMode.NEW_PLANT.toString());
           eAlternative.setAttribute("label", 
                   messages.getText("view.instMode." 
                           + InstMode.NEW_PLANT.toString() + ".label"));
           Element eDAlternative = document.createElement("description");
           eDAlternative.appendChild(document.createTextNode(
                   messages.getText("view.instMode." 
                           + InstMode.NEW_PLANT.toString()
                           + ".description")));
           eAlternative.appendChild(eDAlternative);
           eParam.appendChild(eAlternative);
           
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("name", 
                   InstMode.PLANT_EXTENSION.toString());
           eAlternative.setAttribute("label", 
                   messages.getText("view.instMode." 
                                    + InstMode.PLANT_EXTENSION.toString() 
                                    + ".label"));
           eDAlternative = document.createElement("description");
           eDAlternative.appendChild(document.createTextNode(
                   messages.getText("view.instMode." 
                           + InstMode.PLANT_EXTENSION.toString() 
                           + ".description")));
           eAlternative.appendChild(eDAlternative);
           eParam.appendChild(eAlternative);
           
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("name", 
                   InstMode.SWAP_DEVICE.toString());
           eAlternative.setAttribute("label", 
                   messages.getText("view.instMode." 
                                    + InstMode.SWAP_DEVICE.toString() 
                                    + ".label"));
           eDAlternative = document.createElement("description");
           eDAlternative.appendChild(document.createTextNode(
                   messages.getText("view.instMode." 
                           + InstMode.SWAP_DEVICE.toString() 
                           + ".description")));
           eAlternative.appendChild(eDAlternative);
           eParam.appendChild(eAlternative);
           
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("storedConfig".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           // The view and mode name selects mode-specific texts, for example storedConfig plus the
           // NEW_PLANT mode gives keys under view.storedConfig.NEW_PLANT; the caller also uses it
           // for heading, navigation and help.
           viewAndModeName = name + "." + sCommand.getInstMode();
           logger.debug("viewAndModeName=" + viewAndModeName);
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("class", "true");
           eParams.setAttribute("modes", String.valueOf(false));
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "useStoredConfig");
           eParam.setAttribute("alternatives", "visible");
           // The stored value as a string is matched against the alternative names 1 for yes and 0
           // for no.
           eParam.setAttribute("value", 
                   String.valueOf(sCommand.getUseStoredConfig()));
           Element eAlternativeYes = document.createElement("alternative");
           eAlternativeYes.setAttribute("name", String.valueOf(1));
           eAlternativeYes.setAttribute("label", 
                                         messages.getText("view." 
                                                 + viewAndModeName
                                                + ".useStoredConfig.yes.label"));
           Element eDAlternativeYes = document.createElement("description");
           eDAlternativeYes.appendChild(document.createTextNode(
                   messages.getText("view." + viewAndModeName
                           + ".useStoredConfig.yes.description")));
           eAlternativeYes.appendChild(eDAlternativeYes);
           Element eAlternativeNo = document.createElement("alternative");
           eAlternativeNo.setAttribute("name", String.valueOf(0));
           eAlternativeNo.setAttribute("label", 
                   messages.getText("view." + viewAndModeName
                           + ".useStoredConfig.no.label"));
           Element eDAlternativeNo = document.createElement("description");
           eDAlternativeNo.appendChild(document.createTextNode(
                   messages.getText("view." + viewAndModeName
                           + ".useStoredConfig.no.description")));
           eAlternativeNo.appendChild(eDAlternativeNo);
           // For a new plant the No choice comes first; for the other modes Yes comes first.
           if (sCommand.getInstMode() == InstMode.NEW_PLANT) {
               eParam.appendChild(eAlternativeNo);
               eParam.appendChild(eAlternativeYes);
           }
           else {
               eParam.appendChild(eAlternativeYes);
               eParam.appendChild(eAlternativeNo);
           }
           
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("readFromFile".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           // The file browser must be in the model; it is dereferenced without a check.
           FileBrowser fileBrowser = (FileBrowser) 
              model.get(MODEL_ATTRIBUTE_FILE_BROWSER);
           // Mode-specific texts again, for example keys under view.readFromFile.<mode>.
           viewAndModeName = name + "." + sCommand.getInstMode();
           logger.debug("viewAndModeName=" + viewAndModeName);
           // The intro text gets the browser's current path as its argument.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                messages.getText("view." + viewAndModeName + ".text1",                 
                fileBrowser.getPath())));
           ePageDescription.appendChild(p);
           eCommand.setAttribute("category", "LoadWebboxConfigFromFile");
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("class", "Files");
           eParams.setAttribute("modes", String.valueOf(false));
           // The directory caption is formatted with an empty argument; the directory path is
           // given both for display and as the current directory.
           eParams.setAttribute("currentDirectoryCaption", 
                   messages.getText("view." + viewAndModeName 
                                    + ".browser.directory", ""));
           eParams.setAttribute("currentDirectoryDisplayValue", 
                   fileBrowser.getDirectoryPath());
           eParams.setAttribute("currentDirectory", 
                   fileBrowser.getDirectoryPath());
           // Ascending up a level names the command browserAscend; if that is not possible the
           // attribute is "false".
           if (fileBrowser.canAscend()) {
               eParams.setAttribute("ascend", "browserAscend");
           }
           else {
               eParams.setAttribute("ascend", String.valueOf(false));
           }
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("alternatives", "visible");
           
           eParam.setAttribute("class", "Files");
           eParam.setAttribute("name", "browser.path");
           // Paths are URL-encoded as UTF-8 to serve as form values; for example "C:\a b" becomes
           // "C%3A%5Ca+b".
           eParam.setAttribute("value", 
                     URLEncoder.encode(fileBrowser.getPath(), "utf-8"));
           SortedSet<FileBrowserLocation> locations = 
              fileBrowser.listLocations();
           // One alternative per location in the sorted set's order; each is labelled by its name
           // and carries its encoded path.
           if (locations != null && locations.size()>0) {
               for (FileBrowserLocation location : locations) {
                   Element eAlternative = document.createElement(
                           "alternative");
                   eAlternative.setAttribute("label", 
                           location.getName());
                   eAlternative.setAttribute("name", 
                           URLEncoder.encode(location.getPath(), "utf-8"));
                   // The class tells directories from files, so the two can be shown differently.
                   eAlternative.setAttribute("class", 
                           location.isDir() ? "Directory" : "File");
                   eParam.appendChild(eAlternative);
               }
           }
           else {
               // alternative list must not be empty
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("label", messages.getText(
                       "view." + viewAndModeName +".browser.directory.empty"));
               // The placeholder entry is marked enabled=false with class emptyFilelist, which
               // keeps it apart from real locations.
               eAlternative.setAttribute("enabled", String.valueOf(false));
               eAlternative.setAttribute("class", "emptyFilelist");
               eParam.appendChild(eAlternative);
           }
           eParams.appendChild(eParam);
           // Only when the browser can finish is a File parameter added, showing the current path
           // unencoded.
           if (fileBrowser.canFinish()) {
               eParam = document.createElement("parameter");
               eParam.setAttribute("class", "File");
               eParam.setAttribute("label", 
                       messages.getText(
                               "view." + viewAndModeName + ".browser.file.label"));
               eParam.setAttribute("value", fileBrowser.getPath());
               eParams.appendChild(eParam);
           }
           eCommand.appendChild(eParams);
       }
       else if ("names".equals(name)) {
           // Category and heading of the name form for device name and plant name.
           eCommand.setAttribute("category", "LriGrpNameplate");
           eCommand.setAttribute("label", 
                   messages.getText("view.names.form.heading1"));
           Element eParam = null;
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("label", 
                   messages.getText("view.names.form.heading2"));
           eParams.setAttribute("modes", String.valueOf(true));

           // BindStatus reads the bound field through the request context without HTML escaping;
           // its expression becomes the parameter name and its display value the value, which
           // after a failed bind shows the rejected input.
           BindStatus bindStatus = new BindStatus(requestContext, 
                   "command.webboxConfiguration.deviceName", false);
           eParam = createParameterElement(document, 
                     bindStatus,
                     messages.getText("view.names.form.nameDevice"), 
                     false);
                     // false: empty value allowed for deviceName
           eParams.appendChild(eParam);
           
           bindStatus = new BindStatus(requestContext, 
                         "command.webboxConfiguration.plantName", false);
           eParam = createParameterElement(document, 
                     bindStatus,
                     messages.getText("view.names.form.namePlant"), 
                     false);
                     // empty value allowed for plantName
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("time".equals(name)) {
           // The time page needs SetupWizardCommand for the date format, new date and install
           // mode.
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           eCommand.setAttribute("category", "LriGrpDev");
           eCommand.setAttribute("label", 
                   messages.getText("view.time.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("label", 
                   messages.getText("view.time.form.heading2"));
           eParams.setAttribute("modes", String.valueOf(true));
           
           Element eParam = document.createElement("parameter");
           
           // The command's format gives the displayed value, while the fixed pattern yyyy-MM-dd
           // HH:mm:ss gives the internalValue, so the submitted value does not depend on the
           // user's chosen format.
           String curDateTimeDisplay =
              sCommand.getDateFormat()    .format(
                  (sCommand.getNewDateTime()));
           SimpleDateFormat valueFormat =
              new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
           String curDateTimeValue =
              valueFormat.format((sCommand.getNewDateTime()));
           eParam.setAttribute("internalValue", curDateTimeValue);
           eParam.setAttribute("value", curDateTimeDisplay);
           // The format pattern string is written as is; a null pattern becomes the text "null".
           eParam.setAttribute("format", 
                   "" + sCommand.getDateFormatString());
           // the user should change format or select another date
           eParam.setAttribute("name", "webboxConfiguration.plantTime");
           eParam.setAttribute("class", "DateTime");
           eParam.setAttribute("label", 
                   messages.getText("view.time.form.plantTime"));
           // Only a new plant may edit the plant time; all other install modes get it read-only.
           if (sCommand.getInstMode() != InstMode.NEW_PLANT) {
               eParam.setAttribute("readonly", String.valueOf(true));
           }
           
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("name", "webboxConfiguration.timezone");
           eParam.setAttribute("label", 
                   messages.getText("view.time.form.timezone"));
           String timezoneName = sCommand.getWebboxConfiguration().getTimezone();
           logger.debug("timezone from user:" + timezoneName);
           // TODO: timezones should be managed by model and put into creation of view
           List<WebboxTimezone> webboxTimezones = (List<WebboxTimezone>) model.get("webboxTimezones");
           for (WebboxTimezone webboxTimezone : webboxTimezones) {
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("name", webboxTimezone.getGuiName());

               // Each label is built from the timezone's own data plus a localized list of places
               // looked up per webbox type under view.time.form.timezone.<subKey>.
               String localizedPlacesList = messages.getText(webboxType, "view.time.form.timezone." + webboxTimezone.getMessageSubKey());
               String label = webboxTimezone.createGuiLabel(localizedPlacesList); 
               eAlternative.setAttribute("label", label); 
               
               eParam.appendChild(eAlternative);
               logger.debug(String.format("timezone choice: %s, %s, %s, %s", webboxTimezone.getGuiName(), webboxTimezone.getMessageSubKey(), webboxTimezone.getOffset(), webboxTimezone.getPlacesList()));
           }
           // Set after the loop: the configured timezone name must equal one of the GUI names for
           // a choice to be preselected.
           eParam.setAttribute("value", timezoneName);
           eParams.appendChild(eParam);
           
           // The daylight saving flag as a string is matched against the choices 1 for yes and 0
           // for no.
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
                   ""+sCommand.getWebboxConfiguration().getDaylightSavingOn());
           eParam.setAttribute("name", 
                   "webboxConfiguration.daylightSavingOn");
           eParam.setAttribute("label", 
                   messages.getText("view.time.form.daylightSavingOn"));
           Element eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                   messages.getText("application.flag.yes.label"));
           eAlternative.setAttribute("name", "1");
           eParam.appendChild(eAlternative);
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                   messages.getText("application.flag.no.label"));
           eAlternative.setAttribute("name", "0");
           eParam.appendChild(eAlternative);
           eParams.appendChild(eParam);
           
           // The automatic update flag uses the same 1 for yes, 0 for no pattern.
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
                   ""+sCommand.getWebboxConfiguration().getUpdateOn());
           eParam.setAttribute("name", 
                   "webboxConfiguration.updateOn");
           eParam.setAttribute("label", 
                   messages.getText("view.time.form.updateOn"));
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                   messages.getText("application.flag.yes.label"));
           eAlternative.setAttribute("name", "1");
           eParam.appendChild(eAlternative);
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                   messages.getText("application.flag.no.label"));
           eAlternative.setAttribute("name", "0");
           eParam.appendChild(eAlternative);
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("commChoices".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           
           // These sub-parameters are built first because they are nested inside the static
           // address choice further down.
           Element eParamsSub = document.createElement("parameters");
           eParamsSub.setAttribute("class", "Boolean");
           eParamsSub.setAttribute("modes", String.valueOf(false));
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "useMyNetwork");
           eParam.setAttribute("class", "Boolean");
           eParam.setAttribute("label", 
                             messages.getText(
                             "view.commChoices.form.isMyNetwork.label"));
           eParam.setAttribute("value", 
                             String.valueOf(sCommand.isUseMyNetwork()));
           // enabledBy links useMyNetwork to useDhcp having the value 0, the same value the
           // useDhcp parameter declares as its enabler.
           Element eEnabledBy = document.createElement("enabledBy");
           eEnabledBy.setAttribute("name", 
                                   "webboxConfiguration.useDhcp");
           eEnabledBy.setAttribute("value", 
                   String.valueOf(0));
           eParam.appendChild(eEnabledBy);
           eParamsSub.appendChild(eParam);
           
           // The group attribute marks this set as one grouped choice between a static address and
           // DHCP.
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("group", String.valueOf(true));
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("class", "Boolean");
           eParams.setAttribute("modes", String.valueOf(false));
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("name", "webboxConfiguration.useDhcp");
           eParam.setAttribute("label", 
                 messages.getText("view.commChoices.form.withDhcp.label"));
           eParam.setAttribute("value", String.valueOf(sCommand
                                   .getWebboxConfiguration().getUseDhcp()));
           // The enabler value 0 matches the name of the static choice, so choosing it is what
           // enables the nested parameters.
           eParam.setAttribute("enabler", String.valueOf(0));
           eParam.setAttribute("alternatives", "visible");
           
           Element eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                 messages.getText("view.commChoices.form.static.label"));
           eAlternative.setAttribute("name", 
                   String.valueOf(0));
           Element eDAlternative = document.createElement("description");
           eDAlternative.appendChild(document.createTextNode(
                 messages.getText("view.commChoices.form.static.description")));
           eAlternative.appendChild(eDAlternative);
           // The nested parameters sit inside the static alternative, after its description.
           eAlternative.appendChild(eParamsSub);
           eParam.appendChild(eAlternative);
           
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                 messages.getText("view.commChoices.form.withDhcp.label"));
           eAlternative.setAttribute("name", 
                   String.valueOf(1));
           eDAlternative = document.createElement("description");
           eDAlternative.appendChild(document.createTextNode(
                 messages.getText("view.commChoices.form.withDhcp.description")));
           eAlternative.appendChild(eDAlternative);
           eParam.appendChild(eAlternative);
           
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
           
           eParams = document.createElement("parameters");
           eParams.setAttribute("type", "preferences");
           eParams.setAttribute("class", "Boolean");
           eParams.setAttribute("modes", String.valueOf(false));
 
           // The proxy switch sits in its own parameters group with its own description.
           eParam = document.createElement("parameter");
           eParam.setAttribute("name", "webboxConfiguration.useProxy");
           eParam.setAttribute("class", "Boolean");
           eParam.setAttribute("label", 
               messages.getText("view.commChoices.form.withProxy.label"));
           eParam.setAttribute("value", String.valueOf(
                  sCommand.getWebboxConfiguration().isUseProxy()));
           Element eDParam = document.createElement("description");
           eDParam.appendChild(document.createTextNode(
               messages.getText("view.commChoices.form.withProxy.description")));
           eParam.appendChild(eDParam);
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("withoutDhcp".equals(name)) {
           // Category and heading of the fixed-address form.
           eCommand.setAttribute("category", "LriGrpExCom");
           eCommand.setAttribute("label", 
                    messages.getText("view.withoutDhcp.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("label", 
                    messages.getText("view.withoutDhcp.form.heading2"));
           eParams.setAttribute("class", "Ip4");
           eParams.setAttribute("modes", String.valueOf(true));
           /* if data is missing */
           WebboxConfiguration webboxConfiguration = 
              command.getWebboxConfiguration();
           // If gateway, DNS or IP address is missing, the group opens in edit mode; the subnet
           // mask is not checked here.
           if (webboxConfiguration.getGatewayIp() == null 
                   || webboxConfiguration.getDnsIp() == null
                   || webboxConfiguration.getIpAddress() == null) {
               eParams.setAttribute("initialModeEdit", 
                        String.valueOf(true));
           }
           
           Element eParam = document.createElement("parameter");
           // Each of the four address fields takes its name and display value from a BindStatus on
           // the command, so bind errors show the rejected input; all are required.
           BindStatus bindStatus = new BindStatus(requestContext, 
                                                  "command.webboxConfiguration.dnsIp", 
                                                  false);
           eParam.setAttribute("value", bindStatus.getDisplayValue());
           eParam.setAttribute("name", bindStatus.getExpression());                                  
           eParam.setAttribute("label", 
                    messages.getText("view.withoutDhcp.form.dnsIp.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           bindStatus = new BindStatus(requestContext, 
                                       "command.webboxConfiguration.gatewayIp", 
                                       false);
           eParam.setAttribute("value", bindStatus.getDisplayValue());
           eParam.setAttribute("name", bindStatus.getExpression());        
           eParam.setAttribute("label", 
                    messages.getText(
                       "view.withoutDhcp.form.gatewayIp.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           bindStatus = new BindStatus(requestContext, 
                                  "command.webboxConfiguration.ipAddress", 
                                  false);
           eParam.setAttribute("value", bindStatus.getDisplayValue());
           eParam.setAttribute("name", bindStatus.getExpression());        
           eParam.setAttribute("label", 
                    messages.getText(
                        "view.withoutDhcp.form.ipAddress.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);

           eParam = document.createElement("parameter");
           bindStatus = new BindStatus(requestContext, 
                            "command.webboxConfiguration.subnetMask", 
                            false);
           eParam.setAttribute("value", bindStatus.getDisplayValue());
           eParam.setAttribute("name", bindStatus.getExpression());         
           eParam.setAttribute("label", 
                      messages.getText("view.withoutDhcp.form.subnetMask.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);

           eCommand.appendChild(eParams);
       }
       else if ("withProxy".equals(name)) {
           // The proxy page reads host, port and credentials from the configuration held by the
           // command.
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           WebboxConfiguration webboxConfiguration = 
              sCommand.getWebboxConfiguration();
           eCommand.setAttribute("category", "LriGrpExCom");
           eCommand.setAttribute("label", 
                   messages.getText("view.withProxy.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("label", 
                   messages.getText("view.withProxy.form.heading2"));
           eParams.setAttribute("modes", String.valueOf(true));
           
           // With no host text (null, empty or whitespace only) the group opens in edit mode.
           if (!StringUtils.hasText(
                   webboxConfiguration.getProxyHost())) {
         	   // in initial selection case, edit
         	   // fields are shown by default
               eParams.setAttribute("initialModeEdit", 
                       Boolean.TRUE.toString());
           }
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
                               webboxConfiguration.getProxyHost());
           eParam.setAttribute("name", 
                               "webboxConfiguration.proxyHost");
           eParam.setAttribute("label", 
                   messages.getText("view.withProxy.form.host.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           // A null port becomes an empty value rather than the text "null".
           eParam.setAttribute("value", 
                   webboxConfiguration.getProxyPort()!=null
                   ?""+webboxConfiguration.getProxyPort():"");
           eParam.setAttribute("name", 
                   "webboxConfiguration.proxyPort");
           eParam.setAttribute("class", "Integer");
           // The port field is declared as an integer from 0 to 65535.
           eParam.setAttribute("minimum", "0");
           eParam.setAttribute("maximum", "65535");
           eParam.setAttribute("label", 
                   messages.getText("view.withProxy.form.port.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           // proxyUseAuth is a command property, not part of the configuration, so its name has no
           // webboxConfiguration prefix.
           eParam.setAttribute("value", 
              String.valueOf(sCommand.isProxyUseAuth()));
           eParam.setAttribute("name", 
                   "proxyUseAuth");
           eParam.setAttribute("class", "Boolean");
           // The shown label comes from application.flag.true.label or
           // application.flag.false.label.
           eParam.setAttribute("valueLabel", 
                 messages.getText("application.flag." 
                   + String.valueOf(
                   sCommand.isProxyUseAuth())+".label"));
           eParam.setAttribute("label", 
                   messages.getText("view.withProxy.form.useAuth.label"));
           // Declared as the enabler with value true, which the enabledBy elements of username and
           // password point at.
           eParam.setAttribute("enabler", 
           				  String.valueOf(true));
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", webboxConfiguration.getProxyUsername());
           eParam.setAttribute("name", "webboxConfiguration.proxyUsername");
           eParam.setAttribute("label", 
               messages.getText("view.withProxy.form.username.label"));
           Element eEnabledBy = document.createElement("enabledBy");
           eEnabledBy.setAttribute("name", "proxyUseAuth");
           eEnabledBy.setAttribute("value", String.valueOf(true));
           eParam.appendChild(eEnabledBy);
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           // empty is "true" when the stored password is null, empty or whitespace, so the page
           // can tell whether a password exists.
           eParam.setAttribute("empty", 
               StringUtils.hasText(webboxConfiguration.getProxyPassword()) ?
                   String.valueOf(false) : String.valueOf(true));
           // A null password becomes an empty value.
           eParam.setAttribute("value", 
               webboxConfiguration.getProxyPassword()==null
               ? "":webboxConfiguration.getProxyPassword());
           eParam.setAttribute("name", 
                   "webboxConfiguration.proxyPassword");
           eParam.setAttribute("class", "Password");
           eParam.setAttribute("label", 
                   messages.getText(
                      "view.withProxy.form.password.label"));
           // confirmLabel labels the second, repeat entry of the password.
           eParam.setAttribute("confirmLabel", 
               messages.getText("application.field.passwordRepeat.label"));
           eEnabledBy = document.createElement("enabledBy");
           eEnabledBy.setAttribute("name", "proxyUseAuth");
           eEnabledBy.setAttribute("value", String.valueOf(true));
           eParam.appendChild(eEnabledBy);
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("dataChoices".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           // Two checkboxes in one group: portal use and FTP log saving, each with a description.
           Element eParameters = document.createElement("parameters");
           eParameters.setAttribute("type", "preferences");
           eParameters.setAttribute("class", "Boolean");
           eParameters.setAttribute("modes", String.valueOf(true));
           
           Element eSunnyPortal = document.createElement("parameter");
           eSunnyPortal.setAttribute("name", 
                   "webboxConfiguration.useSunnyPortal");
           eSunnyPortal.setAttribute("class", "Boolean");
           eSunnyPortal.setAttribute("label", 
              messages.getText("view.dataChoices.form.useSunnyPortal.label"));
           eSunnyPortal.setAttribute("value", 
              String.valueOf(sCommand.getWebboxConfiguration().
                      isUseSunnyPortal()));
           Element eDUseSunnyPortal = document.createElement("description");
           eDUseSunnyPortal.appendChild(document.createTextNode(
              messages.getText("view.dataChoices.form.useSunnyPortal.description")));
           eSunnyPortal.appendChild(eDUseSunnyPortal);
           eParameters.appendChild(eSunnyPortal);
           
           Element eSaveLogs = document.createElement("parameter");
           eSaveLogs.setAttribute("name", "webboxConfiguration.ftpOn");
           eSaveLogs.setAttribute("class", "Boolean");
           // The log saving checkbox is explicitly editable.
           eSaveLogs.setAttribute("readonly", String.valueOf(false));
           eSaveLogs.setAttribute("label", 
               messages.getText("view.dataChoices.form.saveLogs.label"));
           eSaveLogs.setAttribute("value", 
               String.valueOf(sCommand.getWebboxConfiguration().isFtpOn()));
           Element eDSaveLogs = document.createElement("description");
           eDSaveLogs.appendChild(document.createTextNode(
                   messages.getText("view.dataChoices.form.saveLogs.description")));
           eSaveLogs.appendChild(eDSaveLogs);
           eParameters.appendChild(eSaveLogs);

           eCommand.appendChild(eParameters);
       }
       else if ("portalLogin".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           // Category and heading of the portal login form; both fields are required.
           eCommand.setAttribute("category", "LriGrpPortal");
           eCommand.setAttribute("label", 
                  messages.getText("view.portalLogin.form.heading1"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("modes", String.valueOf(false));
           eParams.setAttribute("label", 
                  messages.getText("view.portalLogin.form.heading2"));
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
              sCommand.getWebboxConfiguration().getPortalUser());
           eParam.setAttribute("name", 
                   "webboxConfiguration.portalUser");
           eParam.setAttribute("label", 
                   messages.getText("view.portalLogin.form.user.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", sCommand.getWebboxConfiguration().getPortalPassword());
           eParam.setAttribute("name", 
              "webboxConfiguration.portalPassword");
           eParam.setAttribute("class", "Password");
           eParam.setAttribute("label", 
              messages.getText("view.portalLogin.form.password.label"));
           eParam.setAttribute("required", 
              Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
           
       }
       else if ("plantSelection".equals(name)) {
           // The plant choice uses the plant list held by the command and ends with a "none of the
           // list" entry.
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           eCommand.setAttribute("category", "LriGrpPortal");
           eCommand.setAttribute("label", 
                   messages.getText("view.plantSelection.form.heading"));
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("modes", Boolean.FALSE.toString());
           eParams.setAttribute("class", "WebboxIdentification");
           
           Element eParam = document.createElement("parameter");
           List<Plant> plants = sCommand.getPlants();
           // Adds a "none of the list" entry with an empty identifier to the list returned by
           // getPlants(), unless the list already ends with such an entry.
           if (plants.isEmpty()
                   || StringUtils.hasText(plants.get(plants.size() - 1).getIdentifier())) {
               // The added entry has the localized label and an empty identifier, so choosing it
               // submits an empty plantSelected.
               plants.add(new Plant(
                        messages.getText("view.plantSelection.form.noneOfList"), 
                        "", ""));
           }
           // The first plant is preselected; for an empty list this is the added entry, so the
           // value is "".
           eParam.setAttribute("value", 
               plants.get(0).getIdentifier());
           // @TODO: make first element in list the right one
           eParam.setAttribute("name", "plantSelected");
           eParam.setAttribute("alternatives", "visible");
           eParam.setAttribute("class", "WebboxIdentification");
           
           // One alternative per plant in list order, with the added entry last.
           for (int i = 0; i < plants.size(); i++) {
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("label", 
                       plants.get(i).getName());
               eAlternative.setAttribute("name", 
                       plants.get(i).getIdentifier());
               eParam.appendChild(eAlternative);
           }
           eParams.appendChild(eParam);
           
           // The upload interval selection is appended below the plant list.
           eParam = createParameterUploadInterval(document, 
                       sCommand.getWebboxConfiguration().
                          getPortalUploadInterval());
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("portalError".equals(name)) {
           eCommand.setAttribute("category", "LriGrpPortal");
           
           // Each of the two texts becomes a paragraph only if it has text.
           String content = 
                  messages.getText("view.portalError.form.text1");
           if (StringUtils.hasText(content)) {
               Element paragraph = document.createElement("p");
               paragraph.appendChild(document.createTextNode(content));
               ePageDescription.appendChild(paragraph);
           }
           content = 
               messages.getText("view.portalError.form.text2");
           if (StringUtils.hasText(content)) {
               Element paragraph = document.createElement("p");
               paragraph.appendChild(document.createTextNode(content));
               ePageDescription.appendChild(paragraph);
           }
       }
       else if ("portalRegistration".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           WebboxConfiguration webboxConfiguration = 
                       sCommand.getWebboxConfiguration();
           
           eCommand.setAttribute("category", "LriGrpPortal");
           eCommand.setAttribute("label", 
                   messages.getText("view.portalRegistration.form.heading"));
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("modes", Boolean.TRUE.toString());
           eParams.setAttribute("label", 
                   messages.getText("view.portalRegistration.form.heading1"));
           // An empty portal user opens the group in edit mode.
           if (!StringUtils.hasText(webboxConfiguration.getPortalUser())) {
         	   // show edit fields initially, when these fields are empty.
               eParams.setAttribute("initialModeEdit", 
                                  Boolean.TRUE.toString());
           }
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
              sCommand.getWebboxConfiguration().getPortalUser());
           eParam.setAttribute("name", 
                   "webboxConfiguration.portalUser");
           eParam.setAttribute("label", 
           messages.getText("view.portalRegistration.form.portalUser.label"));
           eParam.setAttribute("required", Boolean.TRUE.toString());
           eParams.appendChild(eParam);
           
           eParam = createParameterUploadInterval(document, 
              sCommand.getWebboxConfiguration().getPortalUploadInterval());
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("logger".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           // Category and heading of the log format form; CSV and XML each get a yes (1) or no (0)
           // choice.
           eCommand.setAttribute("category", "LriGrpDatSto");
           eCommand.setAttribute("label", 
                   messages.getText("view.logger.form.heading1"));
           Element eParam = null;
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("label", 
                   messages.getText("view.logger.form.heading2"));
           eParams.setAttribute("modes", String.valueOf(true));
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
              ""+sCommand.getWebboxConfiguration().getUseLogFormatCsv());
           eParam.setAttribute("name", 
              "webboxConfiguration.useLogFormatCsv");
           eParam.setAttribute("label", 
                  messages.getText("view.logger.form.logFormatCsv.label"));
           Element eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                  messages.getText("application.flag.yes.label"));
           eAlternative.setAttribute("name", "1");
           eParam.appendChild(eAlternative);
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                 messages.getText("application.flag.no.label"));
           eAlternative.setAttribute("name", "0");
           eParam.appendChild(eAlternative);
           eParams.appendChild(eParam);
           
           eParam = document.createElement("parameter");
           eParam.setAttribute("value", 
              ""+sCommand.getWebboxConfiguration().getUseLogFormatXml());
           eParam.setAttribute("name", 
              "webboxConfiguration.useLogFormatXml");
           eParam.setAttribute("label", 
                  messages.getText("view.logger.form.logFormatXml.label"));
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                  messages.getText("application.flag.yes.label"));
           eAlternative.setAttribute("name", "1");
           eParam.appendChild(eAlternative);
           eAlternative = document.createElement("alternative");
           eAlternative.setAttribute("label", 
                 messages.getText("application.flag.no.label"));
           eAlternative.setAttribute("name", "0");
           eParam.appendChild(eAlternative);
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("finishChoices".equals(name)) {
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.finishChoices.text1")));
           ePageDescription.appendChild(p);
           SetupWizardCommand sCommand = (SetupWizardCommand) command;
           
           // The summary is added below the intro paragraph and marks the command as Summary.
           createSetupSummary(sCommand, document, eCommand, 
                   curDateTimeString);
       }
       else if ("finishPrint".equals(name)) {
           // The print page differs from finishChoices only by the Print class and by its heading,
           // which the caller builds with the webbox name and date.
           ePage.setAttribute("class", "Print");
           SetupWizardCommand sCommand = (SetupWizardCommand) command;
           
           createSetupSummary(sCommand, document, eCommand, 
                   curDateTimeString);
       }
       else if ("testConfig".equals(name)) {
           Element p = document.createElement("p");
           /*
            * model contains no "errorMessage" if test is successful
            */
           String testResult = (String) model.get("errorMessage");
           // The error message decides the text: none means success, failSunnyPortal gives text2,
           // and failNetwork or any other value gives text1.
           String textid;
           if (testResult == null) {
               textid = "view.testConfig.success";
           }
           else if (testResult.equals("failNetwork")) {
               textid = "view.testConfig.nosuccess.text1";
           }
           else if (testResult.equals("failSunnyPortal")) {
               textid = "view.testConfig.nosuccess.text2";
           }
           else {
               textid = "view.testConfig.nosuccess.text1";
           }
           p.appendChild(document.createTextNode(messages.getText(textid)));
           ePageDescription.appendChild(p);
       }
       else if ("writeToFile".equals(name)) {
           // The file browser must be in the model; it is dereferenced without a check.
           FileBrowser fileBrowser = (FileBrowser) 
           model.get(MODEL_ATTRIBUTE_FILE_BROWSER);
           
           eCommand.setAttribute("category", "SaveWebboxConfigToFile");
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("class", "Files");
           eParams.setAttribute("modes", String.valueOf(false));
           // This branch leaves viewAndModeName unchanged, so it equals name and the key is
           // view.writeToFile.browser.directory.
           eParams.setAttribute("currentDirectoryCaption", 
                   messages.getText("view." + viewAndModeName 
                                    + ".browser.directory", ""));
           eParams.setAttribute("currentDirectoryDisplayValue", 
                   fileBrowser.getDirectoryPath());
           eParams.setAttribute("currentDirectory", 
                   fileBrowser.getDirectoryPath());
           if (fileBrowser.canAscend()) {
               eParams.setAttribute("ascend", "browserAscend");
           }
           else {
               eParams.setAttribute("ascend", String.valueOf(false));
           }
           // mkdir tells whether a new directory can be created, and the prompt, command and
           // parameter names go with it.
           eParams.setAttribute("mkdir", String.valueOf(fileBrowser.canMkDir()));
           eParams.setAttribute("mkdirPrompt", 
                             messages.getText(
                               "view.writeToFile.browser.createDirPrompt"));
           eParams.setAttribute("mkdirCommand", "browserMkDir");
           eParams.setAttribute("mkdirParam", "browserNewDirectory");
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("alternatives", "visible");
           
           eParam.setAttribute("class", "Files");
           eParam.setAttribute("name", "browser.path");
           eParam.setAttribute("value", 
                     URLEncoder.encode(fileBrowser.getPath(), "utf-8"));
           SortedSet<FileBrowserLocation> locations = 
              fileBrowser.listLocations();
           if (locations != null && locations.size()>0) {
               for (FileBrowserLocation location : locations) {
                   Element eAlternative = document.createElement(
                           "alternative");
                   eAlternative.setAttribute("label", 
                           location.getName());
                   eAlternative.setAttribute("name", 
                           URLEncoder.encode(location.getPath(), "utf-8"));
                   eAlternative.setAttribute("class", 
                           location.isDir() ? "Directory" : "File");
                   eParam.appendChild(eAlternative);
               }
           }
           else {
               // alternative list must not be empty
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("label", messages.getText(
                       "view.writeToFile.browser.directory.empty"));
               eAlternative.setAttribute("enabled", String.valueOf(false));
               eAlternative.setAttribute("class", "emptyFilelist");
               eParam.appendChild(eAlternative);
           }
           eParams.appendChild(eParam);
           eParam = document.createElement("parameter");
           eParam.setAttribute("class", "File");
           eParam.setAttribute("label", 
                   messages.getText(
                           "view.writeToFile.browser.file.label"));
           /* 
            * the view "File" (class for parameter) gets "what is necessary" 
            * to make a proposal for a new file: this proposal is given 
            * in value 
            */
           eParam.setAttribute("path", fileBrowser.getDirectoryPath() 
                     + File.separator);
           
           // The proposed file name is the value, with the directory path plus separator in the
           // path attribute, submitted as browser.saveFileName.
           eParam.setAttribute("value", 
                   fileBrowser.getSaveFileName());
           eParam.setAttribute("name", "browser.saveFileName");
           eParams.appendChild(eParam);
           
           eCommand.appendChild(eParams);
       }
       else if ("writeToWebboxConfirm".equals(name)) {
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.writeToWebboxConfirm.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("writeToWebbox".equals(name)) {
           // Tells the page to poll the transfer status, in Write mode.
           ePage.setAttribute("pollTalkerStatus", 
                   Boolean.TRUE.toString());
           ePage.setAttribute("pollTalkerMode", "Write");
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           Element p = document.createElement("p");
           // The text is looked up for the webbox type of the command.
           p.appendChild(document.createTextNode(messages.getText(
                  sCommand.getWebboxType(),
                  "view.writeToWebbox.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("writeToWebboxError".equals(name)) {
           eCommand.setAttribute("class", "Exception");
           eCommand.setAttribute("exception", "_exception");
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.writeToWebboxError.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("exitFinish".equals(name)) {
           SetupWizardCommand sCommand = 
              (SetupWizardCommand) command;
           
           // The closing text comes first, then proxy reminders if any.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.exitFinish.text1")));
           ePageDescription.appendChild(p);
           
           // Only the presence of the key matters, not its value; both reminders are flagged as
           // warnings and looked up per webbox type.
           if (model.containsKey(
                   "exitFinishWarnProxyPassword")) {
               p = document.createElement("p");
               p.setAttribute("warning", Boolean.TRUE.toString());
               p.appendChild(document.createTextNode(
                     messages.getText(sCommand.getWebboxType(),
                              "view.exitFinish.proxyReminder.text1")));
               ePageDescription.appendChild(p);
               
               p = document.createElement("p");
               p.setAttribute("warning", Boolean.TRUE.toString());
               p.appendChild(document.createTextNode(
                     messages.getText(sCommand.getWebboxType(),
                        "view.exitFinish.proxyReminder.text2")));
               ePageDescription.appendChild(p);
           }
       }
       else if ("terminateConfirmSetup".equals(name)) {
           // A single confirmation paragraph.
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(
                   messages.getText("view.terminateConfirmSetup.text1")));
           ePageDescription.appendChild(p);
       }
       else if ("exception".equals(name)) {
           eCommand.setAttribute("class", "Exception");
           eCommand.setAttribute("exception", "_exception");

           // The model must hold the Throwable under exception; its toString goes into the error
           // text.
           Throwable th = (Throwable) model.get("exception");
           Element p = document.createElement("p");
           p.appendChild(document.createTextNode(messages.getText("application.error.unexpected", th.toString())));
           ePageDescription.appendChild(p);
           
           Element pre = document.createElement("pre");
           StringBuilder sb = new StringBuilder();
           // Each stack frame goes on its own line inside a pre element.
           for (StackTraceElement el : th.getStackTrace()) {
        	   sb.append(el.toString()).append("\n");
           }
           pre.appendChild(document.createTextNode(sb.toString()));
           ePageDescription.appendChild(pre);
           
       }
       else {
           // An unknown name is only logged; the page is still rendered, with an empty body.
           logger.error("unknown view " + name);
       }    	
    }
    else {
           // parameter type is "language" - this is the case for
           // all of the language-selection-capable pages
           
           String text = messages.getText("view." + name + ".text1");
           // The intro paragraph is added only if view.<name>.text1 has text.
           if (StringUtils.hasText(text)) {
               Element paragraph = document.createElement("p");
               paragraph.appendChild(document.createTextNode(text));
               ePageDescription.appendChild(paragraph);
           }
           
           // parameters/parameter/alternatives
           // language selection
           eCommand.setAttribute("class", "Language");
           // The back link is copied when the model supplies it.
           String backToWizard = (String) model.get("backToWizard");
           if (backToWizard != null) {
               eCommand.setAttribute("backToWizard", backToWizard);
           }
           
           Element eParams = document.createElement("parameters");
           eParams.setAttribute("type", "language");
           eParams.setAttribute("modes", String.valueOf(false));
           
           Element eParam = document.createElement("parameter");
           eParam.setAttribute("name", "language");
           eParam.setAttribute("class", "Language");
           
           // Each Language constant becomes an alternative in declaration order; its name() is the
           // submitted value and getLabel() the shown text.
           for (Language language: Language.values()) {
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("name", language.name());
               eAlternative.setAttribute("label", language.getLabel());
               eParam.appendChild(eAlternative);
           }
           eParams.appendChild(eParam);
           eCommand.appendChild(eParams);

           // Presence of showAcceptLicense adds the license text and accept choice below the
           // language list.
           if (model.containsKey("showAcceptLicense")) {
               // in the init view also the selection of license is added
               Element paragraph = document.createElement("p");
               paragraph.appendChild(document.createTextNode(messages.getText("view." + name + ".license.text")));
               ePageDescription.appendChild(paragraph);
               
               // The license choice requires StarterWizardCommand; other types throw
               // ClassCastException.
               StarterWizardCommand sCommand = (StarterWizardCommand) command;

               eParams = document.createElement("parameters");
               eParams.setAttribute("type", "preferences");
               eParams.setAttribute("class", "License");
               eParams.setAttribute("modes", String.valueOf(false));
               
               eParam = document.createElement("parameter");
               eParam.setAttribute("name", "licenseAccepted");
               eParam.setAttribute("class", "License");
               eParam.setAttribute("alternatives", "visible");
               // The current state as a string is matched against the choices 1 for accept and ""
               // for decline.
               eParam.setAttribute("value", 
                       String.valueOf(sCommand.getLicenseAccepted()));
               
               Element eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("name", "1");
               eAlternative.setAttribute("label", 
                       messages.getText("view.language.license.accept.label"));
               eParam.appendChild(eAlternative);
               eAlternative = document.createElement("alternative");
               eAlternative.setAttribute("name", "");
               eAlternative.setAttribute("label", 
                       messages.getText("view.language.license.decline.label"));
               eParam.appendChild(eAlternative);
               
               eParams.appendChild(eParam);
               
               eCommand.appendChild(eParams);
           }
   }

    }

    /**
	 * Builds the XML page from model.
	 * 
	 * @param model         The model in which the objects are stored to be shown.
	 * @param document      The document to which the data is added. 
	 * @param command       The command object 
	 * @param request       The servlet request.
	 * @param response      The servlet response.
	 * @throws ParserConfigurationException     if document builder factory can't be created
	 * @throws TransformerConfigurationException if transformer can't be created
	 * @throws TransformerFactoryConfigurationError if the transformer factory can't be configured
	 * @throws IOException  if an IO error occurs while creating document or while tranform to
	 *                      resulting output stream
	 */
    private void modelToDocument(Map<String, Object> model, 
        	Document document, Command command,
        	HttpServletRequest request, HttpServletResponse response)
        throws ParserConfigurationException, TransformerConfigurationException,
        	   TransformerFactoryConfigurationError, IOException {
    	
    	// Builds the whole Page in a fixed order: errors, then the body from the protected
    	// builder, then description, command with navigation, button texts, help, menu and status;
    	// the Page is attached to the document only at the end. It reads wizard name, section and
    	// section index from the model.
    	String wizardSection = (String) model.get("wizardSectionKey");
    	String wizardSectionIndex = (String) model.get("wizardSectionIndexKey");
    	String wizardName = (String) model.get("wizardNameKey");
    	String textMode = null;
		// Reset so a mode suffix from an earlier render of this view is not reused.
		viewAndModeName = name;
		// Date and time in SHORT style for the message locale; the same string is used for the
		// status, the summary and the print heading.
		DateFormat dtf = DateFormat.getDateTimeInstance(DateFormat.SHORT,
			    DateFormat.SHORT,
			    messages.getLocale());
		String curDateTimeString = dtf.format(new Date());
    	RequestContext requestContext = (RequestContext)
    	                   model.get(MODEL_ATTRIBUTE_REQUEST_CONTEXT);
		// Setup commands know their webbox type; for the start wizard it comes from the
		// NEXT_PAGE_SUFFIX request attribute, and stays null without it.
		WebboxType webboxType = null;
		if (command instanceof SetupWizardCommand) {
			webboxType = ((SetupWizardCommand) command).getWebboxType();
		}
		else {
			// for start wizard, webbox type is being discovered within it
			String suffix = (String) request.getAttribute("NEXT_PAGE_SUFFIX");
			if (suffix != null) {
				webboxType = WebboxType.forViewNameSuffix(suffix);
			}
		}
		// With a wizard mode in the model, its localized name from view.instMode.<mode>.name
		// becomes the argument for the headings.
		if (model.containsKey("wizardModeKey")) {
			textMode = (String) model.get("wizardModeKey");
			textMode = messages.getText("view.instMode." + textMode + ".name");
		}

    	// The 'Page' element describes page-global data.
    	Element ePage = document.createElement("Page");
    	// page attributes
        ePage.setAttribute("wizard", wizardName);
        ePage.setAttribute("section", wizardSection);
        ePage.setAttribute("sectionIndex", wizardSectionIndex);
    	// The page number is set only if the request carries NEXT_PAGE.
    	Integer pageNumber = (Integer) request.getAttribute("NEXT_PAGE");
    	if (pageNumber != null) {
    		ePage.setAttribute("pageNumber", pageNumber.toString());
    	}
    	// name is necessary for target $ action association in XSLT
        ePage.setAttribute("id", name);
        // The locale must be set before rendering; it supplies the page's language code.
        ePage.setAttribute("languageCode", locale.getLanguage());

        String refresh = (String) model.get(MODEL_ATTRIBUTE_REFRESH);
        if (refresh != null) {
            ePage.setAttribute("refresh", refresh);
        }
        // Drops everything up to the last slash; for example /wwiz/setup.html becomes setup.html,
        // which the form posts back to.
        String formAction = request.getRequestURI().replaceAll(".*/", "");
        // encodeURL may add the session id, so forms keep working without cookies.
        ePage.setAttribute("action", response.encodeURL(formAction));    
        // trying to handle cookieless browsers/
        ePage.setAttribute("session-request-suffix", response.encodeURL(""));    
        ePage.setAttribute("name", messages.getText("application.name"));
    
        // a page body can have a normal page description, content, and
        // an additional description
        // attributes to the description:
        //  "warning" (Boolean)
        //  "additional" (Boolean)
        Element ePageDescription = document.createElement("description");
        // A second description flagged as additional; it is added to the page only if it has
        // children.
        Element ePageDescriptionAdditional = document.createElement("description");
        ePageDescriptionAdditional.setAttribute("additional", String.valueOf(true));
        
        Element eCommand = document.createElement("command");
        
    	Element eErrors = document.createElement("errors");
    
    	// Spring stores bind results under its prefix plus the command name "command".
    	BindingResult errors = (BindingResult) model.get(
                                   BindingResult.MODEL_KEY_PREFIX+"command");
    
    	if (errors != null && errors.hasErrors()) {
    		// Global errors come first, each as an error element with its text resolved from the
    		// error's codes.
    		for (Iterator it=errors.getGlobalErrors().iterator(); it.hasNext();) {
    			ObjectError error = (ObjectError) it.next();
        
    			Element eError = document.createElement("error");
    			eError.appendChild(document.createTextNode(
                        messages.getText(error.getCodes())));
                
    			eErrors.appendChild(eError);
    		}
       
    		// Field errors follow, each tagged with the field it belongs to.
    		for (Iterator it=errors.getFieldErrors().iterator(); it.hasNext();) {
    			FieldError error = (FieldError) it.next();
        
    			Element eError = document.createElement("error");
                
    			eError.setAttribute("field", error.getField());
                
    			eError.appendChild(document.createTextNode(
                        messages.getText(error.getCodes())));
            
    			eErrors.appendChild(eError);
    		}
    	}
    	logger.debug("display errors: " + (command == null
    			? "command is null": (command.getErrorMessage() == null
    					? "no errors" : command.getErrorMessage())));
    	// A command error code is looked up per view, for example view.login.error.<code>; if that
    	// key is missing, application.error.unknownCode shows the raw code.
    	if (command != null && command.getErrorMessage() != null) {
    		Element eError = document.createElement("error");
    		if (messages.hasText("view." + name + ".error." 
    				+ command.getErrorMessage())) {
    			eError.appendChild(document.createTextNode(
                        messages.getText("view." + name + ".error." 
                        + command.getErrorMessage())));
    		}
    		else {
    			eError.appendChild(document.createTextNode(
    					messages.getText("application.error.unknownCode", 
    							command.getErrorMessage())));
    		}
    		eErrors.appendChild(eError);
    	}
    	// The errors element is added only if it has entries and is then the first child of the
    	// page.
    	if (eErrors.hasChildNodes()) {
    			ePage.appendChild(eErrors);
    	}
    	// The body must be built before the heading, because it may change viewAndModeName.
    	modelToDocument(model, document, command, webboxType, requestContext, 
                           ePage,
                           ePageDescription, eCommand, curDateTimeString);
    
    	// The description goes in after the body, and only if the body added something to it.
    	if (ePageDescription.hasChildNodes()) {
    		ePage.appendChild(ePageDescription);
    	}
        if (ePageDescriptionAdditional.hasChildNodes()) {
            ePage.appendChild(ePageDescriptionAdditional);
        }
    
    	// Heading priority: a mode-specific view heading, then the view heading, then the section
    	// heading, finally the application heading. For example storedConfig.<mode>.heading wins
    	// over storedConfig.heading.
    	String appHeading = messages.getText("application.heading");
    	String pHeading = null;
        // viewAndModeName may be changed when rendering the model
    	if (!viewAndModeName.equals(name) 
                     && messages.hasText("view." + viewAndModeName + ".heading")) {
    		pHeading = 
    				messages.getText("view." + viewAndModeName + ".heading");
    	}
    	else if (messages.hasText("view." + name + ".heading")) {
    		// The print heading gets the webbox name and the current date and time as arguments.
    		if ("finishPrint".equals(name)) {
    			pHeading = 
    					messages.getText("view." + name + ".heading", 
    							getWebboxName((SetupWizardCommand) command), 
    							curDateTimeString);
    		}
    		else {
    			// Other view headings get the localized mode name as their argument if one is set.
    			if (textMode != null) {
        			pHeading = 
                        messages.getText("view." + name 
                             + ".heading", textMode);
        		}
        		else {
        			pHeading = 
                        messages.getText("view." + name 
                             + ".heading");
        		}
    		}
    	}
    	else if (messages.hasText("section." + wizardSection 
                     + ".heading")) {
    		// Section headings follow the same mode name rule.
    		if (textMode != null) {
    			pHeading = 
    					messages.getText("section." + wizardSection 
                    		 + ".heading", textMode);
    		}
    		else {
    			pHeading = 
    					messages.getText("section." + wizardSection 
                             + ".heading");
    		}
    	}
    	// The application heading is the fallback when no other key exists.
    	if (pHeading == null) {
    		pHeading = appHeading;
    	}
    	ePage.setAttribute("heading", pHeading);
    
    	// Command of the page (if available)
        Element eCommandNav = document.createElement("navigation");
        // Each target key in the model adds one button; for forwardTarget the value must be a
        // Boolean, since it is unboxed to set readonly.
        if (model.containsKey("forwardTarget")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "next");
    		nElem.setAttribute("name", "_forward");
    		Boolean enabled = (Boolean) model.get("forwardTarget");
    		nElem.setAttribute("readonly", String.valueOf(!enabled));
    		// The label is looked up with a view-specific key and the generic
    		// wizard.navigation.next as candidate codes.
    		nElem.setAttribute("label", 
                             messages.getText(new String[] {"view." + viewAndModeName + ".navigation.next", 
                             "wizard.navigation.next"}));
                    // On the file save page the next button asks for confirmation when the file
                    // already exists.
                    if ("writeToFile".equals(name)) {
                        nElem.setAttribute("confirmationPrompt", 
                                "confirmOverwriteIfFileExists");
                    }
    		eCommandNav.appendChild(nElem);
    	}
    	// The back button uses the view-specific previous key with the generic one as second
    	// candidate.
    	if (model.containsKey("backwardTarget")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "previous");
    		nElem.setAttribute("name", "_backward");
			nElem.setAttribute("label", 
                    messages.getText(new String[] {"view." + viewAndModeName 
                                     + ".navigation.previous", 
                                     "wizard.navigation.previous"}));
    		eCommandNav.appendChild(nElem);
    	}
    	// Extra buttons have no generic label key, so each page that offers one needs its own
    	// navigation.extra or extra2 text.
    	if (model.containsKey("extraTarget1")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "extra");
    		nElem.setAttribute("name", "_extra_1");
			nElem.setAttribute("label", 
                             messages.getText(new String[] {"view." + viewAndModeName + ".navigation.extra"}));
    		eCommandNav.appendChild(nElem);
    	}
    	if (model.containsKey("extraTarget2")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "extra");
    		nElem.setAttribute("name", "_extra_2");
			nElem.setAttribute("label", 
                                     messages.getText(new String[] {"view." + viewAndModeName + ".navigation.extra2"}));
    		eCommandNav.appendChild(nElem);
    	}
    	// Cancel always uses the generic label.
    	if (model.containsKey("cancelTarget")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "cancel");
    		nElem.setAttribute("name", "_cancel");
			nElem.setAttribute("label", 
                             messages.getText("wizard.navigation.cancel"));
    		eCommandNav.appendChild(nElem);
    	}
    	// Finish also has function next but submits as _finish.
    	if (model.containsKey("finishTarget")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "next");
    		nElem.setAttribute("name", "_finish");
    		nElem.setAttribute("label", 
                             messages.getText("wizard.navigation.finish"));
    		eCommandNav.appendChild(nElem);
    	}
    	// The OK button's label comes from view.<viewAndModeName>.form.okbutton.
    	if (model.containsKey("okTarget")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "next");
    		nElem.setAttribute("name", "_submit");
    		nElem.setAttribute("label", 
                                     messages.getText("view." + viewAndModeName + ".form.okbutton"));
    		eCommandNav.appendChild(nElem);
    	}
    	// Store, test and print buttons use view-specific keys with their own submit names.
    	if (model.containsKey("writeToFileParam")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "store");
    		nElem.setAttribute("name", "writeToFileParam");
			nElem.setAttribute("label", 
                                     messages.getText("view." + viewAndModeName 
                                                  + ".button.writeToFile.label"));
    		eCommandNav.appendChild(nElem);
    	}
        // This label always comes from the selectWebbox key, whatever the current page.
        if (model.containsKey("readWebboxSettingsParam")) {
            Element nElem = document.createElement("item");
            nElem.setAttribute("function", "readWebboxSettings");
            nElem.setAttribute("name", "readWebboxSettingsParam");
            nElem.setAttribute("label", 
                                     messages.getText("view.selectWebbox.navigation.extra2"));
            eCommandNav.appendChild(nElem);
        }
    	if (model.containsKey("testConfigParam")) {
    		Element nElem = document.createElement("item");
    		nElem.setAttribute("function", "testConfig");
    		nElem.setAttribute("name", "testConfigParam");
			nElem.setAttribute("label", 
                                     messages.getText("view." + viewAndModeName 
                                                  + ".button.testConfig.label"));
    		eCommandNav.appendChild(nElem);
    	}
        if (model.containsKey("finishPrintParam")) {
             Element nElem = document.createElement("item");
             nElem.setAttribute("function", "print");
             nElem.setAttribute("name", "finishPrintParam");
             nElem.setAttribute("label", 
                                      messages.getText("view." + viewAndModeName 
                                                   + ".button.print.label"));
             eCommandNav.appendChild(nElem);
        }
        // The navigation element is added even when no button was made.
        eCommand.appendChild(eCommandNav);
        Integer sleepAndAutoSubmit = (Integer) 
                model.get("sleepAndAutoSubmit");
        if (sleepAndAutoSubmit != null) {
            // The model key is sleepAndAutoSubmit, but the attribute is written as
            // sleepAndAutosubmit with a lower-case s.
            eCommand.setAttribute("sleepAndAutosubmit", 
                       sleepAndAutoSubmit.toString());
        }
        ePage.appendChild(eCommand);
    	
    	Element eText = null;
     
    	// Edit, save and cancel button texts are handed to the stylesheet under fixed keys.
    	eText = document.createElement("text");
    	eText.setAttribute("key", "button.edit.label");
    	eText.appendChild(document.createTextNode(
                messages.getText("application.button.edit.label")));
    	ePage.appendChild(eText);
    
    	eText = document.createElement("text");
    	eText.setAttribute("key", "button.save.label");
    	eText.appendChild(document.createTextNode(
                messages.getText("application.button.save.label")));
    	ePage.appendChild(eText);
    
    	eText = document.createElement("text");
    	eText.setAttribute("key", "button.cancel.label");
    	eText.appendChild(document.createTextNode(
                messages.getText("application.button.cancel.label")));
    	ePage.appendChild(eText);
    
        // Primary help uses viewAndModeName; the additional help uses the same name plus the
        // client edit key, and each is added only if it has entries.
        Element eHelp = document.createElement("help");
        Element eHelpItem = 
            createHelpElement(webboxType, document, viewAndModeName, model,
                                   false);
        if (eHelpItem != null)
            eHelp.appendChild(eHelpItem);
        eHelpItem = 
            createHelpElement(webboxType, document, 
                                   viewAndModeName + "." + Messages.CLIENT_EDIT_KEY,
                                   model,
                                   true);
        if (eHelpItem != null)
            eHelp.appendChild(eHelpItem);
        if (eHelp.hasChildNodes()) {
            ePage.appendChild(eHelp);
        }
        // The terminated page gets no menu; all others link back to backToWizard or, without it,
        // to this page's own form action.
        if (!name.equals("terminated")) {
            String backToWizard = (String) model.get("backToWizard");
            if (backToWizard == null) {
                backToWizard = formAction;
            }
            // The menu language comes from the request's locale, not from this view's locale.
            ePage.appendChild(createNavigation(document, model, 
                     backToWizard,
                     Language.byLocale(RequestContextUtils.getLocale(request)),
                     response));
        }
        Element eStatus = document.createElement("status");
        String applicationVersion = 
                             (String) model.get("applicationVersion");
        // The version is shown only if the model has one; the date and time are always set.
        if (applicationVersion != null) {
            eStatus.setAttribute("version", 
                         messages.getText("application.version", 
                                          applicationVersion));
        }
        eStatus.setAttribute("dateTime", curDateTimeString);
        ePage.appendChild(eStatus);
        // Appended last, so the Page holds all its children when it becomes the document root.
        document.appendChild(ePage);
        
        // Serializing the whole document is costly, so it is done only when debug logging is on.
        if (logger.isDebugEnabled()) {
            try {
                logger.debug("Generated XML to be fed into transformation:\n" 
                             + XMLUtils.createStringFrom(document));
            } catch (TransformerException ex) {
                // A failed serialization only prints the stack trace, and rendering goes on.
                ex.printStackTrace();
            }
        }
    }
	
	/**
	 * Get the webbox name.
	 * This is either "WEBBOX" + serial or the device name.
	 * @param command the command
	 * @return the webbox name.
	 */
	private String getWebboxName(SetupWizardCommand command) {
		// WEBBOX_10 gives "WEBBOX" plus the serial number, WEBBOX_20 gives the device name, and
		// any other type gives null.
		String name = null;
		switch (command.getWebboxType()) {
			case WEBBOX_10:
				name = "WEBBOX" + command.getWebboxSerialNumber();
				break;
			case WEBBOX_20:
				name = command.getWebboxConfiguration().getDeviceName();
				break;
			default:
				break;
		}
		
		return name;
	}
	
    /**
     * Creates a parameter element for display. 
     * 
     * @param doc          The document belonging to the element.
     * @param bindStatus    The binding status of the parameter.
     * @param label         The label of the parameter.
     * @param isRequired    Should the value of the parameter be required?
     * @return the created parameter element.
     */
    protected Element 
                createParameterElement(Document doc, BindStatus bindStatus,
                                       String label, boolean isRequired) {
        // The bound field's expression becomes the name and its formatted display value the value.
        return createParameterElement(doc, bindStatus.getExpression(),
                                      bindStatus.getDisplayValue(), label, 
                                      isRequired);
    }

    /**
     * Creates a parameter element for display. 
     * 
     * @param doc          The document belonging to the element.
     * @param name          The name of the parameter.
     * @param value         The value of the parameter.
     * @param label         The label of the parameter.
     * @param isRequired    Should the value of the parameter be required?
     * @return The created parameter element.
     */
    protected Element createParameterElement(Document doc, String name, 
                                  String value, 
                                  String label, boolean isRequired) {
        // required is written as the text "true" or "false".
        Element eParam = doc.createElement("parameter");
        eParam.setAttribute("name", name);
        eParam.setAttribute("value", value);
        eParam.setAttribute("label", label);
        eParam.setAttribute("required", String.valueOf(isRequired));
        return eParam;
    }
    
    /**
     * Create the element for the upload interval.
     * 
     * @param document         The document belonging to the element.
     * @param uploadInterval   The upload interval.
     * @return the upload interval element.
     */
    protected Element createParameterUploadInterval(Document document, 
                                String uploadInterval) {
        // The stored interval is the value; three choices follow, every 15 minutes, hourly and
        // daily, named by the WebboxValue constants.
        Element eParam = document.createElement("parameter");
        eParam.setAttribute("value", uploadInterval);
        eParam.setAttribute("name", 
           "webboxConfiguration.portalUploadInterval");
        eParam.setAttribute("label", 
          messages.getText("view.portalRegistration.form.uploadInterval.label"));
        Element eAlternative = document.createElement("alternative");
        eAlternative.setAttribute("name", WebboxValue.INTERVAL_EVERY_15_MINUTES.toString());
        eAlternative.setAttribute("label", 
          messages.getText("view.portalRegistration.form.uploadInterval.Intv15Mnt"));
        eParam.appendChild(eAlternative);
        eAlternative = document.createElement("alternative");
        eAlternative.setAttribute("name", WebboxValue.INTERVAL_HOURLY.toString());
        eAlternative.setAttribute("label", 
          messages.getText("view.portalRegistration.form.uploadInterval.Intvh"));
        eParam.appendChild(eAlternative);
        eAlternative = document.createElement("alternative");
        eAlternative.setAttribute("name", WebboxValue.INTERVAL_DAILY.toString());
        eAlternative.setAttribute("label", 
          messages.getText("view.portalRegistration.form.uploadInterval.IntvDy"));
        eParam.appendChild(eAlternative);
        return eParam;
    }

    /**
     * Add a text element to the <code>document</code>.
     * 
     * @param document         The document to which the text element is added.
     * @param eParent          The parent of the text element.
     * @param elementName      The name of the text element.
     * @param textKey          The message key for the text.
     * @return The added text element.
     */
    protected Element addTextElement(Document document, 
                                     Element eParent, String elementName,
                                     String textKey) {
        // Passes a null webbox type, leaving the text lookup to Messages without a type.
        return addTextElement(document, eParent, elementName, null, textKey);
    }
    
    /**
     * Add a text element to the {@link Document}.
     * 
     * @param document         The document to which the text element is added.
     * @param eParent          The parent of the text element.
     * @param elementName      The name of the text element.
     * @param webboxType       The webbox type. 
     * @param textKey          The message key for the text.
     * @return The added text element.
     */
    protected Element addTextElement(Document document, 
                                     Element eParent, 
                                     String elementName, 
                                     WebboxType webboxType, 
                                     String textKey) {
        // The element gets the looked-up text and is appended as the last child of eParent.
        Element element = document.createElement(elementName);
        element.appendChild(document.createTextNode(
                   messages.getText(webboxType, textKey)));
        eParent.appendChild(element);
        return element;
    }

    /**
     * Creates the menu.
     * 
     * @param document   The document belonging to the navigation element.
     * @param model      The model.
     * @param lastWizardFormAction   The last wizard form action.
     * @param language   The language.
     * @param response   The HttpResponse of the request.
     * @return The navigation node.
     */
    private Node createNavigation(Document document, 
                                  Map<String, Object> model, 
                                  String lastWizardFormAction,
                                  Language language,
                                  HttpServletResponse response) {
        // The Options entry is left out when the model has hideOptionsMenu; the Help entry is
        // always added.
        Element eNav = document.createElement("menu");
        Element eItem = null;
        Element eAct = null;
        Element eSubMenuItems = null;
        
        if (!model.containsKey("hideOptionsMenu")) {
            eItem = document.createElement("item");
            eItem.setAttribute("id", "Settings");
            eItem.setAttribute("name", "navi_settings");
            eItem.setAttribute("label", messages.
                        getText("application.link.options.label"));
            // Options items start at menu level 1 and get the name navi_settings_items.
            eSubMenuItems = buildMenu(document, menuItemsOptions, 
                                      response, lastWizardFormAction,
                                      language);
            eSubMenuItems.setAttribute("name", "navi_settings_items");
            eItem.appendChild(eSubMenuItems);
            eNav.appendChild(eItem);
        }

        eItem = document.createElement("item");
        eItem.setAttribute("id", "Help");
        eItem.setAttribute("name", "navi_help");
        eItem.setAttribute("label", messages.
                           getText("application.link.documentation.label"));
        // Help items are built the same way, nesting the manual links one level deeper.
        eSubMenuItems = buildMenu(document, menuItemsHelp, response, 
                                  lastWizardFormAction, language);
        eSubMenuItems.setAttribute("name", "navi_help_items");
        eItem.appendChild(eSubMenuItems);
        eNav.appendChild(eItem);
        
        return eNav;
    }
    
    /**
     * Baut das navigationsmenü.
     * 
     * @param document      Document. 
     * @param menuItems     List of MenuItems.
     * @param response      The Response
     * @return the menu element.
     */
    private Element 
     buildMenu(Document document, List<MenuItem> menuItems, 
                                 HttpServletResponse response,
                                 String lastWizardFormAction,
                                 Language language) {
      // Menus always start at level 1.
      return createMenuElement(document, menuItems, response, lastWizardFormAction,
                               language, 1);
    }

    /**
     * Create the menu element.
     * 
     * @param document   The document of the element.
     * @param menuItems  The list of menu items.
     * @param response      The Response
     * @param lastWizardFormAction   The last wizard action.
     * @param language   The language.
     * @param level      The level of the menu.
     * @return The menu element.
     */
    private Element 
          createMenuElement(Document document, 
                            List<MenuItem> menuItems, 
                            HttpServletResponse response,
                            String lastWizardFormAction,
                            Language language,
                            int level) {
        // Each level becomes an items element; an item with children holds its nested items
        // element inside itself.
        Element eMenuItems = document.createElement("items");
        eMenuItems.setAttribute("level", Integer.valueOf(level).toString());
        for (MenuItem menuItem : menuItems) {
            Node eMenuItem = 
                     createMenuItemElement(document, menuItem, response, 
                         lastWizardFormAction, language);
            // Recursion goes one level deeper per nesting, so the manual links end up at level 2.
            if (menuItem.getSubItems().size()>0) {
                Element eSubMenuItems = 
                         createMenuElement(document, menuItem.getSubItems(), response, 
                             lastWizardFormAction, language, level + 1);
                eMenuItem.appendChild(eSubMenuItems);
            }
            eMenuItems.appendChild(eMenuItem);
        }
        return eMenuItems;
    }

    /**
     * Create a HTML Hyperlink.
     * 
     * @param document   The document undergoing the changes.
     * @param menuItem   The menu item.
     * @param response      The Response
     * @param lastWizardFormAction   Last wizard action.
     * @param language   The language.
     * @return A Hyperlink element
     */
    private Element 
         createMenuItemElement(Document document, 
                               MenuItem menuItem, 
                               HttpServletResponse response,
                               String lastWizardFormAction,
                               Language language) {
        Element eSubMenuItem = document.createElement("item");
        // The label key is "menu." plus the item's message key.
        eSubMenuItem.setAttribute("label", 
                  messages.getText("menu." + menuItem.getMessageKey()));
        Element eSubMenuItemAction = document.createElement("action");
        // The link URL is the text content of an action child.
        eSubMenuItemAction.appendChild(document.createTextNode(
                                  createUrlByMenuItem(menuItem, response, 
                                  lastWizardFormAction, 
                                  language)));
        eSubMenuItem.appendChild(eSubMenuItemAction);
        // Disabled items are marked with disabled="1".
        if (!menuItem.isEnabled()) {
            eSubMenuItem.setAttribute("disabled", "1");
        }
        if (menuItem.getTarget() != null) {
        	eSubMenuItem.setAttribute("target", menuItem.getTarget());
        }

        return eSubMenuItem;
    }
    
    /**
     * Create the URL for an {@link MenuItem}, add Session ID.
     * 
     * @param menuItem      The menu item.
     * @param response      The Response
     * @param language   The language.
     * @param lastWizardFormAction   The last wizard form action.
     * @return the URL as String.
     */
    private String 
            createUrlByMenuItem(MenuItem menuItem, 
                                HttpServletResponse response,
                                String lastWizardFormAction,
                                Language language) {
        StringBuilder href = new StringBuilder();
        
        // An item without a path yields an empty URL, and its arg is then ignored.
        if (menuItem.path != null) {
            String path = menuItem.getPath();
        	
        	// Substitute the language
        	path = path.replaceAll("§", language.name().toLowerCase());
        	
        	// Paths starting with a slash are used as they are, with no session id; all others go
        	// through encodeURL.
        	if (path.startsWith("/")) {
                /* Path is taken directly as we don't want to
        		 * have session-id info added.
        		 */
            }
            else {
                // assume no slash
                // query response, if session-id info is to be added
                path = response.encodeURL(path);
            }
           
            href.append(path);
           

            String arg = menuItem.getArg();
            if(arg != null) {
                // Every "@" in the arg becomes the last wizard form action; for example about with
                // backToWizard=@ and action setup.html gives about?backToWizard=setup.html.
                href.append("?").append(arg.replaceAll("@", lastWizardFormAction));
            }
        }

        return href.toString();
    }

    /**
     * Create an empty XML <code>Document</code>.
     * 
     * @return The empty <code>Document</code>.
     * @throws ParserConfigurationException if document builder factory can't be created
     */
    private Document createEmptyDocument() throws ParserConfigurationException {
    	DocumentBuilderFactory xmlFactory = 
                            DocumentBuilderFactory.newInstance();
    	// The builder is namespace aware, and the new document starts empty for the caller to
    	// fill.
    	xmlFactory.setNamespaceAware(true);
    	DocumentBuilder documentBuilder = xmlFactory.newDocumentBuilder();
    	return documentBuilder.newDocument();
    }

    /**
     * Erzeugt die online hilfe.
     * 
     * @param viewAndModeName       Name des views und modus.
     * @param model                 Das model.
     * @param additional            Gibt an, ob es sich um die primär (false) oder 
     *                             sekundär (true) angezeigen Hilfe handelt.
     * @return The help element for one view, null if no help found
     */
    private Element 
           createHelpElement(
        WebboxType webboxType,    
        Document document, String viewAndModeName,
        Map<String, Object> model, boolean additional) {
    	// Returns an item with numbered entries from view.<name>.info.1, .2 and so on, or null
    	// when the first entry is missing.
    	Element result = document.createElement("item");
    	
    	result.setAttribute("additional", String.valueOf(additional));
    	String replacement = "";
    	
    	// The localized mode name fills the entry titles.
    	if (model.containsKey("wizardModeKey")) {
    		replacement = messages.getText("view.instMode." 
    		+ (String) model.get("wizardModeKey") + ".name");
    	}
    	
    	String key = "view." + viewAndModeName;
    
    	boolean hasInfo = false;
    	String baseInfoKey = key + ".info";
    	String testInfoKey = baseInfoKey + ".1";
        
    	// Only the first entry is probed; if it is missing, no help item is made.
    	if (messages.hasText(webboxType, testInfoKey)) {
    		hasInfo = true;
    	}
    
    	if (hasInfo) {
    		result.setAttribute("title", messages.getText("application.info.title"));
            
    		Element item = null;
    		Node text = null;
    	    boolean stop = false;
    	    
    		// Entries are read in order until the first missing number, so a gap ends the list:
    		// with info.1, info.2 and info.4, only two entries appear.
    		for (int i = 1; !stop; i++) {
    			try {
    				String currentInfoKey = baseInfoKey + "." + i;
    				if (messages.hasText(webboxType, currentInfoKey)) {
    					item = document.createElement("entry");
    					text = document.createTextNode(messages.getText(webboxType, currentInfoKey));
                    
    					item.appendChild(text);
    					// The title key is checked without the webbox type but read with it, with
    					// the mode name as argument.
    					if (messages.hasText(currentInfoKey + ".title")) {
    						item.setAttribute("title", messages.getText(webboxType, currentInfoKey + ".title",
    								replacement));
    					}
    
    					result.appendChild(item);
                    
    				} else {
                    	// no more info entries
                    	stop = true;
    				}
                
    			} catch (Exception e) {
    				// Any exception during the lookup ends the loop but keeps the entries read so
    				// far.
    				stop = true;
    			}
    		}
    		return result;
    	} else {
    		return null;
    	}
    }

    /**
     * Create a setup summary.
     * 
     * @param sCommand  The setup command from which the summary is to be extracted.
     * @param document   The document undergoing the changes.
     * @param eParent   The parent element to which the summary is added.
     * @param curDateString   The current date as string.
     */
    private void createSetupSummary(SetupWizardCommand sCommand, 
                                    Document document,
                                    Element eParent, String curDateString) {
        // Builds read-only groups from the command and configuration: language, names, time,
        // network, proxy, portal and, if FTP is on, log formats.
        WebboxConfiguration webboxConfiguration = 
                sCommand.getWebboxConfiguration();
        
        eParent.setAttribute("class", "Summary");
        
        // The webbox type is taken from the configuration here, while getWebboxName reads it from
        // the command.
        WebboxType webboxType = sCommand.getWebboxConfiguration().getWebboxType();
        
        Element eParams = document.createElement("parameters");
        eParams.setAttribute("label", messages.getText("view.language.language"));
        eParams.setAttribute("modes", String.valueOf(true));
    
        // The language group shows the label of the command's language.
        Element eParam = document.createElement("parameter");
        eParam.setAttribute("value", sCommand.getLanguage().getLabel());  
        eParam.setAttribute("name", "view.language.language");
        eParam.setAttribute("label", messages.getText("view.language.language"));
  
        eParams.appendChild(eParam);
        eParent.appendChild(eParams);
   
        eParams = document.createElement("parameters");
        eParams.setAttribute("label", messages.getText("view.names.form.heading2"));
        eParams.setAttribute("modes", String.valueOf(true));

        // WEBBOX_10 shows the operator name, WEBBOX_20 the device name.
        switch (webboxType) {
            case WEBBOX_10:
                eParam = createParameterElement(document, "webboxConfiguration.operatorName", webboxConfiguration.getOperatorName(),
                    messages.getText("view.names.form.nameOperator"), false);
            break;
            case WEBBOX_20:
                eParam = createParameterElement(document, "webboxConfiguration.deviceName", webboxConfiguration.getDeviceName(),
                   messages.getText("view.names.form.nameDevice"), false);
            break;
            default:
            break;
        }
        
        eParams.appendChild(eParam);
        
        // The plant name is shown for every webbox type.
        eParam = createParameterElement(document, "webboxConfiguration.plantName", webboxConfiguration.getPlantName(),
                                        messages.getText("view.names.form.namePlant"), false);        
        eParams.appendChild(eParam);
        eParent.appendChild(eParams);
        
        eParams = document.createElement("parameters");
        eParams.setAttribute("label", messages.getText("view.time.form.heading2"));
        eParams.setAttribute("modes", String.valueOf(true));
  
        eParam = document.createElement("parameter");
        
        // The shown plant time is now plus the command's date difference in milliseconds; a
        // difference of 3,600,000 shows a time one hour ahead.
        long time= System.currentTimeMillis();
        time += sCommand.getDateDiff();
	Date date = new Date(time);
        String curDateTimeDisplay = sCommand.getDateFormat().format(date);

        eParam.setAttribute("value", curDateTimeDisplay);  
        eParam.setAttribute("name", "webboxConfiguration.plantTime");
        eParam.setAttribute("label", messages.getText("view.time.form.plantTime"));

        eParams.appendChild(eParam);

        eParam = document.createElement("parameter");
        eParam.setAttribute("name", "webboxConfiguration.timezone");
        eParam.setAttribute("label", messages.getText("view.time.form.timezone"));
        String timezoneName = webboxConfiguration.getTimezone();
        // Without a timezone name the timezone parameter is left out; if a name is given, it must
        // be found in the list for the webbox type.
        if (timezoneName != null) {
            List<WebboxTimezone> timezones = WebboxTimezones.getTimezonesFor(webboxConfiguration.getWebboxType());
            WebboxTimezone webboxTimezone = WebboxTimezones.findTimezoneByGuiName(timezones, timezoneName);

            Element eAlternative = document.createElement("alternative");
            String localizedPlacesList = messages.getText(webboxConfiguration.getWebboxType(),
                            "view.time.form.timezone." + webboxTimezone.getMessageSubKey());
            String label = webboxTimezone.createGuiLabel(localizedPlacesList);
            eAlternative.setAttribute("label", label);
            eAlternative.setAttribute("name", webboxTimezone.getGuiName());

            eParam.appendChild(eAlternative);
            eParam.setAttribute("value", timezoneName);
            eParams.appendChild(eParam);
        }        

        // The flag's string form serves as value, alternative name and label key, for example
        // application.flag.1.label.
        String dlstStr = "" + webboxConfiguration.getDaylightSavingOn();
        eParam = document.createElement("parameter");
        eParam.setAttribute("value", "" + dlstStr);
        eParam.setAttribute("name", "webboxConfiguration.daylightSavingOn");
        eParam.setAttribute("label", messages.getText("view.time.form.daylightSavingOn"));
        
        Element eAlternative = document.createElement("alternative");
        eAlternative.setAttribute("label", messages.getText("application.flag." + dlstStr + ".label"));
        eAlternative.setAttribute("name", dlstStr);
        
        eParam.appendChild(eAlternative);
        eParams.appendChild(eParam);
       
        String updateOnStr = "" + webboxConfiguration.getUpdateOn();
        eParam = document.createElement("parameter");
        eParam.setAttribute("value", "" + updateOnStr);
        eParam.setAttribute("name", "webboxConfiguration.updateOn");
        eParam.setAttribute("label", messages.getText("view.time.form.updateOn"));
        
        eAlternative = document.createElement("alternative");
        eAlternative.setAttribute("label", messages.getText("application.flag." + updateOnStr + ".label"));
        eAlternative.setAttribute("name", updateOnStr);
        
        eParam.appendChild(eAlternative);
        eParams.appendChild(eParam);

        eParent.appendChild(eParams);
        
        eParams = document.createElement("parameters");
        eParams.setAttribute("modes", String.valueOf(true));
        eParams.setAttribute("label", messages.getText("view.withoutDhcp.form.heading2"));
        eParams.setAttribute("class", "Ip4");
        
        eParam = document.createElement("parameter");
        eParam.setAttribute("name", "webboxConfiguration.useDhcp");
        eParam.setAttribute("class", "Boolean");
        eParam.setAttribute("label", messages.getText("view.commConfirm.ethernet.dhcpIsOn.label"));
        eParam.setAttribute("value", String.valueOf(webboxConfiguration.getUseDhcp())); 
        // The shown label depends only on whether DHCP equals DHCP_ACTIVE, giving the true or
        // false flag label.
        String flagK = String.valueOf(webboxConfiguration.getUseDhcp() == WebboxConfiguration.DHCP_ACTIVE);
        eParam.setAttribute("valueLabel", messages.getText("application.flag." + flagK + ".label"));
        eParams.appendChild(eParam);
        
        // Only with DHCP off are the static address fields listed, each empty when unset.
        if (webboxConfiguration.getUseDhcp() == WebboxConfiguration.DHCP_INACTIVE) {
            eParam = document.createElement("parameter");
            // Addresses are shown as dotted text via getHostAddress.
            eParam.setAttribute("value", webboxConfiguration.getDnsIp() != null ? webboxConfiguration.getDnsIp().getHostAddress() : "");
            eParam.setAttribute("name", "webboxConfiguration.dnsIp");
            eParam.setAttribute("label", messages.getText("view.withoutDhcp.form.dnsIp.label"));
            eParams.appendChild(eParam);
            
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getGatewayIp() != null ? webboxConfiguration.getGatewayIp().getHostAddress() : "");
            eParam.setAttribute("name", "webboxConfiguration.gatewayIp");
            eParam.setAttribute("label", messages.getText("view.withoutDhcp.form.gatewayIp.label"));
            eParams.appendChild(eParam);

            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getIpAddress() != null ? webboxConfiguration.getIpAddress().getHostAddress() : "");
            eParam.setAttribute("name", "webboxConfiguration.ipAddress");
            eParam.setAttribute("label", messages.getText("view.withoutDhcp.form.ipAddress.label"));
            eParams.appendChild(eParam);

            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getSubnetMask() != null ? webboxConfiguration.getSubnetMask() : "");
            eParam.setAttribute("name", "webboxConfiguration.subnetMask");
            eParam.setAttribute("label", messages.getText("view.withoutDhcp.form.subnetMask.label"));
            eParams.appendChild(eParam);
            
        }
        eParent.appendChild(eParams);
        
        eParams = document.createElement("parameters");
        eParams.setAttribute("modes", String.valueOf(true));
        eParams.setAttribute("label", messages.getText("view.withProxy.form.heading2"));
        
        eParam = document.createElement("parameter");
        eParam.setAttribute("name", "webboxConfiguration.useProxy");
        eParam.setAttribute("class", "Boolean");
        eParam.setAttribute("label", messages.getText("view.commConfirm.proxy.isOn.label"));
        eParam.setAttribute("value", String.valueOf(webboxConfiguration.isUseProxy()));
        eParam.setAttribute("valueLabel", messages.getText(
                     "application.flag." 
                     + String.valueOf(webboxConfiguration.isUseProxy()) + ".label"));

        eParams.appendChild(eParam);

        // With a proxy on, host, port and auth flag are listed; username and password only when
        // auth is on.
        if (webboxConfiguration.isUseProxy()) {
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getProxyHost());
            eParam.setAttribute("name", "webboxConfiguration.proxyHost");
            eParam.setAttribute("label", messages.getText("view.withProxy.form.host.label"));
            eParams.appendChild(eParam);
            
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getProxyPort()!= null ? "" + webboxConfiguration
                            .getProxyPort() : "");
            eParam.setAttribute("name", "webboxConfiguration.proxyPort");
            eParam.setAttribute("class", "Integer");
            eParam.setAttribute("minimum", "0");
            eParam.setAttribute("maximum", "65535");
            eParam.setAttribute("label", messages.getText("view.withProxy.form.port.label"));
            eParams.appendChild(eParam);
            
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", String.valueOf(sCommand.isProxyUseAuth()));
            eParam.setAttribute("name", "proxyUseAuth");
            eParam.setAttribute("class", "Boolean");
            eParam.setAttribute("valueLabel", messages.getText("application.flag." 
                                        + String.valueOf(sCommand.isProxyUseAuth()) + ".label"));
            eParam.setAttribute("label", messages.getText("view.withProxy.form.useAuth.label"));
            eParams.appendChild(eParam);

            if(sCommand.isProxyUseAuth()) {
                eParam = document.createElement("parameter");
                eParam.setAttribute("value", webboxConfiguration.getProxyUsername());
                eParam.setAttribute("name", "webboxConfiguration.proxyUsername");
                eParam.setAttribute("label", messages.getText("view.withProxy.form.username.label"));
                eParams.appendChild(eParam);
                
                eParam = document.createElement("parameter");
                // The password itself is never written, only whether it is null.
                eParam.setAttribute("empty", webboxConfiguration.getProxyPassword() == null 
                    ? String.valueOf(true) : String.valueOf(false));
                eParam.setAttribute("name", "webboxConfiguration.proxyPassword");
                eParam.setAttribute("class", "Password");
                eParam.setAttribute("label", messages.getText("view.withProxy.form.password.label"));
                eParam.setAttribute("confirmLabel", messages.getText("application.field.passwordRepeat.label"));
                eParams.appendChild(eParam);
            }
        }

        eParent.appendChild(eParams);

        eParams = document.createElement("parameters");
        // The portal group's label is a fixed literal, not a message.
        eParams.setAttribute("label", "Sunny Portal");
        eParams.setAttribute("modes", String.valueOf(true));
        eParam = document.createElement("parameter");
        // The value shows the localized yes or no label for portal use.
        eParam.setAttribute("value", messages.getText("application.flag." 
                    + webboxConfiguration.isUseSunnyPortal() + ".label"));
        eParam.setAttribute("name", "webboxConfiguration.useSunnyPortal");
        eParam.setAttribute("label", messages.getText("view.dataChoices.form.useSunnyPortal.label"));
        eParams.appendChild(eParam);
        
        eParent.appendChild(eParams);
        
        if (webboxConfiguration.isUseSunnyPortal()) {
            String plantName = null;
            String plantId = null;
            // A new plant or a stored configuration (value 1) takes the plant from the
            // configuration; otherwise the plant chosen in the portal list is used.
            if ((sCommand.getInstMode() == InstMode.NEW_PLANT) || (sCommand.getUseStoredConfig()==1)) {
                // plant data comes from the configuration; the plant ID is only
                // shown if it is known
                plantName = webboxConfiguration.getPlantName();
                if (StringUtils.hasText(webboxConfiguration.getPortalPlantId())) {
                    plantId = webboxConfiguration.getPortalPlantId();
                }
            }
            else {
                plantName = sCommand.getSelectedPlantName();
                plantId = sCommand.getPlantSelected();
            }
            eParams = document.createElement("parameters");
            eParams.setAttribute("label", messages.getText("view.portalRegistration.heading"));
            eParams.setAttribute("modes", Boolean.TRUE.toString());
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", webboxConfiguration.getPortalUser());
            eParam.setAttribute("name", "webboxConfiguration.portalUser");
            eParam.setAttribute("label", messages.getText("view.portalRegistration.form.portalUser.label"));
            eParams.appendChild(eParam);

            switch (sCommand.getWebboxType()) {
                case WEBBOX_10:
                    // On WEBBOX_10 with a stored configuration the interval is shown as coming
                    // from the profile; otherwise the interval's own label is shown.
                    if (sCommand.getUseStoredConfig() == 1) {
                        // uses stored config
                        eParam = document.createElement("parameter");
                        eParam.setAttribute("value", messages.getText(
                               "view.portalRegistration.form.uploadInterval.fromProfile"));
                        eParam.setAttribute("name", "webboxConfiguration.portalUploadInterval");
                        eParam.setAttribute("label", messages.getText("view.portalRegistration.form.uploadInterval.label"));
                    }
                    else {
                        eParam = document.createElement("parameter");
                        eParam.setAttribute("value", messages.getText("view.portalRegistration.form.uploadInterval." 
                                       + webboxConfiguration.getPortalUploadInterval()));
                        eParam.setAttribute("name", "webboxConfiguration.portalUploadInterval");
                        eParam.setAttribute("label", messages.getText("view.portalRegistration.form.uploadInterval.label"));
                    }
                break;
                case WEBBOX_20:
                    eParam = document.createElement("parameter");
                    eParam.setAttribute("value", messages.getText("view.portalRegistration.form.uploadInterval." 
                                   + webboxConfiguration.getPortalUploadInterval()));
                    eParam.setAttribute("name", "webboxConfiguration.portalUploadInterval");
                    eParam.setAttribute("label", messages.getText("view.portalRegistration.form.uploadInterval.label"));
                break;
                default:
                break;
            }
            eParams.appendChild(eParam);


            eParam = document.createElement("parameter");
            /* show plant name and social ID */
            StringBuilder plantNameAndId = new StringBuilder();
            // Name, then the plant id in brackets when known; for example name Roof and id 123
            // give "Roof [123]".
            plantNameAndId.append(plantName);
            
            if (plantId != null) {
                plantNameAndId.append(" [").append(plantId).append(']');
            }
            eParam.setAttribute("value", plantNameAndId.toString());
            eParam.setAttribute("name", "plantSelected");
            eParam.setAttribute("label", messages.getText("view.plantSelection.form.plantSelected.label"));

            eParams.appendChild(eParam);
            eParent.appendChild(eParams);
        }
        // The log format choices are listed only when FTP log saving is on.
        if (webboxConfiguration.isFtpOn()) {
            // selection of log format...
            eParams = document.createElement("parameters");
            eParams.setAttribute("label", messages.getText("view.logger.form.heading2"));
            eParams.setAttribute("modes", String.valueOf(true));
            
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", "" + webboxConfiguration.getUseLogFormatCsv());
            eParam.setAttribute("name", "webboxConfiguration.useLogFormatCsv");
            eParam.setAttribute("label", messages.getText("view.logger.form.logFormatCsv.label"));
            
            eAlternative = document.createElement("alternative");
            eAlternative.setAttribute("label", messages.getText("application.flag.yes.label"));
            eAlternative.setAttribute("name", "1");
            
            eParam.appendChild(eAlternative);
            eAlternative = document.createElement("alternative");
            eAlternative.setAttribute("label", messages.getText("application.flag.no.label"));
            eAlternative.setAttribute("name", "0");
            
            eParam.appendChild(eAlternative);
            eParams.appendChild(eParam);
      
            eParam = document.createElement("parameter");
            eParam.setAttribute("value", "" + webboxConfiguration.getUseLogFormatXml());
            eParam.setAttribute("name", "webboxConfiguration.useLogFormatXml");
            eParam.setAttribute("label", messages.getText("view.logger.form.logFormatXml.label"));
            
            eAlternative = document.createElement("alternative");
            eAlternative.setAttribute("label", messages.getText("application.flag.yes.label"));
            eAlternative.setAttribute("name", "1");
            
            eParam.appendChild(eAlternative);
            eAlternative = document.createElement("alternative");
            eAlternative.setAttribute("label", messages.getText("application.flag.no.label"));
            eAlternative.setAttribute("name", "0");
            
            eParam.appendChild(eAlternative);
            eParams.appendChild(eParam);
    
            eParent.appendChild(eParams);
      }
   }


    /**
     * Get the {@link Document} locale.
     * 
     * @return the locale of the document. 
     */
    public Locale getLocale() {
        // The locale supplies the Page's language code and must be set before rendering.
        return locale;
    }

    /**
     * Set the document locale.
     * 
     * @param locale The locale to set.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Get the name of the view.
     * 
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the view.
     * 
     * @param name The name to set.
     */
    public void setName(String name) {
        // The name selects the body branch, the message keys and the Page id.
        this.name = name;
    }

    /**
     * The {@link Messages} of the view.
     * 
     * @return the messages. 
     */
    public Messages getMessages() {
        return messages;
    }

    /**
     * Set the {@link Messages} of the view.
     * 
     * @param messages The messages to set.
     */
    public void setMessages(Messages messages) {
        // Messages must be set before rendering, since every text goes through it.
        this.messages = messages;
    }
}
