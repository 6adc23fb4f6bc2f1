package com.sina.weibo.sdk.auth;

/**
 * 微博客户端单点登录的配置信息，注意不是网页授权。
 */
public class SsoConfig {

    /**
     * 微博客户端的 Package Name，默认是 com.sina.weibo。
     */
    private String packageName = "com.sina.weibo";

    /**
     * 微博客户端的处理微博单点登录的 Activity 名称，默认是 com.sina.weibo.SSOActivity。
     */
    private String activityName = "com.sina.weibo.SSOActivity";

    /**
     * 单点登录的请求码。
     */
    private int requestCode;

    /**
     * 获取微博客户端的 Package Name
     * @return 微博客户端的 Package Name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取微博客户端的 Activity Name
     * @return 微博客户端的 Activity Name
     */
    public String getActivityName() {
        return activityName;
    }

    /**
     * 获取微博单点登录的请求码。
     * @return 单点登录的请求码
     */
    public int getRequestCode() {
        // This is 0 unless setRequestCode has been called.
        return requestCode;
    }

    /**
     * 设置微博客户端的 Package Name。
     * @param packageName 微博客户端的 Package Name
     */
    public void setPackageName(String packageName) {
        // No validation is done; null or empty names are stored as given and replace the defaults.
        this.packageName = packageName;
    }

    /**
     * 设置微博客户端的 Activity Name
     * @param activityName 微博客户端的 Activity Name
     */
    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    /**
     * 设置微博单点登录的请求码。
     * @param requestCode 微博单点登录的请求码。
     */
    public void setRequestCode(int requestCode) {
        // Any int is accepted, including 0 and negative values.
        this.requestCode = requestCode;
    }
}
