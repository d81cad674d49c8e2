/*
 * Runs the start wizard. The user chooses a language and accepts the license, reads a basic info
 * page, and installs or enables IPv6 if needed. The wizard then searches for webboxes, picks one,
 * logs in, reads its configuration and saves it to a file. After each submit, postProcessPage
 * picks the next Page from the current page and the _forward, _backward, _extra_1 and _cancel
 * parameters, or returns PAGE_FINISH. processFinish then turns the page the user finished on into
 * a redirect to quit, setup or transferToWebbox. Both methods look up webboxes by serial number in
 * the WebboxFinder's search results. referenceData sets the navigation flags for each page's view.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.WwizRecoverableError;
import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.Ipv6Manager;
import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.PreferencesDao;
import de.telverel.sma.wwiz.model.UserPreferences;
import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.model.WebboxLoginException;
import de.telverel.sma.wwiz.model.WebboxTalker;
import de.telverel.sma.wwiz.model.WwizKiller;
import de.telverel.sma.wwiz.model.finder.WebboxFinder;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowserFilter;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Der Wizard-Controller für die Startseite von WWIZ
 * 
 */
public class StarterWizardController extends AbstractWwizWizardController {

	/**
	 * When the request parameter "entry" equals REQUEST_PARAMETER_ENTRY_DISCOVER, skipSetup is
	 * cleared and the wizard opens straight on the searchWebbox page with a search already
	 * running.
	 */
	private static final String REQUEST_PARAMETER_ENTRY = "entry";
	private static final String REQUEST_PARAMETER_ENTRY_DISCOVER = "discoverWebbox";
	private PreferencesDao preferencesDao;
	/**
	 * Injected preferences object that formBackingObject loads into. It is saved after the
	 * language and basicInfo pages and at every finish.
	 */
	private UserPreferences userPreferences;
	private Ipv6Manager ipv6Manager;
	private WebboxFinder webboxFinder;
	private WwizKiller wwizKiller;

	/**
	 * Page numbers are the wizard's page indexes. postProcessPage first steps to number +1 or -1
	 * and then lets the case for the current page override that, so reordering the constants
	 * changes every default step.
	 */
	public enum Page {
		language(0), 
		basicInfo(1), 
		installIpv6(2), 
		enableIpv6(3), 
		terminateConfirm(4), 
		searchWebbox(5), 
		noWebboxFound(6), 
		selectWebbox(7), 
		standardWebboxNotFound(8), 
		login(9), 
		readWebbox(10), 
		writeToFile(11), 
		terminated(12);

		final int pageNo;

		Page(int no) {
			this.pageNo = no;
		}

		public final int getPageNo() {
			return this.pageNo;
		}

		/**
		 * Scans all constants, so any number outside 0 to 12 gives null.
		 */
		public static Page byInteger(final int pageNo) {
			for (Page page : Page.values()) {
				if (page.getPageNo() == pageNo) {
					return page;
				}
			}

			return null;
		}
	}

	/**
	 * @see de.telverel.sma.wwiz.controller.AbstractWwizWizardController#getViewNameSuffix(java.lang.Object)
	 */
	@Override
	protected String getViewNameSuffix(final Object command) {

		// Stays null when the finder knows no webbox under the selected serial, for example before
		// one has been chosen.
		String viewNameSuffix = null;
		final StarterWizardCommand sCommand = (StarterWizardCommand) command;
		// test for view suffix
		WebboxIdentification webboxIdentification = getWebboxFinder().getWebbox(sCommand.getWebboxSelected());
		if (null != webboxIdentification) {
			final WebboxTypeUtils.WebboxType webboxType = webboxIdentification.getWebboxType();
			viewNameSuffix = webboxType.getViewNameSuffix();
		}

		return viewNameSuffix;
	}

	/**
	 * @see de.telverel.sma.wwiz.controller.AbstractWwizWizardController#formBackingObject(javax.servlet.http.HttpServletRequest)
	 */
	@Override
	protected Object formBackingObject(HttpServletRequest request) throws Exception {
		// The license flag is carried as the string "1" or "". referenceData and the language step
		// compare against "1".
		final StarterWizardCommand cmd = new StarterWizardCommand();
		getPreferencesDao().load(userPreferences);
		cmd.setUserPreferences(userPreferences);
		if (userPreferences.isLicenseAccepted()) {
			cmd.setLicenseAccepted("1");
		} else {
			cmd.setLicenseAccepted("");
		}

		// Clearing skipSetup makes the searchWebbox step offer selectWebbox instead of going
		// straight to the stored standard webbox.
		if (ServletRequestUtils.getStringParameter(request, REQUEST_PARAMETER_ENTRY, "").equals(
				REQUEST_PARAMETER_ENTRY_DISCOVER)) {
			cmd.getUserPreferences().setSkipSetup(false);
		}

		// initialize the file browser
		getFileBrowser().setDefaultDirectoryPath(getWebboxConfigurationManager().getDefaultDirectoryPath());
		// The default and current directory are both reset to the configuration manager's default
		// path. The writeToFile step relies on isDefaultDirectory to decide whether that path must
		// be created.
		getFileBrowser().setDirectoryPath(getWebboxConfigurationManager().getDefaultDirectoryPath());
		getFileBrowser().setLoadFileName("");
		cmd.setBrowser(getFileBrowser());

		return cmd;
	}

	@Override
	protected int prepareFirstPage(final HttpServletRequest request) throws Exception {

		// The search must be started here because the searchWebbox step only reads the finder's
		// results.
		int ret = super.prepareFirstPage(request);
		// entering for discovery starts the search immediately
		if (ServletRequestUtils.getStringParameter(request, REQUEST_PARAMETER_ENTRY, "").equals(
				REQUEST_PARAMETER_ENTRY_DISCOVER)) {
			getWebboxFinder().startSearch();
			ret = Page.searchWebbox.getPageNo();
		}
		return ret;
	}

	@Override
	protected ModelAndView processFinish(final HttpServletRequest request, final HttpServletResponse response,
			final Object o, final BindException errors) throws Exception {

		final StarterWizardCommand command = (StarterWizardCommand) o;

		// Each flag only checks that the named submit parameter is present; its value is ignored.
		final boolean userEncounteredException = (request.getParameter("_exception") != null);
		final boolean userSelectedForward = (request.getParameter("_forward") != null);
		final boolean userSelectedExtra1 = (request.getParameter("_extra_1") != null);

		if (logger.isDebugEnabled()) {
			logger.debug("command " + command);
			logger.debug("command getAvailableWebboxes " + command.getAvailableWebboxes());
			logger.debug("command getWebboxSelected " + command.getWebboxSelected());
		}

		final ModelAndView mav;

		// A finish caused by an exception always quits, whatever the current page.
		if (userEncounteredException) {
			mav = new ModelAndView("redirect:quit");

		} else {

			// installIpv6 and enableIpv6 only reach finish after the install or enable call
			// reported success in postProcessPage.
			final Page thisPage = Page.byInteger(getCurrentPage(request));
			switch (thisPage) {

			case installIpv6:
				mav = new ModelAndView("redirect:quit", "quitMessage", "view.installIpv6.success");
				break;

			case enableIpv6:
				mav = new ModelAndView("redirect:quit", "quitMessage", "view.enableIpv6.success");
				break;

			case searchWebbox:
				// The standard webbox serial from the preferences is used here because the
				// searchWebbox step finishes only on the skip-setup path.
				if (command.getUserPreferences().isSkipSetup()) {
					mav = openWebbox(webboxFinder.getWebbox(command.getUserPreferences().getStandardWebbox()));
				} else {
					mav = startSetup(webboxFinder.getWebbox(command.getUserPreferences().getStandardWebbox()));
				}
				break;

			case selectWebbox:
				// On selectWebbox, forward starts setup for the chosen webbox and extra 1 opens
				// it. The selectWebbox step finishes only on these two buttons.
				if (userSelectedForward) {
					mav = startSetup(webboxFinder.getWebbox(command.getWebboxSelected()));
				} else if (userSelectedExtra1) {
					mav = openWebbox(webboxFinder.getWebbox(command.getWebboxSelected()));
				} else {
					throw new WwizRuntimeError("StarterWizardController: processFinish, aber wieso?");
				}
				break;

			case login:
				// Login finishes only in login-only mode, so the webbox is then opened rather than
				// set up.
				mav = openWebbox(webboxFinder.getWebbox(command.getWebboxSelected()));
				break;

			case terminateConfirm:
				mav = new ModelAndView("redirect:quit");
				break;

			default:
				throw new WwizRuntimeError("StarterWizardController: processFinish, aber wieso von dieser Seite: "
						+ thisPage);
			}
		}

		// Saved on every finish path, including the exception redirect.
		getPreferencesDao().save(userPreferences);

		return mav;
	}

	/**
	 * @see de.telverel.sma.wwiz.controller.AbstractWwizWizardController#postProcessPage(javax.servlet.http.HttpServletRequest,
	 *      java.lang.Object, org.springframework.validation.Errors, int)
	 */
	@Override
	protected WizardPageId postProcessPage(final HttpServletRequest request, final Object commandObject,
			final Errors errors, final int page) throws Exception {

		final Page thisPage = Page.byInteger(page);

		final boolean userSelectedForward = (request.getParameter("_forward") != null);
		final boolean userSelectedBackward = (request.getParameter("_backward") != null);
		final boolean userSelectedExtra1 = (request.getParameter("_extra_1") != null);
		final boolean userSelectedCancel = (request.getParameter("_cancel") != null);

		Page nextPage = thisPage;
		boolean finish = false;

		// Default step by page number. For example, forward on basicInfo (1) gives installIpv6 (2)
		// and backward gives language (0). The case below may replace it. Forward stops at the
		// last index and backward stops at 0.
		if (userSelectedForward && (thisPage.getPageNo() < Page.values().length - 1)) {
			nextPage = Page.byInteger(thisPage.getPageNo() + 1);
		} else if (userSelectedBackward && (thisPage.getPageNo() > 0)) {
			nextPage = Page.byInteger(thisPage.getPageNo() - 1);
		}

		final StarterWizardCommand command = (StarterWizardCommand) commandObject;
		// Clears the message from the previous submit so that only errors from this step are
		// shown.
		command.setErrorMessage(null);

		// A normal cancel asks for confirmation. A cancel sent with _exception finishes at once,
		// and processFinish then redirects to quit.
		if (userSelectedCancel) {

			final boolean userEncounteredException = (request.getParameter("_exception") != null);
			if (!userEncounteredException) {
				nextPage = Page.terminateConfirm;
			} else {
				finish = true;
			}
		} else {
			try {
				// May be null when no webbox is selected. Only the selectWebbox case checks for
				// that.
				WebboxIdentification webboxIdentification = getWebboxFinder()
						.getWebbox(command.getWebboxSelected());

				switch (thisPage) {
				case installIpv6:
					// forward means install and terminate
					if (userSelectedForward) {
						// Success ends the wizard. Any other result keeps this page and uses the
						// result's name as the error message key. Backward falls through to the
						// default step, basicInfo.
						Ipv6Manager.InstallResult result = ipv6Manager.installIpv6();

						if (result == Ipv6Manager.InstallResult.success) {
							finish = true;
						} else {
							// stay on same page and set error message
							nextPage = Page.installIpv6;
							command.setErrorMessage(result.toString());
						}
					}
					break;

				case enableIpv6:
					// forward means enable and terminate
					if (userSelectedForward) {
						// Backward is sent to basicInfo explicitly, because the default step would
						// land on installIpv6.
						boolean result = ipv6Manager.enableIpv6();
						if (result) {
							finish = true;
						} else {
							// stay on same page and set error message
							nextPage = Page.enableIpv6;
							command.setErrorMessage("nosuccess");
						}
					} else if (userSelectedBackward) {
						nextPage = Page.basicInfo;
					}
					break;

				case searchWebbox:
					// referenceData gives this page no forward target and flags it with
					// sleepAndAutoSubmit 6000. No results leads to noWebboxFound. Without
					// skipSetup the user picks a webbox.
					command.setAvailableWebboxes(getWebboxFinder().getWebboxes());

					if ((getWebboxFinder().getWebboxes()).isEmpty()) {

						nextPage = Page.noWebboxFound;
					} else {
						// directly goto the login page or open the
						// standard webbox
						if (command.getUserPreferences().isSkipSetup()) {
							// check against the standard webbox
							String standardWebboxSerial = command.getUserPreferences().getStandardWebbox();
							// a webbox was found, test, if this is the
							// standard webbox
							if (getWebboxFinder().getWebbox(standardWebboxSerial) == null) {
								nextPage = Page.standardWebboxNotFound;
							} else {
								// Storing the standard serial as the selection lets later pages,
								// processFinish and the view suffix lookup find the same webbox.
								command.setWebboxSelected(standardWebboxSerial);
								webboxIdentification = getWebboxFinder().getWebbox(
										standardWebboxSerial);

								// WEBBOX_10 is opened directly after a connection check. WEBBOX_20
								// needs a login first. Other types keep the nextPage chosen before
								// this switch.
								switch (webboxIdentification.getWebboxType()) {
								case WEBBOX_10:
									WebboxTalker webboxTalker = getWebboxTalkerFor(WebboxTypeUtils.WebboxType.WEBBOX_10);
									if (!webboxTalker.checkConnection(webboxIdentification
											.getIp4Address())) {
										command.setErrorMessage("webboxNotReachableForOpen");
										nextPage = Page.selectWebbox;
									} else {
										finish = true;
									}
									break;

								case WEBBOX_20:
									nextPage = Page.login;
									break;
								}
							}
						} else {
							// no standard webbox configured, goto page to
							// select one
							nextPage = Page.selectWebbox;
						}
					}
					break;

				case selectWebbox:
					// configure the file browser for the type of the selected webbox
					if (webboxIdentification != null) {
						getFileBrowser().setFilter(
								new FileBrowserFilter(webboxIdentification.getWebboxType()
										.getFileExtension(), false));
						getFileBrowser().setDefaultExtension(
								webboxIdentification.getWebboxType().getFileExtension());
					}
					// Forward finishes into setup. With skipSetup on, the chosen webbox also
					// becomes the standard one.
					if (userSelectedForward) {
						finish = true;

						// set the standard webbox in the preferences
						if (command.getUserPreferences().isSkipSetup()) {
							command.getUserPreferences().setStandardWebbox(
									command.getWebboxSelected());
						}

					} else if (userSelectedBackward) {
						nextPage = Page.basicInfo;
					} else if (userSelectedExtra1) {
						// set the standard webbox in the preferences
						if (command.getUserPreferences().isSkipSetup()) {
							command.getUserPreferences().setStandardWebbox(
									command.getWebboxSelected());
						}

						WebboxTalker webboxTalker;
						// This break leaves the whole page case, so a missing selection simply
						// redisplays selectWebbox.
						if (webboxIdentification == null) {
							nextPage = Page.selectWebbox;
							break;
						}
						switch (webboxIdentification.getWebboxType()) {
						case WEBBOX_10:
							webboxTalker = getWebboxTalkerFor(WebboxTypeUtils.WebboxType.WEBBOX_10);
							// A failed check only sets the message. nextPage keeps its default,
							// which is this page because neither forward nor backward was sent.
							if (!webboxTalker.checkConnection(webboxIdentification.getIp4Address())) {
								command.setErrorMessage("webboxNotReachableForOpen");
							} else {
								finish = true;
							}
							break;

						case WEBBOX_20:
							webboxTalker = getWebboxTalkerFor(WebboxTypeUtils.WebboxType.WEBBOX_20);
							if (!webboxTalker.checkConnection(webboxIdentification.getIp4Address())) {
								command.setErrorMessage("webboxNotReachableForOpen");
							} else {
								nextPage = Page.login;
								// false marks login-only mode: the login step then logs in and
								// finishes instead of reading the configuration.
								command.setGetWebboxConfig(false);
							}
							break;

						default:
							nextPage = Page.selectWebbox;
							break;
						}
					} else {
						// Reading the settings goes through the login page with getWebboxConfig
						// set, so the read can start once the credentials pass.
						if (request.getParameter("readWebboxSettingsParam") != null) {
							nextPage = Page.login;
							command.setGetWebboxConfig(true);
						}

					}
					break;

				case login:
					if (userSelectedBackward) {
						nextPage = Page.selectWebbox;
					} else if (userSelectedForward) {

						WebboxTypeUtils.WebboxType type = webboxIdentification.getWebboxType();
						WebboxTalker talker = getWebboxTalkerFor(type);
						try {
							if (command.isGetWebboxConfig()) {
								// Credentials are checked against the IPv6 address. Only when they
								// are valid does reading start in the background, and readWebbox
								// then polls it. An invalid result is thrown as
								// WebboxLoginException and caught below.
								WebboxTalker.CredentialsValidationResult result = talker
										.validateCredentials(webboxIdentification.getIp6Address(),
												command.getUserName(), command.getPassword(),
												Language.byLocale(RequestContextUtils
														.getLocale(request)));

								if (result.isValid()) {
									nextPage = Page.readWebbox;

									talker.startReadingFromWebbox(webboxIdentification
											.getIp6Address(), command.getUserName(), command
											.getPassword(), Language.byLocale(RequestContextUtils
											.getLocale(request)));
								} else {
									throw new WebboxLoginException(talker.getClass(), result
											.getMessage());
								}
							} else {
								// only login is requested, so goto the
								// corresponding page
								// in the webbox
								if (type == WebboxTypeUtils.WebboxType.WEBBOX_20) {
									// Only WEBBOX_20 gets an explicit login over IPv4 before
									// processFinish opens it.
									talker.login(webboxIdentification.getIp4Address(), command
											.getUserName(), command.getPassword(), Language
											.byLocale(RequestContextUtils.getLocale(request)));
								}
								finish = true;
							}
						} catch (WebboxLoginException ex) {
							// Any login failure keeps the user on the login page with the
							// exception message shown.
							nextPage = thisPage;
							command.setErrorMessage(ex.getMessage());
						}
					}
					break;

				case terminateConfirm:
					if (userSelectedExtra1) {
						finish = true;
					} else {
						// This is read before lastRegularPage is overwritten further down, so it
						// still holds the page where cancel was pressed. For example, cancel on
						// selectWebbox shows terminateConfirm, and any button other than extra 1
						// returns to selectWebbox.
						nextPage = command.getLastRegularPage();
					}
					break;

				case language:
					if (userSelectedForward) {
						// The next page is chosen in order: basicInfo unless hidden, then IPv6
						// install, then IPv6 enable. Only when all of these pass does the search
						// start.
						if (!command.getUserPreferences().isHideBasicInfo()) {
							nextPage = Page.basicInfo;
						} else if (!ipv6Manager.isIpv6Installed()) {
							// goto the install page
							nextPage = Page.installIpv6;
						} else if (ipv6Manager.isIpv6Disabled()) {
							nextPage = Page.enableIpv6;
						} else {
							// immediately start searching
							getWebboxFinder().startSearch();
							nextPage = Page.searchWebbox;
						}

						final String licenseAccepted = command.getLicenseAccepted();

						// if the licence was accepted in this run, then
						// store this fact
						if ("1".equals(licenseAccepted)) {
							command.getUserPreferences().setLicenseAccepted(true);
						}
					} else {
						// Any other submit, such as a language change, redisplays the language
						// page.
						nextPage = Page.language;
					}
					// Saved on every submit of this page, so the language choice and an accepted
					// license persist even without finishing.
					getPreferencesDao().save(userPreferences);
					break;

				case basicInfo:
					// Saved before the decision below, so preference changes on this page persist
					// even when going back.
					getPreferencesDao().save(userPreferences);

					if (userSelectedForward) {
						if (!ipv6Manager.isIpv6Installed()) {
							// goto the install page
							nextPage = Page.installIpv6;
						} else if (ipv6Manager.isIpv6Disabled()) {
							nextPage = Page.enableIpv6;
						} else {
							// immediately start searching
							getWebboxFinder().startSearch();
							nextPage = Page.searchWebbox;
						}
					}
					break;

				case noWebboxFound:
					// Forward retries the search. Any other button ends on the terminated page and
					// calls the killer.
					if (userSelectedForward) { // try again
						getWebboxFinder().startSearch();

						nextPage = Page.searchWebbox;
					} else {
						nextPage = Page.terminated;
						wwizKiller.kill();
					}
					break;

				case readWebbox:
					// Polled while the background read runs. The page stays until the read stops,
					// then either the read configuration or the stored error is used.
					if (getWebboxTalkerFor(webboxIdentification.getWebboxType())
							.isReadingFromWebbox()) {
						nextPage = Page.readWebbox;
					} else {
						final Throwable throwable = getWebboxTalkerFor(
								webboxIdentification.getWebboxType())
								.getReadFromWebboxException();

						if (throwable == null) {
							// the reading stopped without an error
							// goto the writing page

							// get the webbox settings from the webbox

							final WebboxConfiguration webboxConfiguration = getWebboxTalkerFor(
									webboxIdentification.getWebboxType())
									.getReadWebboxConfiguration();
							// The configuration is kept on the command so that writeToFile can
							// store it. The save name is proposed from it and the selected serial.
							command.setWebboxConfiguration(webboxConfiguration);

							// prepare the file browser
							getFileBrowser().setSaveFileName(
									getWebboxConfigurationManager().getDefaultFileName(
											webboxConfiguration, command.getWebboxSelected()));

							nextPage = Page.writeToFile;
						} else {
							if (throwable instanceof Exception) {
								// The stored error is rethrown as is when it is an Exception, and
								// otherwise wrapped, so the failure leaves this step.
								throw (Exception) throwable;
							} else {
								throw new Exception("readWebbox throw throwable: "
										+ throwable.toString(), throwable);
							}
						}
					}
					break;

				case writeToFile:
					if (userSelectedForward) {
						// test, if the path was not manually changed
						if (getFileBrowser().isDefaultDirectory()) {
							// The default save path is created only when the user did not move
							// away from the default directory.
							getWebboxConfigurationManager().createDefaultSavePath();
						}

						// this is the forward click, i.e. the user pressed OK
						// so the settings from the forms are used now
						getWebboxConfigurationManager().storeWebboxConfiguration(
								command.getWebboxConfiguration(), getFileBrowser().getPath());

						nextPage = Page.selectWebbox;

					} else if (userSelectedBackward) {
						nextPage = Page.selectWebbox;
					} else {
						// the page itself stays also as a redirect, when the
						// user
						// changes the path in the
						// file browser

						nextPage = thisPage;

						if (request.getParameter("browserMkDir") != null) {
							// someone clicked on the mkdir button
							getFileBrowser().mkdir(
									request.getParameter("browserNewDirectory"), true);
						} else if (request.getParameter("browserAscend") != null) {
							// someone clicked on 'up one level'
							getFileBrowser().ascend();
						} else if (request.getParameter("browserFileName") != null) {
							// someone changed the file
							getFileBrowser().setSaveFileName(
									request.getParameter("browser.saveFileName"));
						} else {
							// someone changed the path
							getFileBrowser().setPath(request.getParameter("browser.path"));
						}
					}
					break;

				case standardWebboxNotFound:
					if (userSelectedForward) {
						// Choosing manually turns skipSetup off. Otherwise the next search would
						// look for the missing standard webbox again.
						nextPage = Page.selectWebbox;

						command.getUserPreferences().setSkipSetup(false);

					} else {
						// start the search again
						getWebboxFinder().startSearch();
						nextPage = Page.searchWebbox;
					}

					break;

				default:
					throw new WwizRuntimeError("application.error.unexpected", null,
							"Unbekannte Seite im Wizard");
				}
			} catch (WwizRecoverableError e) {
				// The navigation chosen so far stays in effect, and the error is rejected with a
				// code built from the origin class. For example, origin Foo with message "timeout"
				// gives "error.Foo.timeout".
				logger.error("", e);
				errors.reject("error." + e.getOrigin().getSimpleName() + "." + e.getMessage());
			}
		}

		// Recorded on every submit so that terminateConfirm can return to it.
		command.setLastRegularPage(thisPage);

		String nextPageSuffix = null;

		final String serialNumber = command.getWebboxSelected();
		// The view suffix is looked up only while no search is running; otherwise it stays null.
		if (!getWebboxFinder().isSearching()) {
			final WebboxIdentification wi = getWebboxFinder()
					.getWebbox(serialNumber);

			if (wi != null) {
				nextPageSuffix = wi.getWebboxType().getViewNameSuffix();
			}
		}

		// finish overrides nextPage, which then only matters when the wizard continues.
		final int nextPageNumber = finish ? PAGE_FINISH : nextPage.getPageNo();

		return new WizardPageId(nextPageNumber, nextPageSuffix);
	}

	/**
	 * Builds the redirect to transferToWebbox with the webbox's IPv4 address and a type-specific
	 * start path. Other types get only the interface name.
	 */
	private ModelAndView openWebbox(WebboxIdentification webboxIdentification) {
		ModelAndView mav;
		mav = new ModelAndView("redirect:transferToWebbox");

		switch (webboxIdentification.getWebboxType()) {
		case WEBBOX_10:
			mav.addObject(RequestParam.GUI_ADDRESS.toString(), webboxIdentification.getIp4Address());
			mav.addObject(RequestParam.GUI_PATH.toString(), "/");
			break;

		case WEBBOX_20:
			mav.addObject(RequestParam.GUI_ADDRESS.toString(), webboxIdentification.getIp4Address());
			mav.addObject(RequestParam.GUI_PATH.toString(), "/culture/DeviceOverview.dml");
			break;
		}

		mav.addObject(RequestParam.INTERFACE_NAME.toString(), webboxIdentification.getInterfaceName());
		return mav;
	}

	/**
	 * Passes the addresses, serial number, susy id and interface name of the chosen webbox to the
	 * setup flow as redirect parameters.
	 */
	private ModelAndView startSetup(WebboxIdentification webboxIdentification) {
		logger.debug("redirect to setup " + webboxIdentification);
		final ModelAndView modelAndView = new ModelAndView("redirect:setup");

		modelAndView.addObject(RequestParam.IP6_ADDRESS.toString(), webboxIdentification.getIp6Address());
		modelAndView.addObject(RequestParam.IP4_ADDRESS.toString(), webboxIdentification.getIp4Address());
		modelAndView.addObject(RequestParam.SERIALNUMBER.toString(), webboxIdentification.getSerialNumber());
		modelAndView.addObject(RequestParam.SUSY_ID.toString(),
				Integer.valueOf(webboxIdentification.getSusyId()));
		modelAndView.addObject(RequestParam.INTERFACE_NAME.toString(),
				webboxIdentification.getInterfaceName());
		return modelAndView;
	}

	/**
	 * Sets the per-page flags that decide which navigation buttons the view shows. It adds these
	 * to the model returned by the base class, and creates a new map when that model is null.
	 */
	@Override
	protected Map referenceData(final HttpServletRequest request, final Object o, final Errors errors, final int page)
			throws Exception {

		StarterWizardCommand command = (StarterWizardCommand) o;

		// call base class and get previously filled model
		Map<String, Object> model = super.referenceData(request, command, errors, page);
		if (model == null) {
			model = new HashMap<String, Object>();
		}

		/*
		 * set the navigation flags (forward, backward, extra, cancel) for the
		 * current page
		 */

		final Page currentPage = Page.byInteger(getCurrentPage(request));

		// Back is hidden on the first page and on the pages that only wait for results or report
		// that none were found.
		if ((currentPage != Page.language) && (currentPage != Page.searchWebbox)
				&& (currentPage != Page.noWebboxFound) && (currentPage != Page.readWebbox)) {
			model.put("backwardTarget", Boolean.TRUE);
		}

		// Until the license is accepted, the language page shows the license box and hides the
		// options menu. Forward is offered only once this run has recorded "1".
		if ((currentPage == Page.language) && (!command.getUserPreferences().isLicenseAccepted())) {
			model.put("showAcceptLicense", Boolean.TRUE);
			model.put("hideOptionsMenu", Boolean.TRUE);

			if ("1".equals(command.getLicenseAccepted())) {
				model.put("forwardTarget", Boolean.TRUE);
			} else {
				model.put("forwardTarget", Boolean.FALSE);
			}
		} else {
			// Forward is shown everywhere else except while searching, reading or confirming
			// termination.
			if ((currentPage != Page.searchWebbox) && (currentPage != Page.terminateConfirm)
					&& (currentPage != Page.readWebbox)) {
				model.put("forwardTarget", Boolean.TRUE);
			}
		}

		// Extra 1 means "open webbox" on selectWebbox and "quit" on terminateConfirm, as
		// postProcessPage interprets it.
		if ((currentPage == Page.selectWebbox) || (currentPage == Page.terminateConfirm)) {
			model.put("extraTarget1", Boolean.TRUE);
		}

		if (currentPage == Page.selectWebbox) {
			model.put("readWebboxSettingsParam", Boolean.TRUE);
		}

		if (currentPage == Page.language) {
			model.put("setLanguageTarget", 0);
		}

		// The value 6000 is handed to the view as sleepAndAutoSubmit on the search page.
		if (currentPage == Page.searchWebbox) {
			model.put("sleepAndAutoSubmit", 6000);
		}

		if (currentPage == Page.writeToFile) {
			// The file browser is switched to SAVE mode for the write page.
			getFileBrowser().setMode(FileBrowser.SAVE);
		}

		// Cancel is offered on every page except the confirmation itself.
		if (currentPage != Page.terminateConfirm) {
			model.put("cancelTarget", true);
		}

		model.put("wizardSectionKey", "start");
		model.put("wizardNameKey", "start");

		model.put("fileBrowser", getFileBrowser());

		return model;
	}

	public PreferencesDao getPreferencesDao() {
		return preferencesDao;
	}

	public void setPreferencesDao(PreferencesDao preferencesDao) {
		this.preferencesDao = preferencesDao;
	}

	public Ipv6Manager getIpv6Manager() {
		return ipv6Manager;
	}

	public void setIpv6Manager(Ipv6Manager ipv6Manager) {
		this.ipv6Manager = ipv6Manager;
	}

	public WebboxFinder getWebboxFinder() {
		return webboxFinder;
	}

	public void setWebboxFinder(WebboxFinder webboxFinder) {
		this.webboxFinder = webboxFinder;
	}

	public WwizKiller getWwizKiller() {
		return wwizKiller;
	}

	public void setWwizKiller(WwizKiller wwizKiller) {
		this.wwizKiller = wwizKiller;
	}

	public UserPreferences getUserPreferences() {
		return userPreferences;
	}

	public void setUserPreferences(UserPreferences userPrefereces) {
		this.userPreferences = userPrefereces;
	}

}
