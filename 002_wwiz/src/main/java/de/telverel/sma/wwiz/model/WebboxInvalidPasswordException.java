package de.telverel.sma.wwiz.model;

/**
 * Exception that occurs if the user provided an invalid password when
 * communicating with the webbox.
 * 
 */
public class WebboxInvalidPasswordException extends WebboxLoginException
{
    private static final long serialVersionUID = 3774990967201535956L;
    /**
     * Default message for the constructors that take none.
     */
    private static final String RESOURCE_KEY = "invalidPassword";

    /**
     * Default Constructor
     */
    public WebboxInvalidPasswordException(Class<?> aClass)
    {
        // Delegates with RESOURCE_KEY as the message.
        this(aClass, RESOURCE_KEY);
    }

    /**
     * Constructor taking a message.
     * 
     * @param message The message to set.
     */
    public WebboxInvalidPasswordException(Class<?> aClass, String message)
    {
        super(aClass, message);
    }

    /**
     * Constructor taking a message and a cause.
     * 
     * @param message The message to set.
     * @param t The root cause Exception.
     */
    public WebboxInvalidPasswordException(Class<?> aClass, String message, Throwable t)
    {
        super(aClass, message, t);
    }

    /**
     * Constructor to wrap the root cause Exception.
     * 
     * @param t The root cause Exception.
     */
    public WebboxInvalidPasswordException(Class<?> aClass, Throwable t)
    {
        // Delegates with RESOURCE_KEY as the message and t as the cause.
        this(aClass, RESOURCE_KEY, t);
    }

}
