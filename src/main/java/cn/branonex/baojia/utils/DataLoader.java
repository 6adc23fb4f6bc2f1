/*
 * Looks up a car model by ID through the Baojia API and passes the asynchronous reply to the
 * caller's Retrofit callback; with an empty ID no request is made and the callback is never
 * called.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarMainData;
import com.dratetia.support.hosts.ApiManager;
import retrofit2.Callback;

public class DataLoader {

    /**
     *  根据车型ID加载车型
     */

    public static void fetchModel(String modelId, Callback<CarMainData> callback) {
        if (TextUtils.isEmpty(modelId)) return;//种类ID没有传递过来,不加载
        BaojiaApi api = ApiManager.create(BaojiaApi.class);
        // The call is enqueued, so the callback runs later on Retrofit's callback executor, not
        // before this method returns.
        api.getModelById(modelId)
                .enqueue(callback);
    }

}
