// Replacement HTTP server of this build (stub server): the smaller services.
//   push:      user/location (keeps device_token, type, citycode; kind "push_location"),
//              user/update (keeps the device's push settings; kind "push_device")
//   toolsbox:  appbox/getlist?channel&position  tools of data/toolsbox.json for that channel and
//              position, by seq; appbox/alllist  every tool once, by seq
//   operation: entranceIcon/geticon?iconId  the pop-up of data/operation_icons.json active now,
//              unless the device marked it (EntranceIcon/reported) or it was shown max_shows times
//              (entranceIcon/report counts the showings)
//   upload:    upload3.php (multipart, part "temp") keeps the picture and answers its url;
//              GET <that url> serves it back
//   welfare:   api/w.api?_mt=welfare.exchangeUserId&phone=  a stable welfare user id of the phone
//              (same phone, same id); the coupon methods: WelfareService; other _mt: code 0
//              "unsupported"
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class MiscServices {
    private final DataStore data;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    MiscServices(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.route("push", "user/location", this::pushLocation);
        router.route("push", "user/update", this::pushDevice);
        router.route("toolsbox", "appbox/getlist", this::toolsList);
        router.route("toolsbox", "appbox/alllist", this::toolsAll);
        router.route("operation", "entranceIcon/geticon", this::getIcon);
        router.route("operation", "entranceIcon/report", r -> iconMark(r, "icon_shown"));
        router.route("operation", "EntranceIcon/reported", r -> iconMark(r, "icon_off"));
        router.route("upload", "upload3.php", this::upload);
        router.route("upload", "uploads/file", this::uploaded);
        router.route("welfare", "api/w.api", this::welfare);
    }

    private static String device(Request r) {
        return r.param("openUDID", r.param("cUDID", r.param("device_token", "anonymous")));
    }

    private Reply pushLocation(Request r) {
        String token = r.param("device_token");
        if (token == null || token.isEmpty()) {
            return Reply.fail(2, "device_token missing");
        }
        JsonObject o = new JsonObject();
        o.addProperty("device_token", token);
        o.addProperty("type", r.param("type", ""));
        o.addProperty("citycode", r.param("citycode", ""));
        data.store("push_location", o);
        return Reply.envelope(1, "ok", null);
    }

    private Reply pushDevice(Request r) {
        String token = r.param("device_token");
        if (token == null || token.isEmpty()) {
            return Reply.fail(2, "device_token missing");
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"platform", "device_token", "start_time", "duration", "type", "enable", "tag", "uid"}) {
            o.addProperty(k, r.param(k, ""));
        }
        data.store("push_device", o);
        return Reply.envelope(1, "ok", null);
    }

    private static JsonArray bySeq(List<JsonObject> tools) {
        tools.sort(Comparator.comparingDouble(t -> Json.num(t, "seq", 0)));
        return Json.array(tools, "channel", "position");
    }

    private Reply toolsList(Request r) {
        String channel = r.param("channel", "-");
        String position = r.param("position", "-");
        List<JsonObject> tools = Json.filter(data.list("toolsbox"), t ->
                (channel.equals("-") || channel.equals(Json.str(t, "channel")))
                        && (position.equals("-") || position.equals(Json.str(t, "position"))));
        return Reply.ok(bySeq(tools));
    }

    private Reply toolsAll(Request r) {
        Map<String, JsonObject> once = new LinkedHashMap<>();
        for (JsonObject t : data.list("toolsbox")) {
            once.putIfAbsent(Json.str(t, "key"), t);
        }
        return Reply.ok(bySeq(new ArrayList<>(once.values())));
    }

    private int count(String kind, String iconId, String device) {
        int n = 0;
        for (JsonObject m : data.stored(kind)) {
            if (iconId.equals(Json.str(m, "iconId")) && device.equals(Json.str(m, "device"))) {
                n++;
            }
        }
        return n;
    }

    private Reply getIcon(Request r) {
        String iconId = r.param("iconId", "");
        String device = device(r);
        long now = System.currentTimeMillis() / 1000;
        for (JsonObject icon : data.list("operation_icons")) {
            if (!iconId.equals(Json.str(icon, "iconId"))) {
                continue;
            }
            if (Json.num(icon, "start", 0) > now || Json.num(icon, "end", Long.MAX_VALUE) < now) {
                continue;
            }
            if (count("icon_off", iconId, device) > 0
                    || count("icon_shown", iconId, device) >= Json.num(icon, "max_shows", Integer.MAX_VALUE)) {
                break;
            }
            return Reply.ok(Json.without(icon, "iconId", "start", "end", "max_shows"));
        }
        return Reply.ok(null);
    }

    private Reply iconMark(Request r, String kind) {
        String iconId = r.param("iconId");
        if (iconId == null || iconId.isEmpty()) {
            return Reply.fail(2, "iconId missing");
        }
        JsonObject m = new JsonObject();
        m.addProperty("iconId", iconId);
        m.addProperty("device", device(r));
        data.store(kind, m);
        return Reply.envelope(1, "ok", null);
    }

    private Reply upload(Request r) {
        String type = r.headers.getOrDefault("content-type", "");
        for (Multipart.Part p : Multipart.parse(type, r.body)) {
            if (p.fileName != null && p.data.length > 0) {
                String id = String.valueOf(data.nextId());
                uploads.put(id, p.data);
                JsonObject rec = new JsonObject();
                rec.addProperty("file", id);
                rec.addProperty("type", r.param("type", ""));
                rec.addProperty("size", p.data.length);
                data.store("upload", rec);
                JsonObject d = new JsonObject();
                String host = r.host.isEmpty() ? "media.example" : r.host;
                d.addProperty("url", "http://" + host + "/uploads/file?id=" + id);
                // the app shows the avatar at "http://picture.example/" + temp
                d.addProperty("temp", "uploads/file?id=" + id);
                return Reply.envelope(0, "ok", d);
            }
        }
        return Reply.fail(2, "没有收到图片");
    }

    private Reply uploaded(Request r) {
        byte[] bytes = uploads.get(r.param("id", ""));
        if (bytes == null) {
            return Reply.notFound(r);
        }
        return new Reply(200, "image/jpeg", bytes);
    }

    private Reply welfare(Request r) {
        String method = r.param("_mt", "");
        if (method.equals("welfare.exchangeUserId")) {
            String phone = r.param("phone");
            if (!Users.isPhone(phone)) {
                return Reply.fail(2, "手机号码格式不正确");
            }
            JsonObject d = new JsonObject();
            d.addProperty("userId", 10000000L + Math.floorMod(phone.hashCode(), 90000000));
            return Reply.ok(d);
        }
        Reply coupons = new WelfareService(data).coupons(r);
        if (coupons != null) {
            return coupons;
        }
        return Reply.fail(0, "unsupported: " + method);
    }
}
