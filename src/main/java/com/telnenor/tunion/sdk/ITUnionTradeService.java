package com.telnenor.tunion.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.JsPromptResult;

import com.telnenor.tunion.sdk.pages.TUnionTradeBasePage;

/**
 * 淘宝交易类型service
 */
public interface ITUnionTradeService extends BaseService {
    /**
     * 唤醒详情页
     *
     * @param activity              上下文
     * @param startDialogWhenLoad   加载时是否显示dialog
     * @param t                     指定的webview
     * @param page                  页面设置
     * @param showParams            唤醒sdk设置
     * @param backgroundUrl         页面背景
     * @param tUnionFailureCallback 回调
     * @param <T>                   (webview/null)
     * @return 结果
     */
    <T> int show(
            Activity activity,
            boolean startDialogWhenLoad,
            final T t,
            TUnionTradeBasePage page,
            TUnionTradeShowParams showParams,
            String backgroundUrl,
            TUnionTradeServiceCallBack tUnionFailureCallback);

    /**
     * 判断是否是登录地址
     *
     * @param url 当前url
     */
    boolean isLoginUrl(String url);

    /**
     * 判断是否是退出地址
     *
     * @param url 当前url
     */
    boolean isLogoutUrl(String url);

    /**
     * 拦截页面url加载
     *
     * @param t   加载webview
     * @param url 当前加载url
     */
    <T> boolean shouldOverrideUrlLoading(T t, String url);

    /**
     * 页面开始加载
     *
     * @param webview webview
     * @param url     url
     * @param favicon favicon
     * @param <T>     T
     */
    <T> void onPageStarted(
            final T webview, final String url, final Bitmap favicon);

    /**
     * 页面加载完成
     *
     * @param webview webview
     * @param url     url
     * @param <T>     T
     */
    <T> void onPageFinished(final T webview, final String url);

    /**
     * 拦截页面提示
     *
     * @param view            view
     * @param url             url
     * @param message         message
     * @param defaultValue    defaultValue
     * @param js_prompt_reuslt prompt result
     * @param <T>             T
     * @return 是否拦截
     */
    <T> boolean onJsPrompt(T view, String url, String message, String defaultValue,
                           JsPromptResult js_prompt_reuslt);
}
