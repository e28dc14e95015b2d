/*
 * Exception for an unacceptable token, carrying a message and an optional cause into
 * ReserveOutException; leaving out the cause passes null through.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class BadTokenException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public BadTokenException(final String pMessage) {
        this(pMessage, null);
    }

    public BadTokenException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }
}
