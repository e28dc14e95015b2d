/*
 * Holds the current AuthenticationDetails separately for each thread and answers role, permission
 * and token questions against them. The holder is a static ThreadLocal, so every instance of the
 * component and the static getCurrentAuthenticationDetails see the same value for a given thread.
 * A caller must set details on the thread before querying them and clear them when the thread's
 * work ends.
 */
package com.ro.lib.auth.service;

import org.apache.commons.lang3.ArrayUtils;
import org.springframework.stereotype.Component;

@Component
public class AuthContext {

	private static final ThreadLocal<AuthenticationDetails> authenticationDetailsThreadLocal = new ThreadLocal<AuthenticationDetails>();
	
	public AuthContext() {
		
	}
	
	public void setAuthenticationDetails(AuthenticationDetails authDetails) {
		authenticationDetailsThreadLocal.set(authDetails);
	}
	
	public void clearAuthenticationDetails() {
		// Stores null rather than removing the entry; isAuthenticated then returns false.
		authenticationDetailsThreadLocal.set(null);
	}
	
	/**
	 * Unlike the role and permission checks, this method and getAuthenticationType do not check
	 * for an unauthenticated thread and throw NullPointerException there.
	 */
	public long getAuthenticatedPrincipalId() {
		return getAuthenticationDetails().getPrincipalId();
	}
	
	public AuthenticationType getAuthenticationType() {
		return getAuthenticationDetails().getAuthenticationType();
	}
	
	public boolean isAuthenticated() {
		return getAuthenticationDetails() != null;
	}
	
	public boolean hasRole(String role) {
		
		if( isAuthenticated() )
			return getAuthenticationDetails().hasRole(role);
		
		return false;
		
	}
	
	public boolean isPermissioned(String permission, long target) {
		
		if( isAuthenticated() )
			return getAuthenticationDetails().isPermissioned(permission, target);
		
		return false;
		
	}
	
	public long[] getPermissionedTargets(String permission) {
		
		if( isAuthenticated() )
			return getAuthenticationDetails().getPermissionedTargets(permission);
		
		return ArrayUtils.EMPTY_LONG_ARRAY;
		
	}
	
	/**
	 * Intended for use with singular target permissions
	 */
	public Long getPermissionedTarget(String permission) {
		
		long[] permissionedTargets = getPermissionedTargets(permission);
		
		// Takes the first target, e.g. targets [42, 9] give 42, and returns null when there are
		// none.
		return permissionedTargets.length > 0 ? new Long(permissionedTargets[0]) : null;
		
	}
	
	public String getAuthenticationToken() {
		if( isAuthenticated() )
			return getAuthenticationDetails().getToken().getBase64();
		return "";
	}
	
	private AuthenticationDetails getAuthenticationDetails() {
		return authenticationDetailsThreadLocal.get();
	}
	
	public static AuthenticationDetails getCurrentAuthenticationDetails() {
		
		return authenticationDetailsThreadLocal.get();
		
	}
	
}
