/*
 * Holds the raw startup arguments and exposes the options found in them. The caller sets the array
 * first; the first option getter then runs init, which scans the array once from left to right.
 * Later getters return the cached values, so an array set after that has no effect on them.
 */
package de.telverel.sma.shma.util;

public class CommandLineArgumentsParser implements ApplicationStartupArguments
{
	private static final String PARAMETER_DAC = "-dac";
	
	public static final String PARAMETER_LOGGING = "-logging";
	
	private static final String PARAMETER_NO_BROWSER = "-nobrowser";
	
	private static final String PARAMETER_PORT = "-port";

	private static final String PARAMETER_WINDOWS_STARTER_PORT = "-windowsStarterPort";

	
	public static boolean hasArgument(String[] commandLineArguments, String argument)
	{
		// Null, empty or whitespace-only names are rejected before the search.
		if (!org.springframework.util.StringUtils.hasText(argument))
		{
			throw new IllegalArgumentException(
					"The method argument 'argument' must contain text.");
		}

		boolean result = false;

		// Matching is exact and case-sensitive, so "-NoBrowser" does not match "-nobrowser".
		for (String commandLineArgument : commandLineArguments)
		{
			if (argument.equals(commandLineArgument))
			{
				result = true;
				break;
			}
		}
		return result;
	}

	private String[] commandLineArguments;
    
    private boolean initDone = false;
    private boolean noBrowser;
    /**
     * Without a -port option the port stays 0, while windowsStarterPort stays null.
     */
    private Integer port = 0;
    
    private String debugApplicationContext;
    
    private Integer windowsStarterPort = null;

	/**
	 * Parses once, on first use, so setCommandLineArguments must be called before any of the
	 * option getters; unknown arguments are skipped.
	 */
	private synchronized void init()
	{
		if (!initDone)
		{
			// step through arguments and process them one by one
			int i = 0;	// current index
			while (i < commandLineArguments.length)
			{
				String arg = commandLineArguments[i];
				
				if ( arg.equals(PARAMETER_NO_BROWSER) )
				{
					noBrowser = true;
				}
				else if (arg.equals(PARAMETER_PORT))
				{
				    // The pre-increment consumes the next element as the value: for {"-port",
				    // "8080", "-nobrowser"} the port is read from index 1, the step below moves to
				    // index 2, and -nobrowser is then seen. A value that is not a number throws
				    // NumberFormatException, and a trailing option with no value reads past the
				    // end of the array.
				    port = Integer.valueOf(commandLineArguments[++i]);
				}

				else if (arg.equals(PARAMETER_DAC))
				{
					debugApplicationContext = commandLineArguments[++i];
				}
				else if (arg.equals(PARAMETER_WINDOWS_STARTER_PORT))
				{
					windowsStarterPort = Integer.valueOf(commandLineArguments[++i]);
				}
				i++;
			}
			initDone = true;
		}
	}

	public String[] getCommandLineArguments()
	{
		return commandLineArguments;
	}

	public void setCommandLineArguments(String[] commandLineArguments)
	{
		this.commandLineArguments = commandLineArguments;
	}

	public Integer getPort()
	{
		init();
		return port;
	}

	public String getDebugApplicationContext()
	{
		init();
		return debugApplicationContext;
	}

	public boolean isNoBrowser()
	{
		init();
		return noBrowser;
	}

	public Integer getWindowsStarterPort()
	{
		init();
		return windowsStarterPort;
	}

}
