/*
 * Encrypts text with Triple DES in ECB mode with PKCS5 padding and returns it Base64 encoded, and
 * decrypts input that carries an eight-hex-digit length prefix. Both methods build the key from
 * the pass string's bytes in the platform default charset, and both return null when the cipher
 * step throws.
 */
package com.ali.auth.third.core.rpc.crypto;

import com.ali.auth.third.core.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class TripleDesCipher {

    private static String transformation = "DESede/ECB/PKCS5Padding";

    public static String encrypt(String pass, String plainText) {

        String encryptedText = null;
        try {

            SecretKeySpec spec = new SecretKeySpec(pass.getBytes(), "DESede");

            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.ENCRYPT_MODE, spec);
            byte[] encryptedBytes = cipher.doFinal(plainText.getBytes());

            encryptedText = Base64.encode(encryptedBytes);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return encryptedText;
    }

    public static String decrypt(String pass, String encryptedText) {

        // Parsing happens outside the try, so input shorter than eight characters or with a
        // non-hex prefix throws instead of returning null.
        encryptedText = encryptedText.trim();

        // the first 8 characters hold the hex length of the payload
        int dataLength = Integer.valueOf(encryptedText.substring(0, 8), 16);
        String toBeDecodedData = null;
        // For example, prefix 00000010 gives 16: a body of exactly 16 characters is taken whole,
        // and a longer one is cut to its first 16.
        if (dataLength == encryptedText.length() - 8)
            toBeDecodedData = encryptedText.substring(8);
        else
            toBeDecodedData = encryptedText.substring(8, dataLength + 8);
        String decryptedText;

        try {
            SecretKeySpec spec = new SecretKeySpec(pass.getBytes(), "DESede");
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(Cipher.DECRYPT_MODE, spec);
            byte[] decryptedBytes = cipher.doFinal(Base64.decode(toBeDecodedData));
            decryptedText = new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return decryptedText;
    }

}
