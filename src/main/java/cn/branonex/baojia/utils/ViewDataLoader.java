/*
 * Fetches string values for a serial id in one comma-joined request, fills bound TextViews and
 * ImageViews with them, and reports start, error or success through DataCallback. Builder collects
 * keys and a callback, and start creates a loader that registers itself under its activity's class
 * name before enqueuing the call. Each finished call unregisters and cleans up its loader.
 * releaseActivity cleans up every loader still pending for an activity class and cancels its
 * request, so late responses are ignored.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.api.UserCenterApi;
import cn.branonex.transfer.model.ApiResponse;
import com.dratetia.support.image.DisplayOptions;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.network.ApiFactory;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewDataLoader {
    /**
     * Keyed by the activity's canonical class name, so loaders started from different instances of
     * the same activity class share one list.
     */
    private static final Map<String, List<ViewDataLoader>> instancesByClass = new HashMap<>();
    private Activity activity;
    private Map<View, String> viewBindings;
    private ArrayList<String> keys;
    private DataCallback callback;
    /**
     * Kept so that cleanup can cancel the call if the activity is released first.
     */
    private Call<ApiResponse<Map<String, String>>> request;

    public static Builder builder(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private Activity activity;
        /**
         * These collections are handed to the loader by reference, not copied, so the loader's
         * cleanup also empties them here.
         */
        private Map<View, String> viewBindings = new HashMap<>();
        private ArrayList<String> keys = new ArrayList<>();
        private DataCallback callback;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addKey(String key) {
            keys.add(key);
            return this;
        }

        public Builder bindView(View view, String key) {
            viewBindings.put(view, key);
            return this;
        }

        public Builder setCallback(DataCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Sends the request right away and returns no handle, so a pending load can only be
         * stopped through releaseActivity.
         */
        public void start(String carSerialId) {
            ViewDataLoader instance = new ViewDataLoader(this);
            instance.load(carSerialId);
        }
    }

    /**
     * Either argument of onError may be null. onSuccess comes after the views are filled and
     * receives the whole result map, including plain keys.
     */
    public interface DataCallback {
        void onStart();

        void onError(Throwable throwable, String reason);

        void onSuccess(Map<String, String> result);
    }

    ViewDataLoader(Builder builder) {
        activity = builder.activity;
        viewBindings = builder.viewBindings;
        keys = builder.keys;
        callback = builder.callback;
    }

    void load(String serialId) {
        // With nothing to ask for, the loader reports an error with both arguments null and is
        // neither registered nor sent.
        if (viewBindings.isEmpty() && keys.isEmpty()) {
            if (callback != null) {
                callback.onError(null, null);
            }
        } else {
            // Registration happens before the call, so releaseActivity can reach and cancel it
            // while it is in flight.
            if (instancesByClass.containsKey(activity.getClass().getCanonicalName())) {
                instancesByClass.get(activity.getClass().getCanonicalName()).add(this);
            } else {
                List<ViewDataLoader> instances = new ArrayList<>();
                instances.add(this);
                instancesByClass.put(activity.getClass().getCanonicalName(), instances);
            }
            if (callback != null) {
                callback.onStart();
            }


            // Bound view keys come first, then plain keys, each followed by a comma that is
            // trimmed at the end. For example, one binding "name" and keys "a" and "b" give
            // "name,a,b". The empty check above guarantees at least one comma here.
            StringBuilder builder = new StringBuilder();
            for (String cid : viewBindings.values()) {
                builder.append(cid)
                        .append(",");
            }
            for (String key : keys) {
                builder.append(key)
                        .append(",");

            }

            // 去掉末尾的逗号
            String cids = builder.substring(0, builder.length() - 1);
            request = ApiFactory.create(UserCenterApi.class)
                    .getUserInfo(serialId, cids);

            request.enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                @Override
                public void onResponse(Call<ApiResponse<Map<String, String>>> call,
                        Response<ApiResponse<Map<String, String>>> response) {
                    // A dead or already released activity drops the response without any callback.
                    // After cleanup the activity is null, so unregister then finds nothing to
                    // remove.
                    if (ActivityUtils.isActivityDead(activity)) {
                        unregister();
                        return;
                    }
                    if (response.isSuccessful()) {
                        ApiResponse<Map<String, String>> apiResponse = response.body();
                        // Code 0 with data binds the views; any other code reports the server
                        // message. A response that is not successful reports with both arguments
                        // null.
                        if (apiResponse.getCode() == 0 && apiResponse.getData() != null) {
                            bindData(apiResponse.getData());
                        } else if (callback != null) {
                            callback.onError(null, apiResponse.getMsg());
                        }
                    } else if (callback != null) {
                        callback.onError(null, null);
                    }
                    // Runs after the callback, because cleanup sets the callback to null.
                    unregister();
                }

                @Override
                public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable throwable) {
                    // A call cancelled by cleanup also lands here, but its activity is already
                    // null, so it ends without reporting.
                    if (ActivityUtils.isActivityDead(activity)) {
                        unregister();
                        return;
                    }
                    if (callback != null) {
                        callback.onError(throwable, null);
                    }
                    unregister();
                }
            });
        }
    }

    /**
     * Text is written only into an empty TextView and only with a non-empty value, so existing
     * text is never replaced. Image values are loaded as URLs, and views of other types are
     * skipped.
     */
    private void bindData(Map<String, String> data) {
        for (Map.Entry<View, String> bind : viewBindings.entrySet()) {
            if (bind.getKey() instanceof TextView) {
                TextView tv = (TextView) bind.getKey();
                if (TextUtils.isEmpty(tv.getText().toString()) &&
                        !TextUtils.isEmpty(data.get(bind.getValue()))) {
                    tv.setText(data.get(bind.getValue()));
                }
            }
            if (bind.getKey() instanceof ImageView) {
                ImageView avatar = (ImageView) bind.getKey();
                if (!TextUtils.isEmpty(data.get(bind.getValue()))) {
                    ImageLoader.displayImage(
                            avatar.getContext(),
                            new DisplayOptions.ImageRequestBuilder()
                                    .url(data.get(bind.getValue()))
                                    .into(avatar)
                                    .build());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(data);
        }
    }


    /**
     * Cleans up every loader registered under this activity's class, including ones started by
     * another instance of it, then drops the entry.
     */
    public static void releaseActivity(Activity activity) {
        synchronized (instancesByClass) {
            if (instancesByClass.containsKey(activity.getClass().getCanonicalName())) {
                List<ViewDataLoader> instances = instancesByClass
                        .get(activity.getClass().getCanonicalName());
                for (ViewDataLoader instance : instances) {
                    instance.cleanup();
                }
                instancesByClass.remove(activity.getClass().getCanonicalName());
            }
        }
    }

    private void unregister() {
        synchronized (instancesByClass) {
            if (activity != null && instancesByClass
                    .containsKey(activity.getClass().getCanonicalName())) {
                List<ViewDataLoader> tasks = instancesByClass
                        .get(activity.getClass().getCanonicalName());
                // When this is the last loader, the whole entry is removed so no empty list stays
                // in the map. A second call does nothing, because cleanup has already set activity
                // to null.
                if (!tasks.isEmpty() && tasks.contains(this)) {
                    if (tasks.size() == 1) {
                        instancesByClass.remove(activity.getClass().getCanonicalName());
                    } else {
                        tasks.remove(this);
                    }
                    cleanup();
                }
            }
        }
    }

    /**
     * Cancels any pending call and drops the activity, views, keys and callback, so nothing keeps
     * them reachable.
     */
    private void cleanup() {
        if (request != null) {
            request.cancel();
        }
        activity = null;
        viewBindings.clear();
        keys.clear();
        callback = null;
    }
}
