/*
 * Lists the selectable UI languages with their labels in their own language, and maps them to and
 * from Locale. The constant jp stands for the ISO code "ja" in both directions.
 */
package de.telverel.sma.wwiz.model;

import java.util.Locale;

public enum Language
{
	de("Deutsch"),
	en("English"),
	it("Italiano"),
	es("Español"),
	fr("Français"),
	el("Ελληνικά"),
	ko("한국어"),
	cs("Česky"),
	pt("Português"),
	nl("Nederlands")
	,jp("日本語")
	;
	
	private final String label;

	private Language(String label)
	{
		this.label = label;
	}

	public String getLabel()
	{
		return label;
	}
	
	/**
	 * Matches the constant name exactly and case-sensitively, returning null when no constant
	 * fits. For example, "sv" gives null.
	 */
	private static Language byCode(String code)
	{
		Language ret = null;
		for (Language language : values())
			if (language.name().equals(code))
			{
				ret = language;
				break;
			}
		return ret;
	}
	
	public static Language byLocale(Locale locale)
	{
		// A Locale whose language is "ja" is looked up as jp. Any other language code is looked up
		// by its own name.
		return byCode("ja".equals(locale.getLanguage()) ? jp.name() : locale.getLanguage());
	}
	
	public Locale getLocale()
	{
		return new Locale(this == jp ? "ja" : name());
	}
	
}
