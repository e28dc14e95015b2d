/*
 * Signals a failed authentication request; both constructors end in the two-argument form, so the
 * message-only one passes a null cause on to ReserveOutException.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class AuthenticationRequestException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public AuthenticationRequestException(final String pMessage) {
        this(pMessage, null);
    }

    public AuthenticationRequestException(final String pMessage,
                                          final Throwable pCause) {
        super(pMessage, pCause);
    }
}
