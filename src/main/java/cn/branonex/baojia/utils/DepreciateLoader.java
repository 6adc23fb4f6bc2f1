/*
 * Fetches the price-cut data through BaojiaApi, stores its data part as JSON under
 * LocalCache.KEY_DEPRECIATE, and then tells the caller's Listener. When a value is already cached,
 * the request is skipped unless it is forced.
 */
package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.DepreciateMainResponse;
import cn.branonex.baojia.utils.cache.LocalCache;

import com.dratetia.support.network.ApiFactory;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Loads the price cuts the new-car home announces into LocalCache. */
public class DepreciateLoader {

    public interface Listener {
        void onLoaded();
    }

    /**
     * Holds the application context, so a loader kept by a screen does not keep that screen
     * itself.
     */
    private final Context context;

    public DepreciateLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Loads when forced or when the cache holds nothing; the listener hears of a stored answer. */
    public void load(boolean force, final Listener listener) {
        // Any stored value counts here, even one from an earlier day; deciding freshness is left
        // to the caller, for example through LocalCache.isNeedUpdate.
        if (!force && LocalCache.get(LocalCache.KEY_DEPRECIATE) != null) {
            listener.onLoaded();
            return;
        }
        ApiFactory.create(BaojiaApi.class).getDepreciateMain().enqueue(new Callback<DepreciateMainResponse>() {
            @Override
            public void onResponse(Call<DepreciateMainResponse> call, Response<DepreciateMainResponse> response) {
                DepreciateMainResponse body = response.body();
                // Only an answer with code 1 and non-null data is stored. Any other answer, or a
                // failed call, leaves the cache as it was and does not call the listener.
                if (body != null && body.getCode() == 1 && body.data != null) {
                    // LocalCache.put also records today's day, so isNeedUpdate returns false for
                    // the rest of the day.
                    LocalCache.put(LocalCache.KEY_DEPRECIATE, new Gson().toJson(body.data));
                    listener.onLoaded();
                }
            }

            @Override
            public void onFailure(Call<DepreciateMainResponse> call, Throwable t) {
            }
        });
    }
}
