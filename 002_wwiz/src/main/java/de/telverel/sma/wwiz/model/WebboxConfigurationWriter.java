package de.telverel.sma.wwiz.model;

/**
 * @see de.telverel.sma.wwiz.model.WebboxTalker#startWritingToWebbox(String,
 *      WebboxConfiguration, String, String, String, Long, boolean, Language)
 * @see de.telverel.sma.wwiz.model.WebboxTalker#isWritingToWebbox()
 * @see de.telverel.sma.wwiz.model.WebboxTalker#getWriteToWebboxException()
 */
public interface WebboxConfigurationWriter
    extends WebboxConfigurationTransferrer
{
}
