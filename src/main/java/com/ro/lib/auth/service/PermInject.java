package com.ro.lib.auth.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * User defined permission injection logic
 * 
 * This annotation can be only applied to method parameters and can be used only once
 * 
 * This will trigger injection of permission as specified of the parameter before method is invoked
 *  
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface PermInject { }
