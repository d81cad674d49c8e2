package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.util.WebboxTypeUtils;

/**
 * Offers methods to read from or update the webbox configuration in config.xml
 */
public interface ConfigXmlConverter {

    /**
     * Reads webbox and boxserver configuration parameters from a XML-serialized string.
     * The webbox type is initialized from the webboxType parameter.
     * 
     * @param webboxType the webbox type to assign to the webbox configuration
     * @param configXml serialized XML of the webbox configuration
     * @return a {@link WebboxConfiguration}
     * @throws Exception in case of problems
     */
    public WebboxConfiguration createWebboxConfigurationFromConfigXmlString(
                WebboxTypeUtils.WebboxType webboxType, String configXml) throws Exception;

    
    
    /**
     * Creates a XML-serialized string of the given config data
     * updated with the given webbox configuration.
     * 
     * @param configXml serialized XML of the webbox configuration
     * @param webboxConfig the webbox configuration to be merged into config.xml
     * @param lang language to write options to
     * @return the updated XML-serialized config data
     * @throws Exception in case of problems
     */
    String createConfigXmlStringUpdatedWithWebboxConfiguration(String configXml,
            WebboxConfiguration webboxConfig, Language lang) throws Exception;
}
