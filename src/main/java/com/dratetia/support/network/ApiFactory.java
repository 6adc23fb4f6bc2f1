package com.dratetia.support.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Makes the app's Retrofit services. Every service shares one OkHttpClient; its base URL comes from
 * the {@link ApiHost} or {@link ApiConfig} annotation of the interface, chosen by the environment:
 * 0 production, 1 pre-release, anything else test (the app sets it at start with
 * {@link #setEnvironment(int)}).
 * <p>
 * The Java system property {@value #HOSTS_PROPERTY} (host:port) sends every request whose host ends
 * in {@value #REWRITTEN_DOMAIN} to that address instead, as
 * http://&lt;app.hosts&gt;/&lt;original host&gt;/&lt;original path&gt;?&lt;original query&gt;, method,
 * headers and body kept. Without it requests go where they are addressed.
 */
public final class ApiFactory {

    public static final String HOSTS_PROPERTY = "app.hosts";
    public static final String REWRITTEN_DOMAIN = ".example";

    private static volatile int environment = 0;
    private static volatile OkHttpClient client;
    private static final Gson GSON = new Gson();
    private static final Map<String, Retrofit> RETROFITS = new ConcurrentHashMap<>();
    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();
    /** Interceptors the app adds (its common parameters), run before the host rewrite. */
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();
    /** Callbacks of enqueued calls run on the main thread. */
    private static final Executor MAIN_THREAD = new Executor() {
        private volatile Handler handler;

        @Override
        public void execute(Runnable command) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(command);
        }
    };

    private ApiFactory() {
    }

    public static void setEnvironment(int env) {
        if (environment != env) {
            environment = env;
            SERVICES.clear();
        }
    }

    /** Adds an interceptor to every request of the app (once per class); services made before are made anew. */
    public static synchronized void addInterceptor(Interceptor interceptor) {
        for (Interceptor added : INTERCEPTORS) {
            if (added.getClass() == interceptor.getClass()) {
                return;
            }
        }
        INTERCEPTORS.add(interceptor);
        client = null;
        RETROFITS.clear();
        SERVICES.clear();
    }

    public static int getEnvironment() {
        return environment;
    }

    /** The one client every request of the app goes through. */
    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (ApiFactory.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS);
                    for (Interceptor interceptor : INTERCEPTORS) {
                        builder.addInterceptor(interceptor);
                    }
                    client = builder.addInterceptor(new HostsInterceptor()).build();
                }
            }
        }
        return client;
    }

    @SuppressWarnings("unchecked")
    public static <T> T create(Class<T> service) {
        Object api = SERVICES.get(service);
        if (api == null) {
            String baseUrl = baseUrlOf(service);
            Retrofit retrofit = RETROFITS.get(baseUrl);
            if (retrofit == null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl)
                        .client(getClient())
                        .callbackExecutor(MAIN_THREAD)
                        .addConverterFactory(new OrgJsonConverterFactory())
                        .addConverterFactory(GsonConverterFactory.create(GSON))
                        .build();
                RETROFITS.put(baseUrl, retrofit);
            }
            api = retrofit.create(service);
            SERVICES.put(service, api);
        }
        return (T) api;
    }

    public static <T> T createApi(Class<T> service) {
        return create(service);
    }

    /** The base URL of a service for the current environment. */
    public static String baseUrlOf(Class<?> service) {
        String prod;
        String pre;
        String test;
        ApiHost host = service.getAnnotation(ApiHost.class);
        ApiConfig config = service.getAnnotation(ApiConfig.class);
        if (host != null) {
            prod = firstOf(host.prodUrl(), host.releaseHost());
            pre = firstOf(host.preUrl(), host.testHost());
            test = firstOf(host.testUrl(), host.devHost());
        } else if (config != null) {
            prod = firstOf(firstOf(config.url(), config.baseUrl()), config.releaseUrl());
            pre = firstOf(config.preUrl(), config.previewUrl());
            test = config.testUrl();
        } else {
            throw new IllegalArgumentException(service.getName() + " names no host (@ApiHost or @ApiConfig)");
        }
        String url;
        if (environment == 0) {
            url = prod;
        } else if (environment == 1) {
            url = firstOf(pre, prod);
        } else {
            url = firstOf(test, prod);
        }
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException(service.getName() + " has no host for environment " + environment);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    private static String firstOf(String a, String b) {
        return a != null && a.length() > 0 ? a : b;
    }

    /** The address a request goes to, after the {@value #HOSTS_PROPERTY} rewrite if it is set. */
    public static HttpUrl rewrite(HttpUrl url) {
        String hosts = System.getProperty(HOSTS_PROPERTY);
        if (hosts == null || hosts.trim().isEmpty() || !url.host().endsWith(REWRITTEN_DOMAIN)) {
            return url;
        }
        StringBuilder sb = new StringBuilder("http://").append(hosts.trim())
                .append('/').append(url.host()).append(url.encodedPath());
        String query = url.encodedQuery();
        if (query != null) {
            sb.append('?').append(query);
        }
        HttpUrl rewritten = HttpUrl.parse(sb.toString());
        return rewritten == null ? url : rewritten;
    }

    static final class HostsInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl target = rewrite(request.url());
            if (target != request.url()) {
                request = request.newBuilder().url(target).build();
            }
            return chain.proceed(request);
        }
    }
}
