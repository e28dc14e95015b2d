/*
 * Checks how PrincipalService stores and changes passwords. The stored secret is not the
 * password's bytes, and creating an existing principal again keeps its first secret. An empty
 * password is stored but never accepted. Updating the password replaces the secret and voids the
 * principal's durable tokens.
 */
package com.ro.lib.auth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.ro.lib.auth.AbstractSecurityTest;
import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.service.exception.BadCredentialsException;
import com.ro.lib.auth.service.request.DurableTokenAuthenticationRequest;
import com.ro.lib.util.ReserveOutException;

import org.junit.Test;

public class PrincipalServiceTest extends AbstractSecurityTest {

	@Test
	public void createPrincipalStoresDigestAndIsIdempotent() {
		byte[] secret = principalService.createPrincipal(3001, PASSWORD).getSecret();
		
		assertNotEquals(PASSWORD, new String(secret));
		assertTrue(authenticationService.checkUserPassword(3001, PASSWORD));
		// Creating again with another password returns the existing principal, and both its secret
		// and the first password stay valid.
		PrincipalEntity again = principalService.createPrincipal(3001, "other");
		assertArrayEquals(secret, again.getSecret());
		assertTrue(authenticationService.checkUserPassword(3001, PASSWORD));
		
		principalService.createPrincipal(3002, "");
		assertFalse(authenticationService.checkUserPassword(3002, ""));
	}
	
	@Test
	public void updatePasswordReplacesSecretAndDropsDurableTokens() throws Exception {
		grant(3003, null, "read");
		DurableAuthenticationToken durable = authenticationService.getDurableAuthenticationToken(login(3003).getToken());
		
		principalService.updatePassword(3003, "changed");
		
		assertTrue(authenticationService.checkUserPassword(3003, "changed"));
		assertFalse(authenticationService.checkUserPassword(3003, PASSWORD));
		refused(() -> authenticationService.authenticate(new DurableTokenAuthenticationRequest(durable)), BadCredentialsException.class);
		// Setting the password the principal already has is expected to fail with
		// ReserveOutException. The lambda returns null only so that it fits Callable.
		refused(() -> { principalService.updatePassword(3003, "changed"); return null; }, ReserveOutException.class);
	}
	
}
