/*
 * Stores and restores UserPreferences; load fills the given instance in place.
 */
package de.telverel.sma.shma.webapp.model;

public interface UserPreferencesDao {
    void save(UserPreferences userPreferences) throws Exception;

    void load(UserPreferences userPreferences) throws Exception;
}
