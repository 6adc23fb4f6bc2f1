/*
 * Encrypts and decrypts strings with AES-GCM, using a fresh random 12-byte IV per call and a
 * 128-bit tag. It packs the IV and then the ciphertext into one array before StringUtil encodes
 * it. Both methods turn every exception into null, so a wrong key or altered data shows up only as
 * a null result.
 */
package cmb.pb.util;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

public class AesUtil {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_LENGTH_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String aesEncrypt(String plain, Key key) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, iv));
            byte[] cipherBytes = cipher.doFinal(plain.getBytes("UTF-8"));
            // The layout is 12 IV bytes, then the ciphertext with the 16-byte tag appended; one
            // ASCII character gives 12 + 1 + 16 = 29 bytes.
            byte[] out = new byte[iv.length + cipherBytes.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherBytes, 0, out, iv.length, cipherBytes.length);
            return StringUtil.encodeBytes(out);
        } catch (Exception e) {
            return null;
        }
    }

    public static String aesDecrypt(String cipher, Key key) {
        try {
            byte[] data = StringUtil.decodeBytes(cipher);
            // Data no longer than the IV holds no ciphertext at all. Input still shorter than the
            // tag fails later, inside doFinal.
            if (data == null || data.length <= IV_LENGTH)
                return null;
            Cipher cipherClass = Cipher.getInstance(TRANSFORMATION);
            // The IV is read from the first 12 bytes of the data, which matches the layout
            // aesEncrypt writes.
            cipherClass.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(TAG_LENGTH_BITS, data, 0, IV_LENGTH));
            byte[] plainBytes = cipherClass.doFinal(data, IV_LENGTH,
                    data.length - IV_LENGTH);
            if (plainBytes == null)
                return null;
            return new String(plainBytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

}
