package com.ro.lib.auth.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * User defined permission checking logic
 * 
 * This annotation can be only applied to method parameters and can be used only once
 * 
 * This will trigger checking permission for the specified parameter before method is invoked
 *  
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PermCheck { }
