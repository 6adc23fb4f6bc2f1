// Replacement HTTP server of this build (stub server): one answer (status, content type, body) and
// the JSON envelopes the app's services use: {"code":..,"msg":..,"data":..}.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

public final class Reply {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public Reply(int status, String contentType, String body) {
        this(status, contentType, body.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The body as text (UTF-8). */
    public String text() {
        return new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static Reply json(int status, JsonElement json) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(json));
    }

    /** {"code":code,"msg":msg,"data":data}, HTTP 200. */
    public static Reply envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return json(200, o);
    }

    /** Success in the app's usual convention: code 1. */
    public static Reply ok(JsonElement data) {
        return envelope(1, "ok", data);
    }

    /** A failure answered with HTTP 200 and the given code, as the services do for bad input. */
    public static Reply fail(int code, String msg) {
        return envelope(code, msg, null);
    }

    public static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text);
    }

    public static Reply notFound(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 404);
        o.addProperty("msg", "no such endpoint: " + r.host + "/" + r.path);
        return json(404, o);
    }
}
