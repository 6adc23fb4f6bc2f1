/*
 * Reads a whole asset file into one UTF-8 string, or returns null when it cannot.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * 从asset目录读取的内容
 */

public class AssetReader {

    public static String readAssetFile(Context context, String fileName){
        String result = null;
        try {
            InputStream input = context.getAssets().open(fileName);

            result = readStream(input);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }

    private static String readStream(InputStream is) {
        String result = null;
        try {
            // The \A delimiter matches only at the start of input, so the single token is the
            // whole stream; an empty file yields no token and null.
            Scanner s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            if (s.hasNext()) {
                result = s.next();
            }
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
