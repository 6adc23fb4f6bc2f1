/*
 * Opens the module registered as baojia:VoteSelectCar through the Courier router, passing an
 * enter-type value and the given id as the car type id extra.
 */
package cn.branonex.transfer.util;

import android.content.Context;
import android.os.Bundle;

import com.dratetia.support.courier.Courier;
import com.dratetia.support.courier.Request2;

public class VoteCarNavigator {
    public static void openVoteSelectCar(Context context, String eventId) {
        Bundle bundle = new Bundle();
        bundle.putInt("extra_enter_type", 65536);
        bundle.putString("extra_string_car_type_id", eventId);
        Courier courier = Courier.getInstance();
        Request2 request = new Request2.Builder().setModule("baojia:VoteSelectCar").setExtras(bundle).build();
        courier.navigate(context, request);

    }
}
