/*
 * Provides helpers for a reporting client: fixed settings exposed through getters, app and device
 * lookups through the package manager and connectivity service, Deflater compression, and hex
 * encoding. Two handler threads start when the class loads, and getMessageHandler and
 * getSessionHandler lazily wrap their loopers so callers can post work to them.
 * isRomVersionChanged reads a preference file through JsonFileStore, and isStateFileOversized
 * checks the XML file that the same naming gives for state. The package-manager lookups catch
 * errors and return fallbacks such as the package name or Unknown.
 */
package com.util.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;


import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.DeflaterOutputStream;

public final class AnalyticsUtil
{
  /**
   * toHexString indexes this table with a byte's high and low four bits, so it must hold exactly
   * sixteen digit characters.
   */
  static final char[] HEX_DIGITS = { 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 97, 98, 99, 100, 101, 102 };
  private static Handler messageHandler = null;
  private static Handler sessionHandler = null;
  private static boolean enabled = true;
  /**
   * These are private and never reassigned in this class, so the getters always return these
   * initial values.
   */
  private static Long reportIntervalSeconds = Long.valueOf(30L);
  private static Long retentionSeconds = Long.valueOf(86400L);
  private static Long sessionTimeoutSeconds = Long.valueOf(1800L);
  /**
   * Byte limit for isStateFileOversized; a negative value turns the check off.
   */
  private static Long fileSizeLimit = Long.valueOf(1000L);
  private static int maxEvents = 2147483647;
  private static HandlerThread messageThread = new HandlerThread("HiAnalytics_messageThread");
  private static HandlerThread sessionThread;

  static
  {
      // Both threads start once, at class load, so their loopers can exist before either handler
      // getter is first called.
      messageThread.start();
      sessionThread = new HandlerThread("HiAnalytics_sessionThread");
      sessionThread.start();
  }

  public static long parseDateToSeconds(String dateString) {
    long millis = 0L;
    Date date = null;
    // The pattern is parsed in the device's default time zone.
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    try{
        date = format.parse(dateString);
        if (date != null)
          millis = date.getTime();
    }catch (ParseException parseException){
      parseException.toString();
    }
    // A parse failure leaves millis at 0, so the result is 0; integer division truncates, so 1500
    // ms gives 1.
    return millis / 1000L;
  }

  public static Long getReportIntervalSeconds()
  {
    return reportIntervalSeconds;
  }

  public static String getAppKey(Context context)
  {
      String appKey = "";
      try {
          PackageManager packageManager = context.getPackageManager();
          // Flag 128 is GET_META_DATA. A null metaData bundle throws here, and the catch below
          // then falls back to the package name.
          ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
          if (applicationInfo == null){

          }
          else{
            Object value = applicationInfo.metaData.get("APPKEY");
            if (value != null)
              appKey = value.toString();
          }
      } catch (Exception exception) {
          appKey = "";
          exception.getMessage();

      }
      // A missing, blank or failed APPKEY entry falls back to the package name, so the result is
      // never empty.
      if ((appKey == null) || (appKey.trim().length() == 0))
          appKey = context.getPackageName();
      return appKey;
  }

  /**
   * 使用 Deflater 压缩数据
   */
  public static byte[] compress(byte[] data)
  {
    byte[] compressed = null;
    ByteArrayOutputStream byteOutputStream = null;
    DeflaterOutputStream deflaterOutputStream = null;
    try{
       byteOutputStream = new ByteArrayOutputStream();
       deflaterOutputStream = new DeflaterOutputStream(byteOutputStream);
       deflaterOutputStream.write(data);
       // Closing the deflater writes the end of the compressed stream, so it must happen before
       // toByteArray. On any failure the method returns null.
       deflaterOutputStream.close();
       compressed = byteOutputStream.toByteArray();
     } catch (Exception exception) {
        exception.printStackTrace();
     } finally {
       if(deflaterOutputStream != null){
         try{
          deflaterOutputStream.close();
          byteOutputStream.close();
         }
         catch (IOException ioException){
             ioException.printStackTrace();
         }
       }
     }
     return compressed;
  }

  public static Long getRetentionSeconds()
  {
    return retentionSeconds;
  }

  public static Long getSessionTimeoutSeconds()
  {
    return sessionTimeoutSeconds;
  }

  public static String getChannel(Context context)
  {
      String channel = "Unknown";
      try{
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 128);
            if (applicationInfo == null){

            } else {
                // Unlike getAppKey, a null metaData bundle is checked here rather than thrown, and
                // the fallback is Unknown.
                if (applicationInfo.metaData != null){
                    Object value = applicationInfo.metaData.get("CHANNEL");
                    if (value != null)
                        channel = value.toString();
                }
            }

       } catch (Exception exception) {
            exception.printStackTrace();

       }
       return channel;
   }

   /**
    * 判断当前IMEI是否为空，若为空则改为默认IMEI
    */
   public static String defaultImei(String imei)
   {
      String defaultValue = "000000000000000";
      // Both null and empty input map to the fixed default value.
      if ((imei == null) || (imei.equals("")))
        imei = defaultValue;
      return imei;
   }

  /**
   * 获得网络类型
   */
  public static String[] getNetworkType(Context context)
  {
      // Slot 0 holds the connection kind and slot 1 the mobile subtype name. Slot 1 stays Unknown
      // unless mobile is the connected network.
      String[] types = new String[] { "Unknown", "Unknown" };
      int statu = context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", context.getPackageName());
      // checkPermission returns 0 when the permission is granted; without it, both slots stay
      // Unknown.
      if (statu != 0){
          types[0] = "Unknown";
      } else {
          ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService("connectivity");
          if (connMgr == null){
            types[0] = "Unknown";
          } else{
            // Type 1 is Wi-Fi and type 0 is mobile. Wi-Fi is checked first, so a device connected
            // to both reports Wi-Fi.
            NetworkInfo wifiInfo = connMgr.getNetworkInfo(1);
            if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED){
                types[0] = "Wi-Fi";
            } else {
              NetworkInfo mobileInfo = connMgr.getNetworkInfo(0);
              if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED){

                  types[0] = "2G/3G/4G";
                  types[1] = mobileInfo.getSubtypeName();
              }
            }
          }
      }
      return types;
  }

  /**
   * 获得应用的版本号
   */
  public static String getAppVersion(Context context)
  {
      PackageManager packageManager = context.getPackageManager();
      String appVersion  = "unknown";
      try{
          // String.valueOf turns a null versionName into the text null; an unknown package keeps
          // the value unknown.
          appVersion = String.valueOf(packageManager.getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {

      }
      return appVersion;
  }

  public static boolean isEnabled()
  {
     return enabled;
  }

  public static Handler getMessageHandler()
  {
    // The handler is created on the first call. getLooper waits until the thread has prepared its
    // looper and returns null only if the thread is not alive; then null is returned and the next
    // call tries again.
    if(messageHandler == null){
        Looper looper = messageThread.getLooper();
        if (looper == null){
          messageHandler = null;
        } else {
          messageHandler = new Handler(looper);
        }
    }
    return messageHandler;
  }

  public static Handler getSessionHandler()
  {
      // Same lazy pattern as getMessageHandler, on the session thread.
      if(sessionHandler == null){
            Looper looper = sessionThread.getLooper();
            if (looper == null){
              sessionHandler = null;
            } else {
              sessionHandler = new Handler(looper);
            }
      }
      return sessionHandler;
  }

  // 空实现
  public static void placeholder(){

  }

  public static boolean isStateFileOversized(Context context)
  {
      boolean sized = false;
      if (fileSizeLimit.longValue() >= 0L){
            String fileName = "hianalytics_state_" + context.getPackageName() + ".xml";
            // The path goes from the files directory to its sibling shared_prefs folder, where the
            // state preferences are stored. File.length returns 0 for a missing file, so a missing
            // file never counts as oversized.
            File stateFile = new File(context.getFilesDir(), "../shared_prefs/" + fileName);
            if (stateFile.length() > fileSizeLimit.longValue()){
              sized = true;
            }
      }

      return sized;
  }

  public static int getMaxEvents()
  {
    return maxEvents;
  }

  public static boolean isRomVersionChanged(Context context)
  {
      SharedPreferences preferences = JsonFileStore.getPreferences(context, "flag");
      String romVersion = Build.DISPLAY;
      String savedRomVersion = preferences.getString("rom_version", "");
      boolean compare = false;
      // Returns true when no value is stored or when the stored value differs from Build.DISPLAY.
      // The method only reads the preference.
      if("".equals(savedRomVersion))
           compare = true;
      if(!savedRomVersion.equals(romVersion))
           compare = true;
      return compare;
  }

  public static String toHexString(byte[] data){
        if(data == null){
           return null;
        }
        StringBuilder builder = new StringBuilder(2 * data.length);
        for (byte datum : data){
            // Each byte gives two characters, high four bits first: 0x3C gives table entries 3 and
            // then 12.
            StringBuilder highBuilder = builder.append(HEX_DIGITS[((datum & 0xF0) >> 4)]);
            StringBuilder lowBuilder = highBuilder.append(HEX_DIGITS[(datum & 0xF)]);
        }
        return builder.toString();
  }

  public static String getReportUrl()
  {
    return "http://data.hicloud.com:8089/sdkv2";
  }

}
