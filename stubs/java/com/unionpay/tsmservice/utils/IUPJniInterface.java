// Stand-in of the outside SDK "UnionPay TSM service" (com.unionpay.tsmservice.utils, a native
// library) for this build: the session-key steps of the key exchange with the card service. Here
// they are plain: mSK makes a random session key, rER and dMG hand their key on unchanged (there is
// no service key to wrap it with), sSK keeps the session key and uSKT keeps it for a package.
package com.unionpay.tsmservice.utils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public final class IUPJniInterface {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, String> packageKeys = new HashMap<String, String>();
    private static String sessionKey;

    private IUPJniInterface() {
    }

    /** A new random session key, 32 hex digits. */
    public static String mSK() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static String rER(String publicKey, String key) {
        return key;
    }

    public static String dMG(String key, int cryptType) {
        return key;
    }

    public static synchronized void sSK(String key) {
        sessionKey = key;
    }

    public static synchronized void uSKT(String packageName, String key) {
        packageKeys.put(packageName, key);
    }
}
