/*
 * Base for the Spring-run security tests. It loads ExampleConfiguration and injects the library's
 * services and repositories. Its helpers create a principal with a role and permissions, log in
 * with the shared password, put the result into AuthContext, and assert that a call is refused
 * with a given exception. After each test AuthContext is cleared, so a signed-in principal never
 * carries over to the next test on the same thread.
 */
package com.ro.lib.auth;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.entity.PrincipalPermissionEntity;
import com.ro.lib.auth.entity.SecurityPermissionEntity;
import com.ro.lib.auth.entity.SecurityRoleEntity;
import com.ro.lib.auth.example.ExampleConfiguration;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.auth.repo.SecurityPermissionRepository;
import com.ro.lib.auth.repo.SecurityRoleRepository;
import com.ro.lib.auth.service.AuthContext;
import com.ro.lib.auth.service.AuthenticationDetails;
import com.ro.lib.auth.service.AuthenticationService;
import com.ro.lib.auth.service.PrincipalService;
import com.ro.lib.auth.service.request.PasswordAuthenticationRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;

/**
 * Runs a test through the example application's wiring; each test uses principal ids of its own.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(classes = ExampleConfiguration.class)
public abstract class AbstractSecurityTest {

	/**
	 * grant gives this password to every principal it creates, and login depends on it.
	 */
	protected static final String PASSWORD = "secret";
	
	@Autowired
	protected AuthenticationService authenticationService;
	@Autowired
	protected PrincipalService principalService;
	@Autowired
	protected PrincipalRepository principalRepository;
	@Autowired
	protected AuthContext authContext;
	@Autowired
	private SecurityRoleRepository roleRepository;
	@Autowired
	private SecurityPermissionRepository permissionRepository;
	
	@After
	public void signOut() {
		// Runs after every test. Without it, the details set by signIn stay on this thread for
		// whatever runs next.
		authContext.clearAuthenticationDetails();
	}
	
	/**
	 * Creates the principal with PASSWORD, the role unless null, and the permission over the targets.
	 */
	protected void grant(long principalId, String role, String permission, long... targets) {
		// The principal is created first. The roles and permissions below are set on the returned
		// entity and stored with a single save.
		PrincipalEntity principal = principalService.createPrincipal(principalId, PASSWORD);
		List<SecurityRoleEntity> roles = new ArrayList<SecurityRoleEntity>();
		// A null role leaves the principal with an empty role list.
		if( role != null )
			roles.add(roleRepository.save(new SecurityRoleEntity(role)));
		List<PrincipalPermissionEntity> permissions = new ArrayList<PrincipalPermissionEntity>();
		// The permission name is saved to the catalogue even when no targets are given. In that
		// case the principal gets no permission rows.
		permissionRepository.save(new SecurityPermissionEntity(permission));
		// Each target becomes one row pairing the permission with that id. For example,
		// grant(2001, "admin", "read", 1, 2) stores (read, 1) and (read, 2).
		for( long target : targets )
			permissions.add(new PrincipalPermissionEntity(permission, target));
		principal.setRoles(roles);
		principal.setPermissions(permissions);
		principalRepository.save(principal);
	}
	
	protected AuthenticationDetails login(long principalId) {
		return authenticationService.authenticate(new PasswordAuthenticationRequest(principalId, PASSWORD));
	}
	
	protected void signIn(long principalId) {
		authContext.setAuthenticationDetails(login(principalId));
	}
	
	/**
	 * Passes only if the call throws a RuntimeException of exactly the expected class. A subclass
	 * fails the assertEquals, and a checked exception propagates out of the test. A normal return
	 * reaches fail, whose AssertionError is not caught here.
	 */
	protected static void refused(Callable<?> call, Class<? extends Exception> expected) throws Exception {
		try {
			call.call();
			fail("the call was allowed");
		} catch( RuntimeException e ) {
			assertEquals(expected, e.getClass());
		}
	}
	
}
