// Replacement HTTP server of this build (stub server): the used-car trader service (host "trade").
// Its cars are those of data/used_cars.json, given in the shape the trader's list rows read
// (partner_car_id, partner_id, title, brand, car_series, licensed_date, mileage, price,
// search_image_url, city, brand_certification, tags, status, useStrategy).
//   SHCC2C/carLists        cars of city / brand / series, price / car_age / mileage ranges "a-b",
//                          newest first; pos = offset, 20 a page; data {list, pos}
//   SHCC2C/todayRecommend  newest cars of city (at most 10): data {text, lists, bottomButton}
//   SHCC2C/addCollect, SHCC2C/cancelCollect   partnerId + pCarId of a listed car, kept per
//                          ac_token (kind "usedcar_collect"); an unknown car: code 1
//   SHCC2C/collectLists    the caller's collected cars, newest first, pos/limit: data {list, pos}
//   SHCC2C/userAppointment partnerId, pCarId, name (required), phone (11 digits from 1), day,
//                          time_period: kept (kind "usedcar_appointment"); a bad field: code 2
// Envelope code 0 = success, as the trader's screens read it.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UsedCarTraderService {
    private static final int PAGE = 20;
    private final DataStore data;
    /** Collected car ids per caller, in the order collected. */
    private final Map<String, List<String>> collected = new ConcurrentHashMap<>();

    UsedCarTraderService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "trade";
        router.route(s, "SHCC2C/carLists", this::carLists);
        router.route(s, "SHCC2C/todayRecommend", this::todayRecommend);
        router.route(s, "SHCC2C/addCollect", r -> collect(r, true));
        router.route(s, "SHCC2C/cancelCollect", r -> collect(r, false));
        router.route(s, "SHCC2C/collectLists", this::collectLists);
        router.route(s, "SHCC2C/userAppointment", this::appointment);
    }

    /** A car of data/used_cars.json as the trader's rows read it. */
    static JsonObject source(JsonObject car) {
        JsonObject o = new JsonObject();
        o.addProperty("partner_car_id", Json.str(car, "id"));
        o.addProperty("partner_id", Json.str(car, "partner"));
        o.addProperty("title", Json.str(car, "title"));
        o.addProperty("brand", Json.str(car, "brand"));
        o.addProperty("car_series", Json.str(car, "series"));
        o.addProperty("licensed_date", Json.str(car, "licensed_date"));
        o.addProperty("mileage", number(Json.num(car, "mileage", 0)) + "万公里");
        o.addProperty("price", number(Json.num(car, "price", 0)) + "万");
        o.addProperty("search_image_url", Json.str(car, "img"));
        o.addProperty("city", Json.str(car, "city"));
        o.addProperty("brand_certification", 0);
        JsonArray tags = new JsonArray();
        tags.add(Json.str(car, "partner"));
        o.add("tags", tags);
        o.addProperty("status", 1);
        o.addProperty("useStrategy", "");
        return o;
    }

    private static String number(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** Cars newest first. */
    private List<JsonObject> cars() {
        List<JsonObject> all = new ArrayList<>(data.list("used_cars"));
        all.sort(Comparator.comparingDouble((JsonObject c) -> Json.num(c, "publish_time", 0)).reversed());
        return all;
    }

    private JsonObject car(String partnerId, String carId) {
        for (JsonObject c : data.list("used_cars")) {
            if (carId != null && carId.equals(Json.str(c, "id"))
                    && (partnerId == null || partnerId.isEmpty() || partnerId.equals(Json.str(c, "partner")))) {
                return c;
            }
        }
        return null;
    }

    /** "a-b" (either side may be empty) holds v; an empty or unparsable range holds everything. */
    static boolean inRange(String range, double v) {
        if (range == null || range.trim().isEmpty() || !range.contains("-")) {
            return true;
        }
        String[] p = range.split("-", -1);
        try {
            double lo = p[0].trim().isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(p[0].trim());
            double hi = p[1].trim().isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(p[1].trim());
            return v >= lo && v <= hi;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static int age(JsonObject car) {
        String d = Json.str(car, "licensed_date");
        try {
            int year = Integer.parseInt(d.substring(0, 4));
            return java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - year;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static boolean matches(String wanted, String actual) {
        return wanted == null || wanted.isEmpty() || wanted.equals(actual);
    }

    private Reply carLists(Request r) {
        String city = r.param("city", "");
        String brand = r.param("brand", "");
        String series = r.param("series", "");
        List<JsonObject> found = Json.filter(cars(), c ->
                matches(city, Json.str(c, "city"))
                        && (matches(brand, Json.str(c, "brand")) || matches(brand, Json.str(c, "brand_id")))
                        && (matches(series, Json.str(c, "series")) || matches(series, Json.str(c, "series_id")))
                        && inRange(r.param("price", ""), Json.num(c, "price", 0))
                        && inRange(r.param("car_age", ""), age(c))
                        && inRange(r.param("mileage", ""), Json.num(c, "mileage", 0)));
        return Reply.envelope(0, "ok", page(found, r.param("pos", ""), r.intParam("limit", PAGE)));
    }

    private JsonObject page(List<JsonObject> found, String pos, int limit) {
        Json.Page page = Json.byCursor(found.size(), pos, limit);
        JsonArray list = new JsonArray();
        for (JsonObject c : page.of(found)) {
            list.add(source(c));
        }
        JsonObject body = new JsonObject();
        body.add("list", list);
        body.addProperty("pos", page.next);
        return body;
    }

    private Reply todayRecommend(Request r) {
        String city = r.param("city", "");
        List<JsonObject> found = Json.filter(cars(), c -> matches(city, Json.str(c, "city")));
        JsonArray lists = new JsonArray();
        for (JsonObject c : found.subList(0, Math.min(10, found.size()))) {
            lists.add(source(c));
        }
        JsonObject body = new JsonObject();
        body.addProperty("text", "今日推荐");
        body.add("lists", lists);
        if (found.size() > lists.size()) {
            JsonObject more = new JsonObject();
            more.addProperty("text", "查看更多车源");
            more.addProperty("url", "https://trade.example/SHCC2C/carLists?city=" + city);
            body.add("bottomButton", more);
        }
        return Reply.envelope(0, "ok", body);
    }

    private static String caller(Request r) {
        String token = r.token();
        return token == null ? "device" : token;
    }

    private Reply collect(Request r, boolean add) {
        JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
        if (car == null) {
            return Reply.fail(1, "车源不存在");
        }
        String id = Json.str(car, "id");
        List<String> ids = collected.computeIfAbsent(caller(r), k -> new ArrayList<>());
        synchronized (ids) {
            ids.remove(id);
            if (add) {
                ids.add(id);
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("car", id);
        kept.addProperty("caller", caller(r));
        kept.addProperty("action", add ? "add" : "cancel");
        data.store("usedcar_collect", kept);
        return Reply.envelope(0, add ? "收藏成功" : "已取消收藏", null);
    }

    private Reply collectLists(Request r) {
        List<String> ids = collected.getOrDefault(caller(r), new ArrayList<>());
        List<JsonObject> found = new ArrayList<>();
        synchronized (ids) {
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonObject c = car(null, ids.get(i));
                if (c != null) {
                    found.add(c);
                }
            }
        }
        return Reply.envelope(0, "ok", page(found, r.param("pos", ""), r.intParam("limit", PAGE)));
    }

    private Reply appointment(Request r) {
        JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
        if (car == null) {
            return Reply.fail(1, "车源不存在");
        }
        String name = r.param("name", "").trim();
        String phone = r.param("phone", "").trim();
        if (name.isEmpty()) {
            return Reply.fail(2, "请输入姓名");
        }
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(2, "输入手机号有误");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("car", Json.str(car, "id"));
        kept.addProperty("partner", Json.str(car, "partner"));
        kept.addProperty("name", name);
        kept.addProperty("phone", phone);
        kept.addProperty("day", r.param("day", ""));
        kept.addProperty("time_period", r.param("time_period", ""));
        data.store("usedcar_appointment", kept);
        return Reply.envelope(0, "预约成功", null);
    }
}
