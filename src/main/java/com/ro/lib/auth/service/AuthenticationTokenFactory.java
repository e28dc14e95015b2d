/*
 * Issues and checks tokens signed with the injected Mac. Validation rebuilds the payload from a
 * token's fields and compares its digest with the carried signature. Session tokens last one day
 * and exist only as signed bytes. Durable tokens last 28 days, can only be minted from a valid
 * session token, and are also saved in the repository, so expiring one means deleting its stored
 * record.
 */
package com.ro.lib.auth.service;

import com.ro.lib.auth.entity.DurableTokenEntity;
import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.repo.DurableTokenRepository;
import com.ro.lib.auth.service.exception.BadTokenException;
import com.ro.lib.util.IdUtils;
import com.springcryptoutils.core.mac.Mac;

import java.security.MessageDigest;

import org.joda.time.DateTimeConstants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationTokenFactory {
    @Autowired
    private Mac mac;
    @Autowired
    private DurableTokenRepository durableTokenRepo;
    
    /**
     * Returns false for null, expired or altered tokens, because changing any payload field
     * changes the recomputed digest and the byte comparison then fails.
     */
    public boolean validate(AuthenticationToken token) {
        if (token == null) {
            return false;
        }
        
        return !token.isExpired() && MessageDigest.isEqual(getSignature(token.getPayload()), token.getSignature());
    }
    
    protected SessionAuthenticationToken createSessionAuthenticationToken(PrincipalEntity principal) {
        long principalId = principal.getPrincipalId();
        // The lifetime is one day: MILLIS_PER_DAY, 86,400,000 ms, is added to the current
        // wall-clock time.
        long expiration = System.currentTimeMillis() + DateTimeConstants.MILLIS_PER_DAY;
        byte[] payload = SessionAuthenticationToken.calculatePayload(principalId, expiration);
        byte[] signature = getSignature(payload);
       
        return new SessionAuthenticationToken(principalId, expiration, signature);
    }
    
    protected SessionAuthenticationToken createSessionAuthenticationToken(PrincipalEntity principal, long expiration) {
        long principalId = principal.getPrincipalId();
        byte[] payload = SessionAuthenticationToken.calculatePayload(principalId, expiration);
        byte[] signature = getSignature(payload);
       
        return new SessionAuthenticationToken(principalId, expiration, signature);
    }
    
    /**
     * Only a currently valid session token can be exchanged; otherwise BadTokenException is thrown
     * before anything is generated or stored.
     */
    public DurableAuthenticationToken createDurableAuthenticationToken(SessionAuthenticationToken token) {
        if (!validate(token)) {
            throw new BadTokenException("Invalid / Expired token");
        }
        
        long identifier = IdUtils.newID();
        long principalId = token.getPrincipalId();
        // The 28L keeps the product in long arithmetic: 86,400,000 × 28 = 2,419,200,000, which is
        // above the int maximum of 2,147,483,647.
        long expiration = System.currentTimeMillis() + (DateTimeConstants.MILLIS_PER_DAY * 28L);
        byte[] payload = DurableAuthenticationToken.calculatePayload(principalId, expiration, identifier);
        byte[] signature = getSignature(payload);
        
        DurableTokenEntity entity = new DurableTokenEntity();
        entity.setIdentifier(identifier);
        entity.setPrincipalId(principalId);
        entity.setExpiration(expiration);
        
        // The token is handed out only when the save yields an entity; a null save result makes
        // the method return null.
        if (durableTokenRepo.save(entity) != null) {
            return new DurableAuthenticationToken(principalId, expiration, identifier, signature);
        }
        return null;
    }
    
    public void expireDurableAuthenticationToken(DurableAuthenticationToken token) {
        // Null, expired or badly signed tokens are ignored silently, so deletion requires a
        // correctly signed, unexpired token.
        if (token == null || !validate(token)) {
            return;
        }

        long identifier = token.getIdentifier();
        long principalId = token.getPrincipalId();
        long expiration = token.getExpiration();

        // The stored record is matched on all three signed fields; if none matches, nothing
        // happens.
        DurableTokenEntity entity = durableTokenRepo.findToken(principalId, expiration, identifier);
        if (entity != null) {
            durableTokenRepo.delete(entity);
        }
    }
    
    private final byte[] getSignature(byte[] payload) {
        return mac.digest(payload);
    }
}
