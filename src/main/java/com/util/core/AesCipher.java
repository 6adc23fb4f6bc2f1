/*
 * Encrypts bytes with AES in CBC mode without cipher padding, after zero-filling the input to a
 * whole number of blocks. The key string's UTF-8 bytes serve as both the key and the IV, and any
 * failure is printed and yields null.
 */
package com.util.core;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;


public final class AesCipher
{
  public static byte[] encryptAes(String key, byte[] data)
  {
    byte[] result = null;
    try{
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        byte[] block = new byte[cipher.getBlockSize()];
        // 补齐到块大小的整数倍
        if (data.length % block.length != 0){
            // With the 16-byte AES block and 20 input bytes, padding is 16 - 4 = 12, giving a
            // 32-byte buffer whose last 12 bytes stay zero.
            int padding = block.length - data.length % block.length;
            result = new byte[padding + data.length];
        } else {
            result = new byte[data.length];
        }
        System.arraycopy(data, 0, result, 0, data.length);

        SecretKeySpec sks = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        // The IV must be exactly one block (16 bytes), so a key of any other UTF-8 length makes
        // init throw and the method return null.
        IvParameterSpec ips = new IvParameterSpec(key.getBytes("UTF-8"));
        cipher.init(1, sks, ips);
        result = cipher.doFinal(result);
   }catch (Exception exception){
        exception.printStackTrace();
        result = null;
   }
   return result;
  }
}
