/*
 * Persists UserPreferences. load receives the object to fill rather than returning a new one.
 */
package de.telverel.sma.wwiz.model;

public interface PreferencesDao
{

	void save(UserPreferences preferences) throws Exception;

	void load(UserPreferences preferences) throws Exception;
}
