/*
 * Single-method contract through which callers obtain the current CarMainData.
 */
package cn.branonex.baojia.ui.fragment.carIntro;

import cn.branonex.baojia.model.CarMainData;

public interface MainDataProvider {
    CarMainData getMainData();
}
