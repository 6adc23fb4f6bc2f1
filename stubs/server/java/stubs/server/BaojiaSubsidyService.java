// Replacement HTTP server of this build (stub server): the new-energy subsidy of the new-car price
// part (host electrocar), from data/baojia_subsidy.json.
//   car/brandList, car/hotbrand           brands (the hot ones by rank: hot > 0)
//   car/seriesList?MasterID=              the brand's series grouped by energy kind
//   Car/getInfoAndListById?series_id=     the series with its car types; subsidyPrice is the price
//                                         less the national subsidy (万)
//   car/calculateStyleSubsidy?city_code=&style_id=   national subsidy by the car type's range band,
//       the city's (codes of data "cities") ratio of it up to its max, price before and after
//   Car/isNotice, Car/noticeSwitch?isNotice=1|0      the caller's (ac_token) subsidy notice switch
//                                                     (kind subsidy_notice)
//   banner/getBanners?position=           banners of that position
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class BaojiaSubsidyService {
    private final DataStore data;

    BaojiaSubsidyService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "electrocar";
        router.route(s, "car/brandList", r -> Reply.ok(Json.array(list("brands"), "hot")));
        router.route(s, "car/hotbrand", this::hotBrands);
        router.route(s, "car/seriesList", this::seriesList);
        router.route(s, "Car/getInfoAndListById", this::seriesDetail);
        router.route(s, "car/calculateStyleSubsidy", this::subsidy);
        router.route(s, "Car/isNotice", this::isNotice);
        router.route(s, "Car/noticeSwitch", this::noticeSwitch);
        router.route(s, "banner/getBanners", r -> Reply.ok(Json.array(Json.filter(list("banners"),
                b -> Json.num(b, "position", -1) == r.intParam("position", -2)), "position")));
    }

    private JsonObject root() {
        return data.object("baojia_subsidy");
    }

    private List<JsonObject> list(String key) {
        return Json.objects(root().get(key));
    }

    private Reply hotBrands(Request r) {
        List<JsonObject> hot = new ArrayList<>(Json.filter(list("brands"), b -> Json.num(b, "hot", 0) > 0));
        hot.sort(Comparator.comparingDouble(b -> Json.num(b, "hot", 0)));
        JsonArray a = new JsonArray();
        for (JsonObject b : hot) {
            JsonObject o = new JsonObject();
            o.addProperty("id", Json.str(b, "id"));
            o.addProperty("name", Json.str(b, "name"));
            o.addProperty("logo", Json.str(b, "photo"));
            a.add(o);
        }
        return Reply.ok(a);
    }

    private Reply seriesList(Request r) {
        String brand = r.param("MasterID", "");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject s : Json.filter(list("series"), s -> brand.equals(Json.str(s, "brand")))) {
            groups.computeIfAbsent(Json.str(s, "group"), g -> new JsonArray()).add(Json.without(s, "brand", "group"));
        }
        JsonArray a = new JsonArray();
        int i = 0;
        for (Map.Entry<String, JsonArray> e : groups.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("GroupId", String.valueOf(++i));
            g.addProperty("GroupName", e.getKey());
            g.add("GroupList", e.getValue());
            a.add(g);
        }
        return Reply.ok(a);
    }

    private JsonObject series(String id) {
        for (JsonObject s : list("series")) {
            if (Json.str(s, "SerialID").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private Reply seriesDetail(Request r) {
        JsonObject s = series(r.param("series_id", ""));
        if (s == null) {
            return Reply.fail(0, "车系不存在");
        }
        JsonArray types = new JsonArray();
        for (JsonObject t : list("types")) {
            if (!Json.str(t, "series").equals(Json.str(s, "SerialID"))) {
                continue;
            }
            double price = Json.num(t, "price", 0);
            JsonObject m = new JsonObject();
            m.addProperty("year", Json.str(t, "year"));
            m.addProperty("officialReferPrice", wan(price));
            // the list adds 万 to this one itself
            m.addProperty("subsidyPrice", wan(price - country(t)).replace("万", ""));
            JsonObject o = Json.without(t, "series", "price", "range", "hybrid", "year");
            o.add("marketAttribute", m);
            types.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("brandName", Json.str(s, "BrandName"));
        d.addProperty("serialID", Json.str(s, "SerialID"));
        d.addProperty("aliasName", Json.str(s, "AliasName"));
        d.add("carTypeList", types);
        return Reply.ok(d);
    }

    private static String wan(double yuan) {
        return String.format(Locale.ROOT, "%.2f万", yuan / 10000);
    }

    /** The national subsidy: the first band whose minimum range the car reaches (same energy kind). */
    private double country(JsonObject type) {
        boolean hybrid = type.has("hybrid") && type.get("hybrid").getAsBoolean();
        double range = Json.num(type, "range", 0);
        for (JsonObject band : list("country")) {
            boolean bandHybrid = band.has("hybrid") && band.get("hybrid").getAsBoolean();
            if (bandHybrid == hybrid && range >= Json.num(band, "minRange", 0)) {
                return Json.num(band, "amount", 0);
            }
        }
        return 0;
    }

    private JsonObject city(String code) {
        for (JsonObject c : list("cities")) {
            for (com.google.gson.JsonElement e : c.getAsJsonArray("codes")) {
                if (e.getAsString().equals(code)) {
                    return c;
                }
            }
        }
        return null;
    }

    private Reply subsidy(Request r) {
        String style = r.param("style_id", "");
        JsonObject type = null;
        for (JsonObject t : list("types")) {
            if (Json.str(t, "carId").equals(style)) {
                type = t;
            }
        }
        if (type == null) {
            return Reply.fail(0, "车型不存在");
        }
        double price = Json.num(type, "price", 0);
        double country = country(type);
        JsonObject c = city(r.param("city_code", ""));
        double local = 0;
        JsonArray tags = new JsonArray();
        if (c != null) {
            local = country * Json.num(c, "ratio", 0);
            if (c.has("max")) {
                local = Math.min(local, Json.num(c, "max", 0));
            }
            c.getAsJsonArray("tags").forEach(tags::add);
        }
        tags.add("续航" + (long) Json.num(type, "range", 0) + "km");
        JsonObject s = series(Json.str(type, "series"));
        JsonObject d = new JsonObject();
        d.addProperty("carTypeName", Json.str(type, "year") + "款 " + Json.str(type, "carName"));
        d.addProperty("lastPrice", String.valueOf((long) price));
        d.addProperty("nowMsrp", String.valueOf((long) (price - country - local)));
        d.addProperty("countrySubsidy", String.valueOf((long) country));
        d.addProperty("citySubsidy", String.valueOf((long) local));
        d.add("tagList", tags);
        JsonObject ext = new JsonObject();
        ext.addProperty("inquiry_price", Json.str(root(), "inquiry_price") + style);
        ext.addProperty("desc", Json.str(root(), "desc"));
        d.add("baojiadaquan_extend_params", ext);
        return Reply.ok(d);
    }

    private Reply isNotice(Request r) {
        JsonObject last = data.latest("subsidy_notice", "token", r.token());
        JsonObject d = new JsonObject();
        d.addProperty("isNotice", String.valueOf(last != null && "1".equals(Json.str(last, "isNotice"))));
        return Reply.ok(d);
    }

    private Reply noticeSwitch(Request r) {
        String on = r.param("isNotice", "");
        if (r.token() == null || r.token().isEmpty()) {
            return Reply.fail(0, "请先登录");
        }
        if (!on.equals("1") && !on.equals("0")) {
            return Reply.fail(0, "isNotice 1 or 0");
        }
        JsonObject item = new JsonObject();
        item.addProperty("token", r.token());
        item.addProperty("isNotice", on);
        data.store("subsidy_notice", item);
        return Reply.ok(item);
    }
}
