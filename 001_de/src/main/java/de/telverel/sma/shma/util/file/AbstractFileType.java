package de.telverel.sma.shma.util.file;

/**
 * This Class is used for specifying file types
 */
public abstract class AbstractFileType implements FileType
{
	protected abstract String getDefaultFilenameFormat();

    /**
     * @return default directory
     */
	@Override
	public String getDefaultDir()
	{
		return FileUtils.getDefaultDirectoryPath();
	}

    /**
     * Will format the filename that will be used
     * @param data
     */
	@Override
	public String formatFilename(Object... data)
	{
		// data fills the subclass format; too few values for its placeholders throw
		// MissingFormatArgumentException.
		return String.format(this.getDefaultFilenameFormat(), data);
	}


}//end of abstract class
