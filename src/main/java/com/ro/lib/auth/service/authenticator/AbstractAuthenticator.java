/*
 * Shared authentication flow for the concrete authenticators. authenticate checks that the request
 * is for this instance's method and loads the principal by id. Except for FACEBOOK, it then asks
 * the subclass's validate to confirm the credentials before returning the principal. Lombok @Data
 * generates the getters, including getAuthenticationMethod, which Authenticator requires.
 */
package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.auth.service.AuthenticationDetailsFactory;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.exception.AuthenticationRequestException;
import com.ro.lib.auth.service.exception.BadCredentialsException;
import com.ro.lib.auth.service.request.AuthenticationRequest;

import lombok.Data;

import org.joda.time.DateTimeConstants;
import org.springframework.beans.factory.annotation.Autowired;

@Data
public abstract class AbstractAuthenticator implements Authenticator {

    @Autowired
    private AuthenticationDetailsFactory authenticationDetailsFactory;
    
    @Autowired
    private PrincipalRepository principalRepo;
    
    private final AuthenticationMethod authenticationMethod;
        
    /**
     * Offset in milliseconds: the one-argument constructor sets 2 * 3,600,000 = 7,200,000, which
     * is two hours. This class only stores it and exposes it through the generated getter.
     */
    private final int expirationOffset;
        
    protected AbstractAuthenticator(AuthenticationMethod supportedAuthenticationMethod) {
        this(supportedAuthenticationMethod, 2 * DateTimeConstants.MILLIS_PER_HOUR);
    }
    
    protected AbstractAuthenticator(AuthenticationMethod supportedAuthenticationMethod, int expirationOffset) {
        this.authenticationMethod = supportedAuthenticationMethod;
        this.expirationOffset = expirationOffset;
    }
    
    @Override
    public PrincipalEntity authenticate(AuthenticationRequest request) {
    
        if(request == null)
            throw new AuthenticationRequestException("Invalid Authentication Request");
        
        // The request's method must be non-null, because equals is called on it.
        if(!request.getAuthenticationMethod().equals(this.getAuthenticationMethod())) 
            throw new AuthenticationRequestException("Invalid Authenticator");
        
        
        // An unknown principal id fails with the same BadCredentialsException whatever the method.
        PrincipalEntity principalEntity = principalRepo.findOne(request.getPrincipalId());
       
        if(principalEntity == null) {
            throw new BadCredentialsException("Invalid Durable Token");
        }
        
        // FACEBOOK requests skip validate, so finding the principal is enough. A failed validate
        // gives the email/password message for PASSWORD and the other message for every other
        // method.
        if (!request.getAuthenticationMethod().equals(AuthenticationMethod.FACEBOOK)
                && !validate(principalEntity, request)) {
            if(request.getAuthenticationMethod().equals(AuthenticationMethod.PASSWORD))
                throw new BadCredentialsException("Invalid email/password");
            else
                throw new BadCredentialsException("This Email address is already used");
        }
        
        return principalEntity;
    }

    protected abstract boolean validate(PrincipalEntity principal, AuthenticationRequest request);
}
