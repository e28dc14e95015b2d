/*
 * Authenticates TOKEN requests. validate only checks that the principal loaded by the request's id
 * reports that same id.
 */
package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.request.AuthenticationRequest;

import org.springframework.stereotype.Component;

@Component
public class TokenAuthenticator extends AbstractAuthenticator {

    protected TokenAuthenticator() {
        super(AuthenticationMethod.TOKEN);
    }

    @Override
    protected boolean validate(PrincipalEntity principal, AuthenticationRequest request) {
        // No token content is examined here; only the principal lookup and this id comparison
        // apply.
        return principal.getPrincipalId() == request.getPrincipalId();
    }
}
