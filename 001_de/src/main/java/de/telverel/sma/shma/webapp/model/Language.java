/*
 * Lists the supported interface languages, each named by its language code and labelled in its own
 * language, and maps between constants and Locales.
 */
package de.telverel.sma.shma.webapp.model;

import java.util.Locale;

public enum Language {
    de("Deutsch"),
    en("English"),
    it("Italiano"),
    es("Español"),
    fr("Français"),
    el("Ελληνικά"),
    ko("한국어"),
    cs("Česky"),
    pt("Português"),
    nl("Nederlands");

    private final String label;

    private Language(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Case-sensitive linear search by constant name that returns null for unlisted codes, so
     * Locale("sv") gives null.
     */
    private static Language byCode(String code) {
        Language ret = null;
        for (Language language : Language.values()) {
            if (language.name().equals(code)) {
                ret = language;
                break;
            }
        }
        return ret;
    }

    public static Language byLocale(Locale locale) {
        return byCode(locale.getLanguage());
    }

    public Locale getLocale() {
        return new Locale(name());
    }

}
