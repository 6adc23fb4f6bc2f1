package cn.branonex.transfer.interceptor;

import O000000o.O0000Oo0.O0000Oo0;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class LogInterceptor implements Interceptor {
    public static final LogInterceptor.Companion companion = new LogInterceptor.Companion();
    private static volatile int maxBuffers = 10;
    private static final Lazy indexHolder$delegate;
    private static final StringBuilder[] buffers;
    private static final List<String> filters;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        String host;
        if (chain != null) {
            host = chain.request().url().host();
            Iterator<String> iterator = filters.iterator();

            // 命中过滤列表的 host 不记录日志
            boolean isInFilter;
            while (true) {
                if (iterator.hasNext()) {
                    String filter = iterator.next();
                    if (!O0000Oo0.O00000o0(host, filter, false, 2, null)) {
                        continue;
                    }

                    isInFilter = true;
                    break;
                }

                isInFilter = false;
                break;
            }

            boolean ignoreBody = isInFilter;
            Response response = chain.proceed(chain.request());

            try {
                Request request = response.request();
                if (!ignoreBody) {
                    // 依次循环写入固定数量的缓冲区
                    StringBuilder builder = buffers[companion.getIndex().getAndIncrement() % maxBuffers];
                    synchronized (builder) {
                    builder.setLength(0);
                    RequestBody requestBody = request.body();
                    if (requestBody != null && requestBody.contentLength() < 204800L) {
                        builder.append(request.toString());
                        builder.append("\nHeaders:\n");
                        builder.append(request.headers().toString());
                        builder.append("\n");
                    }

                    ResponseBody responseBody = response.body();
                    if (responseBody != null && responseBody.contentLength() >= 0) {
                        responseBody.source().request(Long.MAX_VALUE);
                        builder.append(response.toString()).append("\nHeaders:\n").append(response.headers().toString()).append("\nContent:\n").append(responseBody.source().buffer().clone().readString(Charset.forName("UTF-8"))).append("\n---------------------------------------------\n\n");
                    }
                    }
                }
            } catch (Exception e) {
                // 记录日志失败时忽略
            }

            return response;
        }

        return new Response.Builder().build();
    }

    public static final Lazy getIndexHolder() {
        return indexHolder$delegate;
    }

    public static final StringBuilder[] getBuffers() {
        return buffers;
    }

    public static final List getFilters() {
        return filters;
    }

    public static final void addFilters(List<String> filters) {
        companion.addFilters(filters);
    }

    public static final StringBuilder[] getLogBuffers() {
        return companion.getBuffers();
    }

    static {
        indexHolder$delegate = LazyKt.lazy(IndexFactory.INSTANCE);
        StringBuilder[] builders = new StringBuilder[maxBuffers];
        int i = 0;

        for (int length = builders.length; i < length; ++i) {
            StringBuilder builder = new StringBuilder();
            builders[i] = builder;
        }

        buffers = builders;
        filters = new CopyOnWriteArrayList<>();
    }

    public static final class Companion {

        public final StringBuilder[] getBuffers() {
            return LogInterceptor.getBuffers();
        }

        public final void addFilters(List<String> filters) {
            LogInterceptor.getFilters().addAll(filters);
        }

        private final AtomicInteger getIndex() {
            Lazy indexHolder = LogInterceptor.getIndexHolder();
            return (AtomicInteger) indexHolder.getValue();
        }

        private Companion() {
        }
    }
}
