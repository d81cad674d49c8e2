package de.telverel.sma.shma.util.file;

/**
 * Class responsible for the file type to be used
 */
public class ServiceInfoFileType extends AbstractFileType
{
    /**
     * Default extension
     */
    public static final String DEFAULT_EXTENSION = "hmsl";

    /**
     * Default filename format
     */
    public static final String DEFAULT_FILENAME_FORMAT = "HM-%s" +  "." + DEFAULT_EXTENSION;

    /**
     * @return The default filename format
     */
    @Override
    protected String getDefaultFilenameFormat()
    {
        // e.g. formatFilename("x") yields "HM-x.hmsl".
        return DEFAULT_FILENAME_FORMAT;
    }


    /**
     * @return The default extension as String
     */
    @Override
    public String getDefaultExtension()
    {
        return DEFAULT_EXTENSION;
    }
}//end of class
