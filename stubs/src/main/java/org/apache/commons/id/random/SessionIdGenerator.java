/*
 * Stand-in for org.apache.commons.id.random.SessionIdGenerator (Apache Commons Id, never released to
 * Maven Central). Written from its caller com.ibm.achr.common.id.SessionIdTK; members it calls only.
 * Gives random session identifiers of lower-case letters and digits, drawn from a SecureRandom.
 */
package org.apache.commons.id.random;

import java.security.SecureRandom;

public class SessionIdGenerator {

    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

    private static final int LENGTH = 16;

    private final SecureRandom _random = new SecureRandom();

    public SessionIdGenerator() {
    }

    public String nextStringIdentifier() {
        StringBuilder id = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            id.append(CHARS.charAt(_random.nextInt(CHARS.length())));
        }
        return id.toString();
    }
}
