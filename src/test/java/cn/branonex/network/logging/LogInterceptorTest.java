/*
 * Tests LogInterceptor against a local HTTP server that answers each path with "answer of " and
 * the path. Each logged exchange takes the next value of a shared counter and writes its log into
 * a pool slot chosen by that value. The first test checks that consecutive exchanges land in
 * consecutive slots, each with its path and body. The second test checks that a host in the filter
 * list passes through without using a counter value. The counter and filter list are static, so
 * the tests read the counter's start value rather than assume zero.
 */
package cn.branonex.network.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plain JUnit without Robolectric, since only OkHttp and the JDK's HTTP server are used.
 */
public class LogInterceptorTest {
    /**
     * Started before each test and stopped after it, on a fresh port each time.
     */
    private HttpServer server;
    /**
     * Has LogInterceptor as its only interceptor, so any logging seen comes from it.
     */
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which get reads back when building URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body names the path, so each logged response can be matched to its request.
            byte[] body = ("answer of " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        client = new OkHttpClient.Builder().addInterceptor(new LogInterceptor()).build();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String get(String host, String path) throws Exception {
        Request request = new Request.Builder()
                .url("http://" + host + ":" + server.getAddress().getPort() + path).build();
        // try-with-resources closes the response after the body is read.
        try (Response response = client.newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static AtomicInteger index() {
        // The counter is held by a lazy holder, and getValue gives the one instance shared by
        // every exchange.
        return (AtomicInteger) LogInterceptor.getIndexLazy().getValue();
    }

    @Test
    public void eachExchangeIsLoggedInTheSlotOfItsIndex() throws Exception {
        // Other tests may have advanced the shared counter, so the start value is read first.
        int first = index().get();
        assertEquals("answer of /first", get("127.0.0.1", "/first"));
        assertEquals("answer of /second", get("127.0.0.1", "/second"));

        // Two logged exchanges advance the counter by exactly 2.
        assertEquals(first + 2, index().get());
        StringBuilder[] slots = LogInterceptor.getBuilderPool();
        // The slot is the index modulo the pool size. With first at 7 and a pool of 4, the two
        // logs would sit in slots 3 and 0.
        String one = slots[first % slots.length].toString();
        String two = slots[(first + 1) % slots.length].toString();
        // Each slot holds the request path and the body after "Content:" and a newline.
        assertTrue(one, one.contains("/first") && one.contains("Content:\nanswer of /first"));
        assertTrue(two, two.contains("/second") && two.contains("Content:\nanswer of /second"));
    }

    @Test
    public void filteredHostPassesWithoutIndex() throws Exception {
        LogInterceptor.addHostFilters(Collections.singletonList("localhost"));
        int before = index().get();
        assertEquals("answer of /quiet", get("localhost", "/quiet"));
        // The counter is unchanged, so the filtered exchange used no index.
        assertEquals(before, index().get());
    }
}
