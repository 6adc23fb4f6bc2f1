// Replacement HTTP server of this build (stub server): the analytics collector.
//   collector: rtanalysis/dcdatacoll.do?sign=  POST body: gzip of the JSON upload
//              {"d":[event records],"c":{device and app facts}}; sign is the lower-case hex MD5 of
//              that JSON followed by "<sign-salt>", as the app signs it. Each record is kept with
//              the facts under "c" (kind "analytics"). Answers {"code":0} when kept; code 2 for a
//              missing or wrong sign, 3 for a body that is no gzip JSON upload.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.GZIPInputStream;

final class CollectorService {
    static final String SIGN_SALT = "<sign-salt>";

    private final DataStore data;

    CollectorService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.route("collector", "rtanalysis/dcdatacoll.do", this::collect);
    }

    private Reply collect(Request r) throws Exception {
        String json;
        JsonObject upload;
        try {
            json = gunzip(r.body);
            JsonElement parsed = new JsonParser().parse(json);
            upload = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
        } catch (IOException | RuntimeException e) {
            upload = null;
            json = null;
        }
        if (upload == null || !upload.has("d") || !upload.get("d").isJsonArray()) {
            return answer(3, "no gzip JSON upload");
        }
        String sign = r.param("sign", "");
        if (!sign.equalsIgnoreCase(md5Hex(json + SIGN_SALT))) {
            return answer(2, "sign mismatch");
        }
        JsonElement common = upload.has("c") ? upload.get("c") : new JsonObject();
        int kept = 0;
        for (JsonObject record : Json.objects(upload.get("d"))) {
            JsonObject copy = record.deepCopy();
            copy.add("c", common.deepCopy());
            data.store("analytics", copy);
            kept++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "ok");
        o.addProperty("count", kept);
        return Reply.json(200, o);
    }

    private static Reply answer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return Reply.json(200, o);
    }

    private static String gunzip(byte[] body) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    static String md5Hex(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
