/*
 * Returns a random UUID as 32 hex characters, with its hyphens removed.
 */
package com.lannevel.stat.boxtracker.session;

import java.util.UUID;

public class UuidUtil {

    public static String generateUuid() {
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }
}
