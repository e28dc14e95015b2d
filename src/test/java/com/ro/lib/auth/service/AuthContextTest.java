/*
 * Checks that AuthContext answers role, permission and token questions from the details set on the
 * current thread. It also checks that another thread sees no details, and that every query falls
 * back to an empty answer once the details are cleared.
 */
package com.ro.lib.auth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.auth.AbstractSecurityTest;

import java.util.concurrent.Executors;

import org.junit.Test;

public class AuthContextTest extends AbstractSecurityTest {

	@Test
	public void holdsTheSignedInUserForItsThreadOnly() throws Exception {
		grant(4001, "admin", "read", 5, 6);
		AuthenticationDetails details = login(4001);
		authContext.setAuthenticationDetails(details);
		
		assertEquals(4001, authContext.getAuthenticatedPrincipalId());
		assertTrue(authContext.hasRole("admin"));
		assertFalse(authContext.hasRole("member"));
		assertTrue(authContext.isPermissioned("read", 6));
		assertFalse(authContext.isPermissioned("read", 7));
		assertFalse(authContext.isPermissioned("edit", 5));
		// Targets come back in grant order, and getPermissionedTarget returns the first of them,
		// 5.
		assertArrayEquals(new long[] { 5, 6 }, authContext.getPermissionedTargets("read"));
		assertEquals(Long.valueOf(5), authContext.getPermissionedTarget("read"));
		assertEquals(details.getToken().getBase64(), authContext.getAuthenticationToken());
		// A fresh executor thread reports not authenticated, which shows the details are held per
		// thread.
		assertFalse(Executors.newSingleThreadExecutor().submit(authContext::isAuthenticated).get());
		
		authContext.clearAuthenticationDetails();
		
		assertFalse(authContext.isAuthenticated());
		assertFalse(authContext.hasRole("admin"));
		assertFalse(authContext.isPermissioned("read", 6));
		// After clearing, the queries return empty values (an empty array, a null target, an empty
		// token string) rather than throwing.
		assertArrayEquals(new long[0], authContext.getPermissionedTargets("read"));
		assertNull(authContext.getPermissionedTarget("read"));
		assertEquals("", authContext.getAuthenticationToken());
	}
	
}
