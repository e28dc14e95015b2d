/*
 * Lists the supported ways to authenticate and flags each as social or not; FACEBOOK, TWITTER and
 * GOOGLE are the social ones.
 */
package com.ro.lib.auth.service;

public enum AuthenticationMethod {

	PASSWORD(false), DURABLE_TOKEN(false), FACEBOOK(true), TWITTER(true), GOOGLE(true), GUEST(false), TOKEN(false);
	
	private boolean social;
	
	private AuthenticationMethod(boolean social) {
		
		this.social = social;
		
	}
	
	public boolean isSocial() { return social; }
	
}
