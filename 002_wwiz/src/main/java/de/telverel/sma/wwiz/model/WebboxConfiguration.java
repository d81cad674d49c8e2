/*
 * Holds the settings of one WebBox device as a JavaBean whose getters are inspected by reflection.
 * clone builds a copy through Spring's BeanWrapper. It copies every property except class and
 * those whose getter carries the Transient annotation, which all four password getters do.
 * isValidMethodFor reads a getter's SpecificForWebboxTypes annotation to decide whether that
 * property applies to a given device type. Both nested annotations are runtime-visible markers for
 * methods, and clone only looks at read methods, so marking a setter Transient has no effect on
 * copying.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRuntimeError;
import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.net.InetAddress;

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;

public class WebboxConfiguration {
    public static final WebboxType DEFAULT_WEBBOX_TYPE = WebboxType.WEBBOX_20;
    public static final int DHCP_ACTIVE = 1;
    public static final int DHCP_INACTIVE = 0;
    public static final String LOG_FORMAT_CSV = "csv";
    public static final String LOG_FORMAT_XML = "xml";

    /**
     * One logger per instance; clone uses it to trace each property it visits at debug level.
     */
    private Logger logger = Logger.getLogger(this.getClass());

    /**
     * Set by a constructor; the no-argument constructor uses DEFAULT_WEBBOX_TYPE, and clone then
     * replaces that with the source's type because getWebboxType is not Transient.
     */
    private WebboxType webboxType;

    //passwords - transient, because not saved to xml-file
    private transient String userPassword;
    /**
     * The Java transient keyword does not affect XMLEncoder, which works through bean properties;
     * these two values stay out of the saved copy because their getters carry the Transient
     * annotation, which clone skips.
     */
    private transient String installPassword;

    private String plantName;
    private String timezone;
    private Integer daylightSavingOn;
    private Integer timeSyncOn;
    private Integer updateOn;
    private int useDhcp;
    private InetAddress ipAddress;
    private InetAddress dnsIp;
    private InetAddress gatewayIp;
    private String subnetMask;
    private boolean useProxy;
    private String proxyHost;
    private Integer proxyPort;
    private String proxyUsername;
    private String proxyPassword;
    /**
     * Nullable. When loading a file with format version below 2, a value above zero in either
     * log-format field switches ftpOn on, and null counts as off.
     */
    private Integer useLogFormatCsv;
    private Integer useLogFormatXml;
    private String portalPlantId;
    private boolean useSunnyPortal;
    private String portalUser;
    private boolean ftpOn;
    // WebBox 1.0 device specific parameters
    private String operatorName;
    private String timezoneName;
    private Boolean useExternalMemory;
    private String uploadCycle;
    private String uploadStartTime;
    private String uploadEndTime;
    // WebBox 2.0 device specific parameters
    private String deviceName;
    private String dateFormatName;
    private String timeFormatName;
    private String portalPassword;
    private String portalUploadInterval;

    /**
     * Tells whether the passed reader is valid for the passed webbox type.
     *
     * @param reader  The reader to test.
     * @param type    The type to test for.
     * @return Whether the reader is valid for the passed type or not.
     */
    public static boolean isValidMethodFor(Method reader, WebboxType type) {
        // Worked cases: getDeviceName lists only WEBBOX_20, so it is valid for WEBBOX_20 and not
        // for WEBBOX_10. getPlantName has no annotation and is valid for every type. getWebboxType
        // carries the annotation with an empty list, so the loop never matches and it is valid for
        // no type.
        boolean isValid = false;
        if (reader.isAnnotationPresent(SpecificForWebboxTypes.class)) {
            SpecificForWebboxTypes onlyFor = reader.getAnnotation(SpecificForWebboxTypes.class);
            WebboxType[] types = onlyFor.value();
            for (WebboxType forType : types) {
                // A null type matches no entry here, although an unannotated reader is still
                // reported valid for it.
                if (forType.equals(type)) {
                    isValid= true;
                    break;
                }
            }
        } else {
            // no annotation, so this is valid for all types
            isValid = true;
        }
        return isValid;
    }

    /**
     * clone starts from this constructor and then copies the source's properties over, including
     * its type.
     */
    public WebboxConfiguration() {
        this(DEFAULT_WEBBOX_TYPE);
    }

    public WebboxConfiguration(WebboxType webboxType) {
        this.webboxType = webboxType;
    }

    /**
     * The empty type list makes isValidMethodFor reject this getter for every type, while clone,
     * which ignores this annotation, still copies the value.
     */
    @SpecificForWebboxTypes()
    public WebboxType getWebboxType() {
        return webboxType;
    }

    public void setWebboxType(WebboxType webboxType) {
        this.webboxType = webboxType;
    }

    /**
     * Installer-Passwort des Geräts
     * @return Installer-Passwort
     */
    @Transient
    public String getInstallPassword() {
        return installPassword;
    }

    public void setInstallPassword(String installPassword) {
        this.installPassword = installPassword;
    }

    /**
     * Passwort für den Benutzer des Geräts
     * @return Benutzer-Passwort
     */
    @Transient
    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public int getUseDhcp() {
        return useDhcp;
    }

    public void setUseDhcp(int useDhcp) {
        this.useDhcp = useDhcp;
    }

    public InetAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(InetAddress ipAddress) {
        this.ipAddress = ipAddress;
    }


    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Besides type filtering, getDefaultFileName uses this value as the file-name prefix for
     * WEBBOX_20 devices.
     */
    @SpecificForWebboxTypes(WebboxType.WEBBOX_20)
    public String getDeviceName() {
        return deviceName;
    }

    public void setPlantName(String plantName) {
        this.plantName = plantName;
    }

    public String getPlantName() {
        return plantName;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setDaylightSavingOn(Integer daylightSavingOn) {
        this.daylightSavingOn = daylightSavingOn;
    }

    public Integer getDaylightSavingOn() {
        return daylightSavingOn;
    }

    public void setTimeSyncOn(Integer timeSyncOn) {
        this.timeSyncOn = timeSyncOn;
    }

    public Integer getTimeSyncOn() {
        return timeSyncOn;
    }

    public void setUpdateOn(Integer updateOn) {
        this.updateOn = updateOn;
    }

    public Integer getUpdateOn() {
        return updateOn;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_20)
    public String getDateFormatName() {
        return dateFormatName;
    }

    public void setDateFormatName(String dateFormatName) {
        this.dateFormatName = dateFormatName;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_20)
    public String getTimeFormatName() {
        return timeFormatName;
    }

    public void setTimeFormatName(String timeFormatName) {
        this.timeFormatName = timeFormatName;
    }

    public InetAddress getDnsIp() {
        return dnsIp;
    }

    public void setDnsIp(InetAddress dnsIp) {
        this.dnsIp = dnsIp;
    }

    public InetAddress getGatewayIp() {
        return gatewayIp;
    }

    public void setGatewayIp(InetAddress gatewayIp) {
        this.gatewayIp = gatewayIp;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public boolean isUseProxy() {
        return useProxy;
    }

    public void setUseProxy(boolean useProxy) {
        this.useProxy = useProxy;
    }

    public String getProxyHost() {
        return proxyHost;
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public Integer getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(Integer proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getProxyUsername() {
        return proxyUsername;
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    /**
     * Marked Transient although the field is not Java-transient: clone skips it, so a proxy
     * password is not carried into the copy that WebboxConfigurationFile keeps and writes.
     */
    @Transient
    public String getProxyPassword() {
        return proxyPassword;
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    /**
     * Both markers apply: clone leaves this value out, and isValidMethodFor accepts the getter
     * only for WEBBOX_20.
     */
    @Transient
    @SpecificForWebboxTypes(WebboxType.WEBBOX_20)
    public String getPortalPassword() {
        return portalPassword;
    }

    public void setPortalPassword(String portalPassword) {
        this.portalPassword = portalPassword;
    }

    public String getPortalPlantId() {
        return portalPlantId;
    }

    public void setPortalPlantId(String portalPlantId) {
        this.portalPlantId = portalPlantId;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_20)
    public String getPortalUploadInterval() {
        return portalUploadInterval;
    }

    public void setPortalUploadInterval(String portalUploadInterval) {
        this.portalUploadInterval = portalUploadInterval;
    }

    public String getPortalUser() {
        return portalUser;
    }

    public void setPortalUser(String portalUser) {
        this.portalUser = portalUser;
    }

    public Integer getUseLogFormatCsv() {
        return useLogFormatCsv;
    }

    public void setUseLogFormatCsv(Integer useLogFormatCsv) {
        this.useLogFormatCsv = useLogFormatCsv;
    }

    public Integer getUseLogFormatXml() {
        return useLogFormatXml;
    }

    public void setUseLogFormatXml(Integer useLogFormatXml) {
        this.useLogFormatXml = useLogFormatXml;
    }

    public boolean isUseSunnyPortal() {
        return useSunnyPortal;
    }

    public void setUseSunnyPortal(boolean useSunnyPortal) {
        this.useSunnyPortal = useSunnyPortal;
    }

    public boolean isFtpOn() {
        return ftpOn;
    }

    public void setFtpOn(boolean ftpOn) {
        this.ftpOn = ftpOn;
    }

    /**
     * This getter and the five after it are accepted by isValidMethodFor only for WEBBOX_10; their
     * setters carry no annotation.
     */
    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public String getTimezoneName() {
        return timezoneName;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public Boolean getUseExternalMemory() {
        return useExternalMemory;
    }

    public void setUseExternalMemory(Boolean useExternalMemory) {
        this.useExternalMemory = useExternalMemory;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public String getUploadCycle() {
        return uploadCycle;
    }

    public void setUploadCycle(String uploadCycle) {
        this.uploadCycle = uploadCycle;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public String getUploadStartTime() {
        return uploadStartTime;
    }

    public void setUploadStartTime(String uploadStartTime) {
        this.uploadStartTime = uploadStartTime;
    }

    @SpecificForWebboxTypes(WebboxType.WEBBOX_10)
    public String getUploadEndTime() {
        return uploadEndTime;
    }

    public void setUploadEndTime(String uploadEndTime) {
        this.uploadEndTime = uploadEndTime;
    }

    /**
     * Copying goes through the bean accessors rather than Object.clone, which would throw because
     * the class does not implement Cloneable, and that route lets Transient getters be filtered
     * out.
     */
    @Override
    public WebboxConfiguration clone() {
        BeanWrapper sourceWrapper = PropertyAccessorFactory.forBeanPropertyAccess(this);
        WebboxConfiguration result = new WebboxConfiguration();
        BeanWrapper resultWrapper = PropertyAccessorFactory.forBeanPropertyAccess(result);
        BeanInfo beanInfo = null;
        try {
            // Introspection uses WebboxConfiguration.class, so a subclass instance is copied only
            // as far as this class's properties, into a plain WebboxConfiguration; an
            // IntrospectionException becomes an unchecked WwizRuntimeError.
            beanInfo = Introspector.getBeanInfo(WebboxConfiguration.class);
        } catch (IntrospectionException e) {
            throw new WwizRuntimeError("introspection", e);
        }
        // The order of properties does not matter, because each setter only assigns its own field.
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            logger.debug("Cloning " + pd.getDisplayName() + "; readMedhod: " + pd.getReadMethod());

            //skip if it´s the class-property
            if (!"class".equals(pd.getName()) &&
                    // skip methods, which are marked as transient - transient values aren't cloned
                    !pd.getReadMethod().isAnnotationPresent(Transient.class))  {
                // class must be skipped because it has no setter, so setPropertyValue would fail
                // on it. Worked case: a source with userPassword and plantName set yields a copy
                // whose getUserPassword returns null while getPlantName returns the same name.
                resultWrapper.setPropertyValue(pd.getName(), sourceWrapper.getPropertyValue(pd.getName()));
            }
        }
        return result;
    }

    /**
     * Marks methods, which are specific for one ore more webbox-types.
     *
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.METHOD)
    public @interface SpecificForWebboxTypes {
        /**
         * RUNTIME retention lets getAnnotation see this marker when isValidMethodFor runs. The
         * default empty array lists no type, so a getter annotated without arguments is valid for
         * none.
         */
        WebboxType[] value() default {};
    }

    /**
     * Marks methods, which are marked as transient - this values aren't cloned.
     *
     */
    @Retention(value = RetentionPolicy.RUNTIME)
    @Target(value = ElementType.METHOD)
    public @interface Transient {
    }
}
