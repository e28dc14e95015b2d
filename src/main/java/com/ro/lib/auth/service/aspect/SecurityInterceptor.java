/*
 * Spring AOP advice guards methods annotated with @Secured or @SecuredGroup. It rejects
 * unauthenticated callers and checks the required role against AuthContext. For a non-blank
 * permission, it finds the method parameter marked @PermCheck or @PermInject. A PermProcessor
 * built for that (method, permission) pair either checks the argument's target ids against
 * AuthContext or overwrites the argument with the caller's permissioned targets. The call then
 * proceeds with the possibly changed arguments. processMethod builds processors on first use and
 * keeps them in permProcessMap, which both advice methods share, so a pair's parameter types are
 * validated once it succeeds.
 */
package com.ro.lib.auth.service.aspect;

import com.ro.lib.auth.service.AuthContext;
import com.ro.lib.auth.service.PermCheck;
import com.ro.lib.auth.service.PermInject;
import com.ro.lib.auth.service.Secured;
import com.ro.lib.auth.service.SecuredGroup;
import com.ro.lib.auth.service.exception.InsufficientAuthenticationException;
import com.ro.lib.auth.service.exception.MethodAuthenticationException;
import com.ro.lib.auth.service.exception.NotAuthenticatedUserException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SecurityInterceptor {

    @Autowired
    private AuthContext authContext;

    @Around(value = "@annotation(securedGroup)")
    public Object advice(ProceedingJoinPoint joinPoint, SecuredGroup securedGroup) throws Throwable {

        if (!this.authContext.isAuthenticated()) {
            throw new NotAuthenticatedUserException("Not Authenticated");
        }

        // The same array goes to the processor, which may replace elements, and then to proceed,
        // so injected values reach the target method.
        Object[] joinPointArguments = joinPoint.getArgs();

        for (Secured secured : securedGroup.value()) {

            // A blank role sets no role requirement, so such an entry passes this step for any
            // authenticated user.
            if (StringUtils.isNotBlank(secured.role()) && !this.authContext.hasRole(secured.role())) {
                continue;
            }

            if (StringUtils.isNotBlank(secured.permission())) {
                // Permission handling needs reflective parameter data, which only a method
                // signature provides.
                if (!(joinPoint.getSignature() instanceof MethodSignature)) {
                    throw new MethodAuthenticationException("Invalid Authentication Point");
                }

                MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
                Method method = methodSignature.getMethod();

                // The cache key is the Method plus the permission string, so the same method
                // secured with different permissions gets one processor per permission.
                PermProcessor processor = permProcessMap.get(Pair.of(method, secured.permission()));

                if (processor == null) {

                    //processMethod may throw (Method must be correctly configured)
                    processor = processMethod(method, secured.permission());
                }

                //process() may throw (Target must be checked)
                processor.process(joinPointArguments);
            }

            // Returning inside the loop means only the first matching entry is applied.
            return joinPoint.proceed(joinPointArguments);
        }

        //none of the Secured matched any
        throw new InsufficientAuthenticationException("Authenticated User does not own the required Security Role or Permission");
    }

    /**
     * Unlike the group form, the permission processor runs before the role check. A configuration
     * or permission failure is therefore reported even when the role is also missing, and an
     * injection is made before the role is checked. Both checks must pass to proceed.
     */
    @Around(value = "@annotation(secured)")
    public Object advice(ProceedingJoinPoint joinPoint, Secured secured) throws Throwable {

        if (!authContext.isAuthenticated()) {
            throw new NotAuthenticatedUserException("Not Authenticated");
        }

        Object[] joinPointArguments = joinPoint.getArgs();

        if (StringUtils.isNotBlank(secured.permission())) {

            if (!(joinPoint.getSignature() instanceof MethodSignature)) {
                throw new MethodAuthenticationException("Invalid Authentication Point");
            }

            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            Method method = methodSignature.getMethod();

            PermProcessor processor = permProcessMap.get(Pair.of(method, secured.permission()));
            if (processor == null) {
                //processMethod may throw (Method must be correctly configured)
                processor = processMethod(method, secured.permission());
            }

            //may throw
            processor.process(joinPointArguments);
        }

        if (StringUtils.isNotBlank(secured.role())) {

            if (!this.authContext.hasRole(secured.role())) {
                throw new InsufficientAuthenticationException("Authenticated User does not own the required Security Role");
            }
        }

        return joinPoint.proceed(joinPointArguments);
    }

    /**
     * Base for the four strategies that processMethod chooses between; each keeps the permission
     * string and works on the join point's argument array.
     */
    private abstract class PermProcessor {

        protected String permission;

        public PermProcessor(String permission) {
            this.permission = permission;
        }

        public abstract void process(Object[] joinPointArguments) throws MethodAuthenticationException;
    }

    private class PermCheckObject extends PermProcessor {

        private int checkIndex;

        /**
         * Checking the type in the constructor makes a misconfigured parameter fail on the first
         * secured call. processMethod stores a processor only after construction succeeds, so
         * nothing bad is cached.
         */
        public PermCheckObject(Method method, String permission, int checkIndex) {
            super(permission);

            this.checkIndex = checkIndex;

            Class<?> permCheckType = method.getParameterTypes()[checkIndex];

            if (!(permCheckType == Long.class || permCheckType == long.class)) {
                throw new MethodAuthenticationException("Invalid PermCheck Type");
            }
        }

        @Override
        public void process(Object[] joinPointArguments) throws MethodAuthenticationException {

            // A primitive long parameter arrives boxed in the argument array, so the Long cast
            // serves both accepted types.
            Long target = (Long) joinPointArguments[checkIndex];

            if (!authContext.isPermissioned(permission, target)) {
                throw new InsufficientAuthenticationException("Authenticated User does not have the required SecurityPermission over the specified Target");
            }
        }
    }

    private class PermCheckArray extends PermProcessor {

        private final int checkIndex;
        private final boolean primitive;

        public PermCheckArray(Method method, String permission, int checkIndex) {
            super(permission);

            this.checkIndex = checkIndex;

            Class<?> permCheckType = method.getParameterTypes()[checkIndex];
            if (!permCheckType.isArray()) {
                throw new MethodAuthenticationException("@PermCheck must be an array object");
            }

            Class<?> componentType = permCheckType.getComponentType();

            if (!(componentType == Long.class || componentType == long.class)) {
                throw new MethodAuthenticationException("Invalid @PermCheck ComponentType");
            }

            primitive = componentType.isPrimitive();

        }

        @Override
        public void process(Object[] joinPointArguments) throws MethodAuthenticationException {

            // The primitive flag set at construction picks the cast, because a long[] cannot be
            // cast to Long[].
            if (primitive) {
                long[] targets = (long[]) joinPointArguments[checkIndex];

                for (long target : targets) {
                    if (!authContext.isPermissioned(permission, target)) {
                        throw new InsufficientAuthenticationException("Authenticated User does not have the required SecurityPermission over the specified Target");
                    }
                }
            } else {
                Long[] targets = (Long[]) joinPointArguments[checkIndex];

                for (Long target : targets) {
                    // Null elements of a Long[] are skipped, not checked; any non-null target
                    // without the permission rejects the whole call.
                    if (target != null && !authContext.isPermissioned(permission, target)) {
                        throw new InsufficientAuthenticationException("Authenticated User does not have the required SecurityPermission over the specified Target");
                    }
                }
            }
        }
    }

    private class PermInjectObject extends PermProcessor {

        private final int injectIndex;
        private final boolean primitive;

        public PermInjectObject(Method method, String permission, int injectIndex) {
            super(permission);

            this.injectIndex = injectIndex;

            Class<?> permInjectType = method.getParameterTypes()[injectIndex];
            if (!(permInjectType == Long.class || permInjectType == long.class)) {
                throw new MethodAuthenticationException("Invalid @PermInject object type");
            }

            primitive = permInjectType.isPrimitive();
        }

        @Override
        public void process(Object[] joinPointArguments) throws MethodAuthenticationException {

            // Injects only the first permissioned target; for example, targets {7, 9} set the
            // parameter to 7. With no targets, a Long parameter receives null and a long parameter
            // causes a rejection.
            long[] targets = authContext.getPermissionedTargets(permission);
            if (targets == null || targets.length == 0) {
                if (this.primitive) {
                    //a primitive parameter cannot receive null
                    throw new InsufficientAuthenticationException("Authenticated User does not have any Targets with required permission");
                } else {
                    joinPointArguments[injectIndex] = null;
                    return;
                }
            }
            joinPointArguments[injectIndex] = targets[0];
        }
    }

    private class PermInjectArray extends PermProcessor {

        private final int injectIndex;
        private final boolean primitive;

        public PermInjectArray(Method method, String permission, int injectIndex) {
            super(permission);

            this.injectIndex = injectIndex;

            Class<?> permInjectType = method.getParameterTypes()[injectIndex];
            if (!permInjectType.isArray()) {
                throw new MethodAuthenticationException("@PermInject must be an array object");
            }

            Class<?> componentType = permInjectType.getComponentType();
            if (!(componentType == Long.class || componentType == long.class)) {
                throw new MethodAuthenticationException("Invalid @PermInject ComponentType");
            }

            primitive = componentType.isPrimitive();
        }

        @Override
        public void process(Object[] joinPointArguments) throws MethodAuthenticationException {
            if (primitive) {
                // For long[] parameters the array from AuthContext is used as is; for Long[] it is
                // boxed with ArrayUtils.toObject. Unlike PermInjectObject, an empty result is
                // passed through without rejection.
                joinPointArguments[injectIndex] = authContext.getPermissionedTargets(permission);
            } else {
                joinPointArguments[injectIndex] = ArrayUtils.toObject(authContext.getPermissionedTargets(permission));
            }
        }
    }

    /**
     * Cache shared by all advised calls. Only processMethod fills it, and no entry is ever
     * removed.
     */
    private Map<Pair<Method, String>, PermProcessor> permProcessMap = new HashMap<Pair<Method, String>, PermProcessor>();
    
    private PermProcessor processMethod(Method method, String permission) {
        // find the first parameter annotated with @PermCheck or @PermInject and cache its PermProcessor
        Pair<Method, String> key = Pair.of(method, permission);
        // Advanced only after a parameter with no match, so it always equals the position of the
        // annotation array being scanned.
        int parameterIndex = 0;
        for (Annotation[] annotations : method.getParameterAnnotations()) {
            for (Annotation annotation : annotations) {
                if (annotation.annotationType().equals(PermCheck.class)) {
                    if (method.getParameterTypes()[parameterIndex].isArray()) {
                        // it's an array
                        PermCheckArray permProcessor = new PermCheckArray(method, permission, parameterIndex);
                        this.permProcessMap.put(key, permProcessor);
                    } else {
                        //singular object;
                        PermCheckObject permProcessor = new PermCheckObject(method, permission, parameterIndex);
                        this.permProcessMap.put(key, permProcessor);
                    }
                    // This break leaves only the inner annotation loop; the containsKey check
                    // below stops the outer loop.
                    break;
                } else if (annotation.annotationType().equals(PermInject.class)) {
                    if (method.getParameterTypes()[parameterIndex].isArray()) {
                        // it's an array
                        PermInjectArray permProcessor = new PermInjectArray(method, permission, parameterIndex);
                        this.permProcessMap.put(key, permProcessor);
                    } else {
                        //singular object;
                        PermInjectObject permProcessor = new PermInjectObject(method, permission, parameterIndex);
                        this.permProcessMap.put(key, permProcessor);
                    }
                    break;
                }
            }

            if (permProcessMap.containsKey(key)) {
                break;
            }

            parameterIndex++;
        }

        // Reached when no parameter carries either annotation. Nothing is cached, so the scan and
        // this exception repeat on every call.
        if (!permProcessMap.containsKey(key)) {
            throw new MethodAuthenticationException("@Secured method with a permission target must have a parameter annotated with @PermCheck or @PermInject");
        }

        return permProcessMap.get(key);
    }
}
