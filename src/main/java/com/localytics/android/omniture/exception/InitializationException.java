/*
 * Checked exception for setup failures. It wraps a message, a cause, or both, and the
 * parameter-map configuration and logger construction throw it.
 */
package com.localytics.android.omniture.exception;

/**
 * Specific error related to initialisation
 * 
 */
public class InitializationException extends Exception
{

    /**
     * Fixed serial id, so instances written by one build deserialize in another.
     */
    private static final long serialVersionUID = 8901309987033417234L;

    public InitializationException(String aDetailMessage)
    {
        super(aDetailMessage);
    }

    public InitializationException(Throwable aThrowable)
    {
        super(aThrowable);
    }

    public InitializationException(String aDetailMessage, Throwable aThrowable)
    {
        super(aDetailMessage, aThrowable);
    }
}
