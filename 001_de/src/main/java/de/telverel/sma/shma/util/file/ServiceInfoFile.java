/*
 * Bundles a system-state text and a set of device logs into one zip archive at a given path. The
 * static type() shares a single ServiceInfoFileType for naming these files. Each instance keeps
 * its constructor data until saveAs writes it.
 */
package de.telverel.sma.shma.util.file;

import de.telverel.sma.shma.webapp.model.log.DeviceLog;
import de.telverel.sma.shma.webapp.model.log.DeviceLogCollection;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ServiceInfoFile
{
	
	public static final String SYSTEM_STATE_FILENAME = "systemState.csv";
	
    /**
     * Instance of FileSource Type
     */
    private static FileType fileType = new ServiceInfoFileType();


    public static FileType type()
    {
        return fileType;
    }

	private String systemState;
	
	private DeviceLogCollection deviceLogs;


    /**
     * Constructor
     * @param systemState
     * @param deviceLogs
     */
    public ServiceInfoFile(String systemState, DeviceLogCollection deviceLogs) 
	{
		this.systemState = systemState;
		this.deviceLogs = deviceLogs;
	}
	
	public void saveAs( String path ) throws IOException
    {
		// Create zip File
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(path));
		try
		{

		// Write system state file into zip
		out.putNextEntry(new ZipEntry(SYSTEM_STATE_FILENAME));
		// getBytes uses the platform default charset.
		out.write(systemState.getBytes());
		out.closeEntry();

		// Write device log files into zip
		for (DeviceLog log : deviceLogs.getLogs())
		{
			// Each log becomes an entry named after its type's filename. Two entries with the same
			// name make ZipOutputStream throw a ZipException.
			out.putNextEntry(new ZipEntry(log.getType().getFilename()));
			out.write(log.getContent());
			out.closeEntry();
		}
		
		}
		finally
		{
			// Closing in finally writes the end of the zip and releases the file even when writing
			// fails.
			out.close();
		}
    }

}
