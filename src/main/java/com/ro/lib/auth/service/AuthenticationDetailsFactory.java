/*
 * Builds AuthenticationDetails along two paths. In one, AuthenticationTokenFactory validates an
 * incoming session token and the token's principal is loaded from the repository; in the other, an
 * already authenticated principal gets a newly issued token. Both paths end in
 * createAuthenticationDetails, which flattens the principal's roles and permissions. The class
 * also issues session tokens by principal id, with the default expiration or a given one.
 */
package com.ro.lib.auth.service;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.entity.SecurityRoleEntity;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.auth.service.exception.BadTokenException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class AuthenticationDetailsFactory {
	
	@Autowired
	private PrincipalRepository principalRepo;

	@Autowired
	private AuthenticationTokenFactory tokenFactory;
	
	/**
	 * Retrieves AuthenticationDetails for potentially authenticated SessionAuthenticationToken or throws BadTokenException 
	 * 
	 * @throws BadTokenException
	 */
	public AuthenticationDetails getAuthenticationDetails(SessionAuthenticationToken token) throws BadTokenException {
		
		// Validation runs before any database lookup, so a bad token costs no query.
		if( !tokenFactory.validate(token) )
			throw new BadTokenException("Unable to construct AuthenticationDetails from provided Token");
		
		PrincipalEntity principal = principalRepo.findOne(token.getPrincipalId());
		// A token that validates but names a principal that does not exist is still rejected.
		if( principal == null )
			throw new BadTokenException("Invalid Principal for provided Token");
	
		return createAuthenticationDetails(principal, token);
		
	}
	
	/**
	 * Retrieves AuthenticationDetails for PrincipalEntity
	 */
	public final AuthenticationDetails getAuthenticationDetails(PrincipalEntity principal) {
		
		// Issues a new session token for the principal without validating anything, because the
		// caller has already authenticated it.
		SessionAuthenticationToken token = tokenFactory.createSessionAuthenticationToken(principal);
		
		return createAuthenticationDetails(principal, token);
		
	}

	/**
	 * Creates SessionAuthenticationToken for PrincipalEntity with default expiration
	 */
	public final SessionAuthenticationToken createSessionAuthentication(long principalId) {
		
		return tokenFactory.createSessionAuthenticationToken(principalRepo.findOne(principalId));
		
	}
	
	/**
	 * Creates SessionAuthenticationToken for PrincipalEntity using given expiration.
	 */
	public final SessionAuthenticationToken createSessionAuthentication(long principalId, long expiration) {
		
		return tokenFactory.createSessionAuthenticationToken(principalRepo.findOne(principalId), expiration);
		
	}
	
	private final AuthenticationDetails createAuthenticationDetails(PrincipalEntity principal, SessionAuthenticationToken token) {
		
		List<SecurityRoleEntity> roles = principal.getRoles();
		
		List<String> rolesList = new ArrayList<String>();
		
		// A null role list gives an empty role array instead of failing.
		if( roles != null ) {
		
			for( SecurityRoleEntity securityRoleEntity : roles ) {
				rolesList.add(securityRoleEntity.getRole());
			}
		
		}
		
		// Passes the entity's own cached permission map, so the details share it with the
		// PrincipalEntity.
		Map<String, long[]> permissions = principal.getMappedPermissions();
		
		return new AuthenticationDetails(token, rolesList.toArray(new String[rolesList.size()]), permissions);
		
	}
	

}
