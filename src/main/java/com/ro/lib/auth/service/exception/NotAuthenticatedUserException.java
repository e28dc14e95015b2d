/*
 * Exception for a user who is not authenticated; a message alone is accepted by passing a null
 * cause to the two-argument constructor and then to ReserveOutException.
 */
package com.ro.lib.auth.service.exception;

import com.ro.lib.util.ReserveOutException;

public class NotAuthenticatedUserException extends ReserveOutException {
    private static final long serialVersionUID = 1739856407359626853L;

    public NotAuthenticatedUserException(final String pMessage) {
        this(pMessage, null);
    }

    public NotAuthenticatedUserException(final String pMessage,
                                                final Throwable pCause) {
        super(pMessage, pCause);
    }
}
