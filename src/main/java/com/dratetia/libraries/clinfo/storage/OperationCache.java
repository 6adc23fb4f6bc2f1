/*
 * Caches ad banner models as Gson JSON and their times as longs in the private clforum_operation
 * preferences. The public methods build each key from a fixed prefix, an underscore and the
 * caller's key, so every banner slot has its own model entry and its own time entry. The private
 * helpers do the actual reads and writes. Writes use commit, which blocks until the disk write
 * ends, and the public methods discard its success flag.
 */
package com.dratetia.libraries.clinfo.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dratetia.libraries.clinfo.model.AdBannerModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class OperationCache {

	private static final String OPERATION_PRE = "clforum_operation";

	// 缓存key

	private static final String OPERATION_READ = "clforum_operation_read";
	private static final String OPERATION_BANNER = "clforum_operation_banner";
	private static final String OPERATION_BANNER_TIME = "clforum_operation_banner_time";

	/**
	 * Returns 0 when the key is absent.
	 */
	private static long getLongValue(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(OPERATION_PRE, Context.MODE_PRIVATE);
		return sp.getLong(key, 0);
	}

	/**
	 * commit writes on the calling thread and returns whether the write succeeded.
	 */
	private static boolean putLongValue(Context context, long value, String key) {
		SharedPreferences.Editor sp = context.getSharedPreferences(OPERATION_PRE, Context.MODE_PRIVATE).edit();
		sp.putLong(key, value);
		return sp.commit();
	}


	private static boolean putOperationInfo(Context context, AdBannerModel operation, String key) {
		// A null model writes nothing, so any banner cached earlier under the key stays in place.
		if (operation == null) {
			return false;
		}

		SharedPreferences.Editor sp = context.getSharedPreferences(OPERATION_PRE, Context.MODE_PRIVATE).edit();
		Gson gson = new Gson();
		sp.putString(key, gson.toJson(operation));
		return sp.commit();
	}

	private static AdBannerModel getOperationInfo(Context context, String key) {
		Gson gson = new Gson();
		SharedPreferences sp = context.getSharedPreferences(OPERATION_PRE, Context.MODE_PRIVATE);

		String json = sp.getString(key, null);
		// Missing or empty JSON gives null, while malformed JSON makes Gson throw.
		if (!TextUtils.isEmpty(json)) {
			Type type = new TypeToken<AdBannerModel>(){}.getType();
			return gson.fromJson(json, type);
		}

		return null;
	}

	public static void saveBanner(Context context, AdBannerModel operation, String key) {
		// For example, saveBanner with key home writes clforum_operation_banner_home, and
		// saveBannerTime with home writes clforum_operation_banner_time_home.
		OperationCache.putOperationInfo(context, operation, OPERATION_BANNER + "_"
				+ key);
	}

	public static AdBannerModel getBanner(Context context, String key) {
		return OperationCache.getOperationInfo(context, OPERATION_BANNER + "_"
				+ key);
	}

	public static long getBannerTime(Context context, String key) {
		return OperationCache.getLongValue(context, OPERATION_BANNER_TIME + "_"
				+ key);
	}

	public static void saveBannerTime(Context context, long mtime, String key) {
		// The time is stored exactly as given, so the caller decides its unit and meaning.
		OperationCache.putLongValue(context, mtime, OPERATION_BANNER_TIME + "_"
				+ key);
	}

    public static AdBannerModel getReadOperation(Context context) {
        // Uses the fixed read key with no suffix, unlike the banner methods.
        return OperationCache.getOperationInfo(context, OPERATION_READ);
    }
}
