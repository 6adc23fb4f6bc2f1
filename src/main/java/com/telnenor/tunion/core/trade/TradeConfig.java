/*
 * Static holder of trade-page settings and URL helpers: fixed domain lists and regex strings for
 * recognising pages, default page URLs and format templates, the running environment, and a
 * lock-guarded cached flag. Both host checks reduce to matchesAnyDomain, which compares only a
 * URL's host against a comma-separated list. resetUrls restores the four mutable URL fields to
 * fixed templates. All state is static and shared process-wide.
 */
package com.telnenor.tunion.core.trade;

import android.content.Context;
import android.text.TextUtils;


import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public class TradeConfig {
    public static final String TAG = "TUnionTradeContext";
    public static String itemDetailUrl;
    public static String shopUrl;
    public static String detailUrlTemplate;

    /**
     * Comma-separated bare domains; a URL matches when its host equals one of them or is a
     * subdomain of it.
     */
    private static final String TAOBAO_DOMAINS = "taobao.com,tmall.com,alitrip.com,tmall.hk,tmall.tw,aliexpress.com,1688.com,alibaba.com";
    /**
     * Tokens may carry a path, but matchesAnyDomain keeps only the part before the first slash, so
     * each token matches on host alone and the path is never compared.
     */
    private static final String ITEM_PAGE_HOSTS = "detail.tmall.com/item.htm,item.tmall.com/item.htm,item.taobao.com/item.htm,detail.taobao.com/item.htm,chaoshi.detail.tmall.com/item.htm,detail.tmall.hk/hk/item.htm,a.m.tmall.com/,detail.m.tmall.com/item.htm,a.m.taobao.com/,h5.m.taobao.com/awp/core/detail.htm,detail.m.tmall.hk/item.htm,store.tmall.com/shop/view_shop.htm,store.taobao.com/shop/view_shop.htm,shop.m.taobao.com/shop/shop_index.htm,shop.m.tmall.com/shop/shop_index.htm,meal.taobao.com/item.htm,meal.tmall.com/item.htm,meal.taobao.com/mealDetail.htm,meal.tmall.com/mealDetail.htm,detail.taobao.com/meal_detail.htm,detail.tmall.com/meal_detail.htm,mdetail.tmall.com/comboMeal.htm,miao.item.taobao.com,kezhan.taobao.com,trip.taobao.com,alitrip.com,ju.taobao.com,juhuasuan.com,aliyun.com,triph5.m.taobao.com,jp.m.taobao.com,jipiao.m.taobao.com,h5.m.taobao.com/trip/,h5.m.taobao.com/market/trip/,quamarket.m.taobao.com/markets/h5/,jhs.m.taobao.com";

    private static final String ITEM_URL = "http://item.taobao.com/item.htm";

    /**
     * Lock guarding the cached flag.
     */
    public static final ReentrantLock lock = new ReentrantLock();


    /**
     * Application context information.
     *
     * @see android.content.Context
     */
    public static volatile Context appContext;

    /**
     * Flag indicates whether the environment had been initiated.
     */
    public static boolean initialized = false;
    public static String detailUrl = "http://h5.m.taobao.com/awp/core/detail.htm";
    public static String shopIndexUrl = "http://shop.m.taobao.com/shop/shop_index.htm";
    public static String[] detailPatterns = { "^http(s)?://h5\\.(.*)\\.taobao.com/cm/snap/index\\.html(.*)",
        "^http(s)?://h5\\.(.*)\\.taobao\\.com/awp/core/detail\\.htm(.*)", "^http(s)?://detail\\.(.*)\\.tmall\\.(com|hk)/item\\.htm(.*)" };
    /**
     * The first three patterns repeat detailPatterns and the last equals clickUrlPattern.
     */
    public static String[] taobaoPatterns = { "^http(s)?://h5\\.(.*)\\.taobao.com/cm/snap/index\\.html(.*)",
        "^http(s)?://h5\\.(.*)\\.taobao\\.com/awp/core/detail\\.htm(.*)", "^http(s)?://detail\\.(.*)\\.tmall\\.(com|hk)/item\\.htm(.*)",
        "^http(s)?://shop\\.m\\.taobao\\.com/shop/shop_index\\.htm(.*)", "^http(s)?://s\\.taobao\\.com/(.*)", "^http(s)?://s\\.click\\.taobao\\.com/(.*)" };
    public static String clickUrlPattern = "^http(s)?://s\\.click\\.taobao\\.com/(.*)";
    public static String[] shopPatterns = { "^http(s)?://shop\\.(.*)\\.taobao\\.(com|hk)/shop/shop_index\\.htm(.*)" };
    public static String[] buyPageUrls = { "buy.m.tmall.com/order/confirmOrderWap.htm", "h5.m.taobao.com/awp/base/buy.htm", "h5.m.taobao.com/awp/base/order.htm",
        "detail.m.tmall.com/item.htm", "h5.m.taobao.com/awp/base/bag.htm", "h5.m.taobao.com/cm/snap/index.html", "h5.m.taobao.com/awp/core/detail.htm",
        "h5.m.taobao.com/awp/base/cart.htm", "shop.m.taobao.com/shop/shopIndex.htm", "shop.m.taobao.com/shop/shop_index.htm", "h5.m.taobao.com/cart/order.htm",
        "h5.m.taobao.com/mlapp/olist.htm" };
    public static String[] shopPageUrls = { "shop.m.taobao.com/shop/shop_index.htm", "shop.m.taobao.com/shop/shopIndex.htm" };
    public static String[] detailPageUrls = { "h5.m.taobao.com/cm/snap/index.html", "detail.m.tmall.com/item.htm", "h5.m.taobao.com/awp/core/detail.htm" };
    public static String[] tmallPatterns = { "[^.]+.tmall.com[.]*" };
    public static String[] cartSuccessUrls = { "h5.m.taobao.com/baichuanWebViewBridge?addCart=success" };
    public static String[] alipayUrls = { "maliprod.alipay.com/w/trade_pay.do", "maliprod.alipay.com/batch_payment.do", "mclient.alipay.com/w/trade_pay.do",
        "mclient.alipay.com/batch_payment.do" };
    public static String mobileBaseUrl = "https://h5.m.taobao.com/";

    private static final String SHOP_URL_FORMAT = "http://shop.m.taobao.com/shop/shop_index.htm?user_id=%s";
    private static final String DETAIL_URL_FORMAT = "http://h5.m.taobao.com/awp/core/detail.htm?id=%s";
    private static final String STORE_URL_FORMAT = "http://store.taobao.com/shop/view_shop.htm?user_number_id=%s";

    /**
     * Defaults to ONLINE; volatile so a change on one thread is seen by readers on others.
     */
    public static volatile Environment2 environment = Environment2.ONLINE;


    /**
     * 运行环境
     */
    public static enum Environment2 {
        TEST, ONLINE, PRE, SANDBOX
    }

    /**
     * 加锁读取 flag
     */
    public static Boolean getFlag() {
        // The returned value can be null, which is the field's starting value.
        lock.lock();
        try {
            return cachedFlag;
        } finally {
            lock.unlock();
        }
    }

    public static volatile Boolean cachedFlag = null;

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * 判断是否为淘系网页
     */
    public static boolean isTaobaoUrl(String url) {
        return matchesAnyDomain(url, TAOBAO_DOMAINS);
    }

    /**
     * 判断是否为淘系商品页url
     *
     * @param url 商品页url
     * @return 是否为淘系商品页url
     */
    public static boolean isItemUrl(String url) {
        return matchesAnyDomain(url, ITEM_PAGE_HOSTS);
    }

    /**
     * 判断url的host是否匹配所给域名
     *
     * @param domains 域名，逗号分割，例如taobao.com
     */
    public static boolean matchesAnyDomain(String url, String domains) {
        // Null or empty input returns false before any parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        URL o = null;
        try {
            // A string without a protocol, such as a bare host, throws here; the stack trace is
            // printed and the method returns false.
            o = new URL(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (o == null) {
            return false;
        }
        String host = o.getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Lower-cased with a fixed locale so the result does not depend on device language; the
        // list tokens are not lower-cased, so they match only when written in lower case.
        host = host.toLowerCase(Locale.US);

        String[] tokens = domains.split(",");

        for (String token : tokens) {
            int slash = token.indexOf('/');
            String domain = slash >= 0 ? token.substring(0, slash) : token;
            // The leading dot stops partial-name matches: with token "example.com/item.htm", host
            // "shop.example.com" matches through the suffix ".example.com" while "myexample.com"
            // does not; empty tokens from doubled commas are skipped.
            if (domain.length() > 0 && (host.equals(domain) || host.endsWith("." + domain))) {
                return true;
            }
        }

        return false;
    }



    /**
     * Reset urls to default for SDK.
     */
    public static void resetUrls() {

        // After this call detailUrl holds the same %s template as the other three fields, not the
        // plain page URL it starts with.
        itemDetailUrl = "http://h5.m.taobao.com/awp/core/detail.htm?id=%s";
        shopUrl = "http://shop.m.taobao.com/shop/shop_index.htm?user_id=%s";
        detailUrlTemplate = "http://h5.m.taobao.com/awp/core/detail.htm?id=%s";
        detailUrl = "http://h5.m.taobao.com/awp/core/detail.htm?id=%s";
    }

}
