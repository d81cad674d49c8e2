/*
 * Persists UserPreferences as an XML properties file in the default application directory, one
 * entry per bean property. Both directions introspect UserPreferences and convert each property by
 * type. Primitive booleans are stored as "true"/"false", Strings as they are and Locales as their
 * language code. The class property is skipped and any other type is rejected. save builds the
 * full Properties and overwrites the file. load reads the file, or nothing if it is absent, and
 * sets every property on the given instance.
 */
package de.telverel.sma.shma.webapp.model;

import de.telverel.sma.shma.ShmaRuntimeError;
import de.telverel.sma.shma.util.file.FileUtils;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.InvalidPropertiesFormatException;
import java.util.Locale;
import java.util.Properties;
import java.util.prefs.BackingStoreException;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.StringUtils;

public class UserPreferencesDaoImpl implements UserPreferencesDao {
    private static final String PREFERENCES_FILE = "sunny-home-manager-assistant.preferences";

    @Override
    public void load(UserPreferences userPreferences) throws InvalidPropertiesFormatException, IOException {
        Properties prefs = loadPreferences();

        BeanInfo beanInfo = null;
        try {
            beanInfo = Introspector.getBeanInfo(UserPreferences.class);
        } catch (IntrospectionException e) {
            throw new ShmaRuntimeError("Introspecting UserPreferences", e);
        }
        BeanWrapper userPreferencesWrapper = PropertyAccessorFactory.forBeanPropertyAccess(userPreferences);
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            // Only primitive boolean matches, since Boolean.class isn't assignable from
            // boolean.class. Only the exact text "true" gives true, so a missing entry or "TRUE"
            // yields false.
            if (pd.getPropertyType().isAssignableFrom(boolean.class)) {
                Boolean b;
                if (prefs.getProperty(pd.getName(), "").equals(Boolean.TRUE.toString())) {
                    b = Boolean.TRUE;
                }
                else {
                    b = Boolean.FALSE;
                }
                userPreferencesWrapper.setPropertyValue(pd.getName(), b);
            }
            else if (pd.getPropertyType().isAssignableFrom(String.class)) {
                // A missing entry sets the empty string, not null.
                userPreferencesWrapper.setPropertyValue(pd.getName(), prefs.getProperty(pd.getName(), ""));
            }
            else if (pd.getPropertyType().isAssignableFrom(Locale.class)) {
                String value = prefs.getProperty(pd.getName());
                // The stored language code becomes a language-only Locale, so "fr" gives new
                // Locale("fr"); a missing or blank value gives null.
                userPreferencesWrapper.setPropertyValue(pd.getName(), StringUtils.hasText(value) ? new Locale(value) : null);
            }
            else if (pd.getPropertyType().isAssignableFrom(Class.class)) {
                // the "class" property is not stored
            }
            else {
                // A property of any other type in UserPreferences makes every load and every save
                // throw here.
                throw new ShmaRuntimeError("PreferencesDao: Type not supported: " + pd.getPropertyType().getCanonicalName());
            }
        }
    }

    private Properties loadPreferences() throws InvalidPropertiesFormatException, IOException {
        File file = getPreferencesFile();
        Properties preferences = new Properties();
        // Without a file the Properties stay empty, so load sets every property to its default.
        if (file.exists()) {
            FileInputStream inputStream = new FileInputStream(file);
            // The finally block closes the stream even when loadFromXML throws
            // InvalidPropertiesFormatException on malformed content.
            try {
                preferences.loadFromXML(inputStream);
            } finally {
                inputStream.close();
            }
        }
        return preferences;
    }

    private void savePreferences(Properties prefs) throws IOException {
        // The directory must exist before FileOutputStream opens the file, or opening fails with
        // FileNotFoundException.
        FileUtils.createDefaultDirectory();
        FileOutputStream os = new FileOutputStream(getPreferencesFile());
        try {
            prefs.storeToXML(os, null);
        } finally {
            os.close();
        }
    }

    private File getPreferencesFile() {
        return new File(FileUtils.getDefaultDirectoryPath(), PREFERENCES_FILE);
    }

    @Override
    public void save(UserPreferences userPreferences) throws BackingStoreException, IOException {
        Properties prefs = new Properties();

        BeanInfo beanInfo = null;
        try {
            beanInfo = Introspector.getBeanInfo(UserPreferences.class);
        } catch (IntrospectionException e) {
            throw new ShmaRuntimeError("Introspecting UserPreferences", e);
        }
        BeanWrapper userPreferencesWrapper = PropertyAccessorFactory.forBeanPropertyAccess(userPreferences);
        for (PropertyDescriptor pd : beanInfo.getPropertyDescriptors()) {
            if (pd.getPropertyType().isAssignableFrom(boolean.class)) {
                // The wrapper returns a boxed Boolean whose toString gives "true" or "false", the
                // exact text load compares against.
                prefs.setProperty(pd.getName(), userPreferencesWrapper.getPropertyValue(pd.getName()).toString());
            }
            else if (pd.getPropertyType().isAssignableFrom(String.class)) {
                // Properties rejects null values, so a String property must be non-null when
                // saved.
                prefs.setProperty(pd.getName(), (String)userPreferencesWrapper.getPropertyValue(pd.getName()));
            }
            else if (pd.getPropertyType().isAssignableFrom(Locale.class)) {
                Locale locale = (Locale)userPreferencesWrapper.getPropertyValue(pd.getName());
                // Only the language is kept, so de_DE is saved as "de". A null Locale is saved as
                // the empty string, which load turns back into null.
                prefs.setProperty(pd.getName(), locale != null ? locale.getLanguage() : "");
            }
            else if (pd.getPropertyType().isAssignableFrom(Class.class)) {
                // the "class" property is not stored
            }
            else {
                throw new ShmaRuntimeError("PreferencesDao: Type not supported: " + pd.getPropertyType().getCanonicalName());
            }
        }

        // Replaces the file contents entirely; entries not built above are not kept.
        savePreferences(prefs);
    }
}
