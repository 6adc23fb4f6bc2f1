package com.dratetia.support.courier;

import android.content.Context;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

/**
 * What the new-car price module offers: its car type list screen and the compare list count.
 */
@CourierInject("clbaojia")
public interface ClbaojiaCourierClient extends CourierClient {

    Class getFragmentCarTypeListClass();

    /** How many cars the user has put on the compare list. */
    int getPKCarCount(Context context);
}
