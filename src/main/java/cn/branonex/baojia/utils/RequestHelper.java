/*
 * Wraps BaojiaApi's model-by-id request and enqueues it asynchronously with the caller's callback.
 */
package cn.branonex.baojia.utils;

import android.text.TextUtils;

import cn.branonex.baojia.api.BaojiaApi;
import cn.branonex.baojia.model.CarMainData;
import com.dratetia.support.network.ApiFactory;
import retrofit2.Callback;

/**
 * 接口请求帮助类
 */

public class RequestHelper {

    public static void queryModel(String modelId, Callback<CarMainData> callback){
        // A null or empty id returns without a request, so the callback is never invoked.
        if(TextUtils.isEmpty(modelId)){
            return;
        }
        ApiFactory.create(BaojiaApi.class)
                .getModelById(modelId)
                .enqueue(callback);
    }
}
