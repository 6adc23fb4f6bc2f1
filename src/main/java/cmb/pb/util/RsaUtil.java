/*
 * RSA helpers. A public key is unwrapped with a root key and kept statically, and each string is
 * encrypted as "AAA", five characters of a client number and the plaintext, under PKCS#1 v1.5
 * padding. encryptText and encryptWithFixedSalt differ only in where those five characters come
 * from, and both print and swallow checked crypto exceptions and return null. loadPublicKey has to
 * run before any encryption, since rsaEncrypt returns null while no key is loaded.
 */
package cmb.pb.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtil {

    static byte[] emptyBytes = {};

    static String publicKeyB64 = "";

    /**
     * Set only by loadPublicKey, and used by every encryption.
     */
    static PublicKey publicKey = null;

    private static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String encryptText(String plain, String clientNo) {
        if (plain == null) {
            return null;
        }
        // For null or fewer than five characters, the last twelve digits of the current time in
        // milliseconds are used instead, and only the last five of those are kept.
        if (clientNo == null || clientNo.length() < 5) {
            String _clientNo = Long.toString(System.currentTimeMillis());
            clientNo = _clientNo.substring(_clientNo.length() - 12);
        }
        // Example: clientNo "ABCDEFGH" with plain "12" gives "AAADEFGH12". getBytes uses the
        // platform default charset.
        String strForEncrypt = "AAA" + clientNo.substring(clientNo.length() - 5) + plain;
        byte[] bytesForEncrypt = strForEncrypt.getBytes();
        try {
            byte[] encryptedBytes = rsaEncrypt(bytesForEncrypt);
            return StringUtil.encodeBytesAlt(encryptedBytes);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameter shadows the static field: RsaUtil.publicKeyB64 is the root key and the bare
     * name is the wrapped key. The wrapped bytes are RSA-decrypted with the root public key, and
     * the result is parsed as an X.509 key.
     */
    public static void loadPublicKey(String publicKeyB64)
            throws InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Key rootPubKey = parsePublicKey(StringUtil
                .decodeBytes(RsaUtil.publicKeyB64));
        byte[] publicKeyEncryptedBytes = StringUtil
                .decodeBytes(publicKeyB64);
        byte[] publicKeyBytes = rsaDecrypt(publicKeyEncryptedBytes,
                rootPubKey);
        RsaUtil.publicKey = parsePublicKey(publicKeyBytes);
    }

    public static byte[] rsaEncrypt(byte[] original)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // A null return here is handed on to the callers' StringUtil.encodeBytesAlt.
        if (original == null || publicKey == null) {
            return null;
        }
        // PKCS#1 v1.5 padding is random, so the same input encrypts differently on each call, and
        // the input has to fit in one block of the key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(original);
        return encryptedBytes;
    }

    public static byte[] rsaDecrypt(byte[] encryptedBytes, Key key)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        return decryptedBytes;
    }

    public static String encryptWithFixedSalt(String plain) {
        if (plain == null) {
            return null;
        }

        String clientNo = "1234567890";
        if (clientNo.length() < 5) {
            return null;
        }
        // Same input layout as encryptText, with the five characters fixed at "67890".
        String strForEncrypt = "AAA" + clientNo.substring(clientNo.length() - 5) + plain;
        byte[] bytesForEncrypt = strForEncrypt.getBytes();
        try {
            byte[] encryptedBytes = rsaEncrypt(bytesForEncrypt);
            return StringUtil.encodeBytesAlt(encryptedBytes);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo bytes; other encodings throw InvalidKeySpecException.
     */
    public static PublicKey parsePublicKey(byte[] publicKeyBytes)
            throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(
                publicKeyBytes);
        PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(
                publicKeySpec);
        return publicKey;
    }
}
