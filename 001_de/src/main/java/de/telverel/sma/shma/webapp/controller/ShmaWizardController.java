package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.ShmaRecoverableError;
import de.telverel.sma.shma.util.StringUtils;
import de.telverel.sma.shma.util.file.FileType;
import de.telverel.sma.shma.util.file.ServiceInfoFileType;
import de.telverel.sma.shma.webapp.page.WizardPage;
import de.telverel.sma.shma.webapp.util.filebrowser.FileBrowser;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractFormController;

/**
 * This controller drives the wizard pages of the SHMA webapp, delegating
 * the page-specific work to one {@link WizardPageProcessor} per page.
 * 
 */
public class ShmaWizardController extends AbstractFormController {

  /**
   * The name of a session scoped object key to retrieve the current wizard
   * page from.
   */
  protected static final String SESSION_ATTRIB_CURRENT_PAGE = "____CURRENT_PAGE";

  private String wizardPageProcessorClassesPackageName;

  private String wizardPageProcessorClassNameSuffix;

  private ControllerToolbox toolbox;

  private ShmaWizardCommand command;

  /*
   * This is kept in an instance variable as it is required all along the
   * cycle between form submission and re-display. It is overwritten per
   * request in initBinder.
   */
  private ServletRequestDataBinder binder;

  /**
   * This variable is set each time a new page has been displayed.
   */
  private boolean newPageCycle = true;

  /**
   * Page processors are created lazily on first use and then cached for the controller's lifetime,
   * one per page. All of them share this controller's toolbox and command object.
   */
  private Map<WizardPage, WizardPageProcessor> pageProcessors = new HashMap<WizardPage, WizardPageProcessor>();

  /**
   * Creates a new controller instance.
   */
  public ShmaWizardController() throws Exception {
    // Nothing to do as of now.
  }

  /**
   * Initializes the controller after the finished property injection.
   */
  public void init() {
    // With a session form, Spring keeps the form object in the session between display and
    // submission.
    setSessionForm(true);

    /*
     * Initialize the toolbox's file browser.
     */
    FileType fileType = new ServiceInfoFileType();
    toolbox.getFileBrowser().setMode(FileBrowser.SAVE);
    toolbox.getFileBrowser().setDefaultDirectory(fileType.getDefaultDir());
    toolbox.getFileBrowser().setCurrentDirectory(fileType.getDefaultDir());
    toolbox.getFileBrowser().setDefaultExtension(fileType.getDefaultExtension());
  }

  /**
   * @see org.springframework.web.servlet.mvc.AbstractFormController#formBackingObject(javax.servlet.http.HttpServletRequest)
   */
  @Override
  protected final Object formBackingObject(HttpServletRequest request) throws Exception {
    this.logger.debug("formBackingObject: Returning command object.");
    // Always the same injected instance, so the wizard's state is held in one command object for
    // all requests.
    return this.command;
  }

  /**
   * @see org.springframework.web.servlet.mvc.AbstractFormController#showForm(javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse,
   *      org.springframework.validation.BindException)
   */
  @Override
  protected final ModelAndView showForm(HttpServletRequest request, HttpServletResponse response,
      BindException errors) throws Exception {
    this.logger.debug("showForm: Preparing model and view...");
    WizardPage nextPage = getNextPage(request);
    this.logger.debug("showForm: ...for page '" + nextPage.name() + "' (which is the new curren page)...");
    // The page about to be shown becomes the current page. Its submission is later resolved from
    // the session when no page parameters arrive.
    request.getSession().setAttribute(SESSION_ATTRIB_CURRENT_PAGE, nextPage);
    request.setAttribute("NEXT_PAGE", nextPage);

    WizardPageProcessor processor = getPageProcessor(nextPage);
    // Lets the next page's processor adjust the binder captured by initBinder earlier.
    processor.initBinder(request, this.binder);

    ModelAndView mav = showForm(request, errors, nextPage.name());
    this.logger.debug("showForm: ...done.");
    // Re-arms getCurrentPage so the next request's parameters are read again.
    this.newPageCycle = true;
    return mav;
  }

  private WizardPage prepareFirstPage(HttpServletRequest request) {
    return WizardPage.welcome;
  }

  /**
   * @see org.springframework.web.servlet.mvc.AbstractFormController#referenceData(javax.servlet.http.HttpServletRequest,
   *      java.lang.Object, org.springframework.validation.Errors)
   */
  @Override
  protected final Map referenceData(HttpServletRequest request, Object commandObject, Errors errors)
      throws Exception {
    this.logger.debug("referenceData: Setting up reference data...");
    ShmaWizardCommand command = (ShmaWizardCommand) commandObject;

    /*
     * Load the user preferences first.
     */
    this.toolbox.getUserPreferencesDao().load(command.getUserPreferences());

    // The superclass may return null, so an empty map is used instead.
    Map<String, Object> data = super.referenceData(request, commandObject, errors);
    if (data == null) {
      data = new HashMap<String, Object>();
    }
    data.put("toolbox", this.toolbox);
    data.put("command", command);

    WizardPage currentPage = getCurrentPage(request);
    this.logger.debug("referenceData: ...for page '" + currentPage.name() + "'...");
    WizardPageProcessor processor = getPageProcessor(currentPage);
    processor.initPage(data, request, errors);

    this.logger.debug("referenceData: ...done.");

    return data;
  }

  /**
   * @see org.springframework.web.servlet.mvc.AbstractFormController#isFormSubmission(javax.servlet.http.HttpServletRequest)
   */
  @Override
  protected boolean isFormSubmission(HttpServletRequest request) {
    boolean formSubmission = super.isFormSubmission(request);
    if (!formSubmission) {
      // An "oldForm" parameter turns a plain request into a submission. It is then routed through
      // processFormSubmission, where binding is suppressed and the form is only re-displayed.
      formSubmission = request.getParameter("oldForm") != null;
    }
    return formSubmission;
  }

  /**
   * @see org.springframework.web.servlet.mvc.BaseCommandController#initBinder(javax.servlet.http.HttpServletRequest,
   *      org.springframework.web.bind.ServletRequestDataBinder)
   */
  @Override
  protected void initBinder(HttpServletRequest request, ServletRequestDataBinder binder)
      throws Exception {
    super.initBinder(request, binder);
    this.logger.debug("initBinder: Initialising binder...");

    // Clears an error left from an earlier request before binding starts.
    this.command.setError((Exception) null);
    this.binder = binder;
    WizardPage currentPage = getCurrentPage(request);
    this.logger.debug("initBinder: ...for page '" + currentPage.name() + "'...");
    WizardPageProcessor processor = getPageProcessor(currentPage);
    processor.initBinder(request, binder);

    this.logger.debug("initBinder: ...done.");
  }

  @Override
  protected final boolean suppressBinding(HttpServletRequest request) {
    this.logger.debug("suppressBinding: Returning...");
    // For back, cancel and "oldForm", request values are not bound into the command.
    boolean suppress = request.getParameter("_backward") != null
        || request.getParameter("_cancel") != null || request.getParameter("oldForm") != null
        || super.suppressBinding(request);
    this.logger.debug("suppressBinding: ..." + suppress);
    return suppress;
  }

  @Override
  protected final ModelAndView processFormSubmission(HttpServletRequest request,
      HttpServletResponse response, Object commandObject, BindException errors) throws Exception {
    this.logger.debug("processFormSubmission: Processing submission...");
    ShmaWizardCommand command = (ShmaWizardCommand) commandObject;
    WizardPage currentPage = getCurrentPage(request);
    this.logger.debug("processFormSubmission: ...of page '" + currentPage.name() + "'...");
    // Preset to the current page so that any re-display below shows the same page. Replaced only
    // when a transition succeeds.
    request.setAttribute("NEXT_PAGE", currentPage);

    /*
     * Validate the page. If required, ignore any validation errors.
     */
    boolean ignoreErrors = isIgnoreErrors(request, command, currentPage);
    if (!ignoreErrors) {
      validatePage(command, errors, currentPage);
    }

    /*
     * Process the page's form data, if it was really submitted and if, in
     * case of occuring errors, the ignoreErrors flag is set.
     */
    ModelAndView mav;
    // An "oldForm" request never post-processes. Validation errors block the transition unless
    // back or cancel was chosen.
    if ((request.getParameter("oldForm") == null) && (!errors.hasErrors() || ignoreErrors)) {
      this.logger.debug("processFormSubmission: ...post-processing page '" + currentPage.name()
          + "'...");
      WizardPage nextPage = postProcessPage(request, command, errors, currentPage);
      // Post-processing may add errors of its own, which keep the user on the current page.
      if (errors.hasErrors() && !ignoreErrors) {
        this.logger.debug("processFormSubmission: ...re-displaying form due to errors...");
        mav = showForm(request, response, errors);
      }
      /*
       * There were no errors, so use the next page, which must be
       * displayed as the new current page.
       */
      else if (nextPage == WizardPage.terminate) {
        /*
         * The wizard is terminated.
         */
        mav = processFinish(request, response, command, errors);
        this.newPageCycle = true;
      }
      else {
        this.logger
            .debug("processFormSubmission: ...and displaying next page, which is '" + nextPage.name()
                + "'...");
        request.setAttribute("NEXT_PAGE", nextPage);
        mav = showForm(request, response, errors);
      }
    }
    else {
      /*
       * This is no submit, or validation failed, so the form must just be
       * re-displayed as it is, without page transition.
       */
      this.logger.debug("processFormSubmission: ...and re-displaying old form...");
      mav = showForm(request, response, errors);
    }

    this.logger.debug("processFormSubmission: ...done.");
    return mav;
  }

  private boolean isIgnoreErrors(HttpServletRequest request, ShmaWizardCommand command,
      WizardPage page) {
    /*
     * If the user has selected any of both, previous or cancel, ignore
     * error during validation such that values entered so far are passed
     * beyond the respective pages.
     */
    return (request.getParameter("_backward") != null) || (request.getParameter("_cancel") != null);
  }

  protected void validatePage(Object command, Errors errors, WizardPage currentPage)
      throws InstantiationException, IllegalAccessException, ClassNotFoundException {
    this.logger.debug("validatePage: Validating page '" + currentPage.name() + "'...");
    WizardPageProcessor processor = getPageProcessor(currentPage);
    processor.validatePage(command, errors, currentPage);
    this.logger.debug("validatePage: ...done.");
  }

  /*
   * This method is just overridden, without changing its behaviour.
   * 
   * @see org.springframework.web.servlet.mvc.AbstractFormController#handleInvalidSubmit(javax.servlet.http.HttpServletRequest,
   *      javax.servlet.http.HttpServletResponse)
   */
  @Override
  protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
      HttpServletResponse response) throws Exception {
    return super.handleInvalidSubmit(request, response);
  }

  protected WizardPage postProcessPage(HttpServletRequest request, ShmaWizardCommand command,
      Errors errors, WizardPage currentPage) throws Exception {
    this.logger.debug("postProcessPage: Post-processing page '" + currentPage.name() + "'...");

    /*
     * This is the default action, used in case cancel was not selected.
     */
    WizardPage nextPage = currentPage.next();

    /*
     * Check for cancel, which requires special handling.
     */
    boolean userSelectedCancel = request.getParameter("_cancel") != null;
    if (userSelectedCancel) {
      // Remembers the page on which cancel was chosen.
      command.setLastWizardPage(currentPage);

      /*
       * If an exception was encountered, terminate the wizard right away;
       * otherwise navigate to the quit page.
       */
      boolean userEncounteredException = request.getParameter("_exception") != null;
      // Cancel together with "_exception" skips the quit page and ends the wizard at once.
      if (userEncounteredException) {
        nextPage = WizardPage.terminate;
      }
      else {
        nextPage = WizardPage.quit;
      }
    }
    else {
      WizardPageProcessor processor;
      try {
        processor = getPageProcessor(currentPage);
        nextPage = processor.postProcessPage(request, errors);
      }
      catch (ShmaRecoverableError e) {
        errors.reject(e.getMessage());
      }
    }

    this.logger
        .debug("postProcessPage: ...done, with next page determined as '" + nextPage.name() + "'.");
    return nextPage;
  }

  protected ModelAndView processFinish(HttpServletRequest request, HttpServletResponse response,
      ShmaWizardCommand command, BindException errors) throws Exception {
    // A redirect makes the client issue a fresh request for the "terminated" view.
    return new ModelAndView("redirect:terminated");
  }

  private WizardPage getCurrentPage(HttpServletRequest request) {
    WizardPage page = null;
    this.logger.debug("getCurrentPage: Trying to *retrieve currently processed* page.");

    /*
     * Try to determine the current page from the request in the
     * "new page" cycle.
     */
    if (this.newPageCycle) {
      this.logger.debug("This is a new cycle, hence first trying request-based steps 1 and 2.");

      /*
       * Step 1: Look for the parameter entry holding the page name. If
       * the parameter exists, take this page.
       */
      try {
        this.logger.debug("Step 1: Looking for entry page name within request parameters...");
        String pageName = ServletRequestUtils.getStringParameter(request, "entry");
        // A missing parameter or an unknown page name throws, which leaves page null so the next
        // step runs.
        page = WizardPage.valueOf(pageName);
      }
      catch (Exception ex) {
        this.logger.debug("        ...no entry page name within request parameters!");
      }

      /*
       * Step 2: Look for the parameter _page holding the page number.
       * If the parameter exists, take the page with this number.
       */
      if (page == null) {
        try {
          this.logger.debug("Step 2: Looking for page number within request parameters...");
          Integer pageNumber = ServletRequestUtils.getIntParameter(request, "_page");
          page = WizardPage.byNumber(pageNumber);
        }
        catch (Exception ex) {
          this.logger.debug("        ...no page number found within request parameters!");
        }
      }

      /*
       * Skip the request-based steps 1 and 2 for the remainder of the
       * current cycle; showForm sets the flag again once a page has been
       * displayed.
       */
      this.newPageCycle = false;
    }
    else {
      /*
       * No new page cycle, hence skip steps 1 and 2 and continue with
       * step 3.
       */
      this.logger.debug("Skipping request-based steps 1 and 2, as requested.");
    }

    /*
     * Step 3: Look for the session attribute SESSION_ATTRIB_CURRENT_PAGE
     * and retrieve the page from the session.
     */
    if (page == null) {
      try {
        this.logger.debug("Step 3: Looking for page object within session data...");
        page = (WizardPage) request.getSession().getAttribute(SESSION_ATTRIB_CURRENT_PAGE);
      }
      /*
       * If this fails, make sure that the remaining steps continue to do
       * their job.
       */
      catch (Exception ex) {
        this.logger.debug(ex);
      }

      if (page == null) {
        this.logger.debug("        ...no page object found within session data!");
      }
    }

    /*
     * Fall back to the first page if no page could be determined.
     */
    if (page == null) {
      this.logger.debug("Step 4: Falling back to first page.");
      page = prepareFirstPage(request);
    }

    this.logger.debug("Current page is '" + page.name() + "', storing in session.");

    /*
     * Store the current page in the session scope from where it can be
     * retrieved later on.
     */
    request.getSession().setAttribute(SESSION_ATTRIB_CURRENT_PAGE, page);

    return page;
  }

  private WizardPage getNextPage(HttpServletRequest request) {
    WizardPage page = null;
    this.logger.debug("Trying to determine which page to display *next*.");

    /*
     * Step 1: Look for the parameter entry holding the page name. If the
     * parameter exists, an entry point wants to control this wizard.
     */
    try {
      this.logger.debug("Step 1: Looking for entry page name within request parameters...");
      // An entry page name always wins, even over the page chosen by form submission processing.
      String pageName = ServletRequestUtils.getStringParameter(request, "entry");
      page = WizardPage.valueOf(pageName);
    }
    catch (Exception ex) {
      this.logger.debug("        ...no entry page name within request parameters!");
    }

    /*
     * Step 2: Look for the request attribute NEXT_PAGE. If the attribute
     * exists, the form submission processing already determined the next
     * page to be displayed. Hence fetch this one.
     */
    if (page == null) {
      try {
        this.logger.debug("Step 2: Looking for page object within request attributes...");
        page = (WizardPage) request.getAttribute("NEXT_PAGE");
      }
      catch (Exception e) {
        /* ignore */
      }

      if (page == null) {
        this.logger.debug("        ...no page object found within request attributes!");
      }
    }

    /*
     * Fall back to the first page if no page could be determined.
     */
    if (page == null) {
      this.logger.debug("Step 3: Falling back to first page.");
      page = prepareFirstPage(request);
    }

    this.logger.debug("Page to be displayed next is '" + page.name() + "'.");

    return page;
  }

  private WizardPageProcessor getPageProcessor(WizardPage page) throws InstantiationException,
      IllegalAccessException, ClassNotFoundException {
    WizardPageProcessor processor = this.pageProcessors.get(page);
    if (processor == null) {
      processor = createPageProcessor(page);
      this.pageProcessors.put(page, processor);
    }
    return processor;
  }

  private WizardPageProcessor createPageProcessor(WizardPage page) throws InstantiationException,
      IllegalAccessException, ClassNotFoundException {
    // The class name is the package, a dot, the page name with its first letter upper-cased, then
    // the suffix. Example: package "a.b", page welcome and suffix "Processor" give
    // "a.b.WelcomeProcessor".
    String className = this.wizardPageProcessorClassesPackageName + "."
        + StringUtils.firstToUpperCase(page.name()) + this.wizardPageProcessorClassNameSuffix;
    // The class must implement WizardPageProcessor and have an accessible no-arg constructor.
    // Lookup and instantiation failures propagate to the caller.
    WizardPageProcessor processor = (WizardPageProcessor) Class.forName(className).newInstance();
    processor.setPage(page);
    processor.setToolbox(this.toolbox);
    processor.setCommand(this.command);
    return processor;
  }

  public ControllerToolbox getToolbox() {
    return this.toolbox;
  }

  public void setToolbox(ControllerToolbox toolbox) {
    this.toolbox = toolbox;
  }

  public ShmaWizardCommand getCommand() {
    return this.command;
  }

  public void setCommand(ShmaWizardCommand command) {
    this.command = command;
  }

  public String getWizardPageProcessorClassesPackageName() {
    return this.wizardPageProcessorClassesPackageName;
  }

  public void setWizardPageProcessorClassesPackageName(String wizardPageProcessorClassesPackageName) {
    this.wizardPageProcessorClassesPackageName = wizardPageProcessorClassesPackageName;
  }

  public String getWizardPageProcessorClassNameSuffix() {
    return this.wizardPageProcessorClassNameSuffix;
  }

  public void setWizardPageProcessorClassNameSuffix(String wizardPageProcessorClassNameSuffix) {
    this.wizardPageProcessorClassNameSuffix = wizardPageProcessorClassNameSuffix;
  }
}
