package de.telverel.sma.wwiz.model;

import de.telverel.sma.wwiz.WwizRecoverableError;

/**
 * Exceptions that occur during login into a webbox extend this class.
 * 
 */
public class WebboxLoginException extends WwizRecoverableError
{

    /**
     * Every constructor passes aClass unchanged to WwizRecoverableError, together with any message
     * or cause. Subclasses such as WebboxInvalidPasswordException build their default message on
     * this.
     */
    private static final long serialVersionUID = -8180226874162314208L;

    /**
     * Default Constructor
     */
    public WebboxLoginException(Class<?> aClass)
    {
        super(aClass);
    }

    /**
     * Constructor taking a message.
     * 
     * @param message Message to be set.
     */
    public WebboxLoginException(Class<?> aClass, String message)
    {
        super(aClass, message);
    }

    /**
     * Constructor taking a message and a cause.
     * 
     * @param message Message to be set.
     * @param t Root cause of the exception.
     */
    public WebboxLoginException(Class<?> aClass, String message, Throwable t)
    {
        super(aClass, message, t);
    }

    /**
     * Constructor taking a cause.
     * 
     * @param t Root cause.
     */
    public WebboxLoginException(Class<?> aClass, Throwable t)
    {
        super(aClass, t);
    }

}
