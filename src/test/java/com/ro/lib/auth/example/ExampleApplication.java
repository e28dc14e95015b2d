/*
 * Runs the library end to end from the command line. It starts the example context and creates a
 * principal from the two arguments. It grants that principal the member role and read over one
 * account. It then shows, in order: a refused password login, an accepted one, validation of the
 * session token from its Base64 bytes, a durable token and a login with it, and a guarded call
 * that is allowed on the granted account and refused on the next one.
 */
package com.ro.lib.auth.example;

import com.ro.lib.auth.entity.PrincipalEntity;
import com.ro.lib.auth.entity.PrincipalPermissionEntity;
import com.ro.lib.auth.entity.SecurityPermissionEntity;
import com.ro.lib.auth.entity.SecurityRoleEntity;
import com.ro.lib.auth.repo.PrincipalRepository;
import com.ro.lib.auth.repo.SecurityPermissionRepository;
import com.ro.lib.auth.repo.SecurityRoleRepository;
import com.ro.lib.auth.service.AuthContext;
import com.ro.lib.auth.service.AuthenticationDetails;
import com.ro.lib.auth.service.AuthenticationService;
import com.ro.lib.auth.service.DurableAuthenticationToken;
import com.ro.lib.auth.service.PrincipalService;
import com.ro.lib.auth.service.request.DurableTokenAuthenticationRequest;
import com.ro.lib.auth.service.request.PasswordAuthenticationRequest;
import com.ro.lib.util.ReserveOutException;

import java.util.Arrays;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Plays the application: run with a principal id and a password, it goes through the library's jobs
 * on an in-memory database and prints each result.
 */
public class ExampleApplication {

	public static void main(String[] args) {
		
		// args[0] must parse as a long and args[1] must exist, otherwise main fails before the
		// context starts.
		long principalId = Long.parseLong(args[0]);
		String password = args[1];
		// The account is derived from the id. For example, principal 7 is granted read over
		// account 700, and the refused call uses account 701.
		long accountId = principalId * 100;
		// Raising the root java.util.logging level to WARNING keeps informational framework logs
		// out of the printed results.
		Logger.getLogger("").setLevel(Level.WARNING);
		
		// try-with-resources closes the context when the block ends.
		try( AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(ExampleConfiguration.class) ) {
			
			AuthenticationService authenticationService = context.getBean(AuthenticationService.class);
			AuthContext authContext = context.getBean(AuthContext.class);
			PrincipalRepository principalRepository = context.getBean(PrincipalRepository.class);
			
			// The roles and permissions set on this entity below take effect only after
			// principalRepository.save.
			PrincipalEntity principal = context.getBean(PrincipalService.class).createPrincipal(principalId, password);
			System.out.println("created: " + principal);
			
			SecurityRoleEntity role = context.getBean(SecurityRoleRepository.class).save(new SecurityRoleEntity("member"));
			context.getBean(SecurityPermissionRepository.class).save(new SecurityPermissionEntity("read"));
			principal.setRoles(Collections.singletonList(role));
			principal.setPermissions(Collections.singletonList(new PrincipalPermissionEntity("read", accountId)));
			principalRepository.save(principal);
			System.out.println("granted: role member, read over account " + accountId);
			
			try {
				// Appending "!" makes the password wrong. The refusal is caught as a
				// ReserveOutException; any other exception type propagates out of main.
				authenticationService.authenticate(new PasswordAuthenticationRequest(principalId, password + "!"));
			} catch( ReserveOutException e ) {
				System.out.println("wrong password: " + e.getMessage());
			}
			
			AuthenticationDetails details = authenticationService.authenticate(new PasswordAuthenticationRequest(principalId, password));
			// The token is turned into Base64 text and decoded back below, showing that it
			// survives a round trip through its string form.
			String sessionToken = details.getToken().getBase64();
			System.out.println("session token: " + sessionToken);
			
			AuthenticationDetails validated = authenticationService.validate(Base64.decodeBase64(sessionToken));
			System.out.println("validated principal: " + validated.getPrincipalId());
			
			// The durable token is derived from the session token of the password login. The login
			// that follows uses a copy parsed from the token's Base64 text.
			DurableAuthenticationToken durable = authenticationService.getDurableAuthenticationToken(details.getToken());
			System.out.println("durable token: " + durable.getBase64());
			AuthenticationDetails remembered = authenticationService.authenticate(new DurableTokenAuthenticationRequest(new DurableAuthenticationToken(Base64.decodeBase64(durable.getBase64()))));
			System.out.println("durable login: principal " + remembered.getPrincipalId() + ", roles " + Arrays.toString(remembered.getRoles()) + ", read targets " + Arrays.toString(remembered.getPermissionedTargets("read")));
			
			// The guarded method reads the principal from AuthContext, so the details must be set
			// before accounts.read runs.
			authContext.setAuthenticationDetails(remembered);
			ExampleAccounts accounts = context.getBean(ExampleAccounts.class);
			System.out.println("guarded call: " + accounts.read(accountId));
			try {
				// accountId + 1 is not among the principal's read targets, so this call is
				// expected to be refused.
				accounts.read(accountId + 1);
			} catch( ReserveOutException e ) {
				System.out.println("guarded call on account " + (accountId + 1) + ": " + e.getMessage());
			}
			// Clears the details so the thread holds no signed-in principal once the guarded calls
			// are done.
			authContext.clearAuthenticationDetails();
			
		}
		
	}
	
}
