/*
 * Drives GuardedBean through the security aspect, with principals signed in by signIn. It checks
 * which exception each refusal raises: no one signed in, a missing role or permission, or a
 * permission rule without a marked parameter.
 */
package com.ro.lib.auth.service.aspect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ro.lib.auth.AbstractSecurityTest;
import com.ro.lib.auth.service.exception.InsufficientAuthenticationException;
import com.ro.lib.auth.service.exception.MethodAuthenticationException;
import com.ro.lib.auth.service.exception.NotAuthenticatedUserException;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

public class SecurityInterceptorTest extends AbstractSecurityTest {

	@Autowired
	private GuardedBean bean;
	
	@Test
	public void roleAndPermissionChecks() throws Exception {
		grant(5001, "admin", "read", 1, 2);
		grant(5002, null, "edit", 1);
		
		refused(() -> bean.admin(), NotAuthenticatedUserException.class);
		refused(() -> bean.check(1), NotAuthenticatedUserException.class);
		
		signIn(5001);
		assertEquals("admin", bean.admin());
		assertEquals(2, bean.check(2));
		refused(() -> bean.check(3), InsufficientAuthenticationException.class);
		// The null entry is passed through unchecked, while 1 and 2 are held, so the call is
		// allowed.
		assertArrayEquals(new Long[] { 1L, null, 2L }, bean.checkAll(new Long[] { 1L, null, 2L }));
		refused(() -> bean.checkAll(new Long[] { 1L, 3L }), InsufficientAuthenticationException.class);
		// A permission rule with no @PermCheck or @PermInject parameter is refused as a badly
		// declared method, even for a target the principal holds.
		refused(() -> bean.unmarked(1), MethodAuthenticationException.class);
		
		signIn(5002);
		refused(() -> bean.admin(), InsufficientAuthenticationException.class);
	}
	
	@Test
	public void permissionInjection() {
		grant(5003, null, "read", 4, 8);
		grant(5004, null, "edit", 4);
		
		signIn(5003);
		// Given null, the first permitted target, 4, is injected in its place.
		assertEquals(Long.valueOf(4), bean.inject(null));
		assertArrayEquals(new long[] { 4, 8 }, bean.injectAll(null));
		
		signIn(5004);
		// Principal 5004 holds no read targets, so the given 99 becomes null and the array becomes
		// empty, instead of the call being refused.
		assertNull(bean.inject(99L));
		assertArrayEquals(new long[0], bean.injectAll(new long[] { 99 }));
	}
	
	@Test
	public void securedGroupTakesTheFirstRuleWhoseRoleIsHeld() throws Exception {
		grant(5005, null, "read", 7);
		grant(5006, null, "edit", 7);
		
		refused(() -> bean.group(7), NotAuthenticatedUserException.class);
		signIn(5005);
		// Principal 5005 has no admin role, so the group falls to the read rule, which allows
		// target 7 only.
		assertEquals(7, bean.group(7));
		refused(() -> bean.group(8), InsufficientAuthenticationException.class);
		signIn(5006);
		// Principal 5006's edit permission does not count under the read rule that the group falls
		// to, so target 7 is refused.
		refused(() -> bean.group(7), InsufficientAuthenticationException.class);
	}
	
	@Test
	public void securedGroupChecksEachRulesOwnPermission() {
		grant(5007, null, "read", 7);
		grant(5008, "admin", "edit", 7);
		
		// Signing 5007 in again after 5008 checks that one principal's choice of rule does not
		// carry over to the next call.
		for( long principalId : new long[] { 5007, 5008, 5007 } ) {
			signIn(principalId);
			assertEquals(7, bean.group(7));
		}
	}
	
}
