package com.ro.lib.util;

/**
 * Unchecked base of the library's exceptions; the cause is optional and may be null.
 */
public class ReserveOutException extends RuntimeException {
    private static final long serialVersionUID = -2204153936451740981L;

    /**
     * Same as the two-argument form with no cause, so getCause() returns null.
     */
    public ReserveOutException(final String pMessage) {
        this(pMessage, null);
    }

    public ReserveOutException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }
}
