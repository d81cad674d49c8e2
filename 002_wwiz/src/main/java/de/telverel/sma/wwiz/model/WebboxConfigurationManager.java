/*
 * Declares how callers create a WebboxConfiguration for a device type and locale, load and store
 * one by path, and get the default directory, save folder and file name.
 */
package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils.WebboxType;

import java.io.File;
import java.util.Locale;

public interface WebboxConfigurationManager {
    WebboxConfiguration createWebboxConfiguration(WebboxType webboxType, Locale localeForDefaults);

    WebboxConfiguration loadWebboxConfiguration(String filepath);

    File createDefaultSavePath();

    String getDefaultFileName(WebboxConfiguration config, String serial);

    String getDefaultDirectoryPath();

    void storeWebboxConfiguration(WebboxConfiguration config, String path);
}
