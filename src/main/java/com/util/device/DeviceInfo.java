/*
 * Builds a comma-separated device record that starts with the fixed text 1.0 and takes the app
 * key, app version, IMEI and channel from AnalyticsUtil. When the ROM version is unchanged, the
 * OS, locale, model, display and channel fields are left empty, but the nine-field layout stays
 * the same.
 */
package com.util.device;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.util.core.AnalyticsUtil;

public final class DeviceInfo
{
  public static String buildInfoString(Context context)
  {
    StringBuffer buffer = new StringBuffer("1.0");
    String appKey = AnalyticsUtil.getAppKey(context);
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
    // Without a telephony service, null is returned instead of a record.
    if (telephonyManager == null)
    {
      AnalyticsUtil.placeholder();
      return null;
    }
    Configuration configuration = context.getResources().getConfiguration();
    String locale = "";
    if ((configuration != null) && (configuration.locale != null))
      locale = configuration.locale.toString();
    String imei;
    try
    {
      // A SecurityException, as when phone-state permission is missing, gives an empty IMEI. A
      // null or empty id from the manager gives the default IMEI instead.
      imei = AnalyticsUtil.defaultImei(telephonyManager.getDeviceId());
    }
    catch (SecurityException securityException)
    {
      securityException.printStackTrace();
      imei = "";
    }
    String appVersion = AnalyticsUtil.getAppVersion(context);
    // Unchanged ROM gives a record like 1.0,,,,,2.1,imei,key, with four empty fields for OS,
    // locale, model and display and an empty trailing channel.
    if (!AnalyticsUtil.isRomVersionChanged(context))
    {
      // ROM 未变化时省略系统与设备信息
      buffer.append(",,,,,").append(appVersion).append(",").append(imei).append(",").append(appKey).append(",");
      AnalyticsUtil.placeholder();
    }
    else
    {
      // Changed ROM fills all nine fields, for example
      // 1.0,Android10,en_US,model,display,2.1,imei,key,channel.
      buffer.append(",").append("Android" + Build.VERSION.RELEASE).append(",").append(locale).append(",")
          .append(Build.MODEL).append(",").append(Build.DISPLAY).append(",").append(appVersion).append(",")
          .append(imei).append(",").append(appKey).append(",")
          .append(AnalyticsUtil.getChannel(context));
      AnalyticsUtil.placeholder();
    }
    return buffer.toString();
  }
}
