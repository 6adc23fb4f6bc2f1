// Replacement HTTP server of this build (stub server): the car-owner service (home page
// configuration and used-car sources).
//   TradeInCar/preConfigNew, TradeInCar/preConfig   the home configuration: banners and operation
//       pictures active now (data/home_config.json), shown channels, the new-car section (hottest
//       series of data/series.json and the price conditions) and the used-car section (conditions
//       and the newest cars of the city given by city / _cityCode, else of every city)
//   SecondHandCar/shcCarSources?city=   newest used cars of a city (data/used_cars.json; price in
//       万 and mileage in 万公里 as plain numbers), with the "more" link, or the empty picture and
//       text when the city has none
//   TradeInCar/getSHCList   used cars filtered by brand, series, city, price / car_age / mileage
//       ranges ("a-b", either end may be empty), published before publish_time_end, 20 a page
//       by pageIndex (from 1)
//   TradeInCar/searchBrandAndSeries?name=   brands (type "1") and series (type "2") whose name
//       contains name, as id, name, type
//   TradeInCar/tradeInCarForNew   values the old car and prices the change to the new one (code 0);
//       keeps the quote (kind "trade_in") as a history record
//   TradeInCar/getLastTradeInInfo   the account's last trade-in quotes (data/trade_in_history.json and
//       the quotes it made here: old/new car names and brand logos, prices, createTime), newest
//       first, limit (3)
//   TradeInCar/bindingUidUnionId, TradeInCar/getBindingInfoByUid   WeChat link of the account
//       (code 0 linked, 20020 already linked; binding "1"/"0")
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Routes nine owner paths to eight handlers through one Router and answers each from DataStore,
 * with Users finding the account of a request. The used-car handlers share carsIn, which keeps the
 * cars of the city that cityOf picks (or all cars when it gives null) and sorts them by
 * publish_time, newest first. The home configuration, the sources list and the paged filter
 * therefore show cars in the same order. Trade-in quotes are priced from series price ranges,
 * found in the series list or else among the baojia car types. Each quote is saved under
 * "trade_in", and lastTradeIn merges those saved quotes with the fixed history list and sorts them
 * by createTime text. WeChat link records are saved under "wechat_bind" and looked up by both
 * unionId and uid.
 */
final class OwnerService {
    private final DataStore data;
    private final Users users;

    OwnerService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        String s = "owner";
        router.route(s, "TradeInCar/preConfigNew", this::preConfig);
        router.route(s, "TradeInCar/preConfig", this::preConfig);
        router.route(s, "SecondHandCar/shcCarSources", this::shcCarSources);
        router.route(s, "TradeInCar/getSHCList", this::shcList);
        router.route(s, "TradeInCar/searchBrandAndSeries", this::search);
        router.route(s, "TradeInCar/getLastTradeInInfo", this::lastTradeIn);
        router.route(s, "TradeInCar/tradeInCarForNew", this::tradeInForNew);
        router.route(s, "TradeInCar/bindingUidUnionId", this::bindUnionId);
        router.route(s, "TradeInCar/getBindingInfoByUid", this::bindingInfo);
    }

    /** Links the account to a WeChat unionId (kind "wechat_bind"): code 0 new, 20020 already linked. */
    private Reply bindUnionId(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return Reply.fail(-1, "请先登录");
        }
        String unionId = r.param("unionId");
        if (unionId == null || unionId.isEmpty()) {
            return Reply.fail(2, "缺少微信授权信息");
        }
        String uid = Json.str(user, "uid");
        JsonObject existing = data.latest("wechat_bind", "unionId", unionId);
        if (existing != null) {
            return uid.equals(Json.str(existing, "uid")) ? Reply.fail(20020, "微信已绑定")
                    : Reply.fail(20021, "该微信已绑定其他帐号");
        }
        if (data.latest("wechat_bind", "uid", uid) != null) {
            return Reply.fail(20020, "微信已绑定");
        }
        JsonObject b = new JsonObject();
        b.addProperty("uid", uid);
        b.addProperty("openId", r.param("openId", ""));
        b.addProperty("unionId", unionId);
        data.store("wechat_bind", b);
        return Reply.envelope(0, "绑定成功", null);
    }

    /** binding "1" when the account is linked to WeChat, else "0". */
    private Reply bindingInfo(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return Reply.fail(-1, "请先登录");
        }
        JsonObject d = new JsonObject();
        d.addProperty("binding", data.latest("wechat_bind", "uid", Json.str(user, "uid")) != null ? "1" : "0");
        return Reply.ok(d);
    }

    private JsonObject seriesById(String id) {
        for (JsonObject o : data.list("series")) {
            if (id != null && id.equals(Json.str(o, "id"))) {
                return o;
            }
        }
        return carTypeById(id);
    }

    /** A car type of data/baojia_cars.json (the calculator sends car type ids) in the shape of a series. */
    private JsonObject carTypeById(String id) {
        for (JsonObject b : Json.objects(data.object("baojia_cars").get("brands"))) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    for (JsonObject c : Json.objects(series.get("cars"))) {
                        if (id != null && id.equals(Json.str(c, "CarID"))) {
                            JsonObject o = new JsonObject();
                            o.addProperty("id", Json.str(series, "SerialID"));
                            o.addProperty("brand_id", Json.str(b, "MasterID"));
                            o.addProperty("brand", Json.str(b, "Name"));
                            o.addProperty("name", Json.str(series, "AliasName") + " " + (int) Json.num(c, "CarYear", 0) + "款 " + Json.str(c, "CarName"));
                            o.addProperty("price", String.format(java.util.Locale.ROOT, "%.2f万", Json.num(c, "ReferPrice", 0)));
                            return o;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** [low, high] of a series price text such as "9.99-15.89万". */
    private static double[] priceRange(JsonObject series) {
        String[] p = Json.str(series, "price").replace("万", "").split("-");
        double lo = Double.parseDouble(p[0]);
        return new double[]{lo, p.length > 1 ? Double.parseDouble(p[1]) : lo};
    }

    private static final DateTimeFormatter CREATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** Logo picture of a series' brand (the picture host draws it from the path). */
    private static String brandLogo(JsonObject series) {
        return "https://img.example/brand/" + Json.str(series, "brand_id") + "_60x60.png";
    }

    private static String wan(double v) {
        return String.format(java.util.Locale.ROOT, "%.2f", Math.max(0, v));
    }

    /**
     * Values the old car (its series' middle price, less 15% a year since regDate and 1% per 10,000
     * km up to 30%), prices the new one (newModelId's series, else minPrice-maxPrice) and answers
     * the cost of the change; the quote is kept (kind "trade_in") for the account's history.
     */
    private Reply tradeInForNew(Request r) {
        JsonObject old = seriesById(r.param("oldModelId"));
        if (old == null) {
            return Reply.fail(2, "请选择旧车车型");
        }
        double[] oldNew = priceRange(old);
        JsonObject car = new JsonObject();
        car.addProperty("licensed_date", r.param("regDate", ""));
        double age = ageYears(car);
        double miles = r.doubleParam("miles", 0);
        if (r.param("regDate") == null || miles < 0) {
            return Reply.fail(2, "请填写上牌时间和里程");
        }
        double value = (oldNew[0] + oldNew[1]) / 2 * Math.pow(0.85, Math.max(0, age))
                * (1 - Math.min(0.3, miles * 0.01));
        double oldMin = value * 0.92;
        double oldMax = value * 1.05;
        JsonObject target = seriesById(r.param("newModelId"));
        double newMin;
        double newMax;
        if (target != null) {
            double[] t = priceRange(target);
            newMin = t[0];
            newMax = t[1];
        } else {
            newMin = r.doubleParam("minPrice", Double.NaN);
            newMax = r.doubleParam("maxPrice", newMin);
            if (Double.isNaN(newMin)) {
                return Reply.fail(2, "请选择新车或价格区间");
            }
        }
        JsonObject quote = new JsonObject();
        quote.addProperty("minCost", wan(newMin - oldMax));
        quote.addProperty("maxCost", wan(newMax - oldMin));
        quote.addProperty("oldMinPrice", wan(oldMin));
        quote.addProperty("oldMaxPrice", wan(oldMax));
        JsonObject up = new JsonObject();
        up.addProperty("text", "卖旧车");
        up.addProperty("url", "https://owner.example/SecondHandCar/sell?series_id=" + Json.str(old, "id"));
        JsonObject down = new JsonObject();
        down.addProperty("text", target != null ? "看新车" : "按价格选新车");
        down.addProperty("url", target != null ? "https://quote.example/series?id=" + Json.str(target, "id")
                : "https://quote.example/filter?price=" + wan(newMin) + "-" + wan(newMax));
        quote.add("upJumpUrl", up);
        quote.add("downJumpUrl", down);

        JsonObject kept = quote.deepCopy();
        JsonObject user = users.byRequest(r);
        kept.addProperty("uid", user == null ? "" : Json.str(user, "uid"));
        kept.remove("upJumpUrl");
        kept.remove("downJumpUrl");
        kept.addProperty("oldCarName", Json.str(old, "brand") + " " + Json.str(old, "name"));
        kept.addProperty("oldBrandLogo", brandLogo(old));
        kept.addProperty("newCarName", target == null ? wan(newMin) + "-" + wan(newMax) + "万" : Json.str(target, "brand") + " " + Json.str(target, "name"));
        kept.addProperty("newBrandLogo", target == null ? "" : brandLogo(target));
        kept.addProperty("city", r.param("city", ""));
        kept.addProperty("createTime", LocalDateTime.now(ZoneId.of("Asia/Shanghai")).format(CREATE_TIME));
        kept = data.store("trade_in", kept);
        quote.addProperty("calculateId", Json.str(kept, "id"));
        return Reply.envelope(0, "ok", quote);
    }

    /** City name of the request: city, else the name of _cityCode in data/cities.json, else null. */
    private String cityOf(Request r) {
        String city = r.param("city");
        if (city != null && !city.isEmpty()) {
            return city;
        }
        String code = r.param("_cityCode");
        for (JsonObject c : data.list("cities")) {
            if (code != null && code.equals(Json.str(c, "code"))) {
                return Json.str(c, "name");
            }
        }
        return null;
    }

    private List<JsonObject> carsIn(String city) {
        List<JsonObject> cars = Json.filter(data.list("used_cars"),
                c -> city == null || city.equals(Json.str(c, "city")));
        cars.sort(Comparator.comparingLong((JsonObject c) -> c.get("publish_time").getAsLong()).reversed());
        return cars;
    }

    private static JsonObject imgText(String url, String img, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("url", url);
        o.addProperty("img", img);
        o.addProperty("text", text);
        return o;
    }

    private static JsonObject section(String type, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("data", items);
        return o;
    }

    private static JsonArray activeNow(JsonElement list) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray out = new JsonArray();
        for (JsonObject o : Json.objects(list)) {
            long start = (long) Json.num(o, "start", 0);
            long end = (long) Json.num(o, "end", Long.MAX_VALUE);
            if (start <= now && now <= end) {
                out.add(imgText(Json.str(o, "url"), Json.str(o, "img"), Json.str(o, "text")));
            }
        }
        return out;
    }

    private Reply preConfig(Request r) {
        JsonObject cfg = data.object("home_config");
        JsonObject d = new JsonObject();

        JsonObject banner = new JsonObject();
        banner.add("list", activeNow(cfg.get("banner")));
        d.add("banner", banner);
        JsonObject operation = new JsonObject();
        operation.add("list", activeNow(cfg.get("operation")));
        d.add("operation", operation);

        JsonArray channels = new JsonArray();
        for (JsonObject c : Json.objects(cfg.get("channel"))) {
            if (Json.num(c, "show", 1) == 1) {
                channels.add(c.deepCopy());
            }
        }
        d.add("channel", channels);
        d.addProperty("channelTitle", Json.str(cfg, "channelTitle"));

        JsonObject newCfg = cfg.getAsJsonObject("newCar");
        List<JsonObject> series = new ArrayList<>(data.list("series"));
        series.sort(Comparator.comparingDouble((JsonObject o) -> Json.num(o, "hot", 0)).reversed());
        JsonArray seriesItems = new JsonArray();
        for (JsonObject o : series.subList(0, Math.min(8, series.size()))) {
            seriesItems.add(imgText("https://quote.example/series?id=" + Json.str(o, "id"),
                    Json.str(o, "img"), Json.str(o, "name")));
        }
        JsonObject newCar = new JsonObject();
        newCar.addProperty("title", Json.str(newCfg, "title"));
        newCar.add("more", newCfg.get("more").deepCopy());
        JsonArray newList = new JsonArray();
        newList.add(section("1", seriesItems));
        newList.add(section("2", newCfg.get("conditions").deepCopy().getAsJsonArray()));
        newCar.add("list", newList);
        d.add("newCar", newCar);

        JsonObject shcCfg = cfg.getAsJsonObject("shcCar");
        String city = cityOf(r);
        List<JsonObject> cars = carsIn(city);
        JsonArray big = new JsonArray();
        JsonArray small = new JsonArray();
        for (int i = 0; i < cars.size() && i < 6; i++) {
            JsonObject c = cars.get(i);
            JsonObject item = imgText(Json.str(c, "source_url"), Json.str(c, "img"),
                    Json.str(c, "title") + " " + priceText(c));
            (i < 2 ? big : small).add(item);
        }
        JsonObject shcCar = new JsonObject();
        shcCar.addProperty("title", city == null ? Json.str(shcCfg, "title") : city + Json.str(shcCfg, "title"));
        shcCar.add("more", shcCfg.get("more").deepCopy());
        JsonArray shcList = new JsonArray();
        shcList.add(section("2", shcCfg.get("conditions").deepCopy().getAsJsonArray()));
        shcList.add(section("3", big));
        shcList.add(section("4", small));
        shcCar.add("list", shcList);
        d.add("shcCar", shcCar);
        return Reply.envelope(0, "ok", d);
    }

    private static String priceText(JsonObject car) {
        return trim(Json.num(car, "price", 0)) + "万";
    }

    private static String mileageText(JsonObject car) {
        return trim(Json.num(car, "mileage", 0)) + "万公里";
    }

    private static String trim(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private Reply shcCarSources(Request r) {
        String city = cityOf(r);
        JsonObject cfg = data.object("home_config").getAsJsonObject("shcCar");
        List<JsonObject> cars = carsIn(city);
        JsonArray list = new JsonArray();
        for (JsonObject c : cars.subList(0, Math.min(10, cars.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("title", Json.str(c, "title"));
            o.addProperty("licensed_date", Json.str(c, "licensed_date"));
            o.addProperty("mileage", trim(Json.num(c, "mileage", 0)));
            o.addProperty("price", trim(Json.num(c, "price", 0)));
            o.addProperty("search_image_url", Json.str(c, "img"));
            o.addProperty("source_url", Json.str(c, "source_url"));
            o.addProperty("dratetia_stat_url", "https://owner.example/SecondHandCar/stat?car_id=" + Json.str(c, "id"));
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("cars", list);
        d.addProperty("more_url", Json.str(cfg.getAsJsonObject("more"), "url")
                + (city == null ? "" : "?city=" + city));
        if (cars.isEmpty()) {
            d.addProperty("no_car_img", Json.str(cfg, "no_car_img"));
            d.addProperty("no_car_text", (city == null ? "" : city) + Json.str(cfg, "no_car_text"));
        }
        return Reply.envelope(0, "ok", d);
    }

    /** "a-b" with either end optional; true when v lies in it (no range = always). */
    static boolean inRange(String range, double v) {
        if (range == null || range.isEmpty() || range.equals("-") || range.equals("0")) {
            return true;
        }
        String[] p = range.split("-", -1);
        try {
            double lo = p[0].isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(p[0]);
            double hi = p.length < 2 || p[1].isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(p[1]);
            return v >= lo && v <= hi;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    private static double ageYears(JsonObject car) {
        String d = Json.str(car, "licensed_date");
        try {
            String[] p = d.split("-");
            LocalDate licensed = LocalDate.of(Integer.parseInt(p[0]), p.length > 1 ? Integer.parseInt(p[1]) : 1, 1);
            return (LocalDate.now().toEpochDay() - licensed.toEpochDay()) / 365.25;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private Reply shcList(Request r) {
        String brand = r.param("brand", null);
        String series = r.param("series", null);
        String city = r.param("city", null);
        long before = (long) r.doubleParam("publish_time_end", Long.MAX_VALUE);
        List<JsonObject> cars = Json.filter(carsIn(city), c ->
                (brand == null || brand.equals(Json.str(c, "brand")) || brand.equals(Json.str(c, "brand_id")))
                        && (series == null || series.equals(Json.str(c, "series")) || series.equals(Json.str(c, "series_id")))
                        && inRange(r.param("price"), Json.num(c, "price", 0))
                        && inRange(r.param("car_age"), ageYears(c))
                        && inRange(r.param("mileage"), Json.num(c, "mileage", 0))
                        && c.get("publish_time").getAsLong() < before);
        Json.Page page = Json.byPage(cars.size(), r.intParam("pageIndex", 1), 20);
        JsonArray list = new JsonArray();
        for (JsonObject c : page.of(cars)) {
            JsonObject o = new JsonObject();
            o.addProperty("carId", Json.str(c, "id"));
            o.addProperty("partner", Json.str(c, "partner"));
            o.addProperty("title", Json.str(c, "title"));
            o.addProperty("licensedDate", Json.str(c, "licensed_date"));
            o.addProperty("mileage", mileageText(c));
            o.addProperty("price", priceText(c));
            o.addProperty("image", Json.str(c, "img"));
            o.addProperty("sourceUrl", Json.str(c, "source_url"));
            o.addProperty("clStatUrl", "https://owner.example/SecondHandCar/stat?car_id=" + Json.str(c, "id"));
            list.add(o);
        }
        return Reply.ok(list);
    }

    private Reply search(Request r) {
        String name = r.param("name", "").trim().toLowerCase();
        JsonArray out = new JsonArray();
        if (name.isEmpty()) {
            return Reply.ok(out);
        }
        java.util.Set<String> brands = new java.util.HashSet<>();
        JsonArray seriesHits = new JsonArray();
        for (JsonObject s : data.list("series")) {
            String brand = Json.str(s, "brand");
            String series = Json.str(s, "name");
            if (brand.toLowerCase().contains(name) && brands.add(Json.str(s, "brand_id"))) {
                out.add(carType(Json.str(s, "brand_id"), brand, "1"));
            }
            if (brand.toLowerCase().contains(name) || series.toLowerCase().contains(name)) {
                seriesHits.add(carType(Json.str(s, "id"), series, "2"));
            }
        }
        out.addAll(seriesHits);
        return Reply.ok(out);
    }

    /** One hit as the app reads it: type "1" a brand, "2" a series. */
    private static JsonObject carType(String id, String name, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        o.addProperty("type", type);
        return o;
    }

    private Reply lastTradeIn(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return Reply.fail(0, "请先登录");
        }
        String uid = Json.str(user, "uid");
        List<JsonObject> mine = Json.filter(data.list("trade_in_history"), t -> uid.equals(Json.str(t, "uid")));
        mine.addAll(Json.filter(data.stored("trade_in"), t -> uid.equals(Json.str(t, "uid"))));
        java.util.Collections.reverse(mine);
        mine.sort(Comparator.comparing((JsonObject t) -> Json.str(t, "createTime")).reversed());
        int limit = Math.max(1, r.intParam("limit", 3));
        return Reply.ok(Json.array(mine.subList(0, Math.min(limit, mine.size())), "uid", "ctime"));
    }
}
