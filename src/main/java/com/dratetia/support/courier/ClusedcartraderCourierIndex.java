/*
 * A static initializer runs once, when the class is initialized. It registers the module's courier
 * server under the key clusedcartrader, plus three activity routes that map a short name to a
 * fully qualified activity class name.
 */
package com.dratetia.support.courier;

import com.dratetia.module.usedcartrader.courier.UsedCarTraderCourierServer;

public final class ClusedcartraderCourierIndex {
    static {
        CourierRegistry.getInstance().registerServer("clusedcartrader", new UsedCarTraderCourierServer());
        CourierRegistry.getInstance().registerActivity(new ActivityRoute("UsedCarListActivity", "com.dratetia.module.usedcartrader.ui.activity.UsedCarListActivity", ""));
        CourierRegistry.getInstance().registerActivity(new ActivityRoute("CityListActivity", "com.dratetia.module.usedcartrader.ui.activity.CityListActivity", ""));
        CourierRegistry.getInstance().registerActivity(new ActivityRoute("UsedCarCollectionActivity", "com.dratetia.module.usedcartrader.ui.activity.UsedCarCollectionActivity", ""));
    }
}
