/*
 * Wraps a durable token in an authentication request, taking the principal id from the token
 * itself.
 */
package com.ro.lib.auth.service.request;

import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.DurableAuthenticationToken;

import lombok.Getter;

/**
 * Remembered login: the principal is the one the durable token names.
 */
public class DurableTokenAuthenticationRequest extends AbstractAuthenticationRequest {

    private static final long serialVersionUID = -4472583532036541296L;

    /**
     * The whole token travels with the request; the principal id held by the superclass is only a
     * copy of pToken.getPrincipalId().
     */
    @Getter
    private final DurableAuthenticationToken token;

    public DurableTokenAuthenticationRequest(final DurableAuthenticationToken pToken) {
        // pToken must not be null, because its principal id is read before anything is stored.
        super(AuthenticationMethod.DURABLE_TOKEN, pToken.getPrincipalId());
        this.token = pToken;
    }

}
