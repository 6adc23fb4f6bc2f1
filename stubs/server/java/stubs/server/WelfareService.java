// Replacement HTTP server of this build (stub server): the welfare pages' service (time-limited buy).
// Sessions and goods come from data/welfare_timelimited.json; a session runs each day (China time)
// from start_hour for hours.
//   timelimited/list?start_time=       the day's sessions of start_time (seconds): status 0 not
//                                      started, 1 running, 2 over, end_time; is_open_alert of the
//                                      caller's reminder
//   timelimited/goods?type&pos&limit   a session's goods by cursor; can_buy 1 while in stock and the
//                                      session has begun
//   timelimited/alert?status=          switches the caller's reminder from status ("1" on, "0" off),
//                                      answers the new state (kind "welfare_alert")
//   goods/admire?id&value              keeps a click on a goods item (kind "welfare_admire"),
//                                      answers the item's clicks; an unknown id: code 404
// The welfare pages read code 0 as success.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class WelfareService {
    private static final long DAY = 24 * 3600;
    /** China time, UTC+8: the sessions' hours are local hours. */
    private static final long ZONE = 8 * 3600;

    private final DataStore data;

    WelfareService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "clwelfare";
        router.route(s, "timelimited/list", this::list);
        router.route(s, "timelimited/goods", this::goods);
        router.route(s, "timelimited/alert", this::alert);
        router.route(s, "goods/admire", this::admire);
    }

    private static Reply ok(JsonObject d) {
        return Reply.envelope(0, "ok", d);
    }

    private List<JsonObject> sessions() {
        return Json.objects(data.object("welfare_timelimited").get("sessions"));
    }

    private List<JsonObject> allGoods() {
        return Json.objects(data.object("welfare_timelimited").get("goods"));
    }

    private static long startOf(JsonObject session, long time) {
        long day = Math.floorDiv(time + ZONE, DAY) * DAY - ZONE;
        return day + (long) Json.num(session, "start_hour", 0) * 3600;
    }

    private static int status(JsonObject session, long time) {
        long start = startOf(session, time);
        long end = start + (long) Json.num(session, "hours", 1) * 3600;
        return time < start ? 0 : time < end ? 1 : 2;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String caller(Request r) {
        String token = r.token();
        return token == null ? "" : token;
    }

    private boolean alertOn(Request r) {
        JsonObject last = data.latest("welfare_alert", "caller", caller(r));
        return last != null && "1".equals(Json.str(last, "is_open_alert"));
    }

    private Reply list(Request r) {
        long time;
        try {
            time = Long.parseLong(r.param("start_time", String.valueOf(now())).trim());
        } catch (NumberFormatException e) {
            return Reply.fail(400, "start_time 无效");
        }
        JsonArray list = new JsonArray();
        for (JsonObject s : sessions()) {
            JsonObject o = new JsonObject();
            o.addProperty("type", Json.str(s, "type"));
            o.addProperty("title", Json.str(s, "title"));
            o.addProperty("describe", Json.str(s, "describe"));
            o.addProperty("status", status(s, time));
            o.addProperty("end_time", startOf(s, time) + (long) Json.num(s, "hours", 1) * 3600);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("list", list);
        d.addProperty("is_open_alert", alertOn(r) ? 1 : 0);
        return ok(d);
    }

    private Reply goods(Request r) {
        String type = r.param("type");
        JsonObject session = null;
        for (JsonObject s : sessions()) {
            if (Json.str(s, "type").equals(type)) {
                session = s;
            }
        }
        if (session == null) {
            return Reply.fail(404, "场次不存在");
        }
        boolean begun = status(session, now()) != 0;
        final String sessionType = type;
        List<JsonObject> goods = Json.filter(allGoods(), g -> sessionType.equals(Json.str(g, "session")));
        Json.Page page = Json.byCursor(goods.size(), r.param("pos"), r.intParam("limit", 20));
        JsonArray items = new JsonArray();
        for (JsonObject g : page.of(goods)) {
            JsonObject o = Json.without(g, "session", "stock");
            o.addProperty("count", (int) Json.num(g, "count", 0) + clicks(Json.str(g, "id")));
            o.addProperty("can_buy", begun && Json.num(g, "stock", 0) > 0 ? 1 : 0);
            items.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("goods", items);
        d.addProperty("pos", page.next);
        return ok(d);
    }

    private Reply alert(Request r) {
        String status = r.param("status");
        if (!"0".equals(status) && !"1".equals(status)) {
            return Reply.fail(400, "status 无效");
        }
        JsonObject o = new JsonObject();
        o.addProperty("caller", caller(r));
        o.addProperty("is_open_alert", "1".equals(status) ? "0" : "1");
        data.store("welfare_alert", o);
        JsonObject d = new JsonObject();
        d.addProperty("is_open_alert", "1".equals(status) ? 0 : 1);
        return ok(d);
    }

    private int clicks(String id) {
        int n = 0;
        for (JsonObject a : data.stored("welfare_admire")) {
            if (id.equals(Json.str(a, "goods_id"))) {
                n++;
            }
        }
        return n;
    }

    private Reply admire(Request r) {
        String id = r.param("id");
        boolean known = false;
        for (JsonObject g : allGoods()) {
            if (Json.str(g, "id").equals(id)) {
                known = true;
            }
        }
        if (!known) {
            return Reply.fail(404, "商品不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("goods_id", id);
        o.addProperty("value", r.param("value", ""));
        data.store("welfare_admire", o);
        JsonObject d = new JsonObject();
        d.addProperty("clicks", clicks(id));
        return ok(d);
    }
}
