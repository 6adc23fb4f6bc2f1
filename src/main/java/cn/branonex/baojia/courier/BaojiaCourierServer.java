/*
 * Entry point this module exposes to the courier framework, and also the client interface other
 * modules call into it through. onApplication copies environment, city, city code, device token
 * and app info from the host's AppCourierClient into static AppConfig fields. When the local cache
 * asks for it, onApplication also clears that cache and reloads depreciation data. onAppStart
 * later reads AppConfig.carTypeId and cityCode to fetch the tool box on a worker thread, then
 * posts the flagged-tool count back to the host through the main-thread handler. The other methods
 * answer host queries by delegating to the router, helpers, the API and the compare-car database.
 */
package cn.branonex.baojia.courier;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import cn.branonex.baojia.AppConfig;
import cn.branonex.baojia.UriRouter;
import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.compare.CompareCarDao;
import cn.branonex.baojia.model.CarSpecModel;
import cn.branonex.baojia.model.PraiseSwitchResponse;
import cn.branonex.baojia.model.ToolsBoxClassifier;
import cn.branonex.baojia.model.HomeTagResponse;
import cn.branonex.baojia.ui.fragment.FragmentCarTypeList;
import cn.branonex.baojia.utils.CityLookup;
import cn.branonex.baojia.utils.DepreciateHelper;
import cn.branonex.baojia.utils.DepreciateLoader;
import cn.branonex.baojia.utils.cache.LocalCache;

import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierResult;
import com.dratetia.support.courier.annotation.CourierExported;
import com.dratetia.support.courier.callback.CourierCallback;
import com.dratetia.support.courier.server.CourierServer;
import com.dratetia.support.courier.ClbaojiaCourierClient;
import com.dratetia.support.network.ApiFactory;
import com.dratetia.support.toolsbox.ToolsBoxModel;
import com.dratetia.support.toolsbox.ToolsBoxRepository;
import com.dratetia.support.common.utils.Logger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@CourierExported("clbaojia")
public class BaojiaCourierServer implements CourierServer, ClbaojiaCourierClient {
    /**
     * Bound to the main looper so the badge update worked out on a pool thread is delivered to the
     * host on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public BaojiaCourierServer() {
    }

    @Override
    public void onApplication(String from) {
        // Set before the proxy check, so appName is stored even when initialisation fails;
        // loadBadge later passes it to setTabBadge.
        AppConfig.appName = from;
        AppCourierClient proxy = CourierManager.getInstance().getClient(AppCourierClient.class);
        // Without the host proxy, every other AppConfig field keeps its previous value.
        if(proxy == null) {
            Logger.e("cannot get proxy of QueryViolations, init Baojia failed!");
        } else {
            CourierManager cm = CourierManager.getInstance();
            // Test is checked first, so a host reporting both test and pre-publish gets 2, and one
            // reporting neither gets 0.
            if(proxy.isTestEvn()) {
                AppConfig.environment = 2;
            } else if(proxy.isPrePublishEvn()) {
                AppConfig.environment = 1;
            } else {
                AppConfig.environment = 0;
            }

            String city = proxy.getCity();
            // A null city falls back to looking up the fixed default name given in the warning.
            if(city != null) {
                AppConfig.cityInfo = CityLookup.lookupCity(cm.getConfig().getContext(), city);
            } else {
                AppConfig.cityInfo = CityLookup.lookupCity(cm.getConfig().getContext(), "上海");
                Logger.w("cannot get city from main project! set it as default 上海.");
            }

            String code = proxy.getCityCode();
            // A null code only logs a warning and leaves AppConfig.cityCode as it was; a null
            // device token below is handled the same way.
            if(code != null) {
                AppConfig.cityCode = code;
            } else {
                Logger.w("cannot get cityCode from main project! set it as default \"021\"");
            }

            String token = proxy.getDeviceToken();
            if(token != null) {
                AppConfig.deviceToken = token;
            } else {
                Logger.w("cannot get deviceToken from main project! set it as default null");
            }

            AppConfig.appInfo = cm.getConfig().getAppInfo();
            boolean update = LocalCache.isNeedUpdate();
            // A stale cache is cleared first so the loader starts from empty, then depreciation
            // data is reloaded with a listener that does nothing on completion.
            if(update) {
                LocalCache.clear();
                DepreciateLoader dl = new DepreciateLoader(cm.getConfig().getContext());
                dl.load(true, new DepreciateLoader.Listener() {
                    @Override
                    public void onLoaded() {
                    }
                });
            }

        }
    }

    @Override
    public void onAppStart() {
        this.loadBadge();
    }

    // Syncs the tool box from the server and shows the number of flagged tools as the tab badge.
    private void loadBadge() {
        Context context = CourierManager.getInstance().getConfig().getContext();
        ToolsBoxClassifier classifier = new ToolsBoxClassifier();
        final ToolsBoxRepository repository = new ToolsBoxRepository(context, classifier);
        // call.execute() blocks, so the request runs on the shared AsyncTask pool rather than the
        // calling thread; carTypeId and cityCode are read when the task runs, not when it is
        // queued.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Call call = ApiFactory.create(BaojiaApi.class).getTag(AppConfig.carTypeId, AppConfig.cityCode);

            try {
                Object body = call.execute().body();
                // Only a non-null body with code 1 and non-null data continues; anything else ends
                // the task without touching the badge.
                if(body != null && ((HomeTagResponse)body).getCode() == 1 && ((HomeTagResponse)body).data != null) {
                    List boxes = ((HomeTagResponse)body).data.boxList;
                    if(boxes != null && boxes.size() > 0) {
                        // The fetched boxes are synced into the repository first, and the count is
                        // taken from the stored local tools, not from the response list.
                        repository.syncTools(boxes);
                        List list = repository.getLocalTools();
                        int count = 0;
                        Iterator iterator = list.iterator();

                        while(iterator.hasNext()) {
                            ToolsBoxModel tools = (ToolsBoxModel)iterator.next();
                            // Counts tools whose badge equals 1; for stored badges 1, 0, 1 the
                            // count is 2.
                            if(1 == tools.getBadge().intValue()) {
                                ++count;
                            }
                        }

                        // The lambda can only capture an effectively final variable, and count
                        // changes inside the loop, so its final value is copied here.
                        int badgeCount = count;
                        this.mHandler.post(() -> {
                            AppCourierClient proxy = CourierManager.getInstance().getClient(AppCourierClient.class);
                            if(proxy != null) {
                                proxy.setTabBadge(AppConfig.appName, badgeCount);
                            }

                        });
                    }
                }
            } catch (Exception e) {
                // Any network, parse or cast failure is printed and swallowed, so no badge is set.
                e.printStackTrace();
            }

        });
    }

    public void onAppExit() {
    }

    @Override
    public boolean handleScheme(Context context, Uri uri) {
        // Returns whatever the router returns for the URI.
        return UriRouter.route(context, uri);
    }

    public Class getFragmentCarTypeListClass() {
        return FragmentCarTypeList.class;
    }

    public void getBaoJiaDepreciateInfo(Context context) {
        DepreciateHelper.show(context);
    }

    public void getCarPraiseIcon(CourierCallback callback) {
        BaojiaApi baojiaApi = ApiFactory.create(BaojiaApi.class);
        Call<PraiseSwitchResponse> call = baojiaApi.getPraiseSwitch();
        call.enqueue(new Callback<PraiseSwitchResponse>() {
            @Override
            public void onResponse(Call<PraiseSwitchResponse> call, Response<PraiseSwitchResponse> response) {
                // The callback fires only for a body with code 1 and non-null data, carrying
                // switchStatue under a key of the same name; failures and other codes never call
                // it, so the caller gets no result at all.
                if(response.body() != null && response.body().getCode() == 1 && response.body().data != null) {
                    CourierResult result = (new CourierResult.Builder()).put("switchStatue", response.body().data.switchStatue).build();
                    callback.onResult(result);
                }

            }

            @Override
            public void onFailure(Call<PraiseSwitchResponse> call, Throwable t) {
            }
        });
    }

    public List<Map<String, String>> getPKCarInfo(Context context) {
        ArrayList arrayList = new ArrayList();
        CompareCarDao dao = new CompareCarDao(context);
        // count() runs before queryCars, and the two arguments are passed as strings, so with 4
        // saved cars the call is queryCars("0", "4").
        List list = dao.queryCars("0", "" + dao.count());
        // A null or empty result yields an empty list, never null.
        if(list != null && list.size() > 0) {
            Iterator iterator = list.iterator();

            while(iterator.hasNext()) {
                CarSpecModel carTypeInfo = (CarSpecModel)iterator.next();
                // Each car becomes one map with carId, carName, carSeries and seriesLogo keys,
                // added in the order the DAO returns them.
                HashMap map = new HashMap();
                map.put("carId", carTypeInfo.getCar_id());
                map.put("carName", carTypeInfo.getCar_name());
                map.put("carSeries", carTypeInfo.getSeriesName());
                map.put("seriesLogo", carTypeInfo.getSeriesLogo());
                arrayList.add(map);
            }
        }

        return arrayList;
    }

    public int getPKCarCount(Context context) {
        CompareCarDao dao = new CompareCarDao(context);
        // Returns the same count that getPKCarInfo passes to queryCars.
        return dao.count();
    }

    public void setCarTypeId(String id) {
        // loadBadge reads this value when its background request runs, so it must be set before
        // onAppStart for the badge request to use it.
        AppConfig.carTypeId = id;
    }

    public void setCarTypeName(String name) {
        AppConfig.carTypeName = name;
    }

}
