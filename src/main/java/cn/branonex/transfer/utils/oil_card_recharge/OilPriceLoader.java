/*
 * Loads oil prices for a stored region id and delivers them by posting an OilPriceList on
 * EventBus. refresh first resolves the region id, from a bundled city asset if none is stored. It
 * then serves a cached response younger than thirty minutes or calls the price API. Successful
 * calls store the response JSON and a timestamp in the "oil_information" preferences, which the
 * next refresh reads.
 */
package cn.branonex.transfer.utils.oil_card_recharge;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import cn.branonex.transfer.api.OilPriceApi;
import cn.branonex.transfer.data.OilPriceList;
import cn.branonex.transfer.model.ApiResponse;
import cn.branonex.transfer.model.carservice.CarServiceOilPriceModel;
import cn.branonex.transfer.model.carservice.WeatherCityResponse;
import cn.branonex.transfer.model.carservice.WeatherCity;
import cn.branonex.transfer.utils.GsonHolder;
import cn.branonex.transfer.utils.prefs.DefaultPrefs;

import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OilPriceLoader {

    /**
     * Cache lifetime of 30 minutes, that is 1,800,000 ms.
     */
    public final static long cacheTtlMillis = TimeUnit.MINUTES.toMillis(30);

    private Context context;

    public OilPriceLoader(Context context) {
        this.context = context;
    }

    /**
     * Results arrive only through EventBus, never as a return value. force skips the cache but not
     * the region lookup.
     */
    public void refresh(boolean force) {
        int pid = DefaultPrefs.getDefaultInt(context, "pre_weather_location_pid", -1);
        // A stored id of -1 means no region is known yet, so it is looked up off the main thread
        // before any fetch. The cache is not consulted on this path, even when force is false.
        if (pid == -1) {
            new Thread() {
                @Override
                public void run() {
                    // City id defaults to 37 when none is stored.
                    int cityCode = DefaultPrefs.getDefaultInt(context, "pre_weather_location_id",
                            37);

                    AssetManager assets = context.getAssets();
                    try (InputStream open = assets.open("WeatherCityData.json");
                         InputStreamReader reader = new InputStreamReader(open)) {
                        WeatherCityResponse cityResponse = new Gson().fromJson(reader,
                                WeatherCityResponse.class);

                        // The first city whose id matches supplies its p value as the region id.
                        // It is stored for later refreshes and used for this fetch. If no city
                        // matches, nothing is fetched and no event is posted.
                        for (WeatherCity city : cityResponse.getData()) {
                            if (city.getI() != cityCode) {
                                continue;
                            }
                            DefaultPrefs.putDefaultInt(context, "pre_weather_location_pid",
                                    city.getP());
                            fetchOilPrices(String.valueOf(city.getP()));
                            return;
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
            return;
        }

        // Goes straight to the network when forced, when there is no context, or when no cached
        // response exists.
        if (force || context == null ||
                context.getSharedPreferences("oil_information",
                        Context.MODE_PRIVATE).getString("oil_info", null) == null) {
            fetchOilPrices(String.valueOf(pid));
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("oil_information",
                Context.MODE_PRIVATE);
        String oilStr = prefs.getString("oil_info", null);
        long oilUpdateTime = prefs.getLong("oil_update_time", 0);
        long millis = System.currentTimeMillis();

        // Example: saved at T, a refresh at T+20 min is under 30 and reuses the cache; at T+45 min
        // it fetches again.
        if (millis - oilUpdateTime < cacheTtlMillis) {
            ApiResponse<List<CarServiceOilPriceModel>> response = GsonHolder.getGson().fromJson(oilStr,
                    new TypeToken<ApiResponse<List<CarServiceOilPriceModel>>>() {}.getType());
            // A cached response that parses to null or holds no data triggers a fetch instead of
            // posting an empty list.
            if (response == null || response.getData() == null || response.getData().isEmpty()) {
                fetchOilPrices(String.valueOf(pid));
                return;
            }

            OilPriceList event = new OilPriceList(response.getData());
            EventBus.getDefault().post(event);
            return;
        }

        fetchOilPrices(String.valueOf(pid));
    }

    /**
     * Requests prices asynchronously. Only a body with code 0 and a non-empty list is cached and
     * posted, so error codes, empty lists and network failures leave the cache untouched and post
     * nothing.
     */
    private void fetchOilPrices(String pid) {
        OilPriceApi api = ApiFactory.create(OilPriceApi.class);
        api.getOilPrice(pid).enqueue(new Callback<ApiResponse<List<CarServiceOilPriceModel>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<CarServiceOilPriceModel>>> call,
                    Response<ApiResponse<List<CarServiceOilPriceModel>>> response) {
                ApiResponse<List<CarServiceOilPriceModel>> data = response.body();
                if (data == null || data.getCode() != 0) {
                    return;
                }

                List<CarServiceOilPriceModel> list = data.getData();
                if (list != null && !list.isEmpty()) {
                    saveToCache(data);
                    EventBus.getDefault().post(new OilPriceList(list));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<List<CarServiceOilPriceModel>>> call,
                    Throwable t) {

            }
        });
    }

    /**
     * Stores the whole response as JSON with the current time. refresh compares that time against
     * cacheTtlMillis.
     */
    private void saveToCache(ApiResponse<List<CarServiceOilPriceModel>> data) {
        if (context == null) {
            return;
        }
        SharedPreferences.Editor edit = context.getSharedPreferences("oil_information",
                Context.MODE_PRIVATE).edit();
        edit.putString("oil_info", GsonHolder.getGson().toJson(data));
        edit.putLong("oil_update_time", System.currentTimeMillis());
        // commit writes synchronously, so the cache is on disk before the event is posted.
        edit.commit();
    }

}
