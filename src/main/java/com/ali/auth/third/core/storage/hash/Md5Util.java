/*
 * Returns the MD5 digest of a string's default-charset bytes, formatted by
 * CommonUtils.getHashString, or null if the runtime has no MD5 provider.
 */
package com.ali.auth.third.core.storage.hash;

import com.ali.auth.third.core.util.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
    public static String md5Hex(String str) {
        String ret = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            ret = CommonUtils.getHashString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return ret;
    }
}
