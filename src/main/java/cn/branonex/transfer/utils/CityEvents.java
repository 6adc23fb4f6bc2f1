/*
 * Persists a chosen city and then announces it on the default EventBus, with one path for the
 * used-car trader module and one for the transfer module. Each path writes to its own prefs store
 * and posts its own CityEvent class.
 */
package cn.branonex.transfer.utils;

import android.content.Context;

import cn.branonex.transfer.utils.prefs.CityPrefs;

import com.dratetia.module.usedcartrader.event.CityEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 城市事件通知工具类
 * 保存所选城市并通过 EventBus 通知相关模块
 */
public final class CityEvents {
    public static final CityEventSender shared = new CityEventSender();

    public static final class CityEventSender {
        private CityEventSender() {
        }

        public final void notifyUsedCarCity(Context context, String cityCode, String cityName) {
            // Saving before posting means a subscriber that reads the stored city when the event
            // arrives already sees the new code and name.
            com.dratetia.module.usedcartrader.utils.prefs.CityPrefs.companion.saveCity(context, cityCode, cityName);
            EventBus.getDefault().post(new CityEvent(cityCode, cityName));
        }

        public final void notifyTransferCity(Context context, String cityCode, String cityName) {
            CityPrefs.store.saveCity(context, cityCode, cityName);
            EventBus.getDefault().post(new cn.branonex.transfer.data.CityEvent(cityCode, cityName));
        }
    }
}
