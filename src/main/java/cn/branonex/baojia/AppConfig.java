/*
 * Holds process-wide static settings: app name, channel, versions, city, device id. It also maps
 * the host app name from the courier client to a channel code.
 */
package cn.branonex.baojia;

import cn.branonex.baojia.model.CityInfo;

import com.dratetia.support.courier.CourierClient;
import com.dratetia.support.courier.CourierManager;

public class AppConfig {
    public static String appName = "爱车";
    public static String appChannel;
    public static String sourceTag;

    /**
     * 是否为调试模式
     */
    public static boolean debugMode;


    /**
     * app版本名称
     */
    public static String versionName;
    /**
     * app版本编码
     */
    public static int versionCode;

    /**
     * 城市码
     */
    public static String cityCode = "021";
    public static String deviceId;

    /**
     * 城市信息
     */
    public static CityInfo cityInfo;

    /**
     * Set when the car or city of an enquiry changed.
     */
    public static boolean shouldRefresh;
    public static boolean loggedIn;
    /** 0 release, 1 pre-release, 2 test: the host app's server environment. */
    public static int environment;
    public static String deviceToken;
    public static String accessToken;
    public static String userId;
    public static String appCode;
    public static String appSource;
    public static String tabId;
    public static String carTypeId;
    public static String carTypeName;
    public static CourierManager.AppInfo appInfo;

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public static AppConfig getCourier() {
        return INSTANCE;
    }

    public static String getChannel() {
        return appChannel;
    }

    /** The host app's flavour, as AppFlavor values name it. */
    public String getAppType() {
        return appName;
    }

    public String getName() {
        return appName;
    }

    public String getChannelId() {
        return getChannelCode();
    }

    public String getPackageName() {
        return appInfo == null ? null : appInfo.getPackageName();
    }


    /**
     * 获得渠道码
     */
    public static String getChannelCode() {
        // Compares the courier app name (appName, set when the courier starts the module) with
        // AppFlavor strings. For example, "QueryViolations"
        // gives "cl3" and "DratetiaWelfare" gives "cl17". "DrivingTest" and any name not matched,
        // including Transfer and Dratetia, gives "cl5".
        if (AppFlavor.QueryViolations.toString().equals(appName)) {
            return "cl3";
        } else if (AppFlavor.DrivingTest.toString().equals(appName)) {
            return "cl5";
        } else if (AppFlavor.DratetiaWelfare.toString().equals(appName)) {
            return "cl17";
        }
        return "cl5";
    }

    /**
     * Every call fetches the client from the CourierManager singleton; nothing is cached here.
     */
    public static CourierClient getCourierClient() {
        return CourierManager.getInstance().getAppConstant();
    }

}
