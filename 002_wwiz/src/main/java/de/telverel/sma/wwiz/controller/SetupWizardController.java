/*
 * Drives a multi-page setup wizard for a networked device. Each form submit reaches
 * postProcessPage, which reads the pressed button (_forward, _backward, _cancel, _extra_1,
 * _finish) and the current Page, updates the SetupWizardCommand, and returns the next page number
 * or PAGE_FINISH. formBackingObject builds the command from request parameters and prepares the
 * shared file browser. referenceData then picks the buttons and section labels the view shows,
 * validatePage checks individual pages, and initBinder installs address and mode converters.
 * Writing the configuration runs in the background through the type-specific talker:
 * startWriteToWebbox launches it, each submit on writeToWebbox stays there while writing
 * continues, and processFinish finally redirects to quit, init or the device's own GUI.
 */
package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.WwizRecoverableError;
import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.LocalNetworkAnalyser;
import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.WebboxConfigurationFile;
import de.telverel.sma.wwiz.model.WebboxConfigurationMapper;
import de.telverel.sma.wwiz.model.WebboxIdentification;
import de.telverel.sma.wwiz.model.WebboxLoginException;
import de.telverel.sma.wwiz.model.WebboxTalker;
import de.telverel.sma.wwiz.model.WebboxTimezones;
import de.telverel.sma.wwiz.model.WwizWebbox10LostAtRebootException;
import de.telverel.sma.wwiz.model.finder.WebboxFinder;
import de.telverel.sma.wwiz.model.sunnyportal.AuthenticationException;
import de.telverel.sma.wwiz.model.sunnyportal.Plant;
import de.telverel.sma.wwiz.model.sunnyportal.PortalError;
import de.telverel.sma.wwiz.model.sunnyportal.PortalTalker;
import de.telverel.sma.wwiz.model.sunnyportal.PortalTalkerException;
import de.telverel.sma.wwiz.model.webboxgui.WebboxGuiException;
import de.telverel.sma.wwiz.util.Inet4AddressPropertyEditor;
import de.telverel.sma.wwiz.util.SubnetMaskPropertyEditor;
import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowser;
import de.telverel.sma.wwiz.util.filebrowser.FileBrowserFilter;

import java.beans.PropertyEditorSupport;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.StringUtils;
import org.springframework.validation.BindException;
import org.springframework.validation.Errors;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.bind.ServletRequestUtils;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.support.RequestContextUtils;

public class SetupWizardController
  extends
    AbstractWwizWizardController
{
  /**
   * Model key set to TRUE by referenceData on the exitFinish page when postProcessWriteToWebbox
   * found proxy authentication enabled but no proxy password in the configuration.
   */
  public static final String MODEL_ATTRIBUTE_EXIT_FINISH_WARN_PROXY_PASSWORD =
                                 "exitFinishWarnProxyPassword";

  /**
   * Fills in gateway, DNS, IP address and subnet mask in the commChoices step when the user asks
   * to reuse the local network settings.
   */
  private LocalNetworkAnalyser localNetworkAnalyser;

  /**
   * Checks portal reachability on dataChoices and fetches the user's plants on portalLogin.
   */
  private PortalTalker portalTalker;

  /**
   * Looked up on exitFinish to find the device again by serial number and network interface, so
   * its current IPv4 address can be stored before the final redirect.
   */
  private WebboxFinder webboxFinder;

  /**
   * Converts GUI choices (FTP on/off, upload interval, log format) into configuration values;
   * every call site is inside a WEBBOX_10 branch.
   */
  private WebboxConfigurationMapper webbox10ConfigurationMapper;

  /**
   * defines wizard pages with indexes (pageNo) starting at 0 (starting page).
   */
  public enum Page
  {
    /**
     * Numbers run 0..23 in declaration order with no gaps, so postProcessPage's default forward
     * and backward steps of plus or minus one always land on the neighbouring constant.
     */
    login                 ( 0),
    instMode              ( 1),
    storedConfig          ( 2),
    readFromFile          ( 3),
    names                 ( 4),
    time                  ( 5),
    commChoices           ( 6),
    withoutDhcp           ( 7),
    withProxy             ( 8),
    dataChoices           ( 9),
    portalLogin           (10),
    plantSelection        (11),
    portalError           (12),
    portalRegistration    (13),
    logger                (14),
    finishChoices         (15),
    finishPrint           (16),
    testConfig            (17),
    writeToFile           (18),
    writeToWebboxConfirm  (19),
    writeToWebbox         (20),
    writeToWebboxError    (21),
    exitFinish            (22),
    terminateConfirmSetup (23);
    ;

    /**
     * Page index used by the wizard base class; referenceData also compares these numbers to group
     * pages into sections and to decide whether a back button is shown.
     */
    final int pageNo;

    Page (final int no)
    {
      this.pageNo = no;
    }

    public final int getPageNo ()
    {
      return pageNo;
    }

    /**
     * Linear search over all constants; returns null for any number outside 0..23, so callers that
     * switch on the result rely on being given a valid wizard page.
     */
    public static Page byInteger (final int pageNo)
    {
      for (final Page page : SetupWizardController.Page.values ())
      {
        if (page.getPageNo () == pageNo)
        {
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
  protected String getViewNameSuffix (final Object command)
  {
    // Stays null when the command has no device type yet, so the view name then gets no
    // type-specific suffix.
    String viewNameSuffix = null;
    final SetupWizardCommand sCommand = (SetupWizardCommand) command;
    final WebboxType webboxType = sCommand.getWebboxType ();
    if (webboxType != null)
    {
      viewNameSuffix = webboxType.getViewNameSuffix ();
    }
    return viewNameSuffix;
  }

  @Override
  protected WizardPageId postProcessPage (final HttpServletRequest request,
                                          final Object o,
                                          final Errors errors,
                                          final int page) throws Exception
  {
    final SetupWizardCommand command = (SetupWizardCommand) o;

    // Clears any message left from the previous submit; pages such as login or writeToWebbox set a
    // fresh one below when they fail.
    command.setErrorMessage (null);

    // The page just submitted, not the page to be shown next.
    final SetupWizardController.Page thisPage = Page.byInteger (page);

    // Each button is detected only by the presence of its parameter name, whatever its value.
    final boolean userSelectedForward = request
      .getParameter ("_forward") != null;
    
    final boolean userSelectedBackward = request
      .getParameter ("_backward") != null;
    
    final boolean userSelectedCancel = request
      .getParameter ("_cancel") != null;
    
    final boolean userSelectedExtra1 = request
      .getParameter ("_extra_1") != null;

    final boolean userSelectedFinish = request
      .getParameter ("_finish") != null;

    // When true, the page number returned is PAGE_FINISH, which ends the wizard instead of showing
    // nextPage.
    boolean finish = false;
    
    // Defaults to staying on the same page; the buttons and the page cases below may override
    // this.
    Page nextPage = thisPage;

    try
    {
      // Default navigation: forward moves one page up unless already on the last page (23),
      // backward one page down unless on page 0. For example, forward on names (4) goes to time
      // (5). The switch below overrides this for pages whose order differs.
      if (userSelectedForward && (thisPage.getPageNo () < (SetupWizardController.Page.values ().length - 1)))
      {
        nextPage = Page.byInteger (thisPage.getPageNo () + 1);
      }
      else if (userSelectedBackward && (thisPage.getPageNo () > 0))
      {
        nextPage = Page.byInteger (thisPage.getPageNo () - 1);
      }

      // A command without a device IPv6 address, such as the empty one formBackingObject returns
      // on cancel, cannot continue, so the wizard is ended at once.
      if (command.getWebboxIp6Address () == null)
      {
        finish = true;
      }
      else if (userSelectedCancel)
      {
        // A cancel that comes from an exception view, or from the exitFinish page, ends the wizard
        // directly; any other cancel first shows the terminateConfirmSetup dialog.
        final boolean userEncounteredException = request
          .getParameter ("_exception") != null;
       
        command.setErrorMessage (null);
        
        if (!userEncounteredException && thisPage != Page.exitFinish)
        {
          nextPage = Page.terminateConfirmSetup;
        }
        else
        {
          finish = true;
        }
      }
      else
      {
        // Per-page handling; each case may replace the default nextPage chosen above.
        switch (thisPage)
        {
          case testConfig :
            // testConfig is not next to its neighbours in the flow: forward leads to exitFinish,
            // backward returns to finishChoices.
            if (userSelectedForward)
            {
              nextPage = Page.exitFinish;
            }
            else if (userSelectedBackward)
            {
              nextPage = Page.finishChoices;
            }
            break;
          case login :
            try
            {
              // Reads the device's basic settings with the entered credentials and language and
              // copies them into the command. On a failed login the user stays on login with the
              // exception text as message; nextPage otherwise keeps its default (instMode).
              final WebboxTalker.BasicWebboxSettings settings = getWebboxTalkerFor (command
                .getWebboxType ()).readBasicSettings (command.getWebboxIp6Address (),
                                                    command.getUserName (),
                                                    command.getPassword (),
                                                    command.getLanguage ());
              command.applySettings (settings);
            }
            catch (final WebboxLoginException ex)
            {
              nextPage = thisPage;
              command.setErrorMessage (ex.getMessage ());
            }

            break;

          case instMode :
            // A new plant starts from a fresh configuration (0); every other mode reuses a stored
            // configuration file (1), which later pages test to shorten the flow.
            if (command.getInstMode () == InstMode.NEW_PLANT)
            {
              command.setUseStoredConfig (0);
            }
            else
            {
              command.setUseStoredConfig (1);
            }
            break;
          case storedConfig :
            // Without a stored configuration, the readFromFile page (3) is skipped and forward
            // jumps straight to names (4).
            if (userSelectedForward
                && (0 == command.getUseStoredConfig ()))
            {
              nextPage = Page.names;
            }
            break;
          case readFromFile :
            if (userSelectedForward)
            {
              // Loads the configuration from the path currently selected in the shared file
              // browser; a file made for another device type is refused with a recoverable error
              // that becomes a form error at the end of this method.
              final WebboxConfiguration newConfig = getWebboxConfigurationManager ()
                .loadWebboxConfiguration (getFileBrowser ().getPath ());

              if (newConfig.getWebboxType () != command.getWebboxType ())
              {
                throw new WwizRecoverableError (WebboxConfigurationFile.class,
                                                "load.webboxType");
              }

              command.setWebboxConfiguration (newConfig);
              // Proxy authentication is treated as on exactly when the loaded file carries a
              // non-blank proxy user name.
              command.setProxyUseAuth (StringUtils.hasText (command.getWebboxConfiguration ()
                .getProxyUsername ()));
              // For a plant extension the loaded IP address is dropped. A WEBBOX_10 configuration
              // then skips to finishChoices when DHCP is on, otherwise to commChoices; for
              // WEBBOX_20 nextPage keeps its default (names).
              if (command.getInstMode () == InstMode.PLANT_EXTENSION)
              {
                command.getWebboxConfiguration ().setIpAddress (null);

                switch (command.getWebboxConfiguration ().getWebboxType ())
                {
                  case WEBBOX_10 :
                    if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
                    {
                      nextPage = Page.finishChoices;
                    }
                    else
                    {
                      nextPage = Page.commChoices;
                    }
                    break;
                  case WEBBOX_20 :
                    break;
                }
              }
              // A device swap reuses the file unchanged and goes straight to the write
              // confirmation page.
              if (command.getInstMode () == InstMode.SWAP_DEVICE)
              {
                nextPage = Page.writeToWebboxConfirm;
              }
            }
            else
            if (userSelectedBackward)
            {
              nextPage = Page.instMode;
            }
            else
            if (request.getParameter ("browserAscend") != null)
            {
              getFileBrowser ().ascend ();
            }
            break;
          case names :
            if (userSelectedForward)
            {
              // For a plant extension built from a stored file, time and the remaining
              // communication pages are skipped the same way as from readFromFile: DHCP on leads
              // to finishChoices, otherwise to commChoices.
              if (1 == command.getUseStoredConfig ()
                  && command.getInstMode () == InstMode.PLANT_EXTENSION)
              {
                if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
                {
                  nextPage = Page.finishChoices;
                }
                else
                {
                  nextPage = Page.commChoices;
                }
              }
            }
            else
            if (userSelectedBackward && (0 == command.getUseStoredConfig ()))
            {
              nextPage = Page.storedConfig;
            }
            // Runs on every submit of this page, so the proposed save file name follows the names
            // just entered, and the serial number, before writeToFile is reached.
            getFileBrowser ().setSaveFileName (getWebboxConfigurationManager ().getDefaultFileName (command.getWebboxConfiguration (), command.getWebboxSerialNumber ()));
            break;
          case time :
            // Only the page's save button recomputes the time offset; plain forward or backward
            // leave the stored offset as it is.
            if (request.getParameter ("__saveButton") != null)
            {
              final String newPlantTime = request
                .getParameter ("webboxConfiguration.plantTime");

              if (newPlantTime != null)
              {
                // Stores the entered plant time as an offset from now, not as an absolute time.
                // For example, if the entered time parses to five minutes ahead of the current
                // clock, diff is 300000 ms; referenceData later shows now plus this offset.
                final DateFormat timeFormat = command.getDateFormat ();

                final long nowMillis = System.currentTimeMillis ();
                final long newMillis = timeFormat.parse (newPlantTime)
                  .getTime ();

                final long diff = newMillis - nowMillis;

                command.setDateDiff (new Long (diff));
              }
            }
            break;
          case commChoices :
            if (userSelectedBackward)
            {
              // Mirrors the forward shortcuts taken from readFromFile and names: WEBBOX_10 returns
              // to readFromFile, WEBBOX_20 to names. Other cases keep the default step back to
              // time.
              if (1 == command.getUseStoredConfig ()
                  && command.getInstMode () == InstMode.PLANT_EXTENSION)
              {
                switch (command.getWebboxConfiguration ().getWebboxType ())
                {
                  case WEBBOX_10 :
                    nextPage = Page.readFromFile;
                    break;

                  case WEBBOX_20 :
                    nextPage = Page.names;
                    break;
                }
              }
            }
            else
            if (userSelectedForward)
            {
              // With DHCP on, the fixed-address page is skipped; the proxy page follows only when
              // a proxy is configured.
              if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
              {
                if (command.getWebboxConfiguration ().isUseProxy ())
                {
                  nextPage = Page.withProxy;
                }
                else
                {
                  nextPage = Page.dataChoices;
                }
              }
              else
              if (command.isUseMyNetwork ()
                  && !command.isPresetNetworkSettingsDone ())
              {
                localNetworkAnalyser.guessConfiguration (command
                  .getWebboxConfiguration ());
                if (   command.getWebboxConfiguration ().getGatewayIp () != null
                    && command.getWebboxConfiguration ().getDnsIp ()     != null
                    && command.getWebboxConfiguration ().getIpAddress () != null
                    && StringUtils.hasText (command.getWebboxConfiguration ().getSubnetMask ()))
                {
                  command.setPresetNetworkSettingsDone (true);
                }
                else
                {
                  command.setPresetNetworkSettingsDone (false);
                }
              } // usemynetwork
              
            } // forward
            
            break;
            
          case withoutDhcp :
            if (userSelectedForward)
            {
              // A proxy always goes through withProxy first. Otherwise a stored configuration
              // outside new-plant mode skips the data pages and goes to finishChoices.
              if (command.getWebboxConfiguration ().isUseProxy ())
              {
                nextPage = Page.withProxy;
              }
              else if (command.getInstMode () != InstMode.NEW_PLANT && command.getUseStoredConfig () == 1)
              {
                nextPage = Page.finishChoices;
              }
              else
              {
                nextPage = Page.dataChoices;
              }
            }
            break;

          case withProxy :
            // Turning authentication off drops any proxy credentials still held in the
            // configuration.
            if (!command.isProxyUseAuth ())
            {
              command.getWebboxConfiguration ().setProxyUsername (null);
              command.getWebboxConfiguration ().setProxyPassword (null);
            }
            if (userSelectedBackward)
            {
              // Backward with DHCP on returns to commChoices, because withoutDhcp was skipped;
              // without DHCP the default step back reaches withoutDhcp (7).
              if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
              {
                nextPage = Page.commChoices;
              }
            }
            else
            if (userSelectedForward)
            {
              if (command.getInstMode () != InstMode.NEW_PLANT && command.getUseStoredConfig () == 1)
              {
                nextPage = Page.finishChoices;
              }
              else
              {
                nextPage = Page.dataChoices;
              }
            }
            break;

          case dataChoices :
            if (userSelectedBackward)
            {
              // With a proxy the default step back already reaches withProxy (8); otherwise
              // backward skips it and goes to commChoices or withoutDhcp, depending on DHCP.
              if (!command.getWebboxConfiguration ().isUseProxy ())
              {
                if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
                {
                  nextPage = Page.commChoices;
                }
                else
                {
                  nextPage = Page.withoutDhcp;
                }
              }
            }
            if (userSelectedForward)
            {
              // Portal use with a new plant or a stored configuration leads to registration.
              // Otherwise the portal is checked first: if reachable the user logs in to pick an
              // existing plant, if not portalError is shown.
              if (command.getWebboxConfiguration ().isUseSunnyPortal ())
              {
                if (command.getInstMode () == InstMode.NEW_PLANT || command.getUseStoredConfig () == 1)
                {
                  nextPage = Page.portalRegistration;
                }
                else
                {
                  if (getPortalTalker ().checkConnection ())
                  {
                    nextPage = Page.portalLogin;
                  }
                  else
                  {
                    nextPage = Page.portalError;
                  }
                }
              }
              else
              {
                // Without the portal, a WEBBOX_10 device has its FTP flag mapped into the
                // configuration before the FTP flag decides between the logger page and
                // finishChoices.
                switch (command.getWebboxType ())
                {
                  case WEBBOX_10 :
                    final boolean isFtpOn = command.getWebboxConfiguration ()
                      .isFtpOn ();

                    getWebbox10ConfigurationMapper ()
                      .mapFtpOnToConfiguration (isFtpOn, command
                        .getWebboxConfiguration ());
                    break;
                }

                nextPage = command.getWebboxConfiguration ().isFtpOn ()
                                                        ? Page.logger
                                                        : Page.finishChoices;
              }
            }
            break;

          case portalLogin :
            if (userSelectedForward)
            {
              // Stays null when the lookup fails, so setPlants below also clears any plants from
              // an earlier attempt.
              List<Plant> plants = null;
              try
              {
                plants = getPortalTalker ()
                  .getPlants (command.getWebboxConfiguration ().getPortalUser (),
                              command.getWebboxConfiguration ().getPortalPassword ());
              }
              catch (final AuthenticationException e)
              {
                String message = null;

                // TODO: i18n - exception string in .class als errors.key
                final PortalError portalError = PortalError
                  .byPortalName (e.getMessage ());

                if (portalError != null)
                {
                  switch (portalError)
                  {
                    case AUTHENTICATION_ERROR :
                    case PARAMETER_ERROR :
                      message = e.getMessage ();
                      break;
                  }
                }

                if (message != null)
                {
                  errors.reject (e.getMessage ());
                }
                else
                {
                  nextPage = Page.portalError;
                }
              }
              catch (final PortalTalkerException e)
              {
                nextPage = Page.portalError;
              }
              command.setPlants (plants);
            }
            break;

          case plantSelection :
            if (userSelectedForward)
            {
              // Without a selected plant, nextPage keeps its default forward successor,
              // portalError (12).
              if (StringUtils.hasLength (command.getPlantSelected ()))
              {
                // Only a fresh WEBBOX_10 configuration gets its upload interval mapped from the
                // GUI value; a stored configuration keeps the value it already has.
                if (command.getWebboxType () == WebboxType.WEBBOX_10
                    && command.getUseStoredConfig () == 0)
                {
                  getWebbox10ConfigurationMapper ()
                    .mapUploadIntervalToConfiguration (command
                      .getWebboxConfiguration ().getPortalUploadInterval (),
                                                       command
                                                         .getWebboxConfiguration ());
                }
                nextPage = command.getWebboxConfiguration ().isFtpOn ()
                                                        ? Page.logger
                                                        : Page.finishChoices;
              }
            }
            break;

          case portalError :
            if (userSelectedBackward)
            {
              // A portal password that is not null means the user came through portalLogin, so
              // backward returns there; otherwise back to dataChoices.
              if (command.getWebboxConfiguration ().getPortalPassword () != null)
              {
                nextPage = Page.portalLogin;
              }
              else
              {
                nextPage = Page.dataChoices;
              }
            }
            if (userSelectedForward)
            {
              // Going forward from the error page continues without the portal; the FTP flag then
              // picks the next page.
              command.getWebboxConfiguration ().setUseSunnyPortal (false);
              nextPage = command.getWebboxConfiguration ().isFtpOn ()
                                                      ? Page.logger
                                                      : Page.finishChoices;
            }
            break;

          case portalRegistration :
            if (userSelectedBackward)
            {
              nextPage = Page.dataChoices;
            }
            else
            if (userSelectedForward)
            {
              // As on plantSelection, the upload interval GUI name is mapped only for a fresh
              // WEBBOX_10 configuration.
              switch (command.getWebboxType ())
              {
                case WEBBOX_10 :
                  if (command.getUseStoredConfig () == 0)
                  {
                    final String uploadIntervalGuiName = command
                      .getWebboxConfiguration ().getPortalUploadInterval ();
  
                    getWebbox10ConfigurationMapper ()
                      .mapUploadIntervalToConfiguration (uploadIntervalGuiName,
                                                         command
                                                           .getWebboxConfiguration ());
                  }
                  break;
              }

              if (command.getWebboxConfiguration ().isFtpOn ())
              {
                nextPage = Page.logger;
              }
              else
              {
                nextPage = Page.finishChoices;
              }
            }
            break;

          case logger :
            if (userSelectedBackward)
            {
              // Backward retraces how logger was reached: registration or plant selection when the
              // portal is used, otherwise dataChoices.
              if (command.getWebboxConfiguration ().isUseSunnyPortal ())
              {
                if (command.getInstMode () == InstMode.NEW_PLANT || command.getUseStoredConfig () == 1)
                {
                  nextPage = Page.portalRegistration;
                }
                else
                {
                  nextPage = Page.plantSelection;
                }
              }
              else
              {
                nextPage = Page.dataChoices;
              }
            }
            if (userSelectedForward)
            {
              // Forward keeps the default step to finishChoices (15). For WEBBOX_10 the log format
              // is read straight from the request parameter, not from the bound command.
              switch (command.getWebboxType ())
              {
                case WEBBOX_10 :
                  String logFormat = request.getParameter (RequestParam.LOG_FORMAT
                    .toString ());
  
                  getWebbox10ConfigurationMapper ().mapLogFormatToConfiguration (logFormat,
                                                                                 command
                                                                                   .getWebboxConfiguration ());
                  break;
              }
            }
            break;

          case finishChoices :
            // Cleared on every submit so that only the test button below turns on test mode for
            // the following write.
            command.setTestConnection (false);
            if (userSelectedBackward)
            {
              // Backward with a stored configuration only has a target for plant extensions; there
              // it returns to the page that skipped ahead, by type and DHCP state. In other
              // stored-configuration cases nextPage keeps the default step back to logger (14).
              if (1 == command.getUseStoredConfig ())
              {
                if (command.getInstMode () == InstMode.PLANT_EXTENSION)
                {
                  switch (command.getWebboxConfiguration ().getWebboxType ())
                  {
                    case WEBBOX_10 :
                      if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
                      {
                        nextPage = Page.readFromFile;
                      }
                      else
                      {
                        nextPage = Page.commChoices;
                      }
                      break;
                    case WEBBOX_20 :
                      if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_ACTIVE)
                      {
                        nextPage = Page.names;
                      }
                      else
                      {
                        nextPage = Page.commChoices;
                      }
                      break;
                  }
                }
              }
              else
              {
                // With a fresh configuration, backward returns to the last data page that was
                // shown: logger if FTP is on, otherwise the portal page, otherwise dataChoices.
                if (command.getWebboxConfiguration ().isFtpOn ())
                {
                  nextPage = Page.logger;
                }
                else
                if (command.getWebboxConfiguration ().isUseSunnyPortal ())
                {
                  nextPage = command.getInstMode () == InstMode.NEW_PLANT
                                                        ? Page.portalRegistration
                                                        : Page.plantSelection;
                }
                else
                {
                  nextPage = Page.dataChoices;
                }
              }
            }
            else
            if (userSelectedForward)
            {
              // Forward writes the configuration for real; the writeToWebbox page then waits until
              // the background write ends.
              startWriteToWebbox (command, RequestContextUtils
                .getLocale (request));
              nextPage = Page.writeToWebbox;
            }
            else
            if (null != request.getParameter ("finishPrintParam"))
            {
              nextPage = Page.finishPrint;
            }
            else
            if (null != request.getParameter ("writeToFileParam"))
            {
              nextPage = Page.writeToFile;
            }
            else
            if (null != request.getParameter ("testConfigParam"))
            {
              // The test button runs the same write but with testConnection set, so writeToWebbox
              // later goes to testConfig instead of exitFinish.
              nextPage = Page.writeToWebbox;
              command.setTestConnection (true);
              startWriteToWebbox (command, RequestContextUtils
                .getLocale (request));
            }
            break;

          case finishPrint :
            nextPage = Page.finishChoices;
            break;

          case writeToFile :
            if (userSelectedForward)
            {
              // The default save directory is created before storing, so a first save into it does
              // not fail for a missing folder.
              if (getFileBrowser ().isDefaultDirectory ())
              {
                getWebboxConfigurationManager ().createDefaultSavePath ();
              }
              getWebboxConfigurationManager ()
                .storeWebboxConfiguration (command.getWebboxConfiguration (),
                                           getFileBrowser ().getPath ());
              nextPage = Page.finishChoices;
            }
            else
            if (userSelectedBackward)
            {
              nextPage = Page.finishChoices;
            }
            else
            {
              // Any other submit is a file browser action, handled in the order make directory,
              // ascend, set file name, otherwise set the path; the page is shown again afterwards.
              nextPage = Page.writeToFile;
              if (request.getParameter ("browserMkDir") != null)
              {
                getFileBrowser ()
                  .mkdir (request.getParameter ("browserNewDirectory"), true);
              }
              else
              if (request.getParameter ("browserAscend") != null)
              {
                getFileBrowser ().ascend ();
              }
              else
              if (request.getParameter ("browserFileName") != null)
              {
                getFileBrowser ()
                  .setSaveFileName (request.getParameter ("browser.saveFileName"));
              }
              else
              {
                getFileBrowser ().setPath (request.getParameter ("browser.path"));
              }
            }
            break;

          case writeToWebboxConfirm :
            if (userSelectedForward)
            {
              startWriteToWebbox (command, RequestContextUtils.getLocale (request));
              nextPage = Page.writeToWebbox;
            }
            else
            if (   userSelectedBackward
                && 1 == command.getUseStoredConfig ()
                && command.getInstMode () == InstMode.SWAP_DEVICE)
            {
              nextPage = Page.readFromFile;
            }
            break;
            
          case writeToWebbox :
            // While the background write is still running, every submit keeps the user on this
            // page.
            if (getWebboxTalkerFor (command.getWebboxType ()).isWritingToWebbox ())
            {
              nextPage = Page.writeToWebbox;
            }
            else
            {
              boolean isNetworkError = false;
              // SocketTimeoutException is not a subclass of SocketException, so both are caught,
              // together with a device lost during reboot; any of them leads to the write error
              // page. Other exceptions leave this method.
              try
              {
                postProcessWriteToWebbox (command);
              }
              catch (final SocketException ex)
              {
                isNetworkError = true;
              }
              catch (final SocketTimeoutException ex)
              {
                isNetworkError = true;
              }
              catch (final WwizWebbox10LostAtRebootException ex)
              {
                isNetworkError = true;
              }
              
              if (isNetworkError)
              {
                nextPage = Page.writeToWebboxError;
              }
              else
              {
                // In test mode, first the device's configured IP address is checked, then the
                // portal connection with the login credentials; the resulting message, or null, is
                // also saved so the testConfig view can be shown again after a cancel dialog.
                if (command.isTestConnection ())
                {
                  if (!getWebboxTalkerFor (command.getWebboxType ())
                                .checkConnection (command.getWebboxConfiguration ().getIpAddress ().getHostName ()))
                  {
                    command.setErrorMessage ("failNetwork");
                  }
                  else
                  if (!getWebboxTalkerFor (command.getWebboxType ()).checkConnectionToPortal (command.getWebboxIp6Address (), 
                           command.getUserName (), 
                           command.getPassword (), 
                           Language.en))
                  {
                    command.setErrorMessage ("failSunnyPortal");
                  }
                  command.setLastErrorMessageTestConfig (command.getErrorMessage ());
                  nextPage = Page.testConfig;
                }
                else
                {
                  nextPage = Page.exitFinish;
                }
              }
            }
            break;

          case writeToWebboxError :
            // Backward from the error page returns to the confirmation page in device-swap mode
            // with a stored file, otherwise to finishChoices; forward keeps the default step to
            // exitFinish.
            if (userSelectedBackward)
            {
              if (   command.getInstMode () == InstMode.SWAP_DEVICE
                  && command.getUseStoredConfig () == 1)
              {
                nextPage = Page.writeToWebboxConfirm;
              }
              else
              {
                nextPage = Page.finishChoices;
              }
            }
            break;

          case exitFinish :
          	// The device is searched again by serial number and interface; if found, its current
          	// IPv4 address replaces the stored one, which the wait below and processFinish use.
          	WebboxIdentification wi = webboxFinder.getWebboxWithRefresh(command.getWebboxSerialNumber (),
        			  command.getWebboxNetworkInterface());
          	if (wi != null)
          	{
          		command.setWebboxIp4Address(wi.getIp4Address());
          	}
          	// Only a finish whose device does not become ready after reboot keeps the user here
          	// with a message; every other submit on this page ends the wizard.
          	if (   userSelectedFinish
          			&& !getWebboxTalkerFor (command.getWebboxType ()).waitForReadyAfterReboot (command
      					.getWebboxIp4Address ()))
          	{
          		command.setErrorMessage ("webboxNotReachableForOpen");
        	}
            else
            {
              finish = true;
            }
            break;

          case terminateConfirmSetup :
            if (userSelectedExtra1)
            {
              finish = true;
            }
            else
            {
              // Any action other than confirming returns to the page where cancel was pressed. For
              // testConfig its saved message is restored, because the message is cleared at the
              // start of every submit.
              nextPage = command.getLastRegularPage ();
              switch (nextPage)
              {
                case testConfig :
                  command.setErrorMessage (command.getLastErrorMessageTestConfig ());
                  break;
                default:
                  // NOP
              }
            }
            break;
            
          default :
            // Unreachable while every Page constant has its own case; it guards against a page
            // that has no handling.
            throw new WwizRuntimeError ("application.error.unexpected",
                                        null,
                                        "Unbekannte Seite im Wizard");
        }
      }
    }
    catch (final WwizRecoverableError e)
    {
      // A recoverable error becomes a global form error whose key is built from the origin class's
      // simple name and the error message.
      errors.reject ("error." + e.getOrigin ().getSimpleName () + "."
                     + e.getMessage ());
    }
    finally
    {
      // Runs even when an exception leaves the method, so terminateConfirmSetup and referenceData
      // always know the last page actually submitted.
      command.setLastRegularPage (thisPage);
    }

    String nextPageSuffix = null;
    final WebboxType type = command.getWebboxType ();
    if (type != null)
    {
      nextPageSuffix = command.getWebboxType ().getViewNameSuffix ();
    }
    // PAGE_FINISH comes from the base class and replaces any page choice once finish is set.
    final int nextPageNumber = finish ? PAGE_FINISH : nextPage.getPageNo ();
    return new WizardPageId (nextPageNumber, nextPageSuffix);
  }

  private void startWriteToWebbox (final SetupWizardCommand command, final Locale locale) throws WebboxGuiException
  {
    // Only a new plant sends the time offset to the device; other modes pass null and keep the
    // device's clock.
    final boolean writeDateTime =
      command.getInstMode () == InstMode.NEW_PLANT ? true
                                                  : false;

    final WebboxConfiguration webboxConfiguration = command.getWebboxConfiguration ();
    
    // For extensions and swaps using a fresh configuration, the plant picked on plantSelection is
    // written into the configuration; new plants and stored files keep their own plant ID.
    if ( (command.getInstMode () == InstMode.NEW_PLANT) == false
        && command.getUseStoredConfig () != 1)
    {
      webboxConfiguration.setPortalPlantId (command.getPlantSelected ());
    }

    // Only starts the write; results are collected later by postProcessWriteToWebbox once
    // isWritingToWebbox reports false.
    getWebboxTalkerFor (command.getWebboxType ()).startWritingToWebbox (command
      .getWebboxIp6Address (), webboxConfiguration, command.getUserName (), command
      .getPassword (), command.getOldDateTime (), writeDateTime
                                                  ? command.getDateDiff ()
                                                  : null, command
      .isProxyUseAuth (), Language.byLocale (locale));

  }

  private void postProcessWriteToWebbox (final SetupWizardCommand command) throws Exception
  {
    // The talker keeps any failure of the background write; it is rethrown here so postProcessPage
    // can sort network failures from others.
    final Throwable throwable = getWebboxTalkerFor (command.getWebboxType ())
      .getWriteToWebboxException ();

    if (throwable != null)
    {
      if (throwable instanceof Exception)
      {
        throw (Exception) throwable;
      }
      else
      {
        // A non-Exception Throwable, such as an Error, is wrapped so it fits the Exception
        // signature while keeping the original cause.
        throw new Exception ("writeToWebbox throw throwable: "
                             + throwable.toString (), throwable);
      }
    }
    else
    {
      final WebboxConfiguration webboxConfiguration = command.getWebboxConfiguration ();
      /* write_to_webbox went fine: keep the login password in sync with the new one. */
      
      if ( StringUtils .hasLength (webboxConfiguration.getInstallPassword ())
          && "Installer".equals (command.getUserName ()))
      {
        command.setPassword (webboxConfiguration.getInstallPassword ());
      }
      if ( StringUtils .hasLength (webboxConfiguration.getUserPassword ())
              && "User".equals (command.getUserName ()))
      {
        command.setPassword (webboxConfiguration.getUserPassword ());
      }
      
      // Recorded so referenceData can warn on exitFinish that proxy authentication is on but no
      // proxy password was written.
      if (   webboxConfiguration.isUseProxy ()
          && command.isProxyUseAuth ()
          && webboxConfiguration.getProxyPassword () == null)
      {
        command.setProxyPasswordWasMissing (true);
      }
    }
  }

  /** @see de.telverel.sma.wwiz.controller.AbstractWwizWizardController#formBackingObject(javax.servlet.http.HttpServletRequest) */
  protected Object formBackingObject (final HttpServletRequest request)
    throws Exception
  {
    SetupWizardCommand command = new SetupWizardCommand ();

    // On cancel an empty command is returned without reading any parameter; it has no IPv6
    // address, so postProcessPage ends the wizard and processFinish redirects to quit.
    if (  request .getParameter ("_cancel") != null)
    {
      return command;
    }

    command.setWebboxIp6Address (ServletRequestUtils
      .getStringParameter (request, RequestParam.IP6_ADDRESS.toString ()));
    command.setWebboxIp4Address (ServletRequestUtils
      .getStringParameter (request, RequestParam.IP4_ADDRESS.toString ()));
    // Serial number and SUSY ID are required, and Spring's getRequired methods throw when they are
    // missing or invalid. The ID is narrowed to a byte, so for example 300 is stored as 44.
    command.setWebboxSerialNumber(ServletRequestUtils
      .getRequiredStringParameter (request, RequestParam.SERIALNUMBER.toString ()));
    command.setWebboxSusyId((byte) ServletRequestUtils
      .getRequiredIntParameter (request, RequestParam.SUSY_ID.toString ()));
 
    command.setWebboxNetworkInterface (ServletRequestUtils.getStringParameter (request,
                                                                      RequestParam.INTERFACE_NAME
                                                                                    .toString ()));
    

    // The initial configuration is created for whatever device type the command reports after the
    // parameters above are set, in the request's locale.
    command.setWebboxConfiguration (getWebboxConfigurationManager ().createWebboxConfiguration (command.getWebboxType (),
                                                                                                RequestContextUtils.getLocale (request)));
    
    command.setUseMyNetwork (false);
    command.setDateDiff (0L);
    command.setNewDateTime (null);
    command.setInstMode (InstMode.NEW_PLANT);

    
    // TODO: any customizing in webbox-typeutil?
    String ext = WebboxConfiguration.DEFAULT_WEBBOX_TYPE.getFileExtension ();
    if (command.getWebboxType () != null)
    {
      ext = command.getWebboxType ().getFileExtension ();
    }

    // The file browser returned by getFileBrowser is shared by the load and save pages; it is
    // reset here to the default directory, an empty load name and a default save name built from
    // the configuration and serial number.
    getFileBrowser ().setDefaultDirectoryPath (getWebboxConfigurationManager ().getDefaultDirectoryPath ());
    getFileBrowser ().setDirectoryPath (getWebboxConfigurationManager ().getDefaultDirectoryPath ());
    getFileBrowser ().setFilter (new FileBrowserFilter (ext, false));
    getFileBrowser ().setDefaultExtension (ext);
    getFileBrowser ().setLoadFileName ("");
    getFileBrowser ().setSaveFileName (getWebboxConfigurationManager ().getDefaultFileName (command.getWebboxConfiguration (), command.getWebboxSerialNumber ()));
    
    command.setBrowser (getFileBrowser ());

    return command;
  }

  @Override
  protected ModelAndView processFinish (final HttpServletRequest request,
                                        final HttpServletResponse response,
                                        final Object cmdObject,
                                        final BindException errors) throws Exception
  {
    final SetupWizardCommand command = (SetupWizardCommand) cmdObject;
    final SetupWizardController.Page thisPage = Page.byInteger (getCurrentPage (request));
    final boolean userSelectedFinish = request.getParameter ("_finish") != null;
    final boolean userSelectedQuit = request.getParameter ("_cancel") != null;
    
    ModelAndView mav;
    
    // Quit wins over every other case; without a device address the user goes back to init; only
    // finish on exitFinish leads to the device GUI, and anything else ends with quit.
    if (userSelectedQuit)
    {
      mav = new ModelAndView ("redirect:quit");
    }
    else
    if (command.getWebboxIp6Address () == null)
    {
      mav = new ModelAndView ("redirect:init");
      logger.info ("processFinish: submit in setup, but we have no webbox address -> init");
    }
    else
    if (thisPage == Page.exitFinish && userSelectedFinish)
    {
      final WebboxType type = command.getWebboxType ();
      final String address =
        command.getWebboxIp4Address ();
      final String userName = command.getUserName ();
      final String password = command.getPassword ();
      final Language language = command.getLanguage ();
      mav = new ModelAndView ("redirect:transferToWebbox");
      // The redirect carries the device's IPv4 address and interface. WEBBOX_10 opens its root
      // page, while WEBBOX_20 opens a device overview page and is logged in with the wizard's
      // credentials first.
      mav.addObject (RequestParam.GUI_ADDRESS.toString (), address);
      if (type == WebboxType.WEBBOX_10)
      {
        mav.addObject (RequestParam.GUI_PATH.toString (), "/");
      }
      else if (type == WebboxType.WEBBOX_20)
      {
        mav.addObject (RequestParam.GUI_PATH.toString (), "/culture/DeviceOverview.dml");
        getWebboxTalkerFor (type).login (address, userName, password, language);
      }

      mav.addObject (RequestParam.INTERFACE_NAME.toString (), command.getWebboxNetworkInterface ());
    }
    else
    {
      mav = new ModelAndView ("redirect:quit");
    }

    return mav;
  }

  @Override
  protected Map referenceData (final HttpServletRequest request,
                               final Object cmdObject,
                               final Errors errors,
                               final int page) throws Exception
  {
    final SetupWizardCommand command = (SetupWizardCommand) cmdObject;

    Map<String, Object> model = super.referenceData (request, command, errors, page);

    // The parent may give no model, so an empty one is created before filling in this wizard's
    // entries.
    if (model == null)
    {
      model = new HashMap<String, Object> ();
    }

    final int currentPageNumber = getCurrentPage (request);
    final Page currentPage = Page.byInteger (currentPageNumber);
    // The confirm-cancel dialog shows the section of the page the user came from, not its own. For
    // example, cancelling on dataChoices (9) gives section data, 5.
    final int pageNumberForSection =
      currentPage == Page.terminateConfirmSetup ? command.getLastRegularPage ()
                                                          .getPageNo ()
                                               : currentPageNumber;

    // Section boundaries follow page numbers: 0 login; 1..3 mode; 4..5 system; 6..8 comm; 9..14
    // data; 15 and above finish. For example, withoutDhcp (7) is below 9 but not below 6, so it is
    // comm, 4.
    if (pageNumberForSection < Page.instMode.getPageNo ())
    {
      model.put ("wizardSectionKey", "login");
      model.put ("wizardSectionIndexKey", "1");
    }
    else if (pageNumberForSection < Page.names.getPageNo ())
    {
      model.put ("wizardSectionKey", "mode");
      model.put ("wizardSectionIndexKey", "2");
    }
    else if (pageNumberForSection < Page.commChoices.getPageNo ())
    {
      model.put ("wizardSectionKey", "system");
      model.put ("wizardSectionIndexKey", "3");
    }
    else if (pageNumberForSection < Page.dataChoices.getPageNo ())
    {
      model.put ("wizardSectionKey", "comm");
      model.put ("wizardSectionIndexKey", "4");
    }
    else if (pageNumberForSection < Page.finishChoices.getPageNo ())
    {
      model.put ("wizardSectionKey", "data");
      model.put ("wizardSectionIndexKey", "5");
    }
    else
    {
      model.put ("wizardSectionKey", "finish");
      model.put ("wizardSectionIndexKey", "6");
    }

    // A back button is offered for pages 2 through 19, plus the cancel dialog and the write error
    // page; login, instMode, writeToWebbox and exitFinish get none.
    if (    (currentPageNumber > Page.instMode.getPageNo ()) && (currentPageNumber < Page.writeToWebbox.getPageNo ())
         || (currentPage == Page.terminateConfirmSetup     )
         || (currentPage == Page.writeToWebboxError        ) )
    {
      model.put ("backwardTarget", Boolean.TRUE);
    }

    final WebboxConfiguration config = command.getWebboxConfiguration ();
    
    switch (currentPage)
    {
      case testConfig :
        // testConfig offers forward only after a successful test. Otherwise the error is moved
        // into the model and cleared from the command, so it is shown once.
        if (command.getErrorMessage () == null)
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        else
        {
          model.put ("errorMessage", command.getErrorMessage ());
          command.setErrorMessage (null);
        }
        break;

      case readFromFile:
        // Switches the shared browser to load mode; forward is offered only when the browser
        // reports it can finish.
        getFileBrowser ().setMode (FileBrowser.LOAD);
        if (getFileBrowser ().canFinish ())
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        break;

      case withoutDhcp :
        // Forward is offered only once DNS, gateway, IP address and a non-blank subnet mask are
        // all set.
        if (    config.getDnsIp () != null 
             && config.getGatewayIp () != null 
             && config.getIpAddress () != null 
             && StringUtils.hasText (config.getSubnetMask ()))
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        break;

      case withProxy :
        // Forward needs host and port; the user name and password may be null but must not be the
        // empty string.
        if (config.getProxyHost ()     != null &&
            config.getProxyPort ()     != null &&
            ! "".equals (config.getProxyUsername ()) &&
            ! "".equals (config.getProxyPassword ()) )
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        break;

      case portalRegistration :
        // Forward needs a non-empty portal user name and no pending form errors, such as those
        // from validatePage.
        if (   config.getPortalUser () != null
            && ! config.getPortalUser ().equals ("")
            && ! errors.hasErrors ())
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        break;

      case writeToFile :
        getFileBrowser ().setMode (FileBrowser.SAVE);
        if (getFileBrowser ().canFinish ())
        {
          model.put ("forwardTarget", Boolean.TRUE);
        }
        break;

      // Neither page offers forward: writeToWebbox is left through postProcessPage's write check,
      // the error page only backward.
      case writeToWebbox :
      case writeToWebboxError :
        break;

      case exitFinish :
       model.put ("finishTarget", Boolean.TRUE );
       break;

      case terminateConfirmSetup :
        model.put ("extraTarget1", Boolean.TRUE);
        break;
        
      default :
        model.put ("forwardTarget", Boolean.TRUE);
        break;
    }

    if (currentPage == Page.finishChoices)
    {
      model.put ("finishPrintParam", Page.finishPrint.getPageNo ());
      model.put ("writeToFileParam", Page.writeToFile.getPageNo ());

      // The test button is offered only for WEBBOX_20 with a fixed address; the print and file
      // entries always appear here.
      if (command.getWebboxConfiguration ().getUseDhcp () == WebboxConfiguration.DHCP_INACTIVE)
      {
        switch (config.getWebboxType ())
        {
          case WEBBOX_20 :
            model.put ("testConfigParam", Page.testConfig.getPageNo ());
            break;
        }
      }
    }
    else
    if (currentPage == Page.time)
    {
      // Shows the plant time as now plus the offset saved on the time page; with the initial
      // offset of 0 this is the current time.
      Date displayThis = new Date (new Date ().getTime () + command.getDateDiff ().longValue ());
      command.setNewDateTime (displayThis);
    }
    else
      if (currentPage == Page.exitFinish && command.isProxyPasswordWasMissing ())
    {
      model.put (MODEL_ATTRIBUTE_EXIT_FINISH_WARN_PROXY_PASSWORD, Boolean.TRUE);
    } 

    model.put ("wizardModeKey", command.getInstMode ().toString ());

    // Every page except the cancel dialog shows a cancel button; the dialog offers only its
    // confirm button (extraTarget1).
    if (currentPage != Page.terminateConfirmSetup)
    {
      model.put ("cancelTarget", true);
    }

    model.put ("wizardNameKey", "setup");
    model.put ("webboxTimezones", WebboxTimezones
      .getTimezonesFor (command.getWebboxType ()));
    model.put ("fileBrowser", getFileBrowser ());


    // The language follows the request locale on every render, so the login step reads settings in
    // the language the user last saw.
    command.setLanguage (Language.byLocale (RequestContextUtils.getLocale (request)));

    return model;
  }

  @Override
  protected void validatePage (final Object cmdObject,
                               final Errors errors,
                               final int thisPage)
  {
    final SetupWizardCommand command = (SetupWizardCommand) cmdObject;
    final WebboxConfiguration webboxConfiguration = command.getWebboxConfiguration ();
    
    // Only names, withProxy and portalRegistration are checked; every other page passes without
    // errors.
    switch (Page.byInteger (thisPage))
    {
      case names:
        // The required name field depends on the configured type: operator name for WEBBOX_10,
        // device name for WEBBOX_20; the plant name is required for both.
        switch (webboxConfiguration.getWebboxType ())
        {
          case WEBBOX_10:
            if (!StringUtils.hasText (webboxConfiguration.getOperatorName ()))
            {
              errors.rejectValue ("webboxConfiguration.operatorName",
                                  "application.error.notEmpty");
            }
            break;
          case WEBBOX_20:
            if (!StringUtils.hasText (webboxConfiguration.getDeviceName ()))
            {
              errors.rejectValue ("webboxConfiguration.deviceName",
                                  "application.error.notEmpty");
            }
            break;
        }
        if (!StringUtils.hasText (webboxConfiguration.getPlantName ()))
        {
          errors.rejectValue ("webboxConfiguration.plantName",
                              "application.error.notEmpty");
        }
        break;
      case withProxy:
        if (   !StringUtils.hasText (webboxConfiguration.getProxyHost        ())
            || webboxConfiguration.getProxyPort () == null)
        {
          errors.reject ("view.withProxy.error.hostAndPortRequired");
        }
        
        if (command.isProxyUseAuth ())
        {
          // Credentials are required only when authentication is turned on; withProxy in
          // postProcessPage clears them otherwise.
          if (   !StringUtils.hasText (webboxConfiguration.getProxyUsername ())
              || !StringUtils.hasText (webboxConfiguration.getProxyPassword ()))
          {
            errors.reject ("view.withProxy.error.userAndPasswordRequired");
          }
        }
        break;
      case portalRegistration:
        String portalUser = webboxConfiguration.getPortalUser ();

        if (!StringUtils.hasText (portalUser))
        {
          errors.reject ("view.portalRegistration.error.missingPortalUser");
        }
        else if (!portalUser.matches (".+@.+\\..+"))
        {
          errors.reject ("view.portalRegistration.error.invalidPortalUser");
        }

        break;
      case writeToFile :
      default:
        break;
    }
  }

  @Override
  protected void initBinder (final HttpServletRequest request,
                             final ServletRequestDataBinder binder)
                                                                   throws Exception
  {
    // Parent editors are kept; the editors below apply only to the named configuration paths.
    super.initBinder (request, binder);

    // IP and DNS get address editors built with false, the gateway one with true; the subnet mask
    // is bound as text through its own editor, also built with true.
    binder.registerCustomEditor (InetAddress.class,
                                 "webboxConfiguration.ipAddress",
                                 new Inet4AddressPropertyEditor (false));
    binder.registerCustomEditor (InetAddress.class,
                                 "webboxConfiguration.dnsIp",
                                 new Inet4AddressPropertyEditor (false));

    binder.registerCustomEditor (InetAddress.class,
                                 "webboxConfiguration.gatewayIp",
                                 new Inet4AddressPropertyEditor (true));

    binder.registerCustomEditor (String.class,
                                 "webboxConfiguration.subnetMask",
                                 new SubnetMaskPropertyEditor (true));
    
    // InstMode values are shown through toString and parsed back through InstMode.byToken,
    // wherever that type is bound.
    binder.registerCustomEditor (InstMode.class, new PropertyEditorSupport () {
      /**
       * @see java.beans.PropertyEditor#getAsText()
       */
      @Override
      public String getAsText ()
      {
        return getValue ().toString ();
      }
     
      /**
       * @see java.beans.PropertyEditorSupport#setAsText(java.lang.String)
       */
      @Override
      public void setAsText (final String text) throws IllegalArgumentException
      {
        setValue (InstMode.byToken (text));
      }
      });
  }

  /**
   * @return Returns the localNetworkAnalyser.
   */
  public LocalNetworkAnalyser getLocalNetworkAnalyser ()
  {
    return localNetworkAnalyser;
  }

  /**
   * @param localNetworkAnalyser The localNetworkAnalyser to set.
   */
  public void setLocalNetworkAnalyser (final LocalNetworkAnalyser localNetworkAnalyser)
  {
    this.localNetworkAnalyser = localNetworkAnalyser;
  }

  /**
   * @return Returns the portalTalker.
   */
  public PortalTalker getPortalTalker ()
  {
    return portalTalker;
  }

  /**
   * @param portalTalker The portal talker to set.
   */
  public void setPortalTalker (final PortalTalker portalTalker)
  {
    this.portalTalker = portalTalker;
  }

  @Override
  protected boolean suppressBinding (final HttpServletRequest request)
  {
    // Binding is switched off on the summary-style pages (testConfig, finishChoices, finishPrint,
    // exitFinish), so their submits cannot change the command; other pages keep the parent's
    // decision.
    boolean result = super.suppressBinding (request);

    final Page page = Page.byInteger (getCurrentPage (request));

    // Assumes the current page number maps to a Page; byInteger returns null for any other number.
    switch (page)
    {
      case testConfig :
      case finishChoices :
      case finishPrint :
      case exitFinish :
        result = true;
        break;
    }

    return result;
  }

  public WebboxFinder getWebboxFinder ()
  {
    return webboxFinder;
  }

  public void setWebboxFinder (final WebboxFinder webboxFinder)
  {
    this.webboxFinder = webboxFinder;
  }

  /**
   * Returned mapper is only called in WEBBOX_10 branches of postProcessPage.
   */
  public WebboxConfigurationMapper getWebbox10ConfigurationMapper ()
  {
    return webbox10ConfigurationMapper;
  }

  public void setWebbox10ConfigurationMapper (final WebboxConfigurationMapper webbox10ConfigurationMapper)
  {
    this.webbox10ConfigurationMapper = webbox10ConfigurationMapper;
  }
  
}
