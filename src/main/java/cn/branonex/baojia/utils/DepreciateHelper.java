package cn.branonex.baojia.utils;

import android.content.Context;

import cn.branonex.baojia.ui.DepreciateActivity;

/** Opens the price-cut (depreciation) list of all series for other modules. */
public final class DepreciateHelper {

    private DepreciateHelper() {
    }

    public static void show(Context context) {
        DepreciateActivity.start(context, "", "");
    }
}
