package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.request.AuthenticationRequest;

/**
 * Interface for mechanisms to authenticate principals for a given
 * authentication method.
 */
public interface Authenticator {

    /**
     * The method whose requests this authenticator accepts.
     */
    AuthenticationMethod getAuthenticationMethod();

    /**
     * Returns the authenticated principal for the request.
     */
    PrincipalEntity authenticate(AuthenticationRequest request);
}
