// Replacement HTTP server of this build (stub server): plain JDK com.sun.net.httpserver on
// 127.0.0.1. The app, started with -Dapp.hosts=127.0.0.1:PORT, sends each request for a
// "*.example" host here as /<original host>/<original path>?<query>; every answer is computed
// from the request, the JSON data files in stubs/server/data and what was sent before.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class StubServer {
    private static final Logger LOG = Logger.getLogger(StubServer.class.getName());

    private final HttpServer http;
    private final ExecutorService pool;
    private final Router router;
    private final DataStore data;

    private StubServer(HttpServer http, ExecutorService pool, Router router, DataStore data) {
        this.http = http;
        this.pool = pool;
        this.router = router;
        this.data = data;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the data folder found by DataStore.locate. */
    public static StubServer start(int port) throws IOException {
        return start(port, DataStore.locate());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true"); // the picture host draws with java.awt
        }
        DataStore data = new DataStore(dataDir);
        Router router = new Router();
        Services.register(router, data);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        StubServer server = new StubServer(http, pool, router, data);
        http.createContext("/", server::serve);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "127.0.0.1:PORT", the value for the app's app.hosts property. */
    public String hostSetting() {
        return "127.0.0.1:" + port();
    }

    public DataStore data() {
        return data;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        Request request = null;
        try {
            request = Request.from(exchange);
            if (request.host.isEmpty() && request.path.isEmpty()) {
                reply = index();
            } else {
                Handler h = router.find(request);
                reply = h == null ? Reply.notFound(request) : h.handle(request);
            }
        } catch (Exception e) {
            LOG.log(Level.WARNING, "failed: " + request, e);
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("msg", String.valueOf(e));
            reply = Reply.json(500, o);
        }
        if (Boolean.getBoolean("stubs.server.log")) {
            System.err.println("stub-server " + request + " -> " + reply.status);
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.getResponseHeaders().set("X-Server", "dratetia"); // as the app's own servers answer (the app keeps stats of their failed answers)
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** GET / lists the hosts and routes served. */
    private Reply index() {
        JsonObject o = new JsonObject();
        JsonObject hosts = new JsonObject();
        for (Map.Entry<String, String> e : router.hostTable().entrySet()) {
            hosts.addProperty(e.getKey(), e.getValue());
        }
        JsonObject routes = new JsonObject();
        for (Map.Entry<String, Iterable<String>> e : router.table().entrySet()) {
            JsonArray a = new JsonArray();
            for (String p : e.getValue()) {
                a.add(p);
            }
            routes.add(e.getKey(), a);
        }
        o.add("hosts", hosts);
        o.add("routes", routes);
        o.addProperty("data", data.dir().getAbsolutePath());
        return Reply.json(200, o);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer server = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println(server.port());
        System.out.flush();
        Thread.currentThread().join();
    }
}
