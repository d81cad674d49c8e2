package de.telverel.sma.wwiz.model.mock;

import de.telverel.sma.wwiz.model.Webbox10Talker;

import java.io.IOException;

/**
 * Mock of the {@link Webbox10Talker} that always reports failure.
 */
public class Webbox10TalkerMock extends Webbox10Talker {

    /**
     * Check whether the given address can be connected to.
     * 
     * @param ipAddress the address of the Webbox
     * @return always false
     */
    @Override
    public boolean checkConnection(String ipAddress) {
        // Always false, so callers take the unreachable path without touching the network.
        return false;
    }
    
    /**
     * Wait until the Webbox is ready after rebooting it again. 
     * 
     * @param ipAddress the address of the Webbox
     * @return always false
     * @throws IOException if a severe communication error occurs
     * @throws InterruptedException if the waiting thread is interrupted
     */
    @Override
    public boolean waitForReadyAfterReboot(String ipAddress) 
            throws IOException, InterruptedException {
        // Returns at once without waiting and never throws, despite the declared exceptions.
        return false;
    }
}
