/*
 * Fetches, checks and loads the native libraries for a named module. downloadSo asks a server for
 * an encrypted descriptor and decrypts it to get the module's archive address and MD5. It reuses a
 * cached zip in app file storage when that MD5 matches, and downloads the archive again otherwise.
 * downloadAndUnzip writes the archive, checks its MD5 and deletes it on mismatch. unzipLibs then
 * extracts each .so entry into a private per-module directory and loads it with System.load, and
 * any failure along the way reaches the caller as an IOException from downloadSo.
 */
package com.dratetia.libraries.clvideo.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.dratetia.support.core.net.CipherProvider;
import com.dratetia.support.core.net.NetRequest;
import com.dratetia.support.core.utils.ChannelHelper;
import com.dratetia.support.core.utils.EncryptUtils;
import com.dratetia.support.core.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;

import org.json.JSONObject;

public class NativeLibLoader {

    /**
     * 下载对应模块的so文件
     *
     * @param module 模块名称
     */
    public static void downloadSo(Context context, String module) throws IOException {
        // Any Throwable, including JSON errors and the IOException thrown below when isOk is
        // false, is wrapped in a new IOException so callers see one exception type.
        try {
            String channel = ChannelHelper.getChannel(context);
            // The query parameters identify the app build, package and channel, and each value is
            // URL-encoded as UTF-8.
            StringBuilder sb = new StringBuilder("https://passport.service.example/app/shared_object?");
            sb.append("versionCode=").append(URLEncoder.encode(ChannelHelper.getVersionCode(context) + "", "utf-8"));
            sb.append("&").append("package=").append(URLEncoder.encode(context.getPackageName(), "utf-8"));
            sb.append("&").append("appChannel=").append(URLEncoder.encode(channel, "utf-8"));
            sb.append("&").append("os=").append(URLEncoder.encode("Android", "utf-8"));

            // Stays false unless a download or extraction succeeds; a failed request, an empty
            // body, a nonzero code or has_so_file false all leave it false and end in the
            // exception below.
            boolean isOk = false;
            NetRequest httpRequest = NetRequest.create((CharSequence) sb.toString());
            httpRequest.setReadTimeout(10000);
            httpRequest.setConnectTimeout(10000);
            // Cached archive named after the module, e.g. VideoFile.zip for the module
            // VideoPlayManager passes, kept in app-private file storage across runs.
            File file = context.getFileStreamPath(module + ".zip");
            if (httpRequest.isOk()) {// 请求成功
                String json = httpRequest.getBody();
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == 0) {// 请求状态码为0
                        JSONObject jsonData = jsonObject.getJSONObject("data");// 取数据
                        if (jsonData != null && jsonData.has("has_so_file") && jsonData.getBoolean("has_so_file")) {
                            // The decrypted text is JSON with one object per module name, each
                            // holding md5 and url; a missing module key throws, which fails the
                            // whole call.
                            jsonObject = new JSONObject(decrypt(jsonData.getString("data")));// 解密数据
                            jsonObject = jsonObject.getJSONObject(module);
                            String remoteMd5 = jsonObject.getString("md5");
                            String url = jsonObject.getString("url");
                            // A cached zip whose MD5 matches is extracted without any download. A
                            // mismatch triggers a fresh download, unless the url is empty, in
                            // which case isOk stays false.
                            if (file.exists()) {// zip已下载过
                                String myMd5 = fileMd5(file);
                                Logger.log("md5 =  %s", remoteMd5);

                                if (!TextUtils.equals(remoteMd5, myMd5)) {// 已有文件md5与对应地址的不一致
                                    if (!TextUtils.isEmpty(url)) {
                                        isOk = downloadAndUnzip(context, module, url, remoteMd5, file);
                                    }
                                } else {
                                    isOk = unzipLibs(file, context, module);
                                }
                            } else {// 还没有下载过
                                // The url is not checked here; an empty one makes new URL throw
                                // inside downloadFile, which then returns false.
                                isOk = downloadAndUnzip(context, module, url, remoteMd5, file);
                            }
                        }
                    }
                }
            }
            if (!isOk) {
                throw new IOException("network error");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            throw new IOException(e);
        }
    }

    /**
     * 下载文件，校验md5后解压并加载
     */
    private static boolean downloadAndUnzip(Context context, String module, String path, String remoteMd5, File file) throws IOException {
        // The archive is fully written and closed before it is hashed. A mismatch deletes it so
        // the next run does not reuse a bad cache.
        if (!downloadFile(context, module, path, file)) {
            return false;
        }
        String myMd5;
        InputStream in = new FileInputStream(file);
        try {
            myMd5 = EncryptUtils.Md5.getMd5(in);
        } finally {
            in.close();
        }
        if (!TextUtils.equals(remoteMd5, myMd5)) {
            file.delete();
            return false;
        }
        return unzipLibs(file, context, module);
    }

    /**
     * 下载文件
     */
    private static boolean downloadFile(Context context, String module, String path, File file) {
        // Overwrites file with the response body; on any error the partial file is deleted and
        // false is returned. The streams are closed in finally either way, and only a connect
        // timeout is set, so reads can wait without limit.
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setRequestMethod("GET");
            inputStream = conn.getInputStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024 * 8];
            int len = 0;
            while ((len = inputStream.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            if (file != null) {// 移除之前可能存在的下载失败的坏zip文件
                file.delete();
            }
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 解压并加载库文件
     */
    private static boolean unzipLibs(File file, Context context, String module) {
        // Returns true once every .so entry is either already present with a matching MD5 or
        // freshly extracted, and each is loaded in archive order. Entries without the .so suffix
        // are skipped.
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            byte[] buffer = new byte[1024 * 8];
            while (entries.hasMoreElements()) {
                ZipEntry next = entries.nextElement();
                String name = next.getName();
                if (name.endsWith(".so")) {
                    BufferedInputStream bufferedInputStream = null;
                    BufferedOutputStream bufferedOutputStream = null;
                    try {
                        // Libraries go under the app's private libs directory, one subfolder per
                        // module, e.g. <libs dir>/VideoFile.
                        File libsDir = new File(context.getDir("libs", Context.MODE_PRIVATE).getAbsolutePath() + "/" + module);
                        if (!libsDir.exists()) {
                            libsDir.mkdirs();
                        }

                        File outputFile = new File(libsDir, next.getName());
                        // An entry whose canonical output path does not start with the module
                        // directory plus a separator, such as one named ../x.so, is skipped: it is
                        // neither written nor loaded.
                        String libsDirPath = libsDir.getCanonicalPath() + File.separator;
                        if (!outputFile.getCanonicalPath().startsWith(libsDirPath)) {
                            continue;
                        }
                        // An existing file with the same MD5 as the entry is loaded without being
                        // rewritten.
                        if (outputFile.exists() && TextUtils.equals(fileMd5(outputFile),
                                EncryptUtils.Md5.getMd5(zipFile.getInputStream(next)))) {// 已经解压过和当前对应的文件
                            System.load(outputFile.getAbsolutePath());
                            continue;
                        }

                        bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outputFile));
                        bufferedInputStream = new BufferedInputStream(zipFile.getInputStream(next));

                        int len = 0;
                        while ((len = bufferedInputStream.read(buffer)) != -1) {
                            bufferedOutputStream.write(buffer, 0, len);
                        }
                        bufferedOutputStream.flush();
                        // 加载so文件
                        System.load(outputFile.getAbsolutePath());
                    } catch (Throwable e) {
                        // A failure on one entry returns false at once and leaves earlier entries
                        // loaded; the finally below still closes this entry's streams, and the zip
                        // is not deleted on this path.
                        e.printStackTrace();
                        return false;
                    } finally {
                        try {
                            if (bufferedInputStream != null) {
                                bufferedInputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (bufferedOutputStream != null) {
                                bufferedOutputStream.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return true;
        } catch (Throwable e) {
            // Only errors that escape the per-entry handling, such as failing to open the archive,
            // delete the zip, so the next downloadSo downloads it again instead of reusing it.
            e.printStackTrace();
            // 移除之前可能存在的下载失败的坏zip文件
            file.delete();
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Hashes the whole file and closes the stream even when hashing throws.
     */
    private static String fileMd5(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return EncryptUtils.Md5.getMd5(in);
        } finally {
            in.close();
        }
    }

    /**
     * Base64-decodes the data without line wrapping, runs the provider's cipher over the bytes and
     * builds a string with the platform default charset. Returns null when no cipher is available,
     * and prints the decrypted text only when logging is enabled.
     */
    private static String decrypt(String data) throws Throwable {
        Cipher cipher = CipherProvider.getCipher();
        if (cipher != null) {
            byte[] b = Base64.decode(data.getBytes(), Base64.NO_WRAP);
            byte[] enCodeFormat = cipher.doFinal(b);
            String s = new String(enCodeFormat);
            if (Logger.isEnabled()) {
                Logger.print(s);
            }
            return s;
        }
        return null;
    }
}
