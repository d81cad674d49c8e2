package de.telverel.sma.wwiz.util;

/**
 * Define a set of arguments that can be passed from the main() method.
 * 
 */
public interface ApplicationStartupArguments {

    /**
     * If true then the current client (browser) should not be started automatically.
     * @return nobrowser <code>boolean</code>
     */
    boolean isNoBrowser();
}
