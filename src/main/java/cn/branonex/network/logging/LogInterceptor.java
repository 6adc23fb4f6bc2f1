/*
 * Records recent HTTP exchanges seen by an OkHttp interceptor into a static ring of StringBuilders
 * that other code can read. Each call matches the request host against a shared filter list and
 * forwards the request. If no filter matched, it takes the next slot from a lazily created counter
 * and rewrites that slot with the request and response text. LogBuffers gives access to the
 * counter, the ring and the filter list.
 */
package cn.branonex.network.logging;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class LogInterceptor implements Interceptor {
    private static final Lazy indexLazy;
    private static final StringBuilder[] builders;
    private static final List<String> hostFilters;
    /**
     * Read once during static setup to size the ring, then on every logged exchange as the modulus
     * that picks a slot.
     */
    private static volatile int bufferCount = 10;


    public static final LogInterceptor.LogBuffers buffers = new LogInterceptor.LogBuffers((DefaultConstructorMarker) null);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        if (chain == null) {
            response = (new Response.Builder()).build();
            Intrinsics.checkNotNullExpressionValue(response, "Response.Builder().build()");
            return response;
        } else {
            String host = chain.request().url().host();
            Iterator iterator = hostFilters.iterator();

            // Exchanges whose host matches one of the registered filters are not logged
            boolean filtered;
            while (true) {
                if (!iterator.hasNext()) {
                    filtered = false;
                    break;
                }

                String filter = (String) iterator.next();
                // Case-sensitive substring match, so a filter "example" skips host
                // "api.example.com" but not "API.EXAMPLE.COM"; the first match ends the scan.
                filtered = StringsKt.contains(host, filter, false);
                if (filtered) {
                    filtered = true;
                    break;
                }
            }

            // The request is always forwarded; filtering only decides whether the exchange is
            // recorded.
            response = chain.proceed(chain.request());

            // Any exception while building the log text is swallowed, so logging never replaces
            // the response returned to the caller.
            try {
                Request request = response.request();
                if (!filtered) {
                    // Each logged exchange overwrites the next slot of a fixed ring of builders
                    StringBuilder builder = builders[buffers.getIndex().getAndIncrement() % bufferCount];
                    // For example, counter value 23 with 10 slots lands in slot 3; locking the
                    // builder keeps two exchanges that share a slot from interleaving, and
                    // setLength(0) drops the old text.
                    synchronized (builder) {
                    builder.setLength(0);
                    // Request text is kept when there is no body or its declared length is under
                    // 204800 bytes; an unknown length of -1 also passes.
                    if (request.body() == null || request.body().contentLength() < (long) 204800) {
                        builder.append(request.toString());
                        builder.append("\nHeaders:\n");
                        builder.append(request.headers().toString());
                        builder.append("\n");
                    }

                    // Needs a known length under 204800 bytes, so a body of unknown length is
                    // skipped while the request part stays in the slot.
                    if (response.body() != null && response.body().contentLength() >= 0 && response.body().contentLength() < (long) 204800) {
                        // Pulls the whole body into the source's buffer; reading from a clone
                        // below leaves those bytes unconsumed for whoever reads the response
                        // later.
                        response.body().source().request(Long.MAX_VALUE);

                        builder.append(response.toString())
                                .append("\nHeaders:\n")
                                .append(response.headers().toString())
                                .append("\nContent:\n")
                                .append(response.body().source().buffer().clone().readString(Charset.forName("UTF-8")))
                                .append("\n---------------------------------------------\n\n");
                    }
                    }
                }
            } catch (Exception e) {
            }

            Intrinsics.checkNotNullExpressionValue(response, "response");
            return response;
        }
    }

    public static final Lazy getIndexLazy() {
        return indexLazy;
    }

    public static final StringBuilder[] getBuilders() {
        return builders;
    }

    public static final List<String> getHostFilters() {
        return hostFilters;
    }

    public static final void addHostFilters(List<String> filters) {
        buffers.addHostFilters(filters);
    }

    public static final StringBuilder[] getBuilderPool() {
        return buffers.getBuilders();
    }

    static {
        // The default lazy mode creates the counter once under a lock; it starts at 0, so the
        // first logged exchange goes to slot 0.
        indexLazy = LazyKt.lazy((Function0) IndexFactory.instance);
        builders = new StringBuilder[bufferCount];
        int count = bufferCount;

        for(int i = 0; i < count; ++i) {
            builders[i] = new StringBuilder();
        }

        // A copy-on-write list lets addHostFilters run while intercept iterates, because each
        // iterator walks a snapshot.
        hostFilters = (List) (new CopyOnWriteArrayList());
    }

    public static final class LogBuffers {
        static final KProperty[] delegatedProperties = new KProperty[]{(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LogBuffers.class), "index", "getIndex()Ljava/util/concurrent/atomic/AtomicInteger;"))};

        public final StringBuilder[] getBuilders() {
            return LogInterceptor.getBuilders();
        }

        public final void addHostFilters(List<String> filters) {
            Intrinsics.checkNotNullParameter(filters, "filters");
            LogInterceptor.getHostFilters().addAll((Collection) filters);
        }

        private final AtomicInteger getIndex() {
            Lazy lazy = LogInterceptor.getIndexLazy();
            KProperty property = delegatedProperties[0];
            return (AtomicInteger) lazy.getValue();
        }


        private LogBuffers() {
        }

        public LogBuffers(DefaultConstructorMarker marker) {
            this();
        }
    }
}
