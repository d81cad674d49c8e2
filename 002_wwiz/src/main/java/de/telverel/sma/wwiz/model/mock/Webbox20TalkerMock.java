package de.telverel.sma.wwiz.model.mock;

import de.telverel.sma.wwiz.model.Language;
import de.telverel.sma.wwiz.model.Webbox20Talker;
import de.telverel.sma.wwiz.model.WebboxConfiguration;
import de.telverel.sma.wwiz.model.WebboxConfigurationWriterImpl;

import java.net.SocketTimeoutException;

/**
 * This {@link Webbox20Talker} mock is used
 * to create a WebboxConfigurationWriterMock, whose write() method throws
 * a SocketTimeoutException after five seconds, simulating a failure while
 * writing to the Webbox.
 */
public class Webbox20TalkerMock extends Webbox20Talker {

    /**
     * The duration the ConfigurationWriterMock thread sleeps before it
     * throws a SocketTimeoutException.
     */
    private static final int DURATION_OF_WRITING_MILLISECONDS = 5000;

    /**
     * This ConfigurationWriterMock is used to throw a SocketTimeoutException
     * after five seconds, simulating a Webbox not responding.
     */
    private class Webbox20ConfigurationWriterMock 
    	extends WebboxConfigurationWriterImpl {

        /**
         * Forwards every argument unchanged; only write() differs from the real writer.
         */
        Webbox20ConfigurationWriterMock(String address,
                                        WebboxConfiguration config,
                                        String userName,
                                        String password,
                                        String oldDate,
                                        Long dateDiff,
                                        boolean isProxyUseAuth,
                                        Language language) {
            
            super(address,
                  config,
                  userName,
                  password,
                  oldDate,
                  dateDiff,
                  isProxyUseAuth,
                  language);
            
        }

        /**
         * @see de.telverel.sma.wwiz.model.WebboxConfigurationWriterImpl
         * #write()
         */
        @Override
        public void write() throws Exception {
            // We simulate a Webbox not responding while writing the
            // configuration.
            Thread.sleep(DURATION_OF_WRITING_MILLISECONDS);
            // Thrown only after the full sleep. If the sleep is interrupted, InterruptedException
            // propagates instead of this exception.
            throw new SocketTimeoutException("Oops, mock writer threw a mock " +
                            "exception!");
        }
    }
          
    /**
     * Starts writing with a writer that fails after a delay.
     */
    @Override
    public void startWritingToWebbox(String address,
                                      WebboxConfiguration config,
                                      String userName,
                                      String password,
                                      String oldDate,
                                      Long dateDiff,
                                      boolean isProxyUseAuth,
                                      Language language) {
        
        // Hands the failing writer to the base-class overload, so the rest of the writing flow is
        // the real one and only the writer is replaced.
        startWritingToWebbox(new Webbox20ConfigurationWriterMock(
                address, 
                config, 
                userName, 
                password, 
                oldDate,
                dateDiff, 
                isProxyUseAuth, 
                language));

    }
}
