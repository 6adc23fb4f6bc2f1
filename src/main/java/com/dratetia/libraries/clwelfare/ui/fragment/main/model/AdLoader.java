/*
 * Fetches one ad through AdExposureReporter and hands it to an AdSource callback. VIP users are
 * refused with error code 8 before any request is made. The ad id comes from getAdId, which picks
 * a comma-separated id list from string resources according to the app key and secret. It then
 * rotates through that list with an index stored in SearchPrefs. A load whose loadTimes is 0
 * cancels the request still held from the previous load.
 */
package com.dratetia.libraries.clwelfare.ui.fragment.main.model;

import android.content.Context;
import android.text.TextUtils;

import com.dratetia.libraries.clwelfare.R;
import com.dratetia.libraries.clwelfare.utils.CourierInfo;
import com.dratetia.libraries.clwelfare.utils.VipChecker;
import com.dratetia.libraries.clwelfare.utils.prefs.SearchPrefs;
import com.dratetia.support.clad.manager.AdExposureReporter;
import com.dratetia.support.clad.model.AdModel;
import com.dratetia.support.clad.model.AdGroup;

import retrofit2.Call;
import retrofit2.Response;

public class AdLoader implements AdSource {

    /**
     * Holds the most recent request so that a later first load (loadTimes 0) can cancel it; later
     * loads only overwrite the reference.
     */
    Call<AdGroup> call = null;

    @Override
    public void load(final Context context, int loadTimes, final Callback<AdModel> callback) {
        if (VipChecker.isVip()) {
            callback.onError(8, "");
            return;
        }
        final String adId = getAdId(context);
        if (loadTimes == 0 && call != null) {
            call.cancel();
        }
        call = AdExposureReporter.getInstance().getAds(adId);
        call.enqueue(new retrofit2.Callback<AdGroup>() {
            @Override
            public void onResponse(Call<AdGroup> call, Response<AdGroup> response) {
                AdGroup adResponse = response.body();
                // The body maps ad ids to ads, so get(adId) can yield null even for a non-empty
                // map, and that null reaches onSuccess.
                if (adResponse != null && adResponse.getData() != null && adResponse.getData().size() > 0) {
                    AdModel ad = adResponse.getData().get(adId);
                    callback.onSuccess(ad);
                } else {
                    // A missing or empty body is reported with the same code 2 and message as a
                    // transport failure.
                    callback.onError(2, "网络不给力，请重试");
                }
            }

            @Override
            public void onFailure(Call<AdGroup> call, Throwable t) {
                callback.onError(2, "网络不给力，请重试");
            }
        });
    }

    /**
     * The app-secret check overrides the app-key choice. Rotation example: for "a,b,c" with stored
     * index 2 it returns "c" and saves 3; on the next call 3 is out of range, so it returns "a"
     * and saves 1.
     */
    public String getAdId(Context context) {
        String wzAdID = context.getString(R.string.clwelfare_wz_info_ad_id);
        String adIds;
        if (TextUtils.equals(CourierInfo.getAppKey(), "DrivingTest")) {
            adIds = context.getString(R.string.clwelfare_kjz_info_ad_id);
        } else {
            adIds = wzAdID;
        }
        String adId;
        if (TextUtils.equals(CourierInfo.getAppSecret(), "com.dratetia.carsecretary")) {
            adId = context.getString(R.string.clwelfare_cs_info_ad_id);
        } else {
            adId = adIds;
        }
        String[] array = adId.split(",");
        // String.split drops trailing empty strings, so a value made only of commas yields no
        // entries and the method returns null.
        if (array.length == 0) {
            return null;
        }
        int index = SearchPrefs.getMsgIdIndex();
        if (index < 0 || index >= array.length) {
            index = 0;
        }
        SearchPrefs.saveMsgIdIndex(index + 1);
        return array[index];
    }

}
