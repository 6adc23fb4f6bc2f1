/*
 * Opens trade pages through the ITUnionTradeService from TUnionSDKFactory: showJumpPage by page
 * URL and showTradeDetail by item id. Both build the same show parameters, with adzoneid taken
 * from extraParam through extractSuffix or else a fixed default, a fixed unid, and a back-link
 * made from schemePrefix and the app package. Both then log a click event through ClStatistics.
 * Each returns the service's show result, or -1 when no service is available, in which case
 * nothing is shown or tracked.
 */
package com.dratetia.libraries.clwelfare.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.telnenor.tunion.sdk.ITUnionTradeService;
import com.telnenor.tunion.sdk.TUnionSDKFactory;
import com.telnenor.tunion.sdk.TUnionTradeServiceCallBack;
import com.telnenor.tunion.sdk.TUnionTradeShowParams;
import com.telnenor.tunion.sdk.pages.TUnionJumpURLPage;
import com.telnenor.tunion.sdk.pages.TUnionTradeDetailPage;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.libraries.clwelfare.statistics.ClStatistics;

public class TaobaoUnionHelper {

    public static String schemePrefix = "tbopen://";

    public static int showJumpPage(final Activity activity, final WebView webView, final String url, String extraParam, final TUnionTradeServiceCallBack callBack) {
        int res = -1;
        ITUnionTradeService service =
                TUnionSDKFactory.getTUnionSDK().getService(ITUnionTradeService.class);
        if (service != null) {
            TUnionJumpURLPage detailPage = new TUnionJumpURLPage();
            detailPage.setPageUrl(url);
            TUnionTradeShowParams showParams = new TUnionTradeShowParams();
            // extractSuffix keeps the text after the last underscore, so mm_1_2_345 gives 345, and
            // a value without underscores is used whole. A null or empty extraParam falls back to
            // the default id.
            showParams.adzoneid = TextUtils.isEmpty(extractSuffix(extraParam)) ? "YOUR_ADZONE_ID" : extractSuffix(extraParam);
            showParams.unid = "exampleapp_android";

            res = service.show(activity, false, webView, detailPage,
                    showParams, schemePrefix + getAppPackage(activity), callBack);

            // Logged as soon as show returns, whatever its result.
            ClStatistics.trackEvent(activity.getApplicationContext(), "604_taobao_click", "好货淘宝商品点击");

        }
        return res;
    }

    public static int showTradeDetail(final Activity activity, final WebView webView, final String itemId, String extraParam, final TUnionTradeServiceCallBack callBack) {
        int res = -1;
        ITUnionTradeService service =
                TUnionSDKFactory.getTUnionSDK().getService(ITUnionTradeService.class);
        if (service != null) {
            TUnionTradeDetailPage detailPage = new TUnionTradeDetailPage();
            detailPage.itemId = itemId;
            TUnionTradeShowParams showParams = new TUnionTradeShowParams();
            showParams.adzoneid = TextUtils.isEmpty(extractSuffix(extraParam)) ? "YOUR_ADZONE_ID" : extractSuffix(extraParam);
            showParams.unid = "exampleapp_android";

            // Same call as in showJumpPage, except that the second argument is true.
            res = service.show(activity, true, webView, detailPage,
                    showParams, schemePrefix + getAppPackage(activity), callBack);

            ClStatistics.trackEvent(activity.getApplicationContext(), "604_taobao_click", "好货淘宝商品点击");
        }

        return res;
    }

    private static String extractSuffix(String source) {
        if (TextUtils.isEmpty(source)) {
            return "";
        } else {
            String[] array = source.split("_");
            return array[array.length - 1];
        }
    }

    /**
     * Falls back to the package of the courier's application context when context is null or getPackageName throws.
     */
    private static String getAppPackage(Context context) {
        try {
            if (context != null) {
                return context.getPackageName();
            }

        } catch (Exception e) {
        }
        Context app = CourierManager.getInstance().getAppConstant().getAppContext();
        return app == null ? null : app.getPackageName();
    }
}
