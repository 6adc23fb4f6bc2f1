/*
 * Packs the car type ids and a fixed entry type into a Bundle and asks the CourierManager
 * singleton to navigate to the "baojia:CarConfigCompare" address.
 */
package com.dratetia.libraries.clcommunity.carconfig;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.CourierRequest;

/**
 * 车型路由类
 */
public class CarConfigRouter {

    /**
     * 打开车型对比
     *
     * @param context
     * @param carTypeIds 车型ids
     */
    public static void openCarConfigCompare(Context context, String carTypeIds) {
        Bundle args = new Bundle();

        // The entry type is always 8, and carTypeIds goes in unchecked, so a null value is stored
        // as is.
        args.putInt("extra_enter_type", 8);
        args.putString("extra_string_car_type_id", carTypeIds);

        CourierManager.getInstance().navigate(
                context, new CourierRequest.CourierRequestBuilder().address("baojia:CarConfigCompare")
                        .bundle(args)
                        .build()
        );
    }
}
