/*
 * Carries a message and an optional cause up to ReserveOutException; the single-argument
 * constructor delegates to the two-argument one with a null cause, so both paths share one super
 * call.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class MethodAuthenticationException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public MethodAuthenticationException(final String pMessage) {
        this(pMessage, null);
    }

    public MethodAuthenticationException(final String pMessage,
                                         final Throwable pCause) {
        super(pMessage, pCause);
    }
}
