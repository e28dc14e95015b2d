package com.ro.lib.auth.example;

import com.ro.lib.auth.service.AuthContext;
import com.ro.lib.auth.service.PermCheck;
import com.ro.lib.auth.service.Secured;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * An application's bean with one method that only a holder of "read" over the account may call.
 */
@Component
public class ExampleAccounts {

	@Autowired
	private AuthContext authContext;
	
	@Secured(permission="read")
	public String read(@PermCheck long accountId) {
		return "account " + accountId + " read by principal " + authContext.getAuthenticatedPrincipalId();
	}
	
}
