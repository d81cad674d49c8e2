/*
 * Holds per-user settings, locale and license acceptance, as a bean that UserPreferencesDaoImpl
 * persists by introspecting its getters and setters.
 */
package de.telverel.sma.shma.webapp.model;

import java.util.Locale;

import org.apache.log4j.Logger;

public class UserPreferences {
    /**
     * Has no accessor, so introspection doesn't treat the logger as a stored property.
     */
    Logger logger = Logger.getLogger(this.getClass());
    private Locale locale;
    private boolean licenseAccepted;

    public UserPreferences() {
        super();
        logger.debug("creating new UserPreferences");
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isLicenseAccepted() {
        return licenseAccepted;
    }

    public void setLicenseAccepted(boolean licenseAccepted) {
        this.licenseAccepted = licenseAccepted;
    }
}
