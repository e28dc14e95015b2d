package com.ro.lib.auth.service.request;

import com.ro.lib.auth.service.AuthenticationMethod;

import lombok.Getter;

/**
 * Password login of a principal; the password is left out of toString.
 */
public class PasswordAuthenticationRequest extends AbstractAuthenticationRequest {

    private static final long serialVersionUID = 3093185723364913672L;

    @Getter
    private final String password;

    /**
     * The password is kept exactly as given, null or empty included. Whether it succeeds is up to
     * the authenticator.
     */
    public PasswordAuthenticationRequest(final long pPrincipalId, final String pPassword) {
        super(AuthenticationMethod.PASSWORD, pPrincipalId);
        this.password = pPassword;
    }

}
