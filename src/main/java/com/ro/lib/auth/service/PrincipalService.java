/*
 * Creates and updates stored principals whose secret is a StrongPasswordEncryptor digest of the
 * password, kept as bytes. Unknown ids in updatePassword fall through to createPrincipal. For
 * existing principals, reuse of the current password is rejected. Otherwise the new digest is
 * stored, the principal is re-enabled and its active durable tokens are removed.
 */
package com.ro.lib.auth.service;

import com.ro.lib.auth.entity.DurableTokenEntity;
import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.repo.DurableTokenRepository;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.util.ReserveOutException;

import java.security.SecureRandom;
import java.util.List;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.jasypt.util.password.PasswordEncryptor;
import org.jasypt.util.password.StrongPasswordEncryptor;
import org.joda.time.DateTimeUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PrincipalService {
    private static final int DEFAULT_PASSWORD_LENGTH = 12;
    
    @Autowired
    private PrincipalRepository principalRepository;
    @Autowired
    private DurableTokenRepository durableTokenRepository;
    
    /**
     * Returns an existing principal without changing its password, so a repeat call with another
     * password has no effect.
     */
    public PrincipalEntity createPrincipal(long principalId, String passedPassword) {
        PrincipalEntity principal = principalRepository.findOne(principalId);
        if (principal != null) {
            return principal;
        }
        
        String password = passedPassword;
        if (StringUtils.isEmpty(passedPassword)) {
            // A null or empty password is replaced by 12 random letters and digits drawn with
            // SecureRandom, and that plain value is never returned.
            password = RandomStringUtils.random(DEFAULT_PASSWORD_LENGTH, 0, 0, true, true, null, new SecureRandom());
        }
        PasswordEncryptor passwordEncryptor = new StrongPasswordEncryptor();
        // The digest string is encoded with the platform default charset, matching the new
        // String(...) decode in updatePassword.
        byte[] secret = passwordEncryptor.encryptPassword(password).getBytes();
        PrincipalEntity principalEntity = new PrincipalEntity();
        principalEntity.setPrincipalId(principalId);
        principalEntity.setSecret(secret);
        principalEntity.setEnabled(true);
        principalEntity.setSecretExpiration(null);
        
        return principalRepository.saveAndFlush(principalEntity);
    }
    
    public void updatePassword(long principalId, String newPassword) {
        PrincipalEntity principal = principalRepository.findOne(principalId);
        if (principal == null) {
            // This path returns before the durable-token cleanup below.
            createPrincipal(principalId, newPassword);
            return;
        }
        
        byte[] oldPassword = principal.getSecret();
        PasswordEncryptor passwordEncryptor = new StrongPasswordEncryptor();
        // checkPassword tests the plain new password against the stored salted digest, so reuse is
        // caught without keeping the old password.
        if (passwordEncryptor.checkPassword(newPassword, new String(oldPassword))) {
                throw new ReserveOutException("Unable to reset password: The password you provided is already used on your account.");
            }
            
            byte[] secret = passwordEncryptor.encryptPassword(newPassword).getBytes();
            principal.setSecret(secret);
            principal.setEnabled(true);
            principal.setSecretExpiration(null);
            
            principalRepository.saveAndFlush(principal);
            
            // Also delete any active (not expired) durable tokens
            List<DurableTokenEntity> tokens = durableTokenRepository.findPrincipalActiveToken(principalId, DateTimeUtils.currentTimeMillis());
            // Runs only after the new secret is flushed, with the current Joda clock time as the
            // cut-off passed to the repository.
            if (tokens != null && tokens.size() > 0) {
                durableTokenRepository.delete(tokens);
            }
    }
}
