/*
 * Exercises AuthenticationService through the example wiring. It covers password login with the
 * roles, permissions and token it returns, and the exception raised for each bad login. It also
 * covers durable tokens and their renewal, the methods that log in from an id alone, and signing
 * and expiry of session tokens. Password checks and the role and permission catalogue in
 * PrincipalRepository are covered last. Each test first grants its own principal id in the 2000s.
 */
package com.ro.lib.auth.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ro.lib.auth.AbstractSecurityTest;
import com.ro.lib.auth.entity.SecurityPermissionEntity;
import com.ro.lib.auth.entity.SecurityRoleEntity;
import com.ro.lib.auth.service.authenticator.PasswordAuthenticator;
import com.ro.lib.auth.service.exception.AuthenticationRequestException;
import com.ro.lib.auth.service.exception.BadCredentialsException;
import com.ro.lib.auth.service.exception.BadTokenException;
import com.ro.lib.auth.service.request.AbstractAuthenticationRequest;
import com.ro.lib.auth.service.request.DurableTokenAuthenticationRequest;
import com.ro.lib.auth.service.request.PasswordAuthenticationRequest;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class AuthenticationServiceTest extends AbstractSecurityTest {

	/**
	 * Injected separately so the password authenticator can be called directly with a request of
	 * another method.
	 */
	@Autowired
	private PasswordAuthenticator passwordAuthenticator;
	
	@Test
	public void passwordLoginCarriesRolesPermissionsAndValidToken() {
		grant(2001, "admin", "read", 1, 2);
		
		AuthenticationDetails details = login(2001);
		
		assertEquals(2001, details.getPrincipalId());
		assertArrayEquals(new String[] { "admin" }, details.getRoles());
		// getPermissions maps a permission name to its target ids; here read maps to 1 and 2.
		assertArrayEquals(new long[] { 1, 2 }, details.getPermissions().get("read"));
		// validate is tested both on the token object, which returns a boolean, and on the token's
		// decoded bytes, which return the details.
		assertTrue(authenticationService.validate(details.getToken()));
		assertEquals(2001, authenticationService.validate(Base64.decodeBase64(details.getToken().getBase64())).getPrincipalId());
	}
	
	@Test
	public void loginErrors() throws Exception {
		// With a null role and no targets, the principal can log in but holds no roles and no read
		// targets.
		grant(2002, null, "read");
		
		refused(() -> authenticationService.authenticate(new PasswordAuthenticationRequest(2002, "wrong")), BadCredentialsException.class);
		// An unknown id raises the same BadCredentialsException as a wrong password for a known
		// id.
		refused(() -> authenticationService.authenticate(new PasswordAuthenticationRequest(2999, PASSWORD)), BadCredentialsException.class);
		// A null request is rejected as a malformed request, not as bad credentials.
		refused(() -> authenticationService.authenticate(null), AuthenticationRequestException.class);
		// The anonymous subclass builds a GUEST request. Passing it to the password authenticator
		// is expected to fail as a request error.
		refused(() -> passwordAuthenticator.authenticate(new AbstractAuthenticationRequest(AuthenticationMethod.GUEST, 2002) { }), AuthenticationRequestException.class);
	}
	
	@Test
	public void durableLoginAndItsExpiry() throws Exception {
		grant(2003, null, "read");
		SessionAuthenticationToken session = login(2003).getToken();
		
		// The token is parsed back from its Base64 text, showing that a login works from the
		// stored text alone.
		DurableAuthenticationToken durable = authenticationService.getDurableAuthenticationToken(session);
		DurableAuthenticationToken parsed = new DurableAuthenticationToken(Base64.decodeBase64(durable.getBase64()));
		assertEquals(2003, authenticationService.authenticate(new DurableTokenAuthenticationRequest(parsed)).getPrincipalId());
		
		// Renewing with the old durable token is expected to void it: afterwards the old token is
		// refused and the renewed one logs in.
		DurableAuthenticationToken renewed = authenticationService.getDurableAuthenticationToken(session, durable);
		refused(() -> authenticationService.authenticate(new DurableTokenAuthenticationRequest(durable)), BadCredentialsException.class);
		assertEquals(2003, authenticationService.authenticate(new DurableTokenAuthenticationRequest(renewed)).getPrincipalId());
	}
	
	@Test
	public void socialGuestAndTokenLogins() {
		grant(2004, null, "read");
		
		// Each of these methods is expected to log principal 2004 in from the id alone, with no
		// password or token in the request.
		for( AuthenticationMethod method : new AuthenticationMethod[] { AuthenticationMethod.FACEBOOK, AuthenticationMethod.TWITTER, AuthenticationMethod.GOOGLE, AuthenticationMethod.GUEST, AuthenticationMethod.TOKEN } ) {
			AuthenticationDetails details = authenticationService.authenticate(new AbstractAuthenticationRequest(method, 2004) { });
			// The method name is the assertion message, so a failure names the method that broke.
			assertEquals(method.name(), 2004, details.getPrincipalId());
		}
	}
	
	@Test
	public void sessionTokensAreSignedAndExpire() throws Exception {
		grant(2005, null, "read");
		// One minute ahead. It is passed as an explicit expiry and expected back unchanged from
		// validate.
		long expiration = System.currentTimeMillis() + 60000;
		
		// Created with the default expiry. The bytes array is reused below after one bit is
		// flipped.
		byte[] bytes = Base64.decodeBase64(authenticationService.createSessionAuthenticationToken(2005).getBase64());
		assertEquals(2005, authenticationService.validate(bytes).getPrincipalId());
		SessionAuthenticationToken given = authenticationService.createSessionAuthenticationToken(2005, expiration);
		assertEquals(expiration, authenticationService.validate(Base64.decodeBase64(given.getBase64())).getExpiration());
		
		// Flips the lowest bit of the last payload byte, so the signature no longer matches. The
		// bytes form of validate is then expected to throw BadTokenException rather than return
		// false.
		bytes[SessionAuthenticationToken.TOKEN_PAYLOAD_LENGTH - 1] ^= 1;
		refused(() -> authenticationService.validate(bytes), BadTokenException.class);
		// An expiry one millisecond in the past gives a token that is correctly signed but
		// reported invalid by the boolean validate.
		assertFalse(authenticationService.validate(authenticationService.createSessionAuthenticationToken(2005, System.currentTimeMillis() - 1)));
	}
	
	@Test
	public void checkUserPassword() {
		grant(2006, null, "read");
		
		assertTrue(authenticationService.checkUserPassword(2006, PASSWORD));
		assertFalse(authenticationService.checkUserPassword(2006, "wrong"));
		// An unknown principal gives false instead of an exception.
		assertFalse(authenticationService.checkUserPassword(2998, PASSWORD));
	}
	
	@Test
	public void roleAndPermissionCatalogue() {
		grant(2007, "auditor", "audit");
		
		// contains compares entities by their name alone, because BaseEntity adds no state to the
		// equality check.
		assertTrue(principalRepository.findAvailableRoles().contains(new SecurityRoleEntity("auditor")));
		assertTrue(principalRepository.findAvailablePermissions().contains(new SecurityPermissionEntity("audit")));
		assertEquals("auditor", principalRepository.findRole("auditor").getRole());
		// findRole returns null for a name that is not in the catalogue.
		assertNull(principalRepository.findRole("nobody"));
	}
	
}
