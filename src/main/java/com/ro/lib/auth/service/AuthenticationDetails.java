/*
 * Holds an authenticated principal's session token, role names and map from permission to targets,
 * with lookups over them. Principal id and expiration are read from the token, and only the
 * authentication type can change after construction.
 */
package com.ro.lib.auth.service;

import java.io.Serializable;
import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

@Data
@EqualsAndHashCode(callSuper=false)
@ToString
public class AuthenticationDetails implements Serializable {

	private static final long serialVersionUID = 6469453852777245649L;
	
	@Getter
	private final SessionAuthenticationToken token;
	
	@Getter
	private final String[] roles;
	
	@Getter
	private final Map<String, long[]> permissions;
	
	@Getter
	@Setter
	private AuthenticationType authenticationType;
	
	/**
	 * Protected, so instances come from AuthenticationDetailsFactory, other code in this package
	 * or subclasses.
	 */
	protected AuthenticationDetails(SessionAuthenticationToken token, String[] roles, Map<String, long[]> permissions) {
		this.token = token;
		this.roles = roles;
		this.permissions = permissions;
	}
	
	public long getPrincipalId() {

		return token.getPrincipalId();
	}
	
	public long getExpiration() {
		
		return token.getExpiration();
		
	}

	public boolean hasRole(String role) {
		
		for( String ownRole : roles ) {
			
			// StringUtils.equals treats two nulls as equal, so a null role matches a null entry.
			if( StringUtils.equals(role, ownRole) ) 
				return true;
			
		}
		
		return false;
		
	}
	
	public boolean isPermissioned(String permission, long target) {
		
		// Linear scan, e.g. with READ mapped to [5,7], READ/7 is true and EDIT/5 is false because
		// EDIT gives an empty array.
		for( long ownTarget : getPermissionedTargets(permission)) {
		
			if( target == ownTarget )
				return true;
		
		}
		
		return false;
		
	}
	
	public long[] getPermissionedTargets(String permission) {
		
		return permissions.containsKey(permission) ? permissions.get(permission) : ArrayUtils.EMPTY_LONG_ARRAY;
		
	}
	
}
