/*
 * Base for authentication requests that fixes the method and principal id in two final fields at
 * construction. Lombok's @Data generates the getters that satisfy AuthenticationRequest's two
 * accessors, plus equals, hashCode and toString over both fields.
 */
package com.ro.lib.auth.service.request;

import com.ro.lib.auth.service.AuthenticationMethod;
import lombok.Data;

@Data
public abstract class AbstractAuthenticationRequest implements
        AuthenticationRequest {

    private static final long serialVersionUID = -8325399602380321497L;

    private final AuthenticationMethod authenticationMethod;
    private final long principalId;

    public AbstractAuthenticationRequest(
            final AuthenticationMethod pAuthenticationMethod,
            final long pPrincipalId) {
        this.authenticationMethod = pAuthenticationMethod;
        this.principalId = pPrincipalId;
    }

}
