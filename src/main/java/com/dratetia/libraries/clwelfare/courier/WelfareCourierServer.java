/*
 * Exposes the welfare module to the host app through the courier layer under the name "clwelfare",
 * with lifecycle hooks, scheme handling and public query and login methods. When the application
 * starts, it sets up the TUnion SDK, and only in the main process. On every app start it fetches
 * badge data to decide whether to light a tab badge. The network-backed methods (search hint,
 * toolbar menu, recommendations) answer through a CourierCallback with a CourierResult and fall
 * back to fixed values on failure. The Taobao login helpers all go through the SDK's
 * ITUnionLoginService and do nothing when it is unavailable.
 */
package com.dratetia.libraries.clwelfare.courier;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ali.auth.third.core.config.ConfigManager;
import com.telnenor.tunion.sdk.ITUnionLoginService;
import com.telnenor.tunion.sdk.TUnionLoginCallback;
import com.telnenor.tunion.sdk.TUnionLogoutCallback;
import com.telnenor.tunion.sdk.TUnionSDK;
import com.telnenor.tunion.sdk.TUnionSDKFactory;
import com.telnenor.tunion.sdk.TUnionSDKInitCallback;
import com.dratetia.libraries.clwelfare.SchemeHandler;
import com.dratetia.libraries.clwelfare.service.BadgeApi;
import com.dratetia.libraries.clwelfare.service.WelfareApi;
import com.dratetia.libraries.clwelfare.data.AlbumItem;
import com.dratetia.libraries.clwelfare.data.BadgeItem;
import com.dratetia.libraries.clwelfare.data.BadgeResponse;
import com.dratetia.libraries.clwelfare.data.CartInfoResponse;
import com.dratetia.libraries.clwelfare.data.RecommendResponse;
import com.dratetia.libraries.clwelfare.data.SearchBarResponse;
import com.dratetia.libraries.clwelfare.stat.StatsConfig;
import com.dratetia.libraries.clwelfare.utils.prefs.BadgePrefs;
import com.dratetia.libraries.clwelfare.ui.ClWelfareFragment;
import com.dratetia.libraries.clwelfare.ui.TbUnionBrowserActivity;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.common.utils.Logger;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierResult;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.callback.CourierCallback;
import com.dratetia.support.courier.server.CourierServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@CourierExported("clwelfare")
public class WelfareCourierServer implements CourierServer {

    /**
     * Setup needs the host's AppCourierClient for its test-environment flag. Without it the SDK is
     * never initialized and only an error is logged.
     */
    @Override
    public void onApplication(String version) {
        AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
        if (appCourierClient == null) {
            Logger.e("cannot get proxy of QueryViolations, init ClWelfare failed!");
            return;
        }
        initTaobaoUnion(CourierManager.getInstance().getConfig().getContext(), appCourierClient.isTestEvn());
    }

    public void onAppExit() {

    }

    @Override
    public void onAppStart() {
        // The badge check runs on every app start, not only once.
        loadBadge();
    }

    @Override
    public boolean handleScheme(Context context, Uri uriScheme) {
        // The result comes straight from SchemeHandler.handle.
        return SchemeHandler.handle(context, uriScheme);
    }

    /**
     * 初始化淘宝联盟SDK
     */
    private void initTaobaoUnion(Context context, boolean isDebug) {
        // A null name means no running process matched this pid, and SDK setup is then skipped
        // entirely.
        String processName = getProcessName(context);
        if (processName != null) {
            // Only the main process runs under the bare package name. Other processes of the same
            // app carry a suffix, fail this check, and so never initialize the SDK.
            boolean defaultProcess = TextUtils.equals(processName, getAppPackageName(context));
            //在主进程设置信息
            if (defaultProcess) {
                String appKey = getAppMetaData(context, "com.alibaba.app.appkey");
                // Both init callbacks are empty, so an init failure is silent. isTbLogin only sees
                // it through the SDK load status.
                TUnionSDKFactory.getTUnionSDK().asyncInit(context, appKey,
                        "YOUR_TUNION_APP_ID", new TUnionSDKInitCallback() {

                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        });
                // The SDK-internal debug flag is forced off whatever the environment, while the
                // TUnion debug log follows the host's test flag.
                ConfigManager.DEBUG = false;
                TUnionSDKFactory.getTUnionSDK().setEnableDebugLog(isDebug);
            }
        }

    }

    /**
     * Returns null when the package lookup throws. Because the process name is already known to be
     * non-null, the main-process comparison is then false.
     */
    private String getAppPackageName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String appPackageName = null;
        try {
            appPackageName =
                    packageManager.getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appPackageName;
    }

    private String getProcessName(Context context) {
        // Scans the running processes for the one whose pid equals this process's id, and returns
        // null if none matches.
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reads a meta-data entry as an int and returns it in decimal; for example, an entry holding
     * 23456 gives "23456". A null context, a missing entry or any exception returns the fixed
     * fallback key. An entry not stored as an int reads as 0 through Bundle.getInt.
     */
    private String getAppMetaData(Context context, String metaKey) {
        if (context == null) {
            return "YOUR_ALIBABA_APP_KEY";
        }

        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle == null || !bundle.containsKey(metaKey)) {
                return "YOUR_ALIBABA_APP_KEY";
            }

            return "" + bundle.getInt(metaKey);
        } catch (Exception e) {

        }
        return "YOUR_ALIBABA_APP_KEY";
    }

    /**
     * Lights the tab badge when any server badge item is new compared with the versions and flags
     * kept in BadgePrefs. This method only ever sets the badge to 1 and never clears it.
     */
    private void loadBadge() {
        ApiFactory.create(BadgeApi.class).getBadge().enqueue(new Callback<BadgeResponse>() {
            @Override
            public void onResponse(Call<BadgeResponse> call,
                                   Response<BadgeResponse> response) {
                BadgeResponse result = response.body();
                // A missing body or a non-zero code leaves the badge untouched.
                if (result == null || result.getCode() != 0) {
                    return;
                }
                final List<BadgeItem> data = result.data;

                if (data != null && data.size() > 0) {
                    AppCourierClient appCourierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
                    if (appCourierClient != null) {
                        for (BadgeItem item : data) {
                            // Example: with stored version 3 for a key, a server item at version 4
                            // with is_new 1 lights the badge, while is_new 0 moves on to the next
                            // item. If the server version is 3 or lower, the stored is_new flag
                            // for that key decides instead.
                            if (item.getVersion() > BadgePrefs.getBadgeVersion(item.getKey())) {
                                if (item.getIs_new() > 0) {
                                    appCourierClient.setTabBadge(StatsConfig.tabBadgeId, 1);
                                    // One lit item is enough, so the loop stops.
                                    break;
                                }
                            } else {
                                // 检查状态
                                if (BadgePrefs.getBadgeVersionIsNew(item.getKey()) > 0) {
                                    appCourierClient.setTabBadge(StatsConfig.tabBadgeId, 1);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BadgeResponse> call, Throwable e) {
            }
        });
    }

    /**
     * 获取活动welfareFragment
     */
    public Class getFragmentClwelfareMainClass() {
        // Returns the class object, not an instance.
        return ClWelfareFragment.class;
    }

    /**
     * Answers once with the key "searchHint". It uses the fixed default when the title is missing
     * or empty, or when the request fails.
     */
    public void getSearcTextHint(final CourierCallback callback) {
        final String DEFAULT_SEARCH_HINT = "要啥搜一搜";
        ApiFactory.create(WelfareApi.class).getSearchBar().enqueue(new Callback<SearchBarResponse>() {
            @Override
            public void onResponse(Call<SearchBarResponse> call, Response<SearchBarResponse> response) {
                SearchBarResponse searchBarResponse = response.body();
                String hint;
                if (searchBarResponse != null && searchBarResponse.data != null && !TextUtils.isEmpty(searchBarResponse.data.title)) {
                    hint = searchBarResponse.data.title;
                } else {
                    hint = DEFAULT_SEARCH_HINT;
                }
                CourierResult courierResult = new CourierResult.Builder().put("searchHint", hint).build();
                callback.onResult(courierResult);
            }

            @Override
            public void onFailure(Call<SearchBarResponse> call, Throwable t) {
                CourierResult courierResult = new CourierResult.Builder().put("searchHint", DEFAULT_SEARCH_HINT).build();
                callback.onResult(courierResult);
            }
        });

    }

    /**
     * Both menu keys are always present. They stay empty strings when the code is non-zero, data
     * is absent or the request fails; otherwise they hold whatever the cart and order fields
     * contain.
     */
    public void getToolbarMenu(final CourierCallback callback) {
        ApiFactory.create(WelfareApi.class).getCartInfo().enqueue(new Callback<CartInfoResponse>() {
            @Override
            public void onResponse(Call<CartInfoResponse> call, Response<CartInfoResponse> response) {
                String menu_cart_url = "";
                String menu_order_url = "";

                CartInfoResponse body = response.body();
                if (body != null && body.getCode() == 0 && body.getData() != null) {
                    menu_cart_url = body.getData().getCart();
                    menu_order_url = body.getData().getOrder();
                }

                CourierResult courierResult = new CourierResult.Builder().put("menu_cart_url", menu_cart_url)
                        .put("menu_order_url", menu_order_url).build();
                callback.onResult(courierResult);
            }

            @Override
            public void onFailure(Call<CartInfoResponse> call, Throwable t) {
                CourierResult courierResult = new CourierResult.Builder().put("menu_cart_url", "")
                        .put("menu_order_url", "").build();
                callback.onResult(courierResult);
            }
        });
    }

    public void enterTaobaoUnionByUrl(Context context, String url) {
        // The dratetia_pid query parameter is passed on and is null when the url lacks it. MODE_URL is
        // handed to the browser activity as is.
        Uri uri = Uri.parse(url);
        String pid = uri.getQueryParameter("dratetia_pid");
        TbUnionBrowserActivity.start(context, TbUnionBrowserActivity.MODE_URL, url, pid);
    }

    /**
     * Takes the url only for the listed marketplace domains and their subdomains, and opens it in
     * the same browser as enterTaobaoUnionByUrl. A url with no host, such as a relative path,
     * returns false.
     */
    public boolean handleTaobaoUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null
                && (isHostOf(host, "taobao.com") || isHostOf(host, "tmall.com") || isHostOf(host, "tmall.hk") ||
                isHostOf(host, "alibaba.com") || isHostOf(host, "1688.com"))) {
            String pid = uri.getQueryParameter("dratetia_pid");
            TbUnionBrowserActivity.start(context, TbUnionBrowserActivity.MODE_URL, url, pid);
            return true;
        }
        return false;
    }

    private static boolean isHostOf(String host, String domain) {
        String h = host.toLowerCase(Locale.ROOT);
        if (h.endsWith(".")) {
            h = h.substring(0, h.length() - 1);
        }
        // Requiring a dot before the domain keeps "nottaobao.com" from matching "taobao.com".
        return h.equals(domain) || h.endsWith("." + domain);
    }

    /**
     * A successful response with no goods sends an empty list and an empty url, while a failed
     * request sends null for the goods key, so receivers see both shapes.
     */
    public void getRecommendationList(String key, final CourierCallback callback) {
        ApiFactory.create(WelfareApi.class).getRecommendationList(key) .
                enqueue(new Callback<RecommendResponse>() {
                    @Override
                    public void onResponse(Call<RecommendResponse> call, Response<RecommendResponse> response) {
                        RecommendResponse result = response.body();
                        String url = "";
                        List<Map<String, String>> data = new ArrayList<>();
                        if (result != null && result.getCode() == 0 && result.getData() != null
                                && result.getData().getGoods() != null && result.getData().getGoods().size() > 0){
                            // The size check above means changeData never reaches its null return
                            // on this path.
                            data = changeData(result.getData().getGoods());
                            url = result.getData().getUrl();
                        }
                        CourierResult courierResult = new CourierResult.Builder()
                                .put("clwelfare_recommend_good", data)
                                .put("clwelfare_recommend_url", url).build();
                        callback.onResult(courierResult);

                    }

                    @Override
                    public void onFailure(Call<RecommendResponse> call, Throwable t) {
                        CourierResult courierResult = new CourierResult.Builder()
                                .put("clwelfare_recommend_good", null)
                                .put("clwelfare_recommend_url", "").build();
                        callback.onResult(courierResult);
                    }
                });
    }


    /**
     * Returns null for null or empty input; otherwise it returns one map per item, built with
     * change2Map, in list order.
     */
    private List<Map<String, String>> changeData(List<AlbumItem> list) {
        if (list == null || list.isEmpty()) return null;
        List<Map<String, String>> mapList = new ArrayList<>();
        for (AlbumItem item : list) {
            mapList.add(item.change2Map());
        }
        return mapList;
    }



    /**
     * Forwards activity results to the login service when one exists; otherwise they are dropped.
     */
    public void tbLoginOnActivityResult(int requestCode, int resultCode, Intent data) {
        ITUnionLoginService service = TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
        if (service != null) {
            service.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean isTbLogin() {
        // Login state is queried only after the SDK has finished loading. Before that, or when
        // there is no login service, the answer is false.
        if (TUnionSDKFactory.getTUnionSDK().getStatus() == TUnionSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            ITUnionLoginService service = TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
            if (service != null) {
                // 判断当前是否已登录
                return service.isLogin();
            }
        }
        return false;
    }

    public void tbDoLogin(Activity activity, final CourierCallback callback) {
        ITUnionLoginService service = TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
        // When the login service is missing, the method returns without calling callback, so a
        // caller waiting for a result gets none.
        if (service == null) {
            return ;
        }
        // On success the result carries code "success" with empty error text; on failure it
        // carries the numeric code as a string plus the SDK message. A null callback is allowed.
        service.showLogin(activity, new TUnionLoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    CourierResult courierResult = new CourierResult.Builder()
                            .put("tb_login_success_code", "success")
                            .put("tb_login_error_text", "").build();
                    callback.onResult(courierResult);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    CourierResult courierResult = new CourierResult.Builder()
                            .put("tb_login_success_code", "" + code)
                            .put("tb_login_error_text", msg).build();
                    callback.onResult(courierResult);
                }
                Logger.w("淘宝客退出错误：" + code + msg);
            }
        });
    }

    public void tbDoLogout(Activity activity, final CourierCallback callback) {
        // As with login, a missing service means callback is never called.
        ITUnionLoginService service = TUnionSDKFactory.getTUnionSDK().getService(ITUnionLoginService.class);
        if (service == null) {
            return ;
        }

        // Logout answers with the same keys and value formats as login.
        service.logout(activity, new TUnionLogoutCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    CourierResult courierResult = new CourierResult.Builder()
                            .put("tb_login_success_code", "success")
                            .put("tb_login_error_text", "").build();
                    callback.onResult(courierResult);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    CourierResult courierResult = new CourierResult.Builder()
                            .put("tb_login_success_code", "" + code)
                            .put("tb_login_error_text", msg).build();
                    callback.onResult(courierResult);
                }
                Logger.w("淘宝客退出错误：" + code + msg);
            }
        });
    }

    public void setPidDebug(boolean pidDebug) {
        // The flag lives in the static StatsConfig.pidDebug, so it is shared across all instances
        // and with any code that reads StatsConfig.
        StatsConfig.pidDebug = pidDebug;
    }

    public boolean isPidDebug() {
        return StatsConfig.pidDebug;
    }
}
