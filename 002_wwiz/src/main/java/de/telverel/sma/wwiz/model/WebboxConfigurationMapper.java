package de.telverel.sma.wwiz.model;

/* Classes/Interfaces */
/**
 * Maps common values into a <code>WebboxConfiguration</code> object.
 * 
 */
public interface WebboxConfigurationMapper
{

    /**
     * Maps the given upload interval into the
     * <code>WebboxConfiguration</code> object.
     * 
     * @param uploadInterval The upload interval to be mapped. See constants in
     *            {@link de.telverel.sma.wwiz.model.webboxgui.WebboxValue}.
     * @param configuration The configuration object to store the values to.
     */
    void mapUploadIntervalToConfiguration(String uploadInterval,
            WebboxConfiguration configuration);
    
    /**
     * Maps the FTP On value into the configuration.
     * 
     * @param ftpOn True, if FTP is enabled; false, otherwise.
     * @param configuration The configuration object to store the values to.
     */
    void mapFtpOnToConfiguration(boolean ftpOn, WebboxConfiguration configuration);

    /**
     * Maps the logging format to the logging members <code>UseLogFormatCsv</code> and
     * <code>UseLogFormatXml</code> of the <code>WebboxConfiguration</code> object.
     * 
     * @param logFormat The logging format.
     * @param configuration The configuration object to store the values to.
     */
    void mapLogFormatToConfiguration(String logFormat, WebboxConfiguration configuration);
}
