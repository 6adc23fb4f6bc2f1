/*
 * Declares the two fragment classes that the clusedcartrader courier key exposes to other modules.
 */
package com.dratetia.support.courier;

import com.dratetia.support.courier.annotation.CourierInject;
import com.dratetia.support.courier.base.CourierClient;

@CourierInject("clusedcartrader")
public interface ClusedcartraderCourierClient extends CourierClient {

    Class getFragmentCarCollectionsClass();

    Class getFragmentUsedCarListClass();

}
