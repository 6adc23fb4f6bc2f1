package com.dratetia.support.common.http;

import javax.crypto.Cipher;

/**
 * The cipher for the encrypted host configuration that the start screen fetches. This build holds
 * no key for it, so there is no cipher and the start screen keeps the hosts it was built with.
 */
public final class CipherProvider {

    private CipherProvider() {
    }

    /** Null: no key for the host configuration is known to this build. */
    public static Cipher getCipher() {
        return null;
    }
}
