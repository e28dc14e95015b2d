/*
 * Entry point for authentication. authenticate picks the Authenticator registered for the
 * request's method and turns the principal it returns into AuthenticationDetails, throwing an
 * exception if that fails. Other methods delegate to the factories to validate raw session token
 * bytes, issue session and durable tokens, or check a principal's password. Authenticators are
 * indexed once at injection by the method each reports, and that map is the only state besides the
 * injected collaborators.
 */
package com.ro.lib.auth.service;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.auth.service.authenticator.Authenticator;
import com.ro.lib.auth.service.exception.AuthenticationRequestException;
import com.ro.lib.auth.service.exception.BadCredentialsException;
import com.ro.lib.auth.service.request.AuthenticationRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jasypt.util.password.PasswordEncryptor;
import org.jasypt.util.password.StrongPasswordEncryptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationService {

	/**
	 * Field injection replaces this initializer whenever the bean is wired, so the configured
	 * PasswordEncryptor bean is the one actually used.
	 */
	@Autowired
	private PasswordEncryptor passwordEncryptor = new StrongPasswordEncryptor();
	
	@Autowired
	private PrincipalRepository principalRepository;
	
	@Autowired
	private AuthenticationDetailsFactory authenticationDetailsFactory;
	
	@Autowired
	private AuthenticationTokenFactory authenticationTokenFactory;
	
	private Map<AuthenticationMethod, Authenticator> authenticatorMap = new ConcurrentHashMap<AuthenticationMethod, Authenticator>();
	
	/**
	 * Receives every Authenticator bean; if two report the same method, the later one in the list
	 * replaces the earlier one in the map.
	 */
	@Autowired
	public void setAuthenticators(List<Authenticator> authenticators) {
		
		for( Authenticator authenticator : authenticators ) {
			authenticatorMap.put(authenticator.getAuthenticationMethod(), authenticator);
		}
		
	}

	public final AuthenticationDetails authenticate(AuthenticationRequest request) {
		
		if( authenticatorMap != null ) {
			
			// A null request, or one whose method has no registered Authenticator, is rejected
			// before any authenticator runs.
			if( request == null || !authenticatorMap.containsKey(request.getAuthenticationMethod()) )
				throw new AuthenticationRequestException("Invalid Authentication Request");
			
			Authenticator authenticator = authenticatorMap.get(request.getAuthenticationMethod());
			
			PrincipalEntity principal = authenticator.authenticate(request);
			
			if( principal != null ) {
				
				return authenticationDetailsFactory.getAuthenticationDetails(principal);
				
			} else {
				
				// An authenticator signals failure by returning null, which becomes
				// BadCredentialsException here.
				throw new BadCredentialsException("Failed to authenticate using given paramters");
				
			}

		} 
		
		return null;
		
	}
	
	/**
	 * Retrieve DurableAuthenticationToken for SessionAuthenticationToken.
	 */
	public DurableAuthenticationToken getDurableAuthenticationToken(SessionAuthenticationToken token) {
		return getDurableAuthenticationToken(token, null);
	}
	
	/**
	 * Retrieve DurableAuthenticationToken for SessionAuthenticationToken expiring any provided optional invalidToken.
	 */
	public DurableAuthenticationToken getDurableAuthenticationToken(SessionAuthenticationToken token, DurableAuthenticationToken invalidToken) {
		
		// The replacement is created before the old token is expired, so if creation throws, the
		// old durable token is left as it was.
		DurableAuthenticationToken newToken = authenticationTokenFactory.createDurableAuthenticationToken(token);
		
		authenticationTokenFactory.expireDurableAuthenticationToken(invalidToken);
		
		return newToken;
		
	}
	
	/**
	 * Validates SessionAuthenticationToken.  Returns fully populated AuthenticationDetails if valid or throws appropriate BadTokenException depending on failure
	 */
	public final AuthenticationDetails validate(byte[] bytes) {
		
		if( authenticationDetailsFactory != null ) {
			
			// Decodes the raw bytes into a token; the factory then validates it and throws
			// BadTokenException if the token is invalid or its principal no longer exists.
			SessionAuthenticationToken token = new SessionAuthenticationToken(bytes);
			
			return authenticationDetailsFactory.getAuthenticationDetails(token);
			
		}
		
		return null;
		
	}
	
	/**
	 * Create new SessionAuthenticationToken for given principalId with the default expiration.
	 */
	public SessionAuthenticationToken createSessionAuthenticationToken(long principalId) {
		
		return authenticationDetailsFactory.createSessionAuthentication(principalId);
		
	}
	
	/**
	 * Create new SessionAuthenticationToken for given principalId using given expiration.
	 */
	public SessionAuthenticationToken createSessionAuthenticationToken(long principalId, long expiration) {
		
		return authenticationDetailsFactory.createSessionAuthentication(principalId, expiration);
		
	}
	
	/**
	 * Returns if SessionAuthenticationToken is valid
	 */
	public boolean validate(SessionAuthenticationToken token) {
		
		return authenticationTokenFactory.validate(token);
		
	}
	
	/**
	 * Checks if password for given principalId matches
	 */
	public boolean checkUserPassword(long principalId, String password) {
		
		PrincipalEntity principalEntity = principalRepository.findOne(principalId);
		
		// An unknown principal id fails the check instead of throwing.
		if( principalEntity == null ) return false;
		
		// The stored secret bytes become a String in the platform default charset, and the
		// encryptor checks the plaintext against that stored digest.
		return passwordEncryptor.checkPassword(password, new String(principalEntity.getSecret()));
		
	}	
	
}
