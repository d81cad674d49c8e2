/*
 * Multi-page form wizard built on Spring's AbstractFormController, with the form object kept in
 * the session. Each submission finds the current page number, from _page in the request or else
 * the session cache. It validates and post-processes that page, then re-shows it on errors, shows
 * the next page, or calls processFinish once postProcessPage returns PAGE_FINISH. The page number
 * travels through the request attributes ATTR_NEXT_PAGE and ATTR_NEXT_PAGE_SUFFIX into showForm.
 * showForm caches it in the session under ATTR_CURRENT_PAGE before reference data is built, so
 * getCurrentPage and the page-specific referenceData see the page being rendered.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.WebboxConfigurationManager;
import de.telverel.sma.wwiz.model.WebboxTalker;
import de.telverel.sma.wwiz.model.WebboxTalkerManager;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.AbstractFormController;

public abstract class AbstractWwizWizardController extends AbstractFormController {

	/// STRING CONSTANTS

	protected static final String WEBBOX_10_GUI_ENTRY_PATH = "/";
	protected static final String WEBBOX_20_GUI_ENTRY_PATH = "/culture/DeviceOverview.dml";

	public static final String START_PARAM_TARGET = "startTarget";
	public static final String SET_LANGUAGE_TARGET = "setLanguageTarget";

	public static final String FINISH_PRINT_PARAM = "finishPrintParam";
	public static final String WRITE_TO_FILE_PARAM = "writeToFileParam";
	public static final String READ_WEBBOX_SETTINGS_PARAM = "readWebboxSettingsParam";

	public static final String FORWARD_BUTTON_ENABLED = "forwardTarget";
	public static final String BACKWARD_BUTTON_ENABLED = "backwardTarget";
	public static final String EXTRA_BUTTON_ENABLED_1 = "extraTarget1";
	public static final String EXTRA_BUTTON_ENABLED_2 = "extraTarget2";
	public static final String FINISH_BUTTON_ENABLED = "finishTarget";
	public static final String CANCEL_BUTTON_ENABLED = "cancelTarget";
	public static final String OK_BUTTON_ENABLED = "okTarget";
	public static final String WIZARD_SECTION_KEY = "wizardSectionKey";
	public static final String WIZARD_SECTION_INDEX_KEY = "wizardSectionIndexKey";
	public static final String WIZARD_NAME_KEY = "wizardNameKey";
	public static final String WIZARD_MODE_KEY = "wizardModeKey";
	
	public static final String COMMAND_NAME = "command";
	
	public static final String INIT_JS_RELOCATION = "initJsRelocation";
	public static final String WEBBOX_TIMEZONES = "webboxTimezones";
	
	public static final String ERROR_MESSAGE = "errorMessage";
	
	/// INTERNAL PARAMETER STRINGS

	public static final String TEST_CONFIG_PARAM = "testConfigParam";
	public static final String FILE_BROWSER_KEY = "defaultStorageLocation";
	public static final String FILE_BROWSER_MKDIR_COMMAND = "browserMkDir";
	public static final String FILE_BROWSER_MKDIR_PARAM = "browserNewDirectory";
	public static final String FILE_BROWSER_ASCEND_COMMAND = "browserAscend";
	public static final String FILE_BROWSER_FILENAME_COMMAND = "browserFileName";
	public static final String SHOW_ACCEPT_LICENSE = "showAcceptLicense";
	public static final String LICENSE_ACCEPTED = "1";
	public static final String LICENSE_DECLINED = "";
	public static final String HIDE_OPTIONS_MENU = "hideOptionsMenu";

	/**
	 * View names indexed by page number; every page number that reaches showForm must be a valid
	 * index into this array.
	 */
	private String[] pages;

	public static final String MODEL_ATTRIBUTE_SLEEP_AND_AUTOSUBMIT = "sleepAndAutoSubmit";
	
	/**
	 * When showing a page, this parameters says which page to show
	 */
	public static final String ATTR_NEXT_PAGE = "NEXT_PAGE";
	public static final String ATTR_NEXT_PAGE_SUFFIX = "NEXT_PAGE_SUFFIX";
	public static final String PARAM_PAGE = "_page";
	/**
	 * Session key holding the number of the page last shown or submitted.
	 */
	protected static final String ATTR_CURRENT_PAGE = "____CURRENT_PAGE";
	/**
	 * Returned inside a WizardPageId instead of a page index when the wizard has no further page.
	 */
	protected static final int PAGE_FINISH = -1;
	
	/// REQUEST PARAMETERS
	protected static final String REQUEST_PARAMETER_BUTTON_CANCEL = "_cancel";
	protected static final String REQUEST_PARAMETER_BUTTON_EXCEPTION = "_exception";
	protected static final String REQUEST_PARAMETER_BUTTON_EXTRA_1 = "_extra_1";
	protected static final String REQUEST_PARAMETER_BUTTON_EXTRA_2 = "_extra_2";
	protected static final String REQUEST_PARAMETER_BUTTON_FINISH = "_finish";
	protected static final String REQUEST_PARAMETER_BUTTON_BACKWARD = "_backward";
	public static final String REQUEST_PARAMETER_OLD_FORM = "oldForm";
	
	/// SPRING-INJECTED FIELDS
	private WebboxConfigurationManager webboxConfigurationManager;
	private WebboxTalkerManager webboxTalkerManager;

	public WebboxConfigurationManager getWebboxConfigurationManager() {
		return webboxConfigurationManager;
	}

	public void setWebboxConfigurationManager(
			WebboxConfigurationManager webboxConfigurationManager) {
		this.webboxConfigurationManager = webboxConfigurationManager;
	}

	public void setWebboxTalkerManager(WebboxTalkerManager webboxTalkerManager) {
		this.webboxTalkerManager = webboxTalkerManager;
	}

	public WebboxTalkerManager getWebboxTalkerManager() {
		return this.webboxTalkerManager;
	}

	/**
	 * Delegates to the injected manager, which must be set before this is called.
	 */
	protected WebboxTalker getWebboxTalkerFor(WebboxTypeUtils.WebboxType webboxType) {
		return webboxTalkerManager.getWebboxTalkerFor(webboxType);
	}

	public static final int WAIT_RELOAD_FREQUENCY_MS = 2000; // 2 sec
	
	private FileBrowser fileBrowser;

	public AbstractWwizWizardController() {
		// With a session form, the command object survives between requests in the HTTP session
		// instead of being rebuilt for each request.
		this.setSessionForm(true);
	}

	@Override
	protected ModelAndView processFormSubmission(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors)
			throws Exception {

		// get current and next page
		Integer thisPage = ServletRequestUtils.getIntParameter(request, PARAM_PAGE);
		// A _page in the request wins and is cached. Otherwise the cached session value is used.
		// If neither is present, only a warning is logged and processing continues with page 0.
		if (thisPage != null) {

			// cache current page in session
			request.getSession().setAttribute(ATTR_CURRENT_PAGE, thisPage);

			if (logger.isDebugEnabled()) {
				logger.debug("processFormSubmission: using page number from request: "+thisPage);
			}
		} else {
			thisPage = (Integer)request.getSession().getAttribute(ATTR_CURRENT_PAGE);
			
			if (thisPage != null) {
				if (logger.isDebugEnabled()) {
					logger.debug("processFormSubmission: using page number from session: "+thisPage);
				}
			} else {
				logger.warn("processFormSubmission: no page number in request nor in session?!");
				// The session attribute is absent at this point, so getCurrentPage yields page 0.
				thisPage = getCurrentPage(request);
			}
		}
		
		// Set before validation so that re-showing the form on errors renders this same page with
		// the command's suffix.
		request.setAttribute(ATTR_NEXT_PAGE, thisPage);
		request.setAttribute(ATTR_NEXT_PAGE_SUFFIX, getViewNameSuffix(command));

		// By default a backward or cancel button skips page validation and lets the error checks
		// below pass even if binding failed.
		boolean ignoreBindAndValidationErrors = ignoreBindAndValidationErrors(request, command, thisPage);

		if (!ignoreBindAndValidationErrors) {
			validatePage(command, errors, thisPage);
		}

		ModelAndView mav;

		// An oldForm request, such as the redirect back from the about page, re-shows the current
		// page without post-processing it.
		if (request.getParameter(REQUEST_PARAMETER_OLD_FORM) != null
		|| (!ignoreBindAndValidationErrors && errors.hasErrors()) ) {

			mav = showForm(request, response, errors);

		} else {
			
			// Reached only when the page has no errors, or when errors are ignored for backward or
			// cancel.
			WizardPageId nextPage = postProcessPage(request, command, errors, thisPage);

			// postProcessPage may add errors itself, so they are checked again before moving on.
			if (!ignoreBindAndValidationErrors && errors.hasErrors()) {

				mav = showForm(request, response, errors);

			} else {
				// page is finished
				// no error -> proceed to next page or finish

				if (nextPage.getPageNumber() == PAGE_FINISH) {
					// processFinish supplies the final view; no further page number is set.
					mav = processFinish(request, response, command, errors);
				} else {
					// Replaces the current page set above so that showForm renders the next one;
					// for example page 1 of {"a","b","c"} moves to page 2.
					request.setAttribute(ATTR_NEXT_PAGE, nextPage.getPageNumber());
					request.setAttribute(ATTR_NEXT_PAGE_SUFFIX, nextPage.getPageSuffix());
					mav = showForm(request, response, errors);
				}
			}
		}

		return mav;
	}
	
	/**
	 * Returns the suffix appended to the view name of the page to show
	 */
	protected abstract String getViewNameSuffix(Object command);

	/**
	 * In case of backward or cancel, no validation is needed
	 */
	protected boolean ignoreBindAndValidationErrors(HttpServletRequest request, Object command,
			int page) {
		// command and page are unused here but are available to subclasses that override this.
		return request.getParameter(REQUEST_PARAMETER_BUTTON_BACKWARD) != null
				|| request.getParameter(REQUEST_PARAMETER_BUTTON_CANCEL) != null;
	}

	/**
	 * This method is called if all page have been processed. 
	 * Do whatever has to be done and return the ModelAndView to show.
	 */
	protected abstract ModelAndView processFinish(HttpServletRequest request,
			HttpServletResponse response, Object command, BindException errors) throws Exception;

	@Override
	protected ModelAndView showForm(HttpServletRequest request, HttpServletResponse response, BindException errors) throws Exception {
		
		// Null when the form is shown for a fresh request rather than after a submission;
		// prepareFirstPage then chooses the page.
		Integer pageNumber = (Integer)request.getAttribute(ATTR_NEXT_PAGE);
		if (pageNumber == null) {
			// We are told to show a form which holds no page number.
			// So let's prepare the first page.
			pageNumber = prepareFirstPage(request);
		}
		// The suffix selects a view variant. With pages {"start","config"}, page 1 and suffix "20"
		// render "config$20", while a null or empty suffix renders "config".
		String pageSuffix = (String) request.getAttribute(ATTR_NEXT_PAGE_SUFFIX);
		if (pageSuffix == null) {
			pageSuffix = "";
		}

		// cache page in session
		request.getSession().setAttribute(ATTR_CURRENT_PAGE, pageNumber);		
		// Written back in case the number came from prepareFirstPage, so later code in the same
		// request reads it too.
		request.setAttribute(ATTR_NEXT_PAGE, pageNumber);

		// prepare view name
		String viewName = pages[pageNumber] + ("".equals(pageSuffix) ? "" : "$"+pageSuffix);

		// prepare reference data for page
		return showForm(request, errors, viewName);
	}
	
	protected int prepareFirstPage(HttpServletRequest request)
			throws Exception {
		// The default wizard starts at page 0; subclasses may override this to start elsewhere or
		// to prepare state first.
		return 0;
	}

	public String[] getPages() {
		return pages;
	}

	public void setPages(String[] pages) {
		this.pages = pages;
	}

	/**
	 * Proceeds to the next page, or finishes if there is no more page to show.
	 *  
	 * Overwrite this method if the next page is a different one.
	 */
	protected WizardPageId postProcessPage(HttpServletRequest request, Object command,
			Errors errors, int thisPage) throws Exception {	
		
		// Example: with three pages, page 2 yields 3, which is past the last index, so PAGE_FINISH
		// is returned.
		int nextPage = thisPage + 1;
		if (nextPage >= pages.length) {
			nextPage = PAGE_FINISH;
		}
		return new WizardPageId(nextPage);
	}

	@SuppressWarnings({ "unchecked" })
	@Override
	protected final Map referenceData(HttpServletRequest request, Object command,
			Errors errors) throws Exception {

		// The superclass may return null, hence the fresh map created below.
		Map<String, Object> map = (Map<String, Object>) super.referenceData(request, command, errors);
		
		if (map == null) {
			map = new HashMap<String, Object>();
		}
		
		// Page-specific entries are added last and replace base entries with the same key. The
		// page number comes from the session value that showForm stored just before.
		map.putAll(referenceData(request, command, errors, getCurrentPage(request)));
			
		return map;		
	}

	protected Map<String, Object> referenceData(HttpServletRequest request, Object command,
			Errors errors, int page) throws Exception {
		return new HashMap<String, Object>();
	}

	protected int getCurrentPage(HttpServletRequest request) {
		Integer currentPageInt = (Integer) request.getSession().getAttribute(ATTR_CURRENT_PAGE);
		// Falls back to page 0 when no page has been cached in this session yet.
		return (currentPageInt != null) ? currentPageInt.intValue() : 0;
	}
	
	/**
	 * Hook called with the page being submitted; any errors added here make processFormSubmission
	 * re-show that page.
	 */
	protected void validatePage(Object command, Errors errors, int page) {
		// this standard implementation does nothing...
	}

	/**
	 * The new functionality of this overwriting:
	 * 
	 * In addition to AbstractFormController.suppressBinding(HttpServletRequest request)
	 * parameters REQUEST_PARAMETER_BUTTON_BACKWARD, REQUEST_PARAMETER_BUTTON_CANCEL
	 * and REQUEST_PARAMETER_OLD_FORM are considered as well
	 */
	@Override
	protected boolean suppressBinding(HttpServletRequest request) {
		// Backward, cancel or oldForm requests leave the session command unchanged.
		return request.getParameter(REQUEST_PARAMETER_BUTTON_BACKWARD) != null ||
			   request.getParameter(REQUEST_PARAMETER_BUTTON_CANCEL) != null ||
			   request.getParameter(REQUEST_PARAMETER_OLD_FORM) != null ||
			   super.suppressBinding(request);
	}
	
	@Override
	protected boolean isFormSubmission(HttpServletRequest request) {
		// Spring's default counts only POST requests as submissions.
		boolean formSubmission = super.isFormSubmission(request);
		if(!formSubmission) {
			// A GET with oldForm, as sent by the about page's redirect, is handled as a
			// submission, so the session command and the current page are reused.
			if(request.getParameter(REQUEST_PARAMETER_OLD_FORM) != null) {
				formSubmission = true;
			}
		}
		return formSubmission;
	}
	
	@Override
	protected ModelAndView handleInvalidSubmit(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return super.handleInvalidSubmit(request, response);
	}

	public FileBrowser getFileBrowser() {
		return fileBrowser;
	}

	public void setFileBrowser(FileBrowser fileBrowser) {
		this.fileBrowser = fileBrowser;
	}	
}
