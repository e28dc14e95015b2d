/*
 * Holds a signed token's principal id, expiry time in epoch milliseconds and signature. It encodes
 * the token as URL-safe Base64 of the subclass payload bytes followed by the signature bytes.
 * Subclasses define the payload layout, and Lombok supplies getters, equals, hashCode and
 * toString.
 */
package com.ro.lib.auth.service;

import java.util.Arrays;

import lombok.Data;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.ArrayUtils;
import org.joda.time.DateTimeUtils;

@Data
public abstract class AuthenticationToken {
    protected final long principalId;
    protected final long expiration;
    protected final byte[] signature;

    protected AuthenticationToken(long principalId, long expiration, byte[] signature) {
        this.principalId = principalId;
        this.expiration = expiration;
        this.signature = signature;
    }
    
    public String getToken() {
        byte[] tokenBytes = ArrayUtils.addAll(getPayload(), getSignature());
        return Base64.encodeBase64URLSafeString(tokenBytes);
    }
    
    /**
     * The comparison is strict, so a token whose expiration equals the current Joda clock time
     * still counts as live.
     */
    public boolean isExpired() {
       return expiration < DateTimeUtils.currentTimeMillis();
    }
    
    /**
     * Builds the same payload-plus-signature string as getToken.
     */
    public String getBase64() {
        byte[] tokenBytes = ArrayUtils.addAll(getPayload(), getSignature());
        return Base64.encodeBase64URLSafeString(tokenBytes);
    }
    
    public abstract byte[] getPayload();
}
