package de.telverel.sma.wwiz.util;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.support.DefaultMessageSourceResolvable;
import org.springframework.util.ObjectUtils;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

/**
 * The WWIZ message resource management.
 *  
 */
public class Messages implements ApplicationContextAware {

    private static Logger logger = Logger.getLogger(Messages.class);

    public static String CLIENT_EDIT_KEY = "edit";

    public static String CLIENT_PRESETS_KEY = "presets";

    public static String UNKNOWN_KEY_PREFIX = "@@@### unknown key \"";

    public static String UNKNOWN_KEY_SUFFIX = "\" ###@@@";

    private ApplicationContext applicationContext;

    /**
     * The locale used for this object.
     */
    private Locale locale;

    /**
     * Create an instance with the provided locale.
     * @param locale the language (and locale) the messages should be returned in
     * @return instance <code>Messages</code>
     */
    public static Messages getInstance(Locale locale) {
        // Builds a new instance each call and leaves its application context unset.
        // setApplicationContext must be called before any lookup, or getMessage fails.
        return new Messages(locale);
    }

    /**
     * Creates a new instance of class <code>Messages</code>.
     * @param aLocale <code>Locale</code>
     */
    private Messages(Locale aLocale) {
        if (logger.isTraceEnabled()) {
            logger.trace("Constructing 'Message'-object with locale '" + ObjectUtils.nullSafeToString(aLocale) + "'");
        }
        this.locale = aLocale;
    }

    /**
     * Retrieve the message text with key.
     * @param key <code>String</code>
     * @return text <code>String</code>
     */
    public String getText(String key) {
        // The null literal binds to the Object[] overload, so this passes no arguments rather than
        // one null argument.
        return this.getText(key, null);
    }

    /**
     * Retrieve the message text with key that is specific to the webboxType.
     * @param webboxType the controller to be used for determining messages
     * @param key the key of the message text
     * @return text <code>String</code>
     */
    public String getText(WebboxType webboxType, String key) {
        return getText(webboxType, new String[] { key }, new Object[0], this.locale);
    }

    /**
     * Retrieve the text for the specified <code>keys</code>. See {@link #getText(String)} for further details.
     * @see #getText(String)
     * @param keys <code>String[]</code>
     * @return text <code>String</code>
     */
    public String getText(String[] keys) {
        return this.getText((WebboxType) null, keys, null, this.locale);
    }

    /**
     * Retrieve the message text with key and replacing parameters with arg1.
     * @param key <code>String</code>
     * @param arg1 <code>Object</code>
     * @return text <code>String</code>
     */
    public String getText(String key, Object arg1) {
        Object[] args = { arg1 };
        return this.getText(key, args);
    }

    /**
     * Retrieve the message text with key and replacing parameters with one argument.
     * The message specific to the webboxType has higher preference over the "standard" message for that key.
     * @param webboxType the controller
     * @param key <code>String</code>
     * @param firstArgument object
     * @return the modified message
     */
    public String getText(WebboxType webboxType, String key, Object firstArgument) {
        return getText(webboxType, new String[] { key }, new Object[] { firstArgument }, this.locale);
    }

    /**
     * 
     * Retrieve the message text with key and replacing parameters with arg1 and arg2.
     * @param key <code>String</code>
     * @param arg1 <code>Object</code>
     * @param arg2 <code>Object</code>
     * @return text <code>String</code>
     */
    public String getText(String key, Object arg1, Object arg2) {
        Object[] args = { arg1, arg2 };
        return this.getText(key, args);
    }

    /**
     * 
     * Retrieve the message text with key and replacing parameters with arg1, arg2 and arg3.
     * @param key <code>String</code>
     * @param arg1 <code>Object</code>
     * @param arg2 <code>Object</code>
     * @param arg3 <code>Object</code>
     * @return text <code>String</code>
     */
    public String getText(String key, Object arg1, Object arg2, Object arg3) {
        Object[] args = { arg1, arg2, arg3 };
        return this.getText(key, args);
    }

    /**
     * Retrieve the message text with key and replacing series of parameters.
     * @param key <code>String</code>
     * @param args <code>Object[]</code>
     * @return text <code>String</code>
     */
    public String getText(String key, Object[] args) {
        return getText(key, args, this.locale);
    }

    /**
     * Retrieve the message text with key and replacing series of parameters in
     * the specified locale. If <code>locale</code> is null, the default locale is used.
     * @param key <code>String</code>
     * @param args <code>Object[]</code>
     * @param locale <code>Locale</code>
     * @return text <code>String</code>
     */
    public String getText(String key, Object[] args, Locale locale) {
        return getText((WebboxType) null, new String[] { key }, args, locale);
    }

    /**
     * Retrieves the message text with the specified keys; the usage order of the keys is like the ones of
     * the Spring {@link HierarchicalMessageSource}. The message specific to the webboxType has higher preference over the "standard" message for that key.
     * See {@link #getText(String)} for further details.
     * @see #getText(String)
     * @param webboxType if specified, allows for retrieving controller specific messages
     * @param keys the keys of the message text
     * @param args the objects to be used for the replacing parameters
     * @param locale the locale to be used for determining messages
     * @return message text
     */
    public String getText(WebboxType webboxType, String[] keys, Object[] args, Locale locale) {
        // Lookup order: first the keys with the webbox subkey appended, then with the subkey
        // inserted before the last dot segment, then the plain keys. Within each step Spring tries
        // the keys in array order. keys must hold at least one element. If every step misses, the
        // unknown-key marker for keys[0] is returned.
        if (logger.isTraceEnabled()) {
            logger.trace("getText (beg), keys[0]='" + keys[0] + "', locale='" + ObjectUtils.nullSafeToString(locale)
                    + "'");
        }

        String text = null;
        String result = null;
        if (webboxType != null) {
            String[] specificKeys = createKeysWithWebboxTypeSubkeyLast(webboxType, keys);
            result = getMessage(specificKeys, args, locale);
            // Spring returns the default message, built from the first key, when none of the keys
            // resolves; matching it means "not found".
            if (!defaultValue(specificKeys[0]).equals(result)) {
                text = result;
            }

            if (text == null) {
                specificKeys = createKeysWithWebboxTypeSubkeyBeforeLast(webboxType, keys);
                result = getMessage(specificKeys, args, locale);
                if (!defaultValue(specificKeys[0]).equals(result)) {
                    text = result;
                }
            }
        }

        if (text == null) {
            text = getMessage(keys, args, locale);
        }

        if (logger.isTraceEnabled()) {
            logger.trace("getText (end), result='" + text + "'");
        }

        return text;
    }

    /**
     * Creates for the given <code>keys</code> a new String array with the webboxType subkey last.
     * For client type 5.8.0.A.1 and key "sweeftw.label" this results in the following array:
     * <br/>- "sweeftw.label.5_8_0_a_1" this can function as key String array parameter for the Springframework
     * message resolving functionality.
     * @param webboxType the webboxType to be used for retrieving a messages that is specific to one webboxType
     * @param keys the keys to be used in combination with the controller for determining a messages specific to the webboxType
     * @return the modified keys
     */
    private String[] createKeysWithWebboxTypeSubkeyLast(WebboxType webboxType, String[] keys) {
        // Example: key "sweeftw.label" with subkey "5_8_0_a_1" becomes "sweeftw.label.5_8_0_a_1".
        String[] specificKeys = keys.clone();
        if (webboxType != null) {
            for (int i = 0; i < keys.length; i++) {
                specificKeys[i] = keys[i] + "." + webboxType.getMessageSubKey();
            }
        }
        return specificKeys;
    }

    /**
     * Creates for the given <code>keys</code> a new String array with the webboxType subkey before last with the following logic:
     * according to key_propertyType.key_subkey e.g. 'deviceProperty.required.externalCommunicationGateway' should be modified to
     * 'deviceProperty.required.webbox10.externalCommunicationGateway'.
     * @param webboxType the webboxType to be used for retrieving a messages that is specific to one webboxType
     * @param keys the keys to be used in combination with the controller for determining a messages specific to the webboxType
     * @return the modified keys
     */
    private String[] createKeysWithWebboxTypeSubkeyBeforeLast(WebboxType webboxType, String[] keys) {
        String[] specificKeys = keys.clone();
        if (webboxType != null) {
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                StringBuffer specificKey = new StringBuffer();
                // The first group is greedy, so the split falls at the last dot: "a.b.c" with
                // subkey x becomes "a.b.x.c".
                Pattern p = Pattern.compile("(.*)(\\..*)");
                Matcher m = p.matcher(key);
                if (m.matches()) {
                    // The match covers the whole key, so appendReplacement alone writes the
                    // complete new key and no appendTail is needed.
                    m.appendReplacement(specificKey, "$1." + webboxType.getMessageSubKey() + "$2");
                }
                specificKeys[i] = specificKey.toString();
            }
        }
        return specificKeys;
    }

    /**
     * Retrieves the message text with the specified keys; the usage order of the keys is like the ones of
     * the spring HierarchicalMessageSource. For the controller "webbox10", the "standard" key "sweeftw.label"
     * e.g. would look like this: "sweeftw.label.webbox10".
     * The message specific to the webboxType has higher preference over the "standard" message for that key.
     * See {@link #getText(String)} for further details.
     * @see #getText(String)
     * @param keys <code>String[]</code>
     * @param args <code>Object[]</code>
     * @param locale <code>Locale</code>
     * @return message
     */
    private String getMessage(String[] keys, Object[] args, Locale locale) {
        // The default message is the marker for the first key, so an unknown key yields a visible
        // marker rather than an exception.
        DefaultMessageSourceResolvable mr = new DefaultMessageSourceResolvable(keys, args, defaultValue(keys[0]));
        String result = this.applicationContext.getMessage(mr, locale);
        if (result != null) {
            // Results are trimmed, so whitespace at either end of a message is dropped.
            result = result.trim();
        }
        return result;
    }

    /**
     * Check whether this message set has the specified key and return true
     * or false accordingly.
     * See {@link #getText(String)} for further details.
     * @see #getText(String)
     * @param key <code>String</code>
     * @return true if this Message set has the key
     */
    public boolean hasText(String key) {
        return hasText(null, key);
    }

    /**
     * Check whether this message set has the specified key and return true
     * or false accordingly. The key is treated as text despite whether it matches the pattern e.g. "label.sweeftw.5_8_0_a_1"
     * @param webboxType if specified, allows for retrieving controller specific messages
     * @param key the key
     * @return true if this Message set has the key
     */
    public boolean hasText(WebboxType webboxType, String key) {
        // True when any lookup step finds the key. It compares against the marker for the plain
        // key, which is what getText returns when all steps miss.
        return !defaultValue(key).equals(getText(webboxType, key));
    }

    /**
     * @param key <code>String</code>
     */
    private String defaultValue(String key) {
        StringBuilder sb = new StringBuilder();
        // Example: key "x.y" gives @@@### unknown key "x.y" ###@@@. A real message equal to this
        // text would be treated as missing.
        return sb.append(UNKNOWN_KEY_PREFIX).append(key).append(UNKNOWN_KEY_SUFFIX).toString();
    }

    /**
     * @return <code>locale</code>
     */
    public Locale getLocale() {
        return locale;
    }

    /**
     * @param aLocale the locale to set
     */
    public void setLocale(Locale aLocale) {
        this.locale = aLocale;
    }

    /**
     * @see org.springframework.context.ApplicationContextAware#setApplicationContext(org.springframework.context.ApplicationContext)
     */
    @Override
    public void setApplicationContext(ApplicationContext anApplicationContext) throws BeansException {
        this.applicationContext = anApplicationContext;
    }
}
