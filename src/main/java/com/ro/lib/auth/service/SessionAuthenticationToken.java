/*
 * Represents the short-lived token, whose 16-byte payload holds the principal id at offset 0 and
 * the expiration at offset 8, with the signature appended. The byte-array constructor reverses the
 * layout that getPayload and calculatePayload both write.
 */
package com.ro.lib.auth.service;

import com.ro.lib.util.PrimitiveUtils;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.apache.commons.lang3.ArrayUtils;

@EqualsAndHashCode(callSuper = true)
@ToString
public class SessionAuthenticationToken extends AuthenticationToken 
        implements Serializable {
    private static final long serialVersionUID = -5255174085469105523L;

    public static final int TOKEN_PRINCIPAL_ID_INDEX = 0;
    public static final int TOKEN_EXPIRATION_INDEX = 8;
    public static final int TOKEN_PAYLOAD_LENGTH = 16;
    
    /**
     * Bytes 16 onward become the signature, so a decoded token of 16 + n bytes carries an n-byte
     * signature.
     */
    public SessionAuthenticationToken(byte[] bytes) {
        this(PrimitiveUtils.getLong(bytes, TOKEN_PRINCIPAL_ID_INDEX), PrimitiveUtils.getLong(bytes, TOKEN_EXPIRATION_INDEX), ArrayUtils.subarray(bytes, TOKEN_PAYLOAD_LENGTH, bytes.length));
    }
    
    public SessionAuthenticationToken(long principalId, long expiration, byte[] signature) {
        super(principalId, expiration, signature);
    }
    
    @Override
    public byte[] getPayload() {
        byte[] bytes = new byte[TOKEN_PAYLOAD_LENGTH];
        PrimitiveUtils.putLong(bytes, principalId, TOKEN_PRINCIPAL_ID_INDEX);
        PrimitiveUtils.putLong(bytes, expiration, TOKEN_EXPIRATION_INDEX);
        return bytes;
    }
    
    /**
     * Lets the factory build the payload before a token object exists, so the signature can be
     * computed and passed to the constructor.
     */
    public static byte[] calculatePayload(long principalId, long expiration) {
        byte[] bytes = new byte[TOKEN_PAYLOAD_LENGTH];
        PrimitiveUtils.putLong(bytes, principalId, TOKEN_PRINCIPAL_ID_INDEX);
        PrimitiveUtils.putLong(bytes, expiration, TOKEN_EXPIRATION_INDEX);
        return bytes;
    }
}
