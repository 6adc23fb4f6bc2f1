/*
 * Connects the feedback module to the host app through the courier framework. When the host calls
 * onApplication, it fills the shared static FeedbackConfig fields: the version, an environment
 * code taken from the host's environment flags, and an appType code taken from the product name
 * or, failing that, the package name. Scheme URIs and the two entry methods hand off to
 * FeedbackRouter, FeedbackActivity and FillFeedbackActivity. onAppStart and onAppExit do nothing.
 */
package com.dratetia.module.feedback.courier;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dratetia.module.feedback.FeedbackActivity;
import com.dratetia.module.feedback.FeedbackConfig;
import com.dratetia.module.feedback.FeedbackRouter;
import com.dratetia.module.feedback.FillFeedbackActivity;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.ClfeedbackCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.server.CourierServer;
import com.dratetia.support.courier.annotation.CourierExported;

import java.util.HashMap;

/**
 * 反馈模块初始化.
 */
@CourierExported("clfeedback")
public class FeedbackCourierServer implements CourierServer, ClfeedbackCourierClient {

    @Override
    public void onAppStart() {

    }

    @Override
    public void onApplication(String version) {

        // The version is stored before the proxy check, so it is set even when initialisation
        // stops early below.
        FeedbackConfig.appVersion = version;

        AppCourierClient appProxy = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Without the main project's AppCourierClient, the method logs and returns, so environment
        // and appType keep whatever values FeedbackConfig already held.
        if (appProxy == null) {
            Logger.log("cannot get proxy of main project, init module Feedback failed!");
            return;
        }

        // The test flag is checked first, so if both flags are true the environment is 2. Neither
        // flag gives 0.
        if (appProxy.isTestEvn()) {
            FeedbackConfig.environment = 2;
        } else if (appProxy.isPrePublishEvn()) {
            FeedbackConfig.environment = 1;
        } else {
            FeedbackConfig.environment = 0;
        }

        String productName = CourierManager.getInstance().getAppInfo().getProductName();
        // The product name takes priority. The package name is consulted only when the product
        // name is null or empty, as TextUtils.isEmpty tests both.
        if (TextUtils.isEmpty(productName)) {
            switch (CourierManager.getInstance().getAppInfo().getPackageName()) {
                case "cn.branonex.dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "com.fzcx.supercoach.assistant":
                    FeedbackConfig.appType = 4;
                    break;
                case "cn.branonex.news":
                    FeedbackConfig.appType = 5;
                    break;
                case "cn.branonex.drivingexam":
                    FeedbackConfig.appType = 6;
                    break;
                case "cn.branonex.drivingtest":
                    FeedbackConfig.appType = 3;
                    break;
                case "cn.branonex.qingmang":
                    FeedbackConfig.appType = 7;
                    break;
                case "cn.branonex.wzsearch":
                    FeedbackConfig.appType = 1;
                    break;
                // Any package not listed gets 1, the same value as "cn.branonex.wzsearch".
                default:
                    FeedbackConfig.appType = 1;
                    break;
            }
        } else {
            // Product names map to the same codes as the matching packages; for example "Dratetia"
            // and "cn.branonex.dratetia" both give 2. Matching is exact and case-sensitive.
            switch (productName) {
                case "Dratetia":
                    FeedbackConfig.appType = 2;
                    break;
                case "SuperCoach":
                    FeedbackConfig.appType = 4;
                    break;
                case "DrateTiaHeadLine":
                    FeedbackConfig.appType = 5;
                    break;
                case "drivingExam":
                    FeedbackConfig.appType = 6;
                    break;
                case "QueryViolations":
                    FeedbackConfig.appType = 1;
                    break;
                case "DrivingTest":
                    FeedbackConfig.appType = 3;
                    break;
                case "QingMango":
                    FeedbackConfig.appType = 7;
                    break;
                // An unrecognised product name also falls back to 1, like an unlisted package.
                default:
                    FeedbackConfig.appType = 1;
                    break;
            }
        }

    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        // The URI goes straight to FeedbackRouter, and its boolean result is returned unchanged.
        return FeedbackRouter.route(context, uri);
    }

    /**
     * 跳转意见反馈页面
     */
    public void enterFeedbackActivity(Context context) {
        FeedbackActivity.start(context);
    }

    /**
     * 用于其它页面跳转到具体反馈类型的填写页面
     *
     * @param category    问题类型ID
     * @param subCategory 问题子类型Id
     * @param extraParams 其他参数
     */
    @Override
    public void enterFillFeedbackActivity(Context context, String category, String subCategory, HashMap<String, String> extraParams) {
        // The category ids and the extras map are passed through untouched. Any checks are left to
        // FillFeedbackActivity.
        FillFeedbackActivity.start(context, category, subCategory, extraParams);
    }

    /**
     * 退出主进程
     */
    public void onAppExit() {

    }
}
