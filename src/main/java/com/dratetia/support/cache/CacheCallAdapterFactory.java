/*
 * Wraps calls of return type O00000Oo_2 so that GET requests carrying a CacheStrategy annotation
 * can be answered from an OkHttp CacheDelegate as well as from the network. The factory's O000000o
 * checks the return type and returns an adapter whose O00000Oo wraps each call in a CacheCall.
 * Each CacheCall shares the factory's executor, cache and no-cache parameter names. A CacheCall
 * reads its policy and max age from the annotation, then its O000000o either calls the network
 * directly or runs fetchWithCache on a new thread. Every asynchronous result reaches the caller's
 * callback through the callback executor.
 */
package com.dratetia.support.cache;

import O00000Oo.O000O00o;

import com.dratetia.support.common.utils.StringUtils;
import com.dratetia.support.common.utils.Logger;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.CacheDelegate;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CacheCallAdapterFactory extends O00000Oo.O00000o0.O000000o_2 {

    private CacheDelegate cacheDelegate;
    private final Executor executor;
    /**
     * Query parameter names that force a network-only call when any of them has a non-empty value
     * in the request URL; null means no name forces it.
     */
    private String[] noCacheParams;

    public CacheCallAdapterFactory(CacheDelegate cacheDelegate, Executor executor, String[] noCacheParams) {
        this.cacheDelegate = cacheDelegate;
        this.executor = executor;
        this.noCacheParams = noCacheParams;
    }

    @Override
    public O00000Oo.O00000o0<?, O00000Oo.O00000Oo_2<?>> O000000o(Type returnType, Annotation[] annotations, O000O00o retrofit) {
        // Returns null for any return type whose O000000o result is not O00000Oo_2, so this
        // factory adapts only that type.
        if (O000000o(returnType) != O00000Oo.O00000Oo_2.class) {
            return null;
        }

        // A raw O00000Oo_2 has no type argument to take the response type from, so it is rejected
        // rather than guessed.
        if (!(returnType instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        final Type responseType = O000000o(0, (ParameterizedType) returnType);

        final Executor callbackExecutor = this.executor;

        return new O00000Oo.O00000o0() {
            @Override
            public Type O000000o() {
                return responseType;
            }

            @Override
            public Object O00000Oo(O00000Oo.O00000Oo_2 call) {

                // Every adapted call is wrapped, and the response type passed on is the one
                // captured above, read back through O000000o().
                return newCacheCall(call);

            }


            public O00000Oo.O00000Oo_2<?> newCacheCall(O00000Oo.O00000Oo_2<Object> call) {
                return new CacheCall<>(callbackExecutor, call, O000000o(), annotations, retrofit, cacheDelegate, noCacheParams);
            }
        };
    }

    private static class CacheCall<T> implements O00000Oo.O00000Oo_2<T> {
        /**
         * Policy values read from CacheStrategy.policy(): 1 serves a fresh entry and skips the
         * network, 2 serves a fresh entry then fetches but drops a successful network answer, and
         * 8 fetches first and uses a fresh entry only when the network call fails. Any other
         * positive value serves a fresh entry and also delivers the network result; 0 skips the
         * cache.
         */
        private static final int TYPE_CACHE_ELSE_NETWORK = 1;
        private static final int TYPE_CACHE_THEN_NETWORK = 2;
        private static final int TYPE_NETWORK_ELSE_CACHE = 8;

        private final Executor callbackExecutor;
        private final O00000Oo.O00000Oo_2<T> delegate;
        private final Type responseType;
        private final Annotation[] annotations;
        private final O000O00o converter;
        private final CacheDelegate cache;
        private String[] noCacheParams;

        private final Request request;
        private final HttpUrl url;

        /**
         * Stays zero when no CacheStrategy annotation is present, and a zero policy never reaches
         * the cache.
         */
        private int cachePolicy;
        /**
         * Milliseconds from the annotation's timeUnit; for example maxAge 5 with TimeUnit.MINUTES
         * gives 300000.
         */
        private long cacheMaxAge;


        public CacheCall(Executor callbackExecutor, O00000Oo.O00000Oo_2<T> delegate, Type responseType, Annotation[] annotations, O000O00o converter, CacheDelegate cache, String[] noCacheParams) {
            this.callbackExecutor = callbackExecutor;
            this.delegate = delegate;
            this.responseType = responseType;
            this.annotations = annotations;
            this.converter = converter;
            this.cache = cache;
            this.noCacheParams = noCacheParams;

            // Read once here, so later URL and method checks use this request; url stays null when
            // the delegate returns no request.
            this.request = delegate.O00000oo();
            HttpUrl url = null;
            if (this.request != null) {
                url = this.request.url();
            }
            this.url = url;

            // Only the first CacheStrategy annotation counts, because the return ends the scan.
            if (annotations != null) {
                for (int i = 0; i < annotations.length; i++) {
                    Annotation annotation = annotations[i];
                    if (annotation instanceof CacheStrategy) {
                        CacheStrategy cacheAnnotation = (CacheStrategy) annotation;
                        this.cachePolicy = cacheAnnotation.policy();
                        this.cacheMaxAge = cacheAnnotation.timeUnit().toMillis(cacheAnnotation.maxAge());
                        return;
                    }
                }
            }
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            // Delegates to O00000oO, so a clone is a new CacheCall over a copy of the delegate.
            return O00000oO();
        }

        /**
         * Runs the cache lookup, conversion and network call on a new thread started for each
         * call, keeping cache I/O off the caller's thread; results are posted through
         * callbackExecutor. The network request is issued in every case except policy 1 with a
         * fresh entry that converts to a non-null value.
         */
        private void fetchWithCache(O00000Oo.O00000o<T> callback) {
            final O00000Oo.O00000o<T> finalCallback = callback;
            Thread fetchThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Response rawCacheResponse = null;
                    // Starts true so a missing or unreadable entry counts as outdated.
                    boolean cacheOutdated = true;
                    boolean hasEffectiveCache = false;
                    // 缓存回调
                    Runnable cacheFetcher = null;
                    try {
                        // 标记这是需要缓存的请求
                        CacheTags.markForCache(request);

                        // The lookup runs only after the request carries the marker that
                        // CacheTags.isMarkedForCache tests for.
                        rawCacheResponse = cache.get(request);
                        if (rawCacheResponse == null) {
                            Logger.d("缓存没有找到");
                        } else {
                            long nowMillis = System.currentTimeMillis();
                            long rec = rawCacheResponse.receivedResponseAtMillis();
                            // Age of the entry: received 200000 ms ago with cacheMaxAge 300000 is
                            // fresh, and an age exactly equal to the max age still counts as
                            // fresh.
                            long freshMillis = nowMillis - rec;

                            Logger.d("新鲜度: " + freshMillis);
                            //  判断过期
                            cacheOutdated = freshMillis > cacheMaxAge;
                            if (!cacheOutdated) {
                                // 处理缓存结果
                                ResponseBody body = rawCacheResponse.body();
                                // The converter is asked, with responseType and annotations, for
                                // an object whose O000000o turns the cached body into T; any
                                // exception here is caught below and treated as no cache.
                                T bodyObj = (T) converter.O00000Oo(responseType, annotations).O000000o(body);
                                if (bodyObj != null) {
                                    O00000Oo.O00oOooO<T> response2 = O00000Oo.O00oOooO.O000000o(bodyObj);
                                    final O00000Oo.O00oOooO<T> finalResponse2 = response2;
                                    // Built before the policy check so that policy 8 can still run
                                    // it later from the network failure path.
                                    cacheFetcher = new Runnable() {
                                        @Override
                                        public void run() {
                                            Logger.d("缓存callback");
                                            finalCallback.onResponse(CacheCall.this, finalResponse2);
                                        }
                                    };

                                    // 判断是否直接返回缓存的数据
                                    if (cachePolicy != TYPE_NETWORK_ELSE_CACHE) {
                                        Logger.d("命中缓存: " + rawCacheResponse.toString());
                                        // 缓存命中
                                        callbackExecutor.execute(cacheFetcher);
                                    } else {
                                        Logger.d("缓存策略NETWORK_ELSE_CACHE 不进行缓存callback");
                                    }

                                    // 是否需要拉取网络
                                    if (cachePolicy == TYPE_CACHE_ELSE_NETWORK) {
                                        Logger.d("缓存策略CACHE_ELSE_NETWORK 有效时间内命中直接返回不再请求网络");
                                        // 只使用缓存 不再拉取网络
                                        return;
                                    }
                                } else {
                                    Logger.d("无效缓存");
                                    // 认为没有缓存
                                    rawCacheResponse = null;
                                }
                            } else {
                                Logger.d("缓存过期");
                                // The outdated entry is closed because it will not be read;
                                // rawCacheResponse stays non-null, but cacheOutdated keeps
                                // hasEffectiveCache false.
                                rawCacheResponse.close();
                            }
                        }
                    } catch (Exception e) {
                        Logger.d("去读缓存出错");
                        e.printStackTrace();
                        if (rawCacheResponse != null) {
                            rawCacheResponse.close();
                        }
                        // 出错就清空
                        rawCacheResponse = null;
                    }
                    // Only a fresh entry that converted to a non-null value makes this true;
                    // missing, outdated, null-bodied or failed reads leave it false.
                    hasEffectiveCache = (rawCacheResponse != null) && !cacheOutdated;
                    final boolean finalHasEffectiveCache = hasEffectiveCache;
                    final Runnable finalCacheFetcher = cacheFetcher;

                    // 拉取网络
                    Logger.d("开始网络请求");
                    // The network request goes through the delegate, and its outcome is filtered
                    // by policy before it reaches the caller.
                    delegate.O000000o(new O00000Oo.O00000o<T>() {
                        @Override
                        public void onResponse(O00000Oo.O00000Oo_2<T> call, O00000Oo.O00oOooO<T> response) {
                            Logger.d("请求成功");
                            // With policy 2 and a fresh entry already delivered, a successful
                            // network answer is dropped; when the entry was missing or outdated,
                            // the network answer is delivered as usual.
                            if (cachePolicy == TYPE_CACHE_THEN_NETWORK && finalHasEffectiveCache) {
                                // 必须本地没有缓存或者已过期 才可以使用网络返回
                                Logger.d("缓存策略CACHE_THEN_NETWORK 有效时间内命中缓存更新后不再callback");
                                // 混合模式不回调数据
                                return;
                            }

                            if (delegate.O00000o()) {
                                // Emulate OkHttp's behavior of throwing/delivering an IOException on cancellation
                                callbackExecutor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(CacheCall.this, new IOException("Canceled"));
                                    }
                                });
                            } else {
                                final O00000Oo.O00oOooO<T> finalResponse2 = response;
                                Runnable networkFetcher = new Runnable() {
                                    @Override
                                    public void run() {
                                        // When response.O000000o() is false the caller gets an
                                        // IOException naming the [200..300) range, and this path
                                        // never falls back to the cached entry.
                                        if (response.O000000o()) {
                                            Logger.d("网络callback");
                                            callback.onResponse(CacheCall.this, finalResponse2);
                                        } else {
                                            callback.onFailure(CacheCall.this, new IOException("Http code not in the range [200..300) "));
                                        }
                                    }
                                };

                                callbackExecutor.execute(networkFetcher);
                            }
                        }

                        @Override
                        public void onFailure(final O00000Oo.O00000Oo_2<T> call, final Throwable t) {
                            Logger.d("请求失败" + t.getMessage());
                            // Only delegate failures can fall back to the cache: policy 8 with a
                            // prepared cache result delivers it instead of the error, and every
                            // other case passes the Throwable on.
                            if (cachePolicy == TYPE_NETWORK_ELSE_CACHE && finalCacheFetcher != null) {
                                // 网络失败才进行缓存callback
                                Logger.d("缓存策略NETWORK_ELSE_CACHE 请求失败使用缓存回调");
                                callbackExecutor.execute(finalCacheFetcher);
                            } else {
                                Runnable run = new Runnable() {
                                    @Override
                                    public void run() {
                                        //  返回网络回调
                                        callback.onFailure(CacheCall.this, t);
                                    }
                                };
                                callbackExecutor.execute(run);
                            }
                        }
                    });
                }
            });
            fetchThread.start();
        }

        /**
         * Chooses between a direct network call, taken when a listed query parameter is set or the
         * request is not a GET with a positive policy, and fetchWithCache. A null callback is
         * replaced with EmptyCallback so the later paths need no null checks.
         */
        @Override
        public void O000000o(O00000Oo.O00000o<T> callback) {
            if (callback == null) {
                callback = new EmptyCallback<T>();
            }
            final O00000Oo.O00000o<T> finalCallback = callback;
            if (noCacheParams != null) {
                boolean noCache = false;
                for (String noCacheParam : noCacheParams) {
                    // queryParameter gives null for an absent name; the first name whose value
                    // StringUtils.isNotEmpty accepts forces the bypass, for example names
                    // {"refresh"} with a URL carrying refresh=1.
                    if (StringUtils.isNotEmpty(request.url().queryParameter(noCacheParam))) {
                        noCache = true;
                        break;
                    }
                }
                if(noCache) {
                    // Network-only path: the cancellation check and the status check both run
                    // inside the task posted to callbackExecutor.
                    delegate.O000000o(new O00000Oo.O00000o<T>() {
                        @Override
                        public void onResponse(final O00000Oo.O00000Oo_2<T> call, final O00000Oo.O00oOooO<T> response) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    if (delegate.O00000o()) {
                                        // Emulate OkHttp's behavior of throwing/delivering an IOException on cancellation
                                        finalCallback.onFailure(CacheCall.this, new IOException("Canceled"));
                                    } else {
                                        if (response.O000000o()) {
                                            Logger.d("网络callback");
                                            finalCallback.onResponse(CacheCall.this, response);
                                        } else {
                                            finalCallback.onFailure(CacheCall.this, new IOException("Http code not in the range [200..300) "));
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(final O00000Oo.O00000Oo_2<T> call, final Throwable t) {
                            callbackExecutor.execute(new Runnable() {
                                @Override
                                public void run() {

                                    finalCallback.onFailure(CacheCall.this, t);
                                }
                            });
                        }
                    });
                    // Returning here keeps the policy check below from also starting a cached
                    // fetch.
                    return;
                }
            }
            // The method is compared case-sensitively with "GET", so only GET calls with a policy
            // above zero read the cache; other methods and unannotated calls take the plain
            // network path below.
            if (request.method().equals("GET") && cachePolicy > 0) {
                fetchWithCache(callback);
            } else {
                final O00000Oo.O00000o<T> finalCallback1 = callback;
                // Same delivery as the network-only path above: cancellation first, then the
                // status check, both on callbackExecutor.
                delegate.O000000o(new O00000Oo.O00000o<T>() {
                    @Override
                    public void onResponse(final O00000Oo.O00000Oo_2<T> call, final O00000Oo.O00oOooO<T> response) {
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (delegate.O00000o()) {
                                    // Emulate OkHttp's behavior of throwing/delivering an IOException on cancellation
                                    finalCallback1.onFailure(CacheCall.this, new IOException("Canceled"));
                                } else {
                                    if (response.O000000o()) {
                                        Logger.d("网络callback");
                                        finalCallback1.onResponse(CacheCall.this, response);
                                    } else {
                                        finalCallback1.onFailure(CacheCall.this, new IOException("Http code not in the range [200..300) "));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final O00000Oo.O00000Oo_2<T> call, final Throwable t) {
                        callbackExecutor.execute(new Runnable() {
                            @Override
                            public void run() {

                                finalCallback1.onFailure(CacheCall.this, t);
                            }
                        });
                    }
                });
            }
        }

        /**
         * The remaining members forward straight to the delegate, so the synchronous O00000Oo
         * never consults the cache here.
         */
        @Override
        public boolean O000000o() {
            return delegate.O000000o();
        }

        @Override
        public O00000Oo.O00oOooO<T> O00000Oo() throws IOException {
            return delegate.O00000Oo();
        }

        @Override
        public void O00000o0() {
            delegate.O00000o0();
        }

        @Override
        public boolean O00000o() {
            return delegate.O00000o();
        }

        @Override
        public O00000Oo.O00000Oo_2<T> O00000oO() {
            // Builds a new CacheCall over the delegate's O00000oO() result, so the copy reads its
            // policy again from the same annotations.
            return new CacheCall<>(callbackExecutor, delegate.O00000oO(), responseType, annotations, converter, cache, noCacheParams);
        }

        @Override
        public Request O00000oo() {
            return delegate.O00000oo();
        }
    }
}
