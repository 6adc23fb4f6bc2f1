// Replacement HTTP server of this build (stub server): the JSON data files (stubs/server/data/
// NAME.json, read once) and what clients send while the server runs (positions, profile changes,
// read marks, uploads ...), kept in memory per server.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class DataStore {
    private final File dir;
    private final Map<String, JsonElement> files = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> stored = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(100000);

    public DataStore(File dir) {
        this.dir = dir;
    }

    public File dir() {
        return dir;
    }

    /**
     * The data folder: system property stubs.server.data, else stubs/server/data found from the
     * working directory or from where this class was loaded, walking up.
     */
    public static File locate() {
        String prop = System.getProperty("stubs.server.data");
        if (prop != null && new File(prop).isDirectory()) {
            return new File(prop);
        }
        List<File> starts = new ArrayList<>();
        starts.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            starts.add(new File(DataStore.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
        }
        for (File start : starts) {
            for (File f = start; f != null; f = f.getParentFile()) {
                File candidate = new File(f, "stubs/server/data");
                if (candidate.isDirectory()) {
                    return candidate;
                }
                if (f.getName().equals("server") && new File(f, "data").isDirectory()) {
                    return new File(f, "data");
                }
            }
        }
        throw new IllegalStateException("stubs/server/data not found (set -Dstubs.server.data=DIR)");
    }

    /** Parsed contents of NAME.json (the same tree on every call: copy before changing it). */
    public JsonElement file(String name) {
        return files.computeIfAbsent(name, n -> {
            File f = new File(dir, n + ".json");
            try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
                return new JsonParser().parse(r);
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + f, e);
            }
        });
    }

    public JsonObject object(String name) {
        return file(name).getAsJsonObject();
    }

    public List<JsonObject> list(String name) {
        return Json.objects(file(name));
    }

    /** Keeps a submission of the given kind; returns it with an "id" and "ctime" added. */
    public JsonObject store(String kind, JsonObject item) {
        JsonObject copy = item.deepCopy();
        if (!copy.has("id")) {
            copy.addProperty("id", String.valueOf(ids.incrementAndGet()));
        }
        copy.addProperty("ctime", System.currentTimeMillis() / 1000);
        stored.computeIfAbsent(kind, k -> Collections.synchronizedList(new ArrayList<>())).add(copy);
        return copy;
    }

    /** Submissions of a kind, oldest first. */
    public List<JsonObject> stored(String kind) {
        List<JsonObject> l = stored.get(kind);
        if (l == null) {
            return new ArrayList<>();
        }
        synchronized (l) {
            return new ArrayList<>(l);
        }
    }

    /** The latest submission of a kind whose field equals value, or null. */
    public JsonObject latest(String kind, String field, String value) {
        List<JsonObject> l = stored(kind);
        for (int i = l.size() - 1; i >= 0; i--) {
            if (value != null && value.equals(Json.str(l.get(i), field))) {
                return l.get(i);
            }
        }
        return null;
    }

    public long nextId() {
        return ids.incrementAndGet();
    }
}
