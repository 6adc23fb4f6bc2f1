/*
 * Fetches named string properties from a URL and writes them into bound views: text goes into
 * empty TextViews, and image URLs are loaded into ImageViews. A Builder collects view-to-key
 * bindings, extra keys and a callback, then creates a task. The task registers itself under its
 * activity's class name in a shared static map, joins all keys into one comma-separated parameter
 * and enqueues the Retrofit call. On a reply or a failure the task unregisters itself, which
 * cancels the call and clears its state. cancelForActivity cancels every task registered for an
 * activity class at once.
 */
package cn.branonex.baojia.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.baojia.api.CarOwnersApi;
import cn.branonex.transfer.model.ApiResponse;
import retrofit2.Call;
import retrofit2.Response;
import com.dratetia.support.hosts.ApiManager;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextFillTask {
    // 按Activity类名登记进行中的任务，便于在Activity销毁时统一取消
    private static final Map<String, List<TextFillTask>> activityBinders = new HashMap<>();
    private Call<ApiResponse<Map<String, String>>> request;
    /**
     * Each value is a key sent to the server and is also used to look up that view's value in the
     * returned map.
     */
    private Map<View, String> viewBindings;
    private ArrayList<String> extraParams;
    private Activity activity;
    private Callback callback;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    TextFillTask(Builder builder) {
        activity = builder.activity;
        viewBindings = builder.viewBindings;
        extraParams = builder.extraParams;
        callback = builder.callback;
    }

    /**
     * Precondition: activity is non-null, since its class name is read for registration.
     */
    void execute(String url) {

        // With no keys there is nothing to ask for: the callback gets onError with both arguments
        // null, and the task is never registered.
        if (viewBindings.isEmpty() && extraParams.isEmpty()) {
            if (callback != null) {
                callback.onError(null, null);
            }
            return;
        }

        // Registration happens before the request, so cancelForActivity can reach the task while
        // its call is in flight.
        if (activityBinders.containsKey(activity.getClass().getCanonicalName())) {
            activityBinders.get(activity.getClass().getCanonicalName()).add(this);
        } else {
            List<TextFillTask> tasks = new ArrayList<>();
            tasks.add(this);
            activityBinders.put(activity.getClass().getCanonicalName(), tasks);
        }

        if (callback != null) {
            callback.onStart();
        }
        // Binding keys come first in the map's iteration order, then the extra params, each
        // followed by a comma. For example, bindings name and avatar plus param city give
        // "name,avatar,city," before the cut below.
        final StringBuilder sb = new StringBuilder();
        for (String v : viewBindings.values()) {
            sb.append(v);
            sb.append(",");
        }
        for (String s : extraParams) {
            sb.append(s);
            sb.append(",");
        }
        // At least one key was appended, so sb is non-empty and dropping its last character
        // removes only the trailing comma.
        request = ApiManager.create(CarOwnersApi.class).getUserInfo(url, sb.substring(0, sb.length() - 1));
        request.enqueue(new retrofit2.Callback<ApiResponse<Map<String, String>>>() {
            @Override
            public void onResponse(Call<ApiResponse<Map<String, String>>> call, Response<ApiResponse<Map<String, String>>> response) {
                // A destroyed activity gets no view updates and no callbacks; the task is only
                // unregistered.
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    unregister();
                    return;
                }
                if (response.isSuccessful()) {
                    ApiResponse<Map<String, String>> body = response.body();
                    // Only code 0 with non-null data counts as success; otherwise the server's
                    // message goes to onError with a null Throwable.
                    if (body.getCode() == 0  && body.getData() != null) {
                        bindData(body.getData());
                    } else {
                        if (callback != null) {
                            callback.onError(null, body.getMsg());
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(null, null);
                    }
                }
                // This runs after bindData, so onSuccess has already been delivered before cancel
                // nulls the callback.
                unregister();
            }

            @Override
            public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                if (ActivityUtils.isActivityDestroyed(activity)) {
                    unregister();
                    return;
                }
                if (callback != null) {
                    callback.onError(t, null);
                }
                unregister();
            }
        });
    }

    private void bindData(Map<String, String> data) {
        for (Map.Entry<View, String> binding : viewBindings.entrySet()) {
            // A TextView that already shows text keeps it, and an empty or missing value never
            // overwrites anything.
            if (binding.getKey() instanceof TextView) {
                TextView tv = (TextView) binding.getKey();
                if (TextUtils.isEmpty(tv.getText().toString())) {
                    if (!TextUtils.isEmpty(data.get(binding.getValue()))) {
                        tv.setText(data.get(binding.getValue()));
                    }
                }
            }
            if (binding.getKey() instanceof ImageView) {
                ImageView iv = (ImageView) binding.getKey();
                if (!TextUtils.isEmpty(data.get(binding.getValue()))) {
                    ImageLoader.load(iv.getContext(), new ImageRequest.Builder()
                            .url(data.get(binding.getValue()))
                            .into(iv)
                            .build());
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(data);
        }
    }

    /**
     * Cancels every task registered under this activity's class name, then drops the list; if the
     * class has no entry, nothing happens.
     */
    public static void cancelForActivity(Activity activity) {
        synchronized (activityBinders) {
            if (activityBinders.containsKey(activity.getClass().getCanonicalName())) {
                for (TextFillTask task : activityBinders.get(activity.getClass().getCanonicalName())) {
                    task.cancel();
                }
                activityBinders.remove(activity.getClass().getCanonicalName());
            }
        }
    }

    private void unregister() {
        synchronized (activityBinders) {
            // cancel nulls activity, so a task already cancelled through cancelForActivity returns
            // here without touching the map.
            if (activity == null) {
                return;
            }
            if (activityBinders.containsKey(activity.getClass().getCanonicalName())) {
                List<TextFillTask> tasks = activityBinders.get(activity.getClass().getCanonicalName());
                if (!tasks.isEmpty() && tasks.contains(this)) {
                    // When the last task is removed, the whole entry is dropped so the map keeps
                    // no empty lists.
                    if (tasks.size() == 1) {
                        activityBinders.remove(activity.getClass().getCanonicalName());
                    } else {
                        tasks.remove(this);
                    }
                    cancel();
                }
            }
        }
    }

    private void cancel() {
        if (request != null) {
            request.cancel();
        }
        activity = null;
        // These collections are the builder's own instances, so clearing them also empties the
        // builder that created this task.
        viewBindings.clear();
        extraParams.clear();
        callback = null;
    }

    public static class Builder {
        private Map<View, String> viewBindings = new HashMap<>();
        private ArrayList<String> extraParams = new ArrayList<>();
        private Activity activity;
        private Callback callback;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder addParam(String param) {
            extraParams.add(param);
            return this;
        }

        public Builder bindView(View view, String key) {
            viewBindings.put(view, key);
            return this;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call builds a new task that shares this builder's collections.
         */
        public void execute(String url) {
            TextFillTask task = new TextFillTask(this);
            task.execute(url);
        }
    }

    /**
     * onError gets a null message for transport failures and a null Throwable for server errors;
     * both are null when there are no keys or the HTTP status is unsuccessful.
     */
    public interface Callback {

        void onStart();

        void onError(Throwable t, String msg);

        void onSuccess(Map<String, String> properties);
    }
}
