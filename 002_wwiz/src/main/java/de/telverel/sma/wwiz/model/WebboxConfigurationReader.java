/*
 * Exposes the configuration held by a transferrer job once it has run.
 */
package de.telverel.sma.wwiz.model;

public interface WebboxConfigurationReader
    extends WebboxConfigurationTransferrer
{
    WebboxConfiguration getWebboxConfiguration();
}
