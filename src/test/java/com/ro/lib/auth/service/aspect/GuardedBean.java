/*
 * Gives SecurityInterceptorTest one guarded method per case. The cases are a role check,
 * permission checks on a single id and on an array, injection of permitted targets into a single
 * or array parameter, a permission rule with no marked parameter, and a group of two rules. Each
 * method returns its argument, so the test sees exactly what reached the method.
 */
package com.ro.lib.auth.service.aspect;

import com.ro.lib.auth.service.PermCheck;
import com.ro.lib.auth.service.PermInject;
import com.ro.lib.auth.service.Secured;
import com.ro.lib.auth.service.SecuredGroup;

import org.springframework.stereotype.Component;

/**
 * An application's guarded methods, for SecurityInterceptorTest.
 */
@Component
public class GuardedBean {

	@Secured(role="admin")
	public String admin() {
		return "admin";
	}
	
	@Secured(permission="read")
	public long check(@PermCheck long target) {
		return target;
	}
	
	@Secured(permission="read")
	public Long[] checkAll(@PermCheck Long[] targets) {
		return targets;
	}
	
	@Secured(permission="read")
	public Long inject(@PermInject Long target) {
		return target;
	}
	
	@Secured(permission="read")
	public long[] injectAll(@PermInject long[] targets) {
		return targets;
	}
	
	@Secured(permission="read")
	public long unmarked(long target) {
		return target;
	}
	
	@SecuredGroup({@Secured(role="admin", permission="edit"), @Secured(permission="read")})
	public long group(@PermCheck long target) {
		return target;
	}
	
}
