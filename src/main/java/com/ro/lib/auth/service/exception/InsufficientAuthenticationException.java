/*
 * Exception for insufficient authentication; a message alone is accepted by chaining to the
 * two-argument constructor with a null cause, which then reaches ReserveOutException.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class InsufficientAuthenticationException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public InsufficientAuthenticationException(final String pMessage) {
        this(pMessage, null);
    }

    public InsufficientAuthenticationException(final String pMessage,
                                               final Throwable pCause) {
        super(pMessage, pCause);
    }
}
