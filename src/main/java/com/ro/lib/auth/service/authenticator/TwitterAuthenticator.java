/*
 * Authenticates TWITTER requests. validate only checks that the principal loaded by the request's
 * id reports that same id.
 */
package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.request.AuthenticationRequest;

import org.springframework.stereotype.Component;

@Component
public class TwitterAuthenticator extends AbstractAuthenticator {

    protected TwitterAuthenticator() {
        super(AuthenticationMethod.TWITTER);
    }

    @Override
    protected boolean validate(PrincipalEntity principal, AuthenticationRequest request) {
        // No credential is examined here; the principal lookup in AbstractAuthenticator is the
        // main check.
        return principal.getPrincipalId() == request.getPrincipalId();
    }
}
