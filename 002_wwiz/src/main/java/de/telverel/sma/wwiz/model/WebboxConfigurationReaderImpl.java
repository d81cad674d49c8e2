/*
 * Makes the transferrer's background job a read. doWork stores whatever the subclass's read()
 * returns as the shared configuration. getWebboxConfiguration returns it under the instance lock.
 * If read() throws, nothing is stored and run() records the exception instead.
 */
package de.telverel.sma.wwiz.model;

public abstract class WebboxConfigurationReaderImpl
    extends WebboxConfigurationTransferrerImpl
    implements WebboxConfigurationReader
{
    public WebboxConfigurationReaderImpl(String address,
                                         String userName,
                                         String password,
                                         Language language)
    {
        super(address, userName, password, language);
    }
    
    /**
     * Runs on the worker thread; the configuration it returns becomes the job's result.
     */
    protected abstract WebboxConfiguration read() throws Exception; 
    
    /**
     * @see de.telverel.sma.wwiz.model.WebboxConfigurationTransferrerImpl#doWork()
     */
    @Override
    protected void doWork()
        throws Exception
    {
        // Until this assignment completes, getWebboxConfiguration returns the previous value,
        // which is null before the first successful read.
        setWebboxConfiguration(read());
    }
    
    public WebboxConfiguration getWebboxConfiguration()
    {
        // The lock is the same monitor startWorking and isWorking use.
        synchronized (this)
        {
            return super.getWebboxConfiguration();
        }
    }
}
