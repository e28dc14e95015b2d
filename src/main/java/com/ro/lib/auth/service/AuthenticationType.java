/*
 * Enumerates five authentication types: EMAIL, three named providers and UNKNOWN.
 */
package com.ro.lib.auth.service;

public enum AuthenticationType {
    EMAIL,
    FACEBOOK, 
    TWITTER, 
    GOOGLE, 
    UNKNOWN
}
