/*
 * Authenticates PASSWORD requests: validate checks the request's password against the principal's
 * stored digest with a jasypt PasswordEncryptor.
 */
package com.ro.lib.auth.service.authenticator;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.service.AuthenticationMethod;
import com.ro.lib.auth.service.request.AuthenticationRequest;
import com.ro.lib.auth.service.request.PasswordAuthenticationRequest;

import org.jasypt.util.password.PasswordEncryptor;
import org.jasypt.util.password.StrongPasswordEncryptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PasswordAuthenticator extends AbstractAuthenticator {

    /**
     * Spring injection replaces this initial StrongPasswordEncryptor with the context's
     * PasswordEncryptor bean.
     */
    @Autowired
    private PasswordEncryptor passwordEncryptor = new StrongPasswordEncryptor();

    protected PasswordAuthenticator() {
        super(AuthenticationMethod.PASSWORD);
    }

    @Override
    protected boolean validate(PrincipalEntity principal, AuthenticationRequest request) {
        // Both byte arrays become Strings in the platform default charset. checkPassword takes the
        // plain password first and the stored digest second.
        String secretHash = new String(principal.getSecret());
        String challenge = new String(((PasswordAuthenticationRequest) request).getPassword());
        return passwordEncryptor.checkPassword(challenge, secretHash);
    }
}
