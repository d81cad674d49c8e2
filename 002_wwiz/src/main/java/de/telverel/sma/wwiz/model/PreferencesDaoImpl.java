/*
 * Persists a UserPreferences bean as an XML properties file in the default save path. load reads
 * the file and copies each bean property in through a Spring BeanWrapper, and save reads each
 * property back out and rewrites the whole file. Both use the same dispatch on property type:
 * boolean, String and Locale are converted, Class is skipped, and any other type throws
 * WwizRuntimeError.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRuntimeError;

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

import org.apache.log4j.Logger;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.StringUtils;

/**
 * This DAO loads its data from the
 * standard ".preferences" file.
 */
public class PreferencesDaoImpl implements PreferencesDao {

	/**
	 * The user preferences are saved in this file
	 */
    private static final String PREFERENCES_FILE="sunny-webbox-assistant.preferences";
	
	/**
	 * Logger
	 */
	final Logger logger = Logger.getLogger(getClass());

    /**
     * Load preferences from local preferences file.
     * @param userPreferences UserPreferences instance, which is set
     */
	@Override
	public void load(UserPreferences userPreferences) throws InvalidPropertiesFormatException, IOException {
		// If the file is absent, this is empty, so every boolean loads as false, every String as
		// "" and every Locale as null.
		Properties p=loadPreferences();

		// iterate over the bean properties
		// with the aid of Spring

		BeanInfo beanInfo=null;
		try {
			beanInfo = Introspector.getBeanInfo( UserPreferences.class );
		} catch (IntrospectionException e) {
			throw new WwizRuntimeError("Introspecting UserPreferences",e);
		}
		BeanWrapper userPreferencesWrapper=PropertyAccessorFactory.forBeanPropertyAccess(userPreferences);
		// Introspector also reports the read-only "class" property inherited from Object, which is
		// why the Class branch below must exist.
		for( PropertyDescriptor pd : beanInfo.getPropertyDescriptors()  ) {
			if ( pd.getPropertyType().isAssignableFrom(boolean.class) ) {
				Boolean b;

				// Only the exact, case-sensitive text "true" gives TRUE; a missing key (default
				// "") or "TRUE" gives false.
				if ( p.getProperty(pd.getName(),"").equals(Boolean.TRUE.toString())) {
					b=Boolean.TRUE;
				} else {
					b=Boolean.FALSE;
				}
				userPreferencesWrapper.setPropertyValue(pd.getName(),b);
			} else if (pd.getPropertyType().isAssignableFrom(String.class) ) {
				// A missing key yields "" rather than null, so a null string saved as "" reads
				// back as "".
				userPreferencesWrapper.setPropertyValue(pd.getName(),p.getProperty(pd.getName(),""));
			}
			else if (pd.getPropertyType().isAssignableFrom(Locale.class) ) {
				String value = p.getProperty(pd.getName());
				// The whole stored text becomes the language of the Locale: "de" gives language
				// "de" with no country. An empty or missing value gives null.
				userPreferencesWrapper.setPropertyValue(pd.getName(), StringUtils.hasText(value) ? new Locale(value) : null);
			}
			else if (pd.getPropertyType().isAssignableFrom(Class.class) ) {
				// do nothing intentionally...
			}
			else {
				throw new WwizRuntimeError("PreferencesDao: Type not supported: "+pd.getPropertyType().getCanonicalName());
			}
		}
	}

	private Properties loadPreferences() throws InvalidPropertiesFormatException, IOException {
		File file=getPreferencesFile();
		Properties preferences=new Properties();
		// loadFromXML throws InvalidPropertiesFormatException if the file exists but is not valid
		// properties XML.
		if ( file.exists() ) {
			FileInputStream inputStream=new FileInputStream(file);
			try {
				preferences.loadFromXML(inputStream);
			} finally {
				inputStream.close();
			}
		}
		return preferences;
	}

	private void savePreferences(Properties prefs) throws IOException {
		// Opening the stream truncates any existing file before anything is written.
		FileOutputStream os=new FileOutputStream(getPreferencesFile());
		try {
			prefs.storeToXML(os,null);
		}
		finally {
			os.close();
		}


	}

	private File getPreferencesFile() {
		return new File(WebboxConfigurationFile.createDefaultSavePath(),PREFERENCES_FILE);
	}

	@Override
	public void save(UserPreferences userPreferences) throws BackingStoreException, IOException {
		Properties prefs=new Properties();

		// iterate over the bean properties
		// with the aid of Spring

		BeanInfo beanInfo=null;
		try {
			beanInfo = Introspector.getBeanInfo( UserPreferences.class );
		} catch (IntrospectionException e) {
			throw new WwizRuntimeError("Introspecting UserPreferences",e);
		}
		BeanWrapper userPreferencesWrapper=PropertyAccessorFactory.forBeanPropertyAccess(userPreferences);
		for( PropertyDescriptor pd : beanInfo.getPropertyDescriptors()  ) {
			if ( pd.getPropertyType().isAssignableFrom(boolean.class) ) {
				// The primitive comes back boxed, so toString yields "true" or "false", the form
				// load checks for.
				prefs.setProperty(pd.getName(), userPreferencesWrapper.getPropertyValue(pd.getName()).toString());
			} else if (pd.getPropertyType().isAssignableFrom(String.class) ) {
				String value = (String) userPreferencesWrapper.getPropertyValue(pd.getName());
				prefs.setProperty(pd.getName(), value != null ? value : "");
			}
			else if (pd.getPropertyType().isAssignableFrom(Locale.class) ) {
				Locale locale = (Locale) userPreferencesWrapper.getPropertyValue(pd.getName());
				// Only the language code is stored, so a Locale with a country reads back without
				// it.
				prefs.setProperty(pd.getName(), locale != null ? locale.getLanguage() : "");
			}
			else if (pd.getPropertyType().isAssignableFrom(Class.class) ) {
				// do nothing intentionally... 
			}
			else {
				throw new WwizRuntimeError("PreferencesDao: Type not supported: "+pd.getPropertyType().getCanonicalName());
			}
		}

		// The file is replaced as a whole, so a key not produced in this pass disappears from it.
		savePreferences(prefs);
	}
}
