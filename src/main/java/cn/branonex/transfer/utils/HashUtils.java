/*
 * Provides two static helpers: an uppercase hex SHA-1 digest of a string, and a random string
 * drawn from digits and both letter cases. Every call of randomString uses one shared Random.
 */
package cn.branonex.transfer.utils;

import java.security.MessageDigest;
import java.util.Random;

/**
 * 哈希工具类
 * 提供SHA1哈希和随机字符串生成功能
 */
public class HashUtils {
    // ==================== 字符集常量 ====================
    
    // 随机字符串使用的字符集：数字、小写字母、大写字母
    private static char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    // ==================== 随机数生成器 ====================
    
    private static Random random = new Random();

    // ==================== SHA1哈希方法 ====================
    
    /**
     * 对字符串进行SHA1哈希并转换为十六进制字符串
     *
     * @param value 待哈希的字符串
     * @return SHA1哈希值的十六进制字符串（大写），如果输入为空或发生异常则返回null
     */
    public static String sha1Hex(String value){
        // Null and empty input return null without hashing.
        if(value == null || value.length() == 0){
            return null;
        }
        // 十六进制字符数组
        char[] digits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try{
            // 获取SHA1算法的MessageDigest实例
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.update(value.getBytes());
            // 执行哈希计算，获取字节数组
            byte[] bs = messageDigest.digest();
            int n = bs.length;
            // 创建结果数组，每个字节需要2个字符
            char[] out = new char[n*2];
            for(int i=0,j=0;i < n;i++){
                // Each digest byte becomes two hex characters, high nibble first. For a negative
                // byte, >>> works on the sign-extended int, but the 0xF mask keeps only the four
                // wanted bits, e.g. byte 0xA7 gives 'a' then '7'.
                byte b = bs[i];
                // 处理高4位
                out[j++] = digits[0xF & b>>>4];
                // 处理低4位
                out[j++] = digits[0xF & b];
            }
            // The 20-byte SHA-1 digest yields 40 characters, uppercased here, so the lowercase
            // table only matters before this step; any exception in the block returns null.
            return new String(out).toUpperCase();
        }catch(Exception e){
            // 发生异常时返回null
            return null;
        }
    }

    // ==================== 随机字符串生成方法 ====================
    
    /**
     * 生成指定长度的随机字符串
     *
     * @param len 字符串长度，必须大于0
     * @return 随机字符串，如果长度无效则返回null
     */
    public static String randomString(int len){
        // Zero or negative length returns null rather than an empty string.
        if(len < 1){
            return null;
        }
        // 创建结果字符数组
        char[] resultArray = new char[len];
        // 从字符集中随机选择字符填充结果数组
        for(int i=0;i<resultArray.length;i++){
            // 随机选择数字、小写字母、大写字母中的字符
            resultArray[i] = ALPHABET[random.nextInt(ALPHABET.length)];
        }
        return new String(resultArray);
    }

}
