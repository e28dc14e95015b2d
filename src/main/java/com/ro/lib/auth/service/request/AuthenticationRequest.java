package com.ro.lib.auth.service.request;

import com.ro.lib.auth.service.AuthenticationMethod;

import java.io.Serializable;

/**
 * <p>Authentication request</p>
 */
public interface AuthenticationRequest extends Serializable {

    /**
     *
     * @return the method of authentication
     */
    AuthenticationMethod getAuthenticationMethod();

    /**
     *
     * @return the principal attempting to authenticate
     */
    long getPrincipalId();

}
