package de.telverel.sma.shma.webapp.controller;

import de.telverel.sma.shma.webapp.model.Language;
import de.telverel.sma.shma.webapp.model.UserPreferences;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Extends the {@link SessionLocaleResolver} as follows:
 * The locale is read from/written to the underlying {@link UserPreferences} bean,
 * not only from/to the http session.
 * Only supported locales are accepted as default; otherwise the default wizard locale is used.
 */
public class ShmaSessionLocaleResolver extends SessionLocaleResolver {

	/** The user preferences bean. */
	private UserPreferences userPreferences;
	/** The default locale for the wizard. */
	private Locale defaultWizardLocale;
	
	/**
	 * For getting the last locale change time (e.g. for the CultureController). 
	 */
	public static final String SESSION_ATTRIBUTE_LOCALE_CHANGE_TIME = "_localeChangeTime";
	
	/**
	 * The fallbacks run in a fixed order: user preferences, then Spring's default, which is the
	 * configured default locale or else the request locale, then defaultWizardLocale.
	 */
	@Override
	protected Locale determineDefaultLocale(final HttpServletRequest request) {
		Locale locale = null;
		try {
			// Any exception from the preferences, unchecked ones included, is treated as having no
			// stored preference.
			locale = userPreferences.getLocale();
		} catch (Exception e) {
			// In case something goes wrong reading the preferences,
			// stay calm and return something else instead.
			locale = null; 
		}
		if (locale == null) {
			locale = super.determineDefaultLocale(request);
		}
		// Only accept supported locales 
		if (locale != null && Language.byLocale(locale) == null) {
			// An unsupported preference goes straight to the wizard default, not to the request
			// locale, because super is only asked when the preference is null.
			locale = null;
		}
		if (locale == null) {
			// This can still be null if defaultWizardLocale was never set.
			locale = defaultWizardLocale;
		}
		return locale;
	}

	/**
	 * Returns the default locale for the wizard.
	 * It is used when neither the user preferences nor the request provide a supported locale.
	 */
	public Locale getDefaultWizardLocale() {
		return defaultWizardLocale;
	}

	/**
	 * Sets the default locale for the wizard.
	 * @param defaultWizardLocale the default locale for the wizard
	 * @see #getDefaultWizardLocale()
	 */
	public void setDefaultWizardLocale(final Locale defaultWizardLocale) {
		this.defaultWizardLocale = defaultWizardLocale;
	}

	@Override
	public void setLocale(
		final HttpServletRequest request, final HttpServletResponse response, 
		final Locale locale) {
		// The locale goes to both the session and the preferences, so determineDefaultLocale picks
		// it up again in a later session.
		super.setLocale(request, response, locale);
		userPreferences.setLocale(locale);
		// Store the current time as the last modified time to use in CultureController
 		request.getSession().setAttribute(SESSION_ATTRIBUTE_LOCALE_CHANGE_TIME, new Date());
	}

	/**
	 * Returns the user preferences bean.
	 * @return the user preferences bean
	 */
	public UserPreferences getUserPreferences() {
		return userPreferences;
	}

	/**
	 * Sets the user preferences bean.
	 * @param userPreferences the user preferences bean
	 */
	public void setUserPreferences(final UserPreferences userPreferences) {
		this.userPreferences = userPreferences;
	}

	@Override
	public Locale resolveLocale(final HttpServletRequest request) {
		// Delegates unchanged: the session value wins, and otherwise determineDefaultLocale above
		// supplies the locale.
		return super.resolveLocale(request);
	}

}
