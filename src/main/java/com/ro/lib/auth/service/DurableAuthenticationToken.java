/*
 * Represents the long-lived token, whose 24-byte payload packs principal id, expiration and a
 * per-token identifier as three longs, followed by the signature. It can be rebuilt from decoded
 * bytes or built from its fields. getPayload and calculatePayload write identical bytes, which is
 * what lets the factory's signature check match.
 */
package com.ro.lib.auth.service;

import com.ro.lib.util.PrimitiveUtils;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import org.apache.commons.lang3.ArrayUtils;

@EqualsAndHashCode(callSuper = true)
@ToString
public class DurableAuthenticationToken extends AuthenticationToken {
    public static final int TOKEN_PRINCIPAL_ID_INDEX = 0;
    public static final int TOKEN_EXPIRATION_INDEX = 8;
    public static final int TOKEN_IDENTIFIER_INDEX = 16;
    public static final int TOKEN_PAYLOAD_LENGTH = 24;

    @Getter
    private final long identifier;

    /**
     * Reads longs at offsets 0, 8 and 16 and takes everything from byte 24 to the end as the
     * signature; a 24-byte input gives an empty signature.
     */
    public DurableAuthenticationToken(byte[] bytes) {
        this(PrimitiveUtils.getLong(bytes, TOKEN_PRINCIPAL_ID_INDEX), PrimitiveUtils.getLong(bytes, TOKEN_EXPIRATION_INDEX), PrimitiveUtils.getLong(bytes, TOKEN_IDENTIFIER_INDEX), ArrayUtils.subarray(bytes, TOKEN_PAYLOAD_LENGTH, bytes.length));
    }

    public DurableAuthenticationToken(long principalId, long expiration, long identifier, byte[] signature) {
        super(principalId, expiration, signature);
        this.identifier = identifier;
    }

    @Override
    public byte[] getPayload() {
        byte[] bytes = new byte[TOKEN_PAYLOAD_LENGTH];
        PrimitiveUtils.putLong(bytes, principalId, TOKEN_PRINCIPAL_ID_INDEX);
        PrimitiveUtils.putLong(bytes, expiration, TOKEN_EXPIRATION_INDEX);
        PrimitiveUtils.putLong(bytes, identifier, TOKEN_IDENTIFIER_INDEX);
        return bytes;
    }

    public static byte[] calculatePayload(long principalId, long expiration, long identifier) {
        byte[] bytes = new byte[TOKEN_PAYLOAD_LENGTH];
        PrimitiveUtils.putLong(bytes, principalId, TOKEN_PRINCIPAL_ID_INDEX);
        PrimitiveUtils.putLong(bytes, expiration, TOKEN_EXPIRATION_INDEX);
        PrimitiveUtils.putLong(bytes, identifier, TOKEN_IDENTIFIER_INDEX);
        return bytes;
    }
}
