// Replacement HTTP server of this build (stub server): the new-car price service (host quote), from
// data/baojia_cars.json (master brands > makes > series > car types with their prices, in 10k yuan).
//   v2-car-getMasterBrandList.html            the master brands by spelling, with the data's versionCode
//   v2-car-getMakeListByMasterBrandId.html    MasterID: the brand's makes, each with its series and the
//                                             price range of the series' car types on sale
//   v2-car-getModelById.html                  SerialID: one series (code 0 for an unknown one)
//   v2-car-getInfoAndListById.html            SerialID: the series and its car types, newest year first,
//                                             cheapest first; all=1 also lists those no longer on sale
//   v2-car-getStyleByIds.html                 CarIDs (comma separated): those car types, in that order
//   search-car.html                           keyword: series whose name, spelling, brand or make holds it
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class BaojiaService {
    private final DataStore data;

    BaojiaService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "quote";
        router.route(s, "v2-car-getMasterBrandList.html", this::masterBrands);
        router.route(s, "v2-car-getMakeListByMasterBrandId.html", this::makes);
        router.route(s, "v2-car-getModelById.html", this::series);
        router.route(s, "v2-car-getInfoAndListById.html", this::seriesAndCars);
        router.route(s, "v2-car-getStyleByIds.html", this::carsByIds);
        router.route(s, "search-car.html", this::search);
    }

    private JsonObject root() {
        return data.object("baojia_cars");
    }

    private List<JsonObject> brands() {
        return Json.objects(root().get("brands"));
    }

    private Reply masterBrands(Request r) {
        List<JsonObject> list = new ArrayList<>(brands());
        list.sort(Comparator.comparing((JsonObject b) -> Json.str(b, "Spelling"))
                .thenComparingDouble(b -> Json.num(b, "MasterID", 0)));
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "ok");
        o.add("data", Json.array(list, "makes"));
        o.addProperty("versionCode", (int) Json.num(root(), "versionCode", 0));
        return Reply.json(200, o);
    }

    private Reply makes(Request r) {
        String id = r.param("MasterID", "").trim();
        JsonArray groups = new JsonArray();
        for (JsonObject b : brands()) {
            if (!id.equals(Json.str(b, "MasterID"))) {
                continue;
            }
            for (JsonObject make : Json.objects(b.get("makes"))) {
                JsonArray items = new JsonArray();
                for (JsonObject series : Json.objects(make.get("series"))) {
                    items.add(seriesItem(b, make, series));
                }
                JsonObject g = new JsonObject();
                g.addProperty("GroupId", Json.str(make, "GroupId"));
                g.addProperty("GroupName", Json.str(make, "GroupName"));
                g.add("GroupList", items);
                groups.add(g);
            }
        }
        return Reply.ok(groups);
    }

    /** A series as the lists show it: names, pictures and its price range, without its car types. */
    private JsonObject seriesItem(JsonObject brand, JsonObject make, JsonObject series) {
        JsonObject o = Json.without(series, "cars");
        String id = Json.str(series, "SerialID");
        o.addProperty("BrandName", Json.str(make, "GroupName"));
        o.addProperty("MasterID", Json.str(brand, "MasterID"));
        o.addProperty("MasterName", Json.str(brand, "Name"));
        o.addProperty("BrandLogo", Json.str(brand, "CoverPhoto"));
        o.addProperty("CoverPhoto", "https://img.example/series/" + id + "_300x200.png");
        o.addProperty("Picture", "https://img.example/series/" + id + "_600x400.png");
        o.addProperty("DealerPrice", priceRange(onSale(series)));
        return o;
    }

    private static List<JsonObject> onSale(JsonObject series) {
        return Json.filter(Json.objects(series.get("cars")), c -> "在售".equals(Json.str(c, "SaleState")));
    }

    /** "min-max万" over the car types' prices, "x万" for one price, "暂无报价" without any. */
    static String priceRange(List<JsonObject> cars) {
        double min = Double.MAX_VALUE;
        double max = -1;
        for (JsonObject c : cars) {
            double p = Json.num(c, "ReferPrice", -1);
            if (p > 0) {
                min = Math.min(min, p);
                max = Math.max(max, p);
            }
        }
        if (max < 0) {
            return "暂无报价";
        }
        return min == max ? money(min) + "万" : money(min) + "-" + money(max) + "万";
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The series of the id with its brand and make, or null. */
    private JsonObject[] find(String serialId) {
        for (JsonObject b : brands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    if (serialId.equals(Json.str(series, "SerialID"))) {
                        return new JsonObject[]{b, make, series};
                    }
                }
            }
        }
        return null;
    }

    private Reply series(Request r) {
        JsonObject[] f = find(r.param("SerialID", "").trim());
        if (f == null) {
            return Reply.fail(0, "车系不存在");
        }
        return Reply.ok(seriesItem(f[0], f[1], f[2]));
    }

    private Reply seriesAndCars(Request r) {
        JsonObject[] f = find(r.param("SerialID", "").trim());
        if (f == null) {
            return Reply.fail(0, "车系不存在");
        }
        List<JsonObject> cars = "1".equals(r.param("all", "")) ? Json.objects(f[2].get("cars")) : onSale(f[2]);
        cars = new ArrayList<>(cars);
        cars.sort(Comparator.comparingDouble((JsonObject c) -> -Json.num(c, "CarYear", 0))
                .thenComparingDouble(c -> Json.num(c, "ReferPrice", 0)));
        JsonObject o = seriesItem(f[0], f[1], f[2]);
        JsonArray list = new JsonArray();
        for (JsonObject c : cars) {
            list.add(car(f[1], f[2], c));
        }
        o.add("CarList", list);
        return Reply.ok(o);
    }

    private static JsonObject car(JsonObject make, JsonObject series, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("SerialID", Json.str(series, "SerialID"));
        o.addProperty("SerialName", Json.str(series, "AliasName"));
        o.addProperty("BrandName", Json.str(make, "GroupName"));
        o.addProperty("ReferPrice", money(Json.num(c, "ReferPrice", 0)) + "万");
        return o;
    }

    private Reply carsByIds(Request r) {
        JsonArray out = new JsonArray();
        for (String id : r.param("CarIDs", "").split(",")) {
            String want = id.trim();
            if (want.isEmpty()) {
                continue;
            }
            outer:
            for (JsonObject b : brands()) {
                for (JsonObject make : Json.objects(b.get("makes"))) {
                    for (JsonObject series : Json.objects(make.get("series"))) {
                        for (JsonObject c : Json.objects(series.get("cars"))) {
                            if (want.equals(Json.str(c, "CarID"))) {
                                out.add(car(make, series, c));
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        return Reply.ok(out);
    }

    private Reply search(Request r) {
        String word = r.param("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (word.isEmpty()) {
            return Reply.fail(0, "请输入关键词");
        }
        JsonArray out = new JsonArray();
        for (JsonObject b : brands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    String hay = (Json.str(series, "AliasName") + " " + Json.str(series, "Spelling") + " "
                            + Json.str(b, "Name") + " " + Json.str(make, "GroupName")).toLowerCase(Locale.ROOT);
                    if (hay.contains(word)) {
                        out.add(seriesItem(b, make, series));
                    }
                }
            }
        }
        return Reply.ok(out);
    }
}
