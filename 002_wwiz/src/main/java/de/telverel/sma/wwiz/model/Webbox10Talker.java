/*
 * Reads and writes the configuration of a Webbox 10 device and checks whether it can be reached
 * over the network. Each device operation logs in with the password, sends one or more commands
 * through the injected command executor and logs out in a finally block, guarded by an isLoggedIn
 * flag. A configuration goes from the device as an encrypted response, is decrypted by the cryptor
 * and turned into a WebboxConfiguration by the XML converter. Writing runs that path forward, then
 * backward into an encrypted upload, and then polls the finder until the device's address shows up
 * again. The executor, cryptor, converter and finder are injected through setters and must be set
 * before any of these methods run.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.model.finder.WebboxFinder;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;


/**
 * Talker for the Webbox 10 type, wiring its own reader and writer subclasses into the start
 * methods inherited from WebboxTalkerImpl.
 */
public class Webbox10Talker extends WebboxTalkerImpl implements WebboxTalker {

   /**
    * Seconds to wait after new config has been written before checking availability
    * of webbox.
    */
   private static final int SETTLE_SECONDS_AFTER_WRITE = 5;
   /** Seconds to wait for reconnection after webbox has rebooted */
   private static final int WAIT_MAX_SECONDS_FOR_RECONNECT = 60 * 4;
   /** Seconds to poll the webbox-reconnection with */ 
   private static final int RECONNECTION_POLLING_INTERVALL_SECONDS = 5;
   
   /**
    * Inner class so that read() can reach the enclosing talker's executor, cryptor, converter,
    * logger and login/logout methods.
    */
   private class Webbox10ConfigurationReader extends WebboxConfigurationReaderImpl {

      public Webbox10ConfigurationReader(String address, String userName, String password) {
         // The fourth constructor argument is always passed as null for this device type.
         super(address, userName, password, null);
      }

      @Override
      protected WebboxConfiguration read() throws Exception {
         logger.info("Webbox10ReaderThread: reading...");
         WebboxConfiguration config = null;
         boolean isLoggedIn = false;
         try {
            // The Language argument is null because login ignores it for this device.
            login(getAddress(), getUserName(), getPassword(), null);
            isLoggedIn = true;
            // Set only after login returned without throwing, so the finally block never sends a
            // logout for a session that was not opened.
            String response = executor.read(getAddress());
            // An error response from the device is thrown as the exception message instead of
            // being passed to the decryptor.
            if (Webbox10CommandExecutor.Webbox10Response.isError(response)) {
               throw new WwizRuntimeError(response);
            }
            String xmlStr = cryptor.decrypt(response);
            logger.debug("Recieved config.xml is:\n" + xmlStr);
            // Unlike readBasicSettings, the whole converted configuration is returned, and it
            // stays null only if an exception leaves the method.
            config = xmlConverter.createWebboxConfigurationFromConfigXmlString(WebboxTypeUtils.WebboxType.WEBBOX_10, xmlStr);
         } finally {
            if (isLoggedIn) {
               logout(getAddress());
            }
         }

         logger.info("Webbox10ReaderThread: ...done!");
         return config;
      }
   }

   /**
    * Inner class that uses the same enclosing collaborators as the reader, and adds setting the
    * clock and waiting for reconnection.
    */
   private class Webbox10ConfigurationWriter extends WebboxConfigurationWriterImpl {

      public Webbox10ConfigurationWriter(String address, WebboxConfiguration config,
                                         String userName, String password, Long dateDiff,
                                         Language language) {
         // The null, false arguments fill superclass slots that this device does not use, such as
         // proxy authentication, which startWritingToWebbox drops.
         super(address, config, userName, password, null, dateDiff, false, language);
      }

      @Override
      protected void write() throws Exception {
         logger.info("WebboxWriterThread: writing...");
         boolean isLoggedIn = false;
         try {
            login(getAddress(), getUserName(), getPassword(), null);
            isLoggedIn = true;
            // The clock is set inside the same session, before the configuration is fetched.
            setDateTimeOnWebbox();
            
            // The current configuration is read first so the converter can merge the new settings
            // into the device's existing XML instead of building it from scratch.
            String response = executor.read(getAddress());
            if (Webbox10CommandExecutor.Webbox10Response.isError(response)) {
               throw new WwizRuntimeError(response);
            }

            // Decode the current configuration read from the webbox
            String xmlStr = cryptor.decrypt(response);
            logger.debug("Recieved config.xml is:\n" + xmlStr + "\n");
            
            // Create updated configuration
            String updatedXmlStr =
                  xmlConverter.createConfigXmlStringUpdatedWithWebboxConfiguration(xmlStr,
                                                                                   getWebboxConfiguration(),
                                                                                   getLanguage());
            logger.debug("Updated config.xml to be encoded:\n" + updatedXmlStr + "\n");
            
            final String data = cryptor.encrypt(updatedXmlStr);
            // The encrypted string is uploaded, and an error response aborts the write before any
            // waiting starts.
            response = executor.write(getAddress(), data);
            if (Webbox10CommandExecutor.Webbox10Response.isError(response)) {
               throw new WwizRuntimeError(response);
            }

            // Wait some time after new data has been written
            isLoggedIn = false;
            // Clearing the flag first means the finally block sends no logout after a successful
            // write, and also none if the sleep or the reconnection wait throws.
            Thread.sleep(SETTLE_SECONDS_AFTER_WRITE * 1000);
            
            // Throws WwizWebbox10LostAtRebootException if the device's address is not found within
            // the wait, so write() fails even though the upload itself succeeded.
            waitForWebboxToReconnect();
            
         } finally {
            if (isLoggedIn) {
               logout(getAddress());
            }
         }

         logger.info("WebboxWriterThread: ...done!");
      }
      
      /**
       * Sets the current system date time on the webbox if {@link #getDateDiff()} is not 
       * null.
       * @throws Exception 
       */
      private void setDateTimeOnWebbox() throws Exception {
         // A null difference means the caller does not want the clock changed.
         if(getDateDiff() == null) {
            return;
         }
         
         // A new formatter is built for each call, and it formats in the JVM's default time zone
         // without a zone suffix.
         SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
         // dateDiff is an offset in milliseconds added to the local clock; for example, -3600000
         // sets the device to one hour behind this machine.
         long newDateTime = System.currentTimeMillis() + getDateDiff();

         // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so the
         // long is passed directly.
         String newDateTimeStr = dateTimeFormat.format(newDateTime);
         logger.info("Setting webbox time to " + newDateTimeStr + "...");
         
         String response = executor.setDateTime(getAddress(), newDateTimeStr);
         if (Webbox10CommandExecutor.Webbox10Response.isError(response)) {
            throw new WwizRuntimeError(response);
         }
         
      }
      
      /**
       * Waits up to {@link #WAIT_MAX_SECONDS_FOR_RECONNECT} seconds for the webbox
       * to reconnect after writing new configuration.
       * 
       * @throws WwizWebbox10LostAtRebootException
       * @throws SocketException
       * @throws InterruptedException
       */
      private void waitForWebboxToReconnect() throws SocketException,
                                                     InterruptedException 
      {
         logger.info("Waiting for webbox at " + getAddress() + " to reconnect...");
         
         // 4 * 60 * 1000 = 240000 ms; each pass sleeps 5000 ms, so the loop makes at most about 48
         // passes, and fewer if searching takes time.
         final long tMax = WAIT_MAX_SECONDS_FOR_RECONNECT * 1000;
         boolean reconnected = false;
         long t0 = System.currentTimeMillis();
         long dt = 0;
         // The body runs at least once, so a search is always started even if it would finish
         // instantly.
         do {
            // Search for webboxes in network
            webboxFinder.startSearch();
            
            // Give the search some time
            Thread.sleep(RECONNECTION_POLLING_INTERVALL_SECONDS * 1000);
            
            // dt is updated only at the end of each pass, so the first pass logs 0 s and later
            // passes log the time as it stood before the current sleep.
            logger.debug("  Have been waiting for " + (dt / 1000) + " s...");
            
            // Check if webbox's IP address is amongst the found webboxes
            for(WebboxIdentification wi : webboxFinder.getWebboxes()) {
               // Plain string equality, so the address passed to the writer must be written
               // exactly as the finder reports the IPv6 address.
               if(wi.getIp6Address().equals(getAddress())) {
                  reconnected = true;
               }
            }
            
            // Elapsed time includes the time spent searching and checking results, not only the
            // sleeps.
            dt = System.currentTimeMillis() - t0;
         } while(!reconnected &&
                 dt < tMax);
         
         // Success is judged by the reconnected flag, not by elapsed time, so a webbox found in
         // the pass that pushes dt to tMax or beyond still counts as reconnected.
         if(reconnected) {
            logger.info("Webbox successfuly reconnected!");
         } else {
            logger.info("Webbox took too long to reconnect! (" +
                        (dt / 1000) + " s)");
            throw new WwizWebbox10LostAtRebootException(getClass());
         }
         
      }
   }

   /**
    * Named after the runtime class, so a subclass logs under its own name.
    */
   private Logger logger = Logger.getLogger(getClass());
   private Webbox10CommandExecutor executor;
   private WebboxCryptor cryptor;
   private ConfigXmlConverter xmlConverter;
   private WebboxFinder webboxFinder;

   @Override
   public void logout(String address) throws Exception {
      logger.info("Loggin out...");
      // Unlike login, every response other than OK is raised as a generic runtime error.
      final String response = executor.logout(address);

      // The response must equal OK; a response that is not an error but not OK still counts as a
      // failure.
      if (Webbox10CommandExecutor.Webbox10Response.OK.equalsResponse(response)) {
         logger.info("Loggin out: success!");
      } else {
         logger.info("Loggin out: failed: " + response);
         throw new WwizRuntimeError(response);
      }
   }

   @Override
   public void login(String address, String userName, String password, Language l) throws Exception {
      logger.info("Loggin in as username=" + (userName == null ? "<null>" : userName));
      logger.debug("Loggin in with password=" + (password == null ? "<null>" : "<hidden>"));
      // Only the password is sent; the user name is just logged, and the Language argument is
      // never used.
      String loginResponse = executor.login(address, password);
      
      if (Webbox10CommandExecutor.Webbox10Response.OK.equalsResponse(loginResponse)) {
         logger.info("Loggin in: success!");
      } else {
         logger.info("Loggin in: failed: " + loginResponse);
         // Known error responses are mapped to specific exceptions, and anything else becomes a
         // WebboxLoginException carrying the raw response.
         if (Webbox10CommandExecutor.Webbox10Response.WRONG_PASSWORD_ERROR.equalsResponse(loginResponse)) {
            throw new WebboxInvalidPasswordException(getClass());
         } else if (Webbox10CommandExecutor.Webbox10Response.ALREADY_IN_USE_ERROR.equalsResponse(loginResponse)) {
            throw new WebboxAlreadyLoggedInException(getClass());
         } else {
            throw new WebboxLoginException(getClass(), loginResponse);
         }
      }
   }

   @Override
   public CredentialsValidationResult validateCredentials(String address, String userName,
      String password, Language l) throws Exception {
      
      logger.info("Validating credentials...");
      boolean isLoggedIn = false;
      CredentialsValidationResult result = null;
      try {
         // A rejected login is reported as a result instead of an exception only if it is a
         // WebboxLoginException or one of its subclasses; other failures, including a failing
         // logout, propagate to the caller.
         login(address, userName, password, l);
         isLoggedIn = true;
         result = new CredentialsValidationResult(true, "");
         logger.info("Validating credentials: succes, loggin out!");
      } catch (WebboxLoginException ex) {
         logger.info("Validating credentials: failed: " + ex.getMessage());
         result = new CredentialsValidationResult(false, ex.getMessage());
      } finally {
         if (isLoggedIn) {
            logout(address);
         }
      }
      return result;
   }

   @Override
   public BasicWebboxSettings readBasicSettings(String address, String userName, String password, Language l) throws Exception {
      logger.info("Reading basic settings...");
      BasicWebboxSettings settings = null;
      boolean isLoggedIn = false;
      try {
         // The Language argument is passed as null instead of l, which makes no difference because
         // login ignores it.
         login(address, userName, password, null);
         isLoggedIn = true;
         String response = executor.read(address);
         if (Webbox10CommandExecutor.Webbox10Response.isError(response)) {
            throw new WwizRuntimeError("Reading basic settings failed: " + response);
         }
         String xmlStr = cryptor.decrypt(response);

         WebboxConfiguration config = xmlConverter.createWebboxConfigurationFromConfigXmlString(WebboxTypeUtils.WebboxType.WEBBOX_10, xmlStr);
         // Only the portal plant id is taken from the device; the date format, time format and
         // date/time stay null, so the log line below prints whatever their getters return for
         // null.
         settings = new BasicWebboxSettings(null,
                                            null, 
                                            null,
                                            config.getPortalPlantId());

         logger.info("Read basic settings: dateFormat=" + settings.getDateFormatName() + ", timeFormat="
                 + settings.getTimeFormatName() + ", dateTime=" + settings.getDateTime() + ", portalPlantId="
                 + settings.getPortalPlantId());
      } finally {
         if (isLoggedIn) {
            logout(address);
         }
      }
      return settings;
   }

   /**
    * Checks for TCP and HTTP connectivity.
    * 
    * <p>First, {@link InetAddress#isReachable(int) InetAddress.isReachable(3000)} is used.
    * If that does not complete within three seconds, the address is (most likely) not
    * reachable. If we recieve a success here, we perform a HTTP request using 
    * {@link #checkHttpRequest(String)}.</p>
    */
   @Override
   public boolean checkConnection(String ipAddress) throws Exception {
      boolean result = false;
      try {
         // A host name or address literal that cannot be resolved throws UnknownHostException and
         // is reported as false instead of an error.
         InetAddress address = InetAddress.getByName(ipAddress);
         // isReachable takes a timeout in milliseconds, so 3000 means three seconds; a false
         // result skips the HTTP check entirely.
         boolean reachable = address.isReachable(3000);
         if(logger.isDebugEnabled()) {
            logger.debug("checkConnection: " + ipAddress + " is "
                  + (reachable ? "" : "not ") + "reachable.");
         }
         if(reachable) {
            // The returned value is the outcome of the HTTP check.
            result = checkHttpRequest(ipAddress);
         }
      } catch (UnknownHostException ex) {
         result = false;
         if(logger.isDebugEnabled()) {
            logger.debug("checkConnection: " + ipAddress + " is unknown.", ex);
         }
      }
      
      return result;
   }
   
   /**
    * Waits until we can reach the webbox via HTTP (used after rebooting) for a maximum
    * of 90 seconds.
    * 
    * <p>First, {@link InetAddress#isReachable(int) InetAddress.isReachable(3000)} is used.
    * If that does not complete within three seconds, the address is (most likely) not
    * reachable. If we recieve a success here, we perform a HTTP request using 
    * {@link #checkHttpRequest(String, long)}.</p>
    */
   @Override
   public boolean waitForReadyAfterReboot(final String ipAddress) throws IOException, InterruptedException {
      boolean result = false;
      try {
         InetAddress address = InetAddress.getByName(ipAddress);
         boolean reachable = address.isReachable(3000);
         if(logger.isDebugEnabled()) {
            logger.debug("waitForReadyAfterReboot: " + ipAddress + " is "
                  + (reachable ? "" : "not ") + "reachable.");
         }  
         if(reachable) {   
            // With 90000 ms the HTTP check keeps polling for about 90 seconds, but only if the
            // quick reachability test above succeeded first.
            result = checkHttpRequest(ipAddress, 90000);
         }
      } catch (UnknownHostException ex) {
         result = false;
         if(logger.isDebugEnabled()) {
            logger.debug("waitForReadyAfterReboot: " + ipAddress + " is unknown.", ex);
         }
      }
      
      if(logger.isDebugEnabled()) {
         logger.debug("waitForReadyAfterReboot: returning " + Boolean.toString(result));
      }
      
      return result;
   }
   
   /**
    * Checks a HTTP request to the webbox with a default timeout of 5 seconds.
    */
   private boolean checkHttpRequest(final String ipAddress) throws MalformedURLException, InterruptedException {
      // Passes 5000 ms as the overall polling deadline, which limits retries, not the length of a
      // single connection attempt.
      return checkHttpRequest(ipAddress, 5000);
   }
   
   /**
    * Checks a HTTP request to the webbox with a timeout of the given milliseconds, retrying
    * every second.
    * 
    * @param ipAddress
    * @param timeoutMs
    * @return True if the request is successfull; false otherwise
    * @throws MalformedURLException
    * @throws InterruptedException
    */
   private boolean checkHttpRequest(final String ipAddress, final long timeoutMs) throws MalformedURLException, InterruptedException {
      boolean result = false;
      
      // The root page is fetched over plain HTTP on the default port, which only serves as a sign
      // of life.
      URL url = new URL("http://" + ipAddress + "/");
      int code = 0;
      
      // The deadline is checked only after each attempt, so an attempt that starts before the
      // deadline always runs to completion. For example, with 5000 ms and fast failures, attempts
      // start at about 0, 1, 2, 3, 4 and 5 s.
      long timeoutTime = new Date().getTime() + timeoutMs;
      while(true) {
         HttpURLConnection connection = null;
         try {
            connection = (HttpURLConnection)url.openConnection();
            // 1 * 10000 gives a 10-second connect timeout for each single attempt, which can be
            // longer than the overall deadline in milliseconds.
            connection.setConnectTimeout( 1 * 10000 );
            connection.setRequestMethod("GET");
            // Redirects are not followed, so a 3xx answer counts as failure just like any other
            // code that is not 200.
            connection.setInstanceFollowRedirects(false);
            connection.connect();
            code = connection.getResponseCode();
            
            if(logger.isDebugEnabled()) {
               logger.debug("checkConnection: HTTP GET Request to " + url + " resulted in response code " + code + ".");
            }
            
         } catch (IOException e) {
            logger.warn("checkConnection: HTTP GET Request to " + url + ": " + e.toString());
         } finally {
            if(connection != null) {
               connection.disconnect();
            }
         }
      
         // code keeps its value from the last attempt that got a response; an IOException leaves
         // the old value in place, and that value can never be 200 because 200 would already have
         // ended the loop.
         if(code == HttpURLConnection.HTTP_OK) {
            result = true;
         }
         
         if(result || 
            new Date().getTime() > timeoutTime) {
            break;
         }
         
         logger.warn("checkConnection: Webbox HTTP failure. Trying again shortly...");
         // Waits one second between attempts; an interrupt ends the loop with InterruptedException
         // instead of a result.
         Thread.sleep(1000);
      }
         
      return result;     
   }
   
   @Override
   public boolean checkConnectionToPortal(String address, String userName,
         String password, Language l) throws Exception {
      // Portal connectivity cannot be checked for this device type, so any call fails at once.
      throw new UnsupportedOperationException();
   }

   @Override
   public void startReadingFromWebbox(String address, String userName, String password,
                                      Language l) {
      // The user name is kept by the reader and passed to login, where it is only logged; the
      // Language is not passed on.
      startReadingFromWebbox(new Webbox10ConfigurationReader(address,
                                                             userName,
                                                             password));
   }

   @Override
   public void startWritingToWebbox(String address, WebboxConfiguration config,
                                    String userName, String password, String oldDate,
                                    Long dateDiff, boolean isProxyUseAuth, Language l) {
      // oldDate and isProxyUseAuth are dropped because the Webbox 10 writer has no use for them,
      // while dateDiff controls whether the clock is set.
      startWritingToWebbox(new Webbox10ConfigurationWriter(address,
                                                           config,
                                                           userName,
                                                           password,
                                                           dateDiff,
                                                           l));
   }

   public Webbox10CommandExecutor getCommandExecutor() {
      return executor;
   }

   /**
    * The setter is named setWebboxCommandExecutor while the getter is getCommandExecutor, so bean
    * wiring must use the setter's name.
    */
   public void setWebboxCommandExecutor(Webbox10CommandExecutor executor) {
      this.executor = executor;
   }

   public WebboxCryptor getWebboxCryptor() {
      return cryptor;
   }

   public void setWebboxCryptor(WebboxCryptor cryptor) {
      this.cryptor = cryptor;
   }

   public ConfigXmlConverter getConfigXmlConverter() {
      return xmlConverter;
   }

   public void setConfigXmlConverter(ConfigXmlConverter converter) {
      this.xmlConverter = converter;
   }

   public WebboxFinder getWebboxFinder() {
      return webboxFinder;
   }

   public void setWebboxFinder(WebboxFinder webboxFinder) {
      this.webboxFinder = webboxFinder;
   }
}
