/*
 * Validates DURABLE_TOKEN requests: validate succeeds only when the repository finds a token
 * matching the request token's principal id, expiration and identifier.
 */
package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.DurableTokenEntity;
import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.repo.DurableTokenRepository;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.DurableAuthenticationToken;
import com.ro.lib.auth.service.request.AuthenticationRequest;
import com.ro.lib.auth.service.request.DurableTokenAuthenticationRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DurableTokenAuthenticator extends AbstractAuthenticator {

    @Autowired
    private DurableTokenRepository durableTokenRepo;

    protected DurableTokenAuthenticator() {
        super(AuthenticationMethod.DURABLE_TOKEN);
    }

    @Override
    protected boolean validate(PrincipalEntity principal, AuthenticationRequest request) {

        // The cast requires DURABLE_TOKEN requests to be DurableTokenAuthenticationRequest
        // instances; any other class throws ClassCastException.
        DurableAuthenticationToken token = ((DurableTokenAuthenticationRequest) request).getToken();

        // The lookup uses the principal id inside the token, not the id the base class used to
        // load the principal.
        DurableTokenEntity tokenEntity = durableTokenRepo.findToken(token.getPrincipalId(), token.getExpiration(), token.getIdentifier());

        return tokenEntity != null;

    }
}
