// Replacement HTTP server of this build (stub server): picks the handler by the original host
// (mapped to a service; the production, pre-release and test host names of a service map to the
// same one) and the path (compared without case). Routes added for service "*" answer on any host,
// for services whose host the app decides elsewhere.
package stubs.server;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class Router {
    public static final String ANY = "*";
    /** Path of a service's route that answers every path of that service without its own route. */
    public static final String WILDCARD = "*";

    private final Map<String, String> hostToService = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Handler>> routes = new ConcurrentHashMap<>();

    public Router hosts(String service, String... hosts) {
        for (String h : hosts) {
            hostToService.put(h.toLowerCase(Locale.ROOT), service);
        }
        return this;
    }

    public Router route(String service, String path, Handler handler) {
        routes.computeIfAbsent(service, s -> new ConcurrentHashMap<>())
                .put(normalize(path), handler);
        return this;
    }

    public String serviceOf(String host) {
        return hostToService.get(host);
    }

    public Handler find(Request r) {
        String key = normalize(r.path);
        String service = serviceOf(r.host);
        if (service != null) {
            Map<String, Handler> m = routes.get(service);
            if (m != null && m.containsKey(key)) {
                return m.get(key);
            }
            if (m != null && m.containsKey(WILDCARD)) {
                return m.get(WILDCARD);
            }
        }
        Map<String, Handler> any = routes.get(ANY);
        return any == null ? null : any.get(key);
    }

    /** service -> sorted paths, for the index page. */
    public Map<String, Iterable<String>> table() {
        Map<String, Iterable<String>> t = new TreeMap<>();
        for (Map.Entry<String, Map<String, Handler>> e : routes.entrySet()) {
            t.put(e.getKey(), new java.util.TreeSet<>(e.getValue().keySet()));
        }
        return t;
    }

    public Map<String, String> hostTable() {
        return new TreeMap<>(hostToService);
    }

    static String normalize(String path) {
        return path.replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
    }
}
