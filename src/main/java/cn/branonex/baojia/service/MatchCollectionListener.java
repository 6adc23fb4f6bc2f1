/*
 * Callbacks that report a collection run's start, one item's outcome, and its stop.
 */
package cn.branonex.baojia.service;

import cn.branonex.baojia.model.CarCollectionItem;

public interface MatchCollectionListener {
    void onStart();

    void onResult(CarCollectionItem item, boolean success);

    void onStop();
}
