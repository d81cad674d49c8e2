/*
 * Builds a default WebboxConfiguration for a given webbox type and locale. Localized plant,
 * operator or device names come from the injected MessageSource. The time zone comes from the JVM
 * default, and the network, proxy, portal and log-format values are fixed. Loading, storing and
 * default path and file names are passed on to static methods of WebboxConfigurationFile.
 * setMessageSource must be called before createWebboxConfiguration, because the name lookups
 * dereference messageSource.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.model.webboxgui.WebboxValue;
import de.telverel.sma.wwiz.util.WebboxTypeUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.springframework.context.MessageSource;

public class WebboxConfigurationManagerImpl implements
        WebboxConfigurationManager
{
    
/* Fields */
    private MessageSource messageSource;


/* Configuration Manager Methods */
    public WebboxConfiguration createWebboxConfiguration(
            WebboxTypeUtils.WebboxType webboxType, Locale locale)
    {
        // The type given here also picks the time zone list used further down, so it and the
        // switch below must agree.
        WebboxConfiguration webboxConfiguration = new WebboxConfiguration(
                webboxType);

        // Both passwords start empty rather than null, so later code can treat them as strings
        // without null checks.
        webboxConfiguration.setUserPassword("");
        webboxConfiguration.setInstallPassword("");

        // ==============================================
        // Set plant name and operator or device name depending on the webbox type.
        // ==============================================
        if (locale == null)
            locale = Language.en.getLocale();
        
        // Spring's three-argument getMessage throws if the key is missing for the locale. The null
        // check only guards the trim, which strips any whitespace left around the bundle text.
        String plantName = messageSource.getMessage("defaults.plantName", null, locale);
        if (plantName != null) plantName = plantName.trim();
        webboxConfiguration.setPlantName(plantName);
        
        // Only WEBBOX_10 gets an operator name and only WEBBOX_20 a device name; any other type
        // gets neither. A null webboxType would throw a NullPointerException here.
        switch (webboxType)
        {
            case WEBBOX_10:
                String operatorName = messageSource.getMessage("defaults.operatorName", null, locale);
                if (operatorName != null) operatorName = operatorName.trim();
                webboxConfiguration.setOperatorName(operatorName);
                break;
            case WEBBOX_20:
                String deviceName = messageSource.getMessage("defaults.deviceName", null, locale);
                if (deviceName != null) deviceName = deviceName.trim();
                webboxConfiguration.setDeviceName(deviceName);
                break;
            default:
                break;
        }

        webboxConfiguration.setTimeSyncOn(new Integer(1));
        webboxConfiguration.setUpdateOn(new Integer(1));

        // ============================================
        // Read and set local system settings.
        // ============================================
        TimeZone timeZone = TimeZone.getDefault();
        // The list is specific to the webbox type. The matching entry's GUI name, not the Java
        // zone ID, is what the configuration stores.
        List<WebboxTimezone> timezones = WebboxTimezones.getTimezonesFor(webboxType);
        WebboxTimezone webboxTimezone = 
            WebboxTimezones.findWebboxTimezoneMatchingJavaTimezone(timezones, timeZone);
        webboxConfiguration.setTimezone(webboxTimezone.getGuiName());
        // useDaylightTime tells whether the default zone has daylight saving rules at all, not
        // whether they apply today. A zone with summer time yields 1 even in winter.
        if (timeZone.useDaylightTime())
            webboxConfiguration.setDaylightSavingOn(new Integer(1));
        else
            webboxConfiguration.setDaylightSavingOn(new Integer(0));

        // ==============================================
        // Set IP and DNS Data from provisional IP
        // ==============================================
        webboxConfiguration.setUseDhcp(WebboxConfiguration.DHCP_ACTIVE);
        // getByName with a literal dotted address does no DNS lookup. The catch only turns the
        // checked exception into an unchecked one.
        try
        {
          webboxConfiguration
          .setIpAddress(InetAddress.getByName("192.168.0.168"));
          webboxConfiguration.setSubnetMask("255.255.255.0");
          // DNS and gateway stay null because DHCP is switched on above.
          webboxConfiguration.setDnsIp(null);
          webboxConfiguration.setGatewayIp(null);
        }
        catch (UnknownHostException e)
        {
            throw new RuntimeException("unknown host with ipv4 number", e);
        }

        webboxConfiguration.setSubnetMask("255.255.255.0");

        // ==============================================
        // Proxy Data
        // ==============================================
        webboxConfiguration.setUseProxy(false);
        webboxConfiguration.setProxyPassword("");
        // The port is preset to 8080 even though the proxy is off, so enabling it later starts
        // from that value.
        webboxConfiguration.setProxyPort(new Integer(8080));

        // ==============================================
        // Sunny Portal Data
        // ==============================================
        webboxConfiguration.setUseSunnyPortal(true);

        // ==============================================
        // Sunny Portal Interval
        // ==============================================
        webboxConfiguration
                .setPortalUploadInterval(WebboxValue.INTERVAL_EVERY_15_MINUTES
                        .toString());

        // ==============================================
        // FTP data
        // ==============================================
        webboxConfiguration.setFtpOn(false);

        // ==============================================
        // Log file format
        // ==============================================
        webboxConfiguration.setUseLogFormatCsv(1);
        // Exactly one format flag is set: CSV is 1 and XML is 0.
        webboxConfiguration.setUseLogFormatXml(0);

        return webboxConfiguration;
    }

    public WebboxConfiguration loadWebboxConfiguration(String path)
    {
        // WebboxConfigurationFile.load reads the file at the path and the embedded configuration
        // is returned.
        return WebboxConfigurationFile.load(path).getWebboxConfiguration();
    }

    public void storeWebboxConfiguration(WebboxConfiguration
        webboxConfiguration, String path)
    {
        // Each store wraps the configuration in a new file object and then saves it to the given
        // path.
        WebboxConfigurationFile wcf =
                new WebboxConfigurationFile();
        
        wcf.setWebboxConfiguration(webboxConfiguration);
        
        wcf.save(path);
    }

/* Properties */
    /**
     * @return the messageSource
     */
    public MessageSource getMessageSource()
    {
        return messageSource;
    }
    /**
     * @param messageSource the messageSource to set
     */
    public void setMessageSource(MessageSource messageSource)
    {
        this.messageSource = messageSource;
    }

/* Implemented Interface Methods */
    /**
     * @return See {@link WebboxConfigurationFile#createDefaultSavePath()}
     */
    public File createDefaultSavePath()
    {
        return WebboxConfigurationFile.createDefaultSavePath();
    }
    
    /**
     * @return See {@link WebboxConfigurationFile#getDefaultDirectoryPath()}
     */
    public String getDefaultDirectoryPath()
    {
        return WebboxConfigurationFile.getDefaultDirectoryPath();
    }
    
    /**
     * @return See {@link WebboxConfigurationFile#getDefaultFileName(WebboxConfiguration, String)}
     */
    public String getDefaultFileName(
                    WebboxConfiguration webboxConfiguration, String serialno)
    {
        return WebboxConfigurationFile.getDefaultFileName(
                webboxConfiguration, serialno);
    }
}
