package de.telverel.sma.shma.util.file;

/**
 * Abstracts the management of file default dir
 */
public interface FileType
{

	/**
	 * @return The default extension for this FileType.
	 */
	String getDefaultExtension();

	/**
	 * @return The default directory for a file of this FileType.
	 */
	String getDefaultDir();

	/**
	 * Provides the formating info for the file name using data
	 * @param data
	 * @return The formatted file name as String.
	 */
	String formatFilename(Object... data);

}
