/*
 * A Runnable job that can be started, polled while running and queried for its failure.
 */
package de.telverel.sma.wwiz.model;

public interface WebboxConfigurationTransferrer
    extends Runnable
{
    void startWorking();
    boolean isWorking();
    Throwable getException();
}
