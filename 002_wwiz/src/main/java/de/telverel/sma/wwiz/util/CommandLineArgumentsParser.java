package de.telverel.sma.wwiz.util;

import org.springframework.util.StringUtils;

/**
 * Parses the application start parameters.
 * 
 */
public class CommandLineArgumentsParser implements ApplicationStartupArguments {

    private static final String PARAMETER_DAC = "-dac";

    /**
     * Start parameter for logging.
     */
    public static final String PARAMETER_LOGGING = "-logging";
    private static final String PARAMETER_NO_BROWSER = "-nobrowser";
    private static final String PARAMETER_PORT = "-port";
    private static final String PARAMETER_WINDOWS_STARTER_PORT = "-windowsStarterPort";
    private String[] commandLineArguments;
    private boolean initDone = false;
    private boolean noBrowser;
    /**
     * Stays 0 when -port is absent.
     */
    private Integer port = 0;
    private String debugApplicationContext;
    private Integer windowsStarterPort = null;

    /**
     * Checks whether the given argument is contained in the command line arguments.
     *
     * @param commandLineArguments <code>String[]</code>
     * @param argument <code>String</code>
     * @return boolean
     */
    public static boolean hasArgument(String[] commandLineArguments, String argument) {
        // Rejects a null argument name, and one that is empty or whitespace only.
        if (!StringUtils.hasText(argument)) {
            throw new IllegalArgumentException("The method argument 'argument' must contain text.");
        }
        boolean result = false;
        // Matches whole arguments exactly and case-sensitively, so "-nobrowser=1" does not match
        // "-nobrowser".
        for (String commandLineArgument : commandLineArguments) {
            if (argument.equals(commandLineArgument)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Parses once and lazily, on the first call of a value getter. The array must be set
     * before that call; later changes to it are not seen. Synchronized so that concurrent first
     * calls parse only once.
     */
    private synchronized void init() {
        if (!initDone) {
            // Unrecognised arguments, including -logging, are skipped.
            for (int i = 0; i < this.commandLineArguments.length; i++) {
                String arg = this.commandLineArguments[i];
                if (arg.equals(PARAMETER_NO_BROWSER)) {
                    this.noBrowser = true;
                } else if (arg.equals(PARAMETER_PORT)) {
                    // The value is the next argument, and i is advanced past it. A trailing -port
                    // with no value throws ArrayIndexOutOfBoundsException; a non-numeric value
                    // throws NumberFormatException.
                    this.port = Integer.valueOf(this.commandLineArguments[++i]);
                } else if (arg.equals(PARAMETER_DAC)) {
                    this.debugApplicationContext = this.commandLineArguments[++i];
                } else if (arg.equals(PARAMETER_WINDOWS_STARTER_PORT)) {
                    this.windowsStarterPort = Integer.valueOf(this.commandLineArguments[++i]);
                }
            }
            this.initDone = true;
        }
    }

    /**
     * @return <code>commandLineArguments</code>
     */
    public String[] getCommandLineArguments() {
        return commandLineArguments;
    }

    /**
     * @param aCommandLineArguments the commandLineArguments to set
     */
    public void setCommandLineArguments(String[] aCommandLineArguments) {
        this.commandLineArguments = aCommandLineArguments;
    }

    /**
     * Returns the port defined by the user, 0 if no port is defined.
     * @return port <code>Integer</code>
     */
    public Integer getPort() {
        this.init();
        return this.port;
    }

    /**
     * Returns the specified debugApplicationContext (DAC), if any.
     * @return debugApplicationContext <code>String</code>
     */
    public String getDebugApplicationContext() {
        this.init();
        return this.debugApplicationContext;
    }

    /**
     * If true then the Webbox-Manager client (browser) should not be started automatically.
     * @see de.telverel.sma.wwiz.util.ApplicationStartupArguments#isNoBrowser()
     * @return noBrowser <code>boolean</code>
     */
    @Override
    public boolean isNoBrowser() {
        this.init();
        return this.noBrowser;
    }

    /**
     * @return <code>windowsStarterPort</code>
     */
    public Integer getWindowsStarterPort() {
        this.init();
        return windowsStarterPort;
    }
}
