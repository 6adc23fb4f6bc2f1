/*
 * Opens a car type screen through CourierManager, passing the car type id and an entry type value
 * in the request extras.
 */
package cn.branonex.transfer.utils;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.CourierManager;
import com.dratetia.support.courier.request.CourierRequestBuilder;

public class CarTypeNavigator {
    public static void openCarType(Context context, String carTypeId){
        Bundle bundle = new Bundle();
        // The receiving screen reads this value under the extra_enter_type key.
        bundle.putInt("extra_enter_type", 65536);
        bundle.putString("extra_string_car_type_id", carTypeId);
        CourierManager.getInstance().navigate(context, new CourierRequestBuilder()
                                .setTarget("")
                                .setExtras(bundle)
                                .build());
    }
}
