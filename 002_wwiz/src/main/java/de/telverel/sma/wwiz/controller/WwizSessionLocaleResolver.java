package de.telverel.sma.wwiz.controller;

import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.UserPreferences;

import java.util.Date;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.i18n.SessionLocaleResolver;

/**
 * Session based locale resolver which takes its default locale from the
 * user preferences ({@link UserPreferences#getLocale()}), falling back to
 * Spring's default and finally to the configured wwiz default locale.
 * Changing the locale is stored in the user preferences as well.
 */
public class WwizSessionLocaleResolver extends SessionLocaleResolver {

    private UserPreferences userPreferences;
    private Locale defaultLocaleWwiz;

    /**
     * Presence of this key in the session means that the user has changed the locale
     * in wwiz.  The time stamp is stored under this key ({@code java.util.Date}).
     */
    public static final String SESSION_ATTRIBUTE_LOCALE_CHANGE_TIME = "_localeChangeTime";

    /**
     * Determines the default locale for this resolver.
     * The locale is taken from the user preferences or, if none is set there,
     * from super's default locale. If that locale is not a supported
     * {@link Language}, wwiz's default locale is used instead.
     * @param httpServletRequest for which the default locale may depend.
     * @return the resolved default locale; null only if no wwiz default locale is set.
     * @see org.springframework.web.servlet.i18n.AbstractLocaleResolver#determineDefaultLocale
     */
    @Override
    protected Locale determineDefaultLocale(HttpServletRequest httpServletRequest){
        Locale locale;

        try{
            locale = this.userPreferences.getLocale();
        }
        catch(Exception e){
            locale = null;
        }

        if(locale == null){
            locale = super.determineDefaultLocale(httpServletRequest);
        }

        // only supported locales are accepted
        if(locale != null && Language.byLocale(locale) == null){
            locale = null; // not supported
        }

        if(locale == null){
            locale = this.defaultLocaleWwiz;
        }

        return locale;
    }

    public Locale getDefaultLocaleWwiz() {
        return defaultLocaleWwiz;
    }

    public void setDefaultLocaleWwiz(Locale defaultLocaleWwiz) {
        this.defaultLocaleWwiz = defaultLocaleWwiz;
    }


    @Override
    public void setLocale(HttpServletRequest request, HttpServletResponse response, Locale locale) {
        super.setLocale(request, response, locale);
        this.userPreferences.setLocale(locale);
        request.getSession().setAttribute(SESSION_ATTRIBUTE_LOCALE_CHANGE_TIME, new Date());
    }

    public UserPreferences getUserPreferences() {
        return userPreferences;
    }

    public void setUserPreferences(UserPreferences userPreferences) {
        this.userPreferences = userPreferences;
    }

    @Override
    public Locale resolveLocale(HttpServletRequest request) {
        return super.resolveLocale(request);
    }

}
