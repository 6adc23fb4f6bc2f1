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
//   SHCC2C/carDetailInfo   one car (partnerId, pCarId) with pictures, bottom buttons (collect state
//                          of the caller), merchant (data/usedcar_merchants.json by partner name)
//   SHCC2C/mallMerchantInfo  the merchant of id (id or name) and a page of its cars: data
//                          {merchant_info, car_list: {list, pos}}; SHCC2C/getPhone400  the merchant's phone
//   SHCC2C/channelCarList  newest cars of city, pos/limit: data {list, pos, publish_time_end}
//   SHCC2C/haggle          partnerId, pCarId, phone (11 digits from 1), price (> 0): kept (kind
//                          "usedcar_haggle"); a bad field: code 2
//   SHCC2C/operateSubscribe  type 1 add, 2 change subscribeId, 3 delete subscribeId; subscribeInfo
//                          "key=range,..." (price, mileage, age "a-b"; brand, series names), city
//                          name; kept per caller (kind "usedcar_subscribe"); unknown id: code 1
//   SHCC2C/subscribeList   the caller's subscriptions as {id, price, mileage, age, brand, series,
//                          city: {text, value}, url}, a condition not set left out; text of a range
//                          with its unit ("5-10万", "3-" of age as "3年以上")
//   SHCC2C/subscribeCarList  cars matching any of the caller's subscriptions, newest first, paged
//   SHCC2C/searchBrandAndSeries  brands and series whose name contains name: {name, field, time}
//   SHCC2C/carDetailButtonTips   tip over the phone button: {button_field, button_type, tips}
//   SHCC2C/manufacturer    a merchant's cars (manufacturerId: merchant id or name) in city, pos = offset,
//                          limit (20): {carSourceList, manufacturer {name, logo, url, banner}, pos (next
//                          offset, or the end)}; an unknown merchant: code 1
//   TradeInCar/popularCarBrand  answered as on the owner host (popular brands of new and used cars)
// Host "valuation" (valuation, valuation-pre, valuation-test) is the brand/series service of the
// car-type choice (CarTypeService): valuation_new/get_brands, valuation_new/get_series.
// Host "ev" (ev, ev-pre, ev-test), the trader's city list:
//   HomePage/getHotCity    cities of data/citypicker_cities.json by the number of used cars on offer
//                          (those with none left out), bare {code, msg, data: [{city_code, name}]}
//   Common/area            every city {id, city_code, name, py} with the data's time as uptime; the list
//                          is empty when uptime is that very time (the app has them)
// Links in answers are the app's own (autopaiwz://secondhandcar/...: siftdetail with city or a price
// {title, key}, manufacturer?id, subscribe?index, mall?id in data/usedcar_merchants.json), which
// the app hands to the trader's screens.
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
    /** The app's links to the trader's screens (host secondhandcar). */
    private static final String LINK = "autopaiwz://secondhandcar/";
    private final DataStore data;
    /** Subscriptions per caller ({id, info, city}), in the order made. */
    private final Map<String, List<JsonObject>> subscriptions = new ConcurrentHashMap<>();
    /** Collected car ids per caller, in the order collected. */
    private final Map<String, List<String>> collected = new ConcurrentHashMap<>();

    UsedCarTraderService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "trade";
        router.hosts("valuation", "valuation.example", "valuation-pre.example", "valuation-test.example");
        router.hosts("ev", "ev.example", "ev-pre.example", "ev-test.example");
        router.route("ev", "HomePage/getHotCity", this::hotCities);
        router.route("ev", "Common/area", this::area);
        router.route(s, "SHCC2C/manufacturer", this::manufacturer);
        router.route(s, "TradeInCar/popularCarBrand", r -> router.find(
                new Request(r.method, "owner.example", r.path, r.params, r.headers, r.body)).handle(r));
        router.route(s, "SHCC2C/carLists", this::carLists);
        router.route(s, "SHCC2C/todayRecommend", this::todayRecommend);
        router.route(s, "SHCC2C/addCollect", r -> collect(r, true));
        router.route(s, "SHCC2C/cancelCollect", r -> collect(r, false));
        router.route(s, "SHCC2C/collectLists", this::collectLists);
        router.route(s, "SHCC2C/userAppointment", this::appointment);
        router.route(s, "SHCC2C/carDetailInfo", this::detail);
        router.route(s, "SHCC2C/mallMerchantInfo", r -> {
            JsonObject m = merchant(r.param("id", ""));
            if (m == null) {
                return Reply.fail(1, "商家不存在");
            }
            JsonObject body = new JsonObject();
            body.add("merchant_info", m);
            body.add("car_list", page(Json.filter(cars(), c -> Json.str(m, "name").equals(Json.str(c, "partner"))),
                    r.param("pos", ""), r.intParam("limit", PAGE)));
            return Reply.envelope(0, "ok", body);
        });
        router.route(s, "SHCC2C/getPhone400", r -> {
            JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
            JsonObject m = car == null ? null : merchant(Json.str(car, "partner"));
            return m == null ? Reply.fail(1, "车源不存在") : Reply.envelope(0, "ok", Json.p(Json.str(m, "phone")));
        });
        router.route(s, "SHCC2C/channelCarList", r -> {
            String city = r.param("city", "");
            return Reply.envelope(0, "ok", page(Json.filter(cars(), c -> matches(city, Json.str(c, "city"))),
                    r.param("pos", ""), r.intParam("limit", PAGE)));
        });
        router.route(s, "SHCC2C/haggle", this::haggle);
        router.route(s, "SHCC2C/operateSubscribe", this::operateSubscribe);
        router.route(s, "SHCC2C/subscribeList", this::subscribeList);
        router.route(s, "SHCC2C/subscribeCarList", r -> {
            List<JsonObject> subs = subscriptions.getOrDefault(caller(r), new ArrayList<>());
            return Reply.envelope(0, "ok", page(Json.filter(cars(), c -> {
                synchronized (subs) {
                    for (JsonObject sub : subs) {
                        if (fits(sub, c)) {
                            return true;
                        }
                    }
                }
                return false;
            }), r.param("pos", ""), r.intParam("limit", PAGE)));
        });
        router.route(s, "SHCC2C/searchBrandAndSeries", this::search);
        router.route(s, "SHCC2C/preConfig", r -> Reply.envelope(0, "ok", preConfig()));
        router.route(s, "SHCC2C/manufacturerRecommend", r -> Reply.envelope(0, "ok", manufacturers()));
        router.route(s, "SHCC2C/homePageSubscribe", this::homeSubscribe);
        router.route(s, "SHCC2C/carDetailButtonTips", r -> {
            JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
            if (car == null) {
                return Reply.fail(1, "车源不存在");
            }
            JsonObject tip = new JsonObject();
            tip.addProperty("button_field", "detailPageBottomButton");
            tip.addProperty("button_type", 2);
            tip.addProperty("tips", Json.str(car, "partner") + "在线，可电话咨询");
            return Reply.envelope(0, "ok", tip);
        });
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

    private static String encode(String s) {
        try {
            return java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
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
        body.addProperty("publish_time_end", found.isEmpty() ? "" : number(Json.num(found.get(0), "publish_time", 0)));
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
            more.addProperty("url", LINK + "siftdetail?city=" + encode(city));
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

    private JsonObject merchant(String idOrName) {
        for (JsonObject m : data.list("usedcar_merchants")) {
            if (idOrName.equals(Json.str(m, "id")) || idOrName.equals(Json.str(m, "name"))) {
                return m;
            }
        }
        return null;
    }

    private static JsonObject bean(String text, int type, String img) {
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("type", type);
        o.addProperty("img", img);
        return o;
    }

    private Reply detail(Request r) {
        JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
        if (car == null) {
            return Reply.fail(1, "车源不存在");
        }
        String id = Json.str(car, "id");
        JsonObject o = source(car);
        JsonObject m = merchant(Json.str(car, "partner"));
        JsonArray images = new JsonArray();
        JsonArray report = new JsonArray();
        String[] parts = {"外观", "内饰", "发动机"};
        for (int i = 0; i < parts.length; i++) {
            JsonObject img = new JsonObject();
            img.addProperty("part", parts[i]);
            img.addProperty("url", "https://img.example/used/" + id + "_" + i + "_640x480.png");
            img.addProperty("desc", parts[i]);
            images.add(img);
            report.add(img.deepCopy());
        }
        o.add("images", images);
        o.addProperty("imagesCount", images.size());
        o.add("reportImages", report);
        o.addProperty("newcar_price", number(Math.round(Json.num(car, "price", 0) * 25) / 10.0) + "万");
        o.addProperty("seller_name", Json.str(car, "partner"));
        o.addProperty("phone400", m == null ? "" : Json.str(m, "phone"));
        o.addProperty("partner_logo", m == null ? "" : Json.str(m, "logo"));
        if (m != null) {
            o.add("merchant_info", m);
        }
        JsonArray buttons = new JsonArray();
        buttons.add(bean("询底价", 1, ""));
        buttons.add(bean("拨打电话", 2, ""));
        o.add("detailPageBottomButton", buttons);
        List<String> ids = collected.getOrDefault(caller(r), new ArrayList<>());
        JsonObject collect = bean("收藏", 3, "");
        synchronized (ids) {
            collect.addProperty("status", ids.contains(id) ? 1 : 0);
        }
        JsonArray small = new JsonArray();
        small.add(collect);
        small.add(bean("预约看车", 2, ""));
        o.add("detail_page_bottom_small_button", small);
        o.addProperty("floor_price_url", "https://trade.example/SHCC2C/floorPrice?pCarId=" + id);
        JsonObject share = new JsonObject();
        share.addProperty("title", Json.str(car, "title"));
        share.addProperty("text", Json.str(car, "city") + " " + number(Json.num(car, "price", 0)) + "万");
        share.addProperty("url", Json.str(car, "source_url"));
        o.add("share", share);
        return Reply.envelope(0, "ok", o);
    }

    private Reply haggle(Request r) {
        JsonObject car = car(r.param("partnerId", ""), r.param("pCarId", ""));
        if (car == null) {
            return Reply.fail(1, "车源不存在");
        }
        String phone = r.param("phone", "").trim();
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail(2, "输入手机号有误");
        }
        if (r.doubleParam("price", 0) <= 0) {
            return Reply.fail(2, "请输入价格");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("car", Json.str(car, "id"));
        kept.addProperty("phone", phone);
        kept.addProperty("price", r.param("price", ""));
        data.store("usedcar_haggle", kept);
        return Reply.envelope(0, "提交成功", null);
    }

    /** "price=3-10,brand=大众" as a map; an empty value or a part without "=" is dropped. */
    private static Map<String, String> conditions(String info) {
        Map<String, String> out = new java.util.LinkedHashMap<>();
        for (String part : info.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0 && eq < part.length() - 1) {
                out.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        }
        return out;
    }

    private boolean fits(JsonObject sub, JsonObject car) {
        Map<String, String> c = conditions(Json.str(sub, "info"));
        return matches(Json.str(sub, "city"), Json.str(car, "city"))
                && matches(c.get("brand"), Json.str(car, "brand"))
                && matches(c.get("series"), Json.str(car, "series"))
                && inRange(c.get("price"), Json.num(car, "price", 0))
                && inRange(c.get("mileage"), Json.num(car, "mileage", 0))
                && inRange(c.get("age"), age(car));
    }

    private Reply operateSubscribe(Request r) {
        String type = r.param("type", "");
        String id = r.param("subscribeId", "");
        List<JsonObject> subs = subscriptions.computeIfAbsent(caller(r), k -> new ArrayList<>());
        synchronized (subs) {
            JsonObject found = null;
            for (JsonObject sub : subs) {
                if (id.equals(Json.str(sub, "id"))) {
                    found = sub;
                }
            }
            if (!"1".equals(type) && found == null) {
                return Reply.fail(1, "订阅不存在");
            }
            if (!"3".equals(type) && conditions(r.param("subscribeInfo", "")).isEmpty()
                    && r.param("city", "").trim().isEmpty()) {
                return Reply.fail(2, "请选择订阅条件");
            }
            JsonObject kept = new JsonObject();
            kept.addProperty("caller", caller(r));
            kept.addProperty("type", type);
            kept.addProperty("info", r.param("subscribeInfo", ""));
            kept.addProperty("city", r.param("city", "").trim());
            JsonObject stored = data.store("usedcar_subscribe", kept);
            if ("1".equals(type)) {
                subs.add(stored);
            } else if ("2".equals(type)) {
                found.addProperty("info", r.param("subscribeInfo", ""));
                found.addProperty("city", r.param("city", "").trim());
            } else if ("3".equals(type)) {
                subs.remove(found);
            } else {
                return Reply.fail(2, "未知操作");
            }
        }
        return Reply.envelope(0, "3".equals(type) ? "已删除订阅" : "订阅成功", null);
    }

    private static final Map<String, String> UNITS = new java.util.HashMap<>();

    static {
        UNITS.put("price", "万");
        UNITS.put("mileage", "万公里");
        UNITS.put("age", "年");
    }

    private static JsonObject keyValue(String key, String value) {
        String unit = UNITS.get(key);
        String text = value;
        if (value != null && unit != null) {
            text = value.endsWith("-") ? value.substring(0, value.length() - 1) + unit + "以上" : value + unit;
        }
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        o.addProperty("value", value);
        return o;
    }

    private Reply subscribeList(Request r) {
        JsonArray out = new JsonArray();
        List<JsonObject> subs = subscriptions.getOrDefault(caller(r), new ArrayList<>());
        synchronized (subs) {
            for (JsonObject sub : subs) {
                Map<String, String> c = conditions(Json.str(sub, "info"));
                JsonObject o = new JsonObject();
                o.addProperty("id", Json.str(sub, "id"));
                for (String key : new String[]{"price", "mileage", "age", "brand", "series"}) {
                    if (c.containsKey(key)) {
                        o.add(key, keyValue(key, c.get(key)));
                    }
                }
                String city = Json.str(sub, "city");
                if (!city.isEmpty()) {
                    o.add("city", keyValue("city", city));
                }
                o.addProperty("url", "https://trade.example/SHCC2C/subscribeCarList?subscribeId=" + Json.str(sub, "id"));
                out.add(o);
            }
        }
        return Reply.envelope(0, "ok", out);
    }

    private Reply search(Request r) {
        String name = r.param("name", "").trim();
        JsonArray out = new JsonArray();
        if (!name.isEmpty()) {
            java.util.Set<String> seen = new java.util.LinkedHashSet<>();
            for (JsonObject c : data.list("used_cars")) {
                for (String field : new String[]{"brand", "series"}) {
                    String v = Json.str(c, field);
                    if (v.contains(name) && seen.add(field + ":" + v)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("name", v);
                        o.addProperty("field", field);
                        o.addProperty("time", 0);
                        out.add(o);
                    }
                }
            }
        }
        return Reply.envelope(0, "ok", out);
    }

    private static final double[][] PRICE_BANDS = {{0, 3}, {3, 5}, {5, 10}, {10, 20}, {20, 1000}};

    /** Home configuration: the brands most listed and the price bands that hold cars. */
    private JsonObject preConfig() {
        Map<String, Integer> counts = new java.util.LinkedHashMap<>();
        for (JsonObject c : cars()) {
            counts.merge(Json.str(c, "brand"), 1, Integer::sum);
        }
        List<String> brands = new ArrayList<>(counts.keySet());
        brands.sort(Comparator.comparing(b -> -counts.get(b)));
        JsonArray popular = new JsonArray();
        for (String b : brands.subList(0, Math.min(5, brands.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("name", b);
            o.addProperty("logo", "");
            popular.add(o);
        }
        JsonArray quick = new JsonArray();
        for (double[] band : PRICE_BANDS) {
            String range = number(band[0]) + "-" + number(band[1]);
            if (Json.filter(cars(), c -> inRange(range, Json.num(c, "price", 0))).isEmpty()) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("text", band[0] == 0 ? number(band[1]) + "万以下" : band[1] >= 1000 ? number(band[0]) + "万以上" : range + "万");
            JsonObject price = new JsonObject();
            price.addProperty("title", Json.str(o, "text"));
            price.addProperty("key", range);
            o.addProperty("link", LINK + "siftdetail?price=" + encode(price.toString()));
            quick.add(o);
        }
        JsonObject body = new JsonObject();
        body.add("banner", new JsonArray());
        body.add("popularBrands", popular);
        body.add("quickSelect", quick);
        body.addProperty("quickSelectText", "快速找车");
        return body;
    }

    /** The newest car of each merchant, with the merchant's name, logo and page. */
    private JsonObject manufacturers() {
        JsonArray list = new JsonArray();
        for (JsonObject m : data.list("usedcar_merchants")) {
            for (JsonObject c : cars()) {
                if (Json.str(m, "name").equals(Json.str(c, "partner"))) {
                    JsonObject o = source(c);
                    o.addProperty("manufacturer_id", Json.str(m, "id"));
                    o.addProperty("manufacturer_name", Json.str(m, "name"));
                    o.addProperty("manufacturer_logo", Json.str(m, "logo"));
                    o.addProperty("manufacturer_url", LINK + "manufacturer?id=" + encode(Json.str(m, "id")));
                    list.add(o);
                    break;
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", "品牌商家");
        body.add("list", list);
        return body;
    }

    /** The subscribe card: price and age options, and the newest cars fitting the caller's subscriptions. */
    private Reply homeSubscribe(Request r) {
        JsonArray options = new JsonArray();
        JsonArray prices = new JsonArray();
        for (double[] band : PRICE_BANDS) {
            JsonObject o = new JsonObject();
            o.addProperty("text", band[1] >= 1000 ? number(band[0]) + "万以上" : number(band[0]) + "-" + number(band[1]) + "万");
            o.addProperty("field", "price");
            o.addProperty("value", number(band[0]) + "-" + number(band[1]));
            prices.add(o);
        }
        options.add(prices);
        JsonArray ages = new JsonArray();
        for (String age : new String[]{"0-3", "3-5", "5-10"}) {
            JsonObject o = new JsonObject();
            o.addProperty("text", age + "年");
            o.addProperty("field", "age");
            o.addProperty("value", age);
            ages.add(o);
        }
        options.add(ages);
        List<JsonObject> subs = subscriptions.getOrDefault(caller(r), new ArrayList<>());
        JsonArray fitting = new JsonArray();
        synchronized (subs) {
            for (JsonObject c : cars()) {
                for (JsonObject sub : subs) {
                    if (fits(sub, c) && fitting.size() < 3) {
                        fitting.add(source(c));
                        break;
                    }
                }
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("title", "订阅车源");
        body.add("list", options);
        body.add("car_list", fitting);
        JsonObject all = new JsonObject();
        all.addProperty("text", "全部订阅车源");
        all.addProperty("url", LINK + "subscribe?index=1");
        body.add("all_car_list", all);
        JsonObject manage = new JsonObject();
        manage.addProperty("text", "管理订阅");
        manage.addProperty("url", LINK + "subscribe?index=0");
        body.add("manage_subscribe", manage);
        return Reply.envelope(0, "ok", body);
    }

    private Reply manufacturer(Request r) {
        JsonObject m = merchant(r.param("manufacturerId", ""));
        if (m == null) {
            return Reply.fail(1, "商家不存在");
        }
        String city = r.param("city", "");
        List<JsonObject> found = Json.filter(cars(), c -> Json.str(m, "name").equals(Json.str(c, "partner"))
                && matches(city, Json.str(c, "city")));
        Json.Page page = Json.byCursor(found.size(), r.param("pos", ""), r.intParam("limit", PAGE));
        JsonArray list = new JsonArray();
        for (JsonObject c : page.of(found)) {
            list.add(source(c));
        }
        JsonObject maker = new JsonObject();
        maker.addProperty("name", Json.str(m, "name"));
        maker.addProperty("logo", Json.str(m, "logo"));
        maker.addProperty("url", Json.str(m, "url"));
        JsonArray banner = new JsonArray();
        JsonObject b = new JsonObject();
        b.addProperty("img", "https://img.example/used/merchant_" + Json.str(m, "id") + "_750x300.png");
        b.addProperty("url", Json.str(m, "url"));
        banner.add(b);
        maker.add("banner", banner);
        JsonObject body = new JsonObject();
        body.add("carSourceList", list);
        body.add("manufacturer", maker);
        body.addProperty("pos", page.next.isEmpty() ? found.size() : Integer.parseInt(page.next));
        return Reply.envelope(0, "ok", body);
    }

    private List<JsonObject> pickerCities() {
        return Json.objects(data.object("citypicker_cities").get("cities"));
    }

    private Reply hotCities(Request r) {
        Map<String, Integer> counts = new java.util.HashMap<>();
        for (JsonObject c : data.list("used_cars")) {
            counts.merge(Json.str(c, "city"), 1, Integer::sum);
        }
        List<JsonObject> hot = Json.filter(pickerCities(), c -> counts.containsKey(Json.str(c, "name")));
        hot.sort(Comparator.comparing((JsonObject c) -> -counts.get(Json.str(c, "name"))));
        JsonArray list = new JsonArray();
        for (JsonObject c : hot) {
            JsonObject o = new JsonObject();
            o.addProperty("city_code", Json.str(c, "city_code"));
            o.addProperty("name", Json.str(c, "name"));
            list.add(o);
        }
        return Reply.envelope(0, "ok", list);
    }

    private Reply area(Request r) {
        String updated = Json.str(data.object("citypicker_cities"), "updated");
        JsonArray list = new JsonArray();
        if (!updated.equals(r.param("uptime", "").trim())) {
            for (JsonObject c : pickerCities()) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"id", "city_code", "name", "py"}) {
                    o.addProperty(k, Json.str(c, k));
                }
                list.add(o);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("uptime", updated);
        body.add("list", list);
        return Reply.envelope(0, "ok", body);
    }
}
