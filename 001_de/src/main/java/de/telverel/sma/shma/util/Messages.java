package de.telverel.sma.shma.util;

import java.util.Locale;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.util.ObjectUtils;

/**
 * Internationalization (i18n) utility (used to hide the spring implementation
 * underneath). Any message text should be requested through this service.
 * Use 'newInstance' method to get an instance of this class.
 */
public class Messages implements ApplicationContextAware {

    /**
     * The context is static, so every instance shares the one set by Spring; it must be set before
     * any getText call.
     */
    private static Logger logger = Logger.getLogger(Messages.class);

    public static String CLIENT_EDIT_KEY = "edit";
    public static String CLIENT_PRESETS_KEY = "presets";

    /**
     * Together these build the fallback text, e.g. key "edit" gives "@@@### unknown key 'edit'
     * ###@@@".
     */
    public static String UNKNOWN_KEY_PREFIX = "@@@### unknown key '";
    public static String UNKNOWN_KEY_SUFFIX = "' ###@@@";

    private static ApplicationContext applicationContext;

    private Locale locale;


    /**
     * Creates a message accessor for the selected locale.
     *
     * @param locale
     * @return new Messages instance
     */
    public static Messages newInstance(Locale locale) {
        return new Messages(locale);
    }


    /**
     * Private constructor to force the calling procedure to use 'newInstance'
     */
    private Messages(Locale locale) {
        logger.trace("Constructing 'Message'-object with locale '" +
                ObjectUtils.nullSafeToString(locale) + "'");
        this.locale = locale;
    }


    /**
     * @param key
     * @return humanized bean value
     */
    public String getText(String key) {
        // A null literal selects the Object[] overload, so no message arguments are passed.
        return getText(key, null);
    }

    /**
     * @param codes
     * @return humanized bean value
     */
    public String getText(String[] codes) {
        return getText(codes, null, locale);
    }

    /**
     * @param key
     * @param arg1 value for placehoder '{0}' in message
     * @return humanized bean value
     */
    public String getText(String key, Object arg1) {
        Object[] args = new Object[]{arg1};
        return getText(key, args);
    }

    /**
     * @param key
     * @param arg1 value for placeholder '{0}' in message
     * @param arg2 value for placehoder '{1}' in message
     * @return humanized bean
     */
    public String getText(String key, Object arg1, Object arg2) {
        Object[] args = new Object[]{arg1, arg2};
        return getText(key, args);
    }

    public String getText(String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = new Object[]{arg1, arg2, arg3};
        return getText(key, args);
    }

    public String getText(String key, Object[] args) {
        return getText(key, args, locale);
    }

    public String getText(String key, Object[] data, Locale aLocale) {
        return getText(new String[]{key}, data, aLocale);
    }

    /**
     * Keys are tried in order; keys[0] alone names the fallback text, so the array must not be
     * empty. The result is trimmed.
     */
    public String getText(String[] keys, Object[] data, Locale aLocale) {

        if (logger.isTraceEnabled()) {
            logger.trace("getText (beg), keys[0]=" + "'" + keys[0] + "'" +
                    ", locale=" + "'" + ObjectUtils.nullSafeToString(aLocale) +
                    "'");
        }

        DefaultMessageSourceResolvable mr = new DefaultMessageSourceResolvable(keys,
                data, defaultValue(keys[0]));
        String result = applicationContext.getMessage(mr, aLocale);
        if (result != null) {
            result = result.trim();
        }
        if (logger.isTraceEnabled()) {
            logger.trace("getText (end), result=" + "'" + result + "'");
        }
        return (result);
    }

    /**
     * Check whether given key exists in getText-dictionary.
     *
     * @param key
     * @return true if getText(key, <argument>) delivers a value; false otherwise.
     */
    public boolean hasText(String key) {
        // A key counts as present only when its resolved text differs from the fallback built for
        // it.
        return !defaultValue(key).equals(getText(key));
    }

    private String defaultValue(String key) {
        StringBuilder sb = new StringBuilder();
        return sb.append(UNKNOWN_KEY_PREFIX).append(key).append(
                UNKNOWN_KEY_SUFFIX).toString();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Called by Spring; it overwrites the shared context for all instances.
     */
    @Override
    public void setApplicationContext(ApplicationContext applicationContext)
            throws BeansException {

        Messages.applicationContext = applicationContext;
    }

}
