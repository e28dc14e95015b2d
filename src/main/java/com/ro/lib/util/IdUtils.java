package com.ro.lib.util;

import java.security.SecureRandom;

/**
 * Makes new identifiers: positive longs drawn from SecureRandom, so that an identifier (such as a
 * durable token's) cannot be guessed from another.
 */
public final class IdUtils {

    private static final SecureRandom RANDOM = new SecureRandom();

    private IdUtils() {
    }

    public static long newID() {
        long id;
        do {
            // Clearing the sign bit keeps ids non-negative. The loop then rejects 0, which
            // IdGenerator treats as unset.
            id = RANDOM.nextLong() & Long.MAX_VALUE;
        } while (id == 0);
        return id;
    }
}
