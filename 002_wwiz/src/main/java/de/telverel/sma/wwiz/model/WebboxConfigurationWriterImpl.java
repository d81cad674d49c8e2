/*
 * Makes the transferrer's background job a write. The constructor stores the configuration to send
 * together with the old date, date difference and proxy-authentication flag. doWork then runs the
 * subclass's write(), which reads these values through the protected getters. The configuration
 * goes into the base class's shared field, not a field of this class.
 */
package de.telverel.sma.wwiz.model;

public abstract class WebboxConfigurationWriterImpl
    extends
        WebboxConfigurationTransferrerImpl
    implements
        WebboxConfigurationWriter
{
    private String oldDate;
    private Long dateDiff;
    private boolean isProxyUseAuth;

    public WebboxConfigurationWriterImpl(String address,
                                        WebboxConfiguration config,
                                        String userName,
                                        String password,
                                        String oldDate,
                                        Long dateDiff, 
                                        boolean isProxyUseAuth,
                                        Language language)
    {
        super(address, userName, password, language);
        // Set here rather than in doWork so it is in place before startWorking launches the
        // thread.
        setWebboxConfiguration(config);
        this.oldDate = oldDate;
        this.dateDiff = dateDiff;
        this.isProxyUseAuth = isProxyUseAuth;
    }

    /**
     * Runs on the worker thread; any exception it throws is recorded by run() and exposed through
     * getException.
     */
    protected abstract void write() throws Exception;
    
    /**
     * @see de.telverel.sma.wwiz.model.WebboxConfigurationTransferrerImpl#doWork()
     */
    @Override
    protected void doWork() throws Exception
    {
        write();
    }

    /**
     * May be null, as the WebboxTalker contract allows for the date read from the webbox.
     */
    protected String getOldDate()
    {
        return oldDate;
    }

    protected Long getDateDiff()
    {
        return dateDiff;
    }
    protected boolean isProxyUseAuth()
    {
		return isProxyUseAuth;
	}
}
