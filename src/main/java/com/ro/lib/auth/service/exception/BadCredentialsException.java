/*
 * Exception for rejected credentials; the message-only constructor forwards a null cause to the
 * two-argument constructor, which hands both to ReserveOutException.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class BadCredentialsException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public BadCredentialsException(final String pMessage) {
        this(pMessage, null);
    }

    public BadCredentialsException(final String pMessage, final Throwable pCause) {
        super(pMessage, pCause);
    }
}
