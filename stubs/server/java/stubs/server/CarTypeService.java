// Replacement HTTP server of this build (stub server): the car-type choice of the shell's change-car
// calculator, from data/baojia_cars.json (brands > makes > series > car types, prices in 10k yuan).
// Host "valuation" (violation, violation-stage, violation-qa):
//   valuation_new/get_brands   brands as {name, code (spelling), logo, id}, by spelling
//   valuation_new/get_series   brand_id: the brand's makes as {groupName, groupList: [{name, id}]}
//   valuation_new/get_models   series_id: its car types by model year, newest first, as
//                              {year, list: [{typeYear, list: [{name, id, price, year}]}]}; an
//                              unknown series: code 2
// Host "owner":
//   TradeInCar/popularCarBrand {newCarPopularBrand, oldCarPopularBrand}: brands ordered by the
//                              popularity of their series (data/series.json "hot") and by the
//                              number of used cars on offer (data/used_cars.json); code 0
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.ToDoubleFunction;

final class CarTypeService {
    private final DataStore data;

    CarTypeService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.hosts("valuation", "violation.example", "violation-stage.example", "violation-qa.example");
        router.route("valuation", "valuation_new/get_brands", this::brands);
        router.route("valuation", "valuation_new/get_series", this::series);
        router.route("valuation", "valuation_new/get_models", this::models);
        router.route("owner", "TradeInCar/popularCarBrand", this::popularBrands);
    }

    private List<JsonObject> masterBrands() {
        return Json.objects(data.object("baojia_cars").get("brands"));
    }

    private static JsonObject brand(JsonObject b) {
        JsonObject o = new JsonObject();
        o.addProperty("name", Json.str(b, "Name"));
        o.addProperty("code", Json.str(b, "Spelling"));
        o.addProperty("logo", Json.str(b, "CoverPhoto"));
        o.addProperty("id", Json.str(b, "MasterID"));
        return o;
    }

    private Reply brands(Request r) {
        List<JsonObject> list = new ArrayList<>(masterBrands());
        list.sort(Comparator.comparing((JsonObject b) -> Json.str(b, "Spelling")));
        JsonArray out = new JsonArray();
        list.forEach(b -> out.add(brand(b)));
        return Reply.ok(out);
    }

    private Reply series(Request r) {
        String id = r.param("brand_id", "").trim();
        JsonArray groups = new JsonArray();
        for (JsonObject b : masterBrands()) {
            if (!id.equals(Json.str(b, "MasterID"))) {
                continue;
            }
            for (JsonObject make : Json.objects(b.get("makes"))) {
                JsonArray items = new JsonArray();
                for (JsonObject s : Json.objects(make.get("series"))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", Json.str(s, "AliasName"));
                    o.addProperty("id", Json.str(s, "SerialID"));
                    items.add(o);
                }
                JsonObject g = new JsonObject();
                g.addProperty("groupName", Json.str(make, "GroupName"));
                g.add("groupList", items);
                groups.add(g);
            }
        }
        return Reply.ok(groups);
    }

    private Reply models(Request r) {
        String id = r.param("series_id", "").trim();
        for (JsonObject b : masterBrands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject s : Json.objects(make.get("series"))) {
                    if (id.equals(Json.str(s, "SerialID"))) {
                        return Reply.ok(byYear(Json.objects(s.get("cars"))));
                    }
                }
            }
        }
        return Reply.fail(2, "车系不存在");
    }

    /** Car types grouped by model year, newest first; within a year the cheapest first. */
    private static JsonArray byYear(List<JsonObject> cars) {
        Map<Integer, List<JsonObject>> years = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject c : cars) {
            years.computeIfAbsent((int) Json.num(c, "CarYear", 0), y -> new ArrayList<>()).add(c);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> e : years.entrySet()) {
            String year = String.valueOf(e.getKey());
            e.getValue().sort(Comparator.comparingDouble(c -> Json.num(c, "ReferPrice", 0)));
            JsonArray types = new JsonArray();
            for (JsonObject c : e.getValue()) {
                JsonObject t = new JsonObject();
                t.addProperty("name", Json.str(c, "CarName"));
                t.addProperty("id", Json.str(c, "CarID"));
                t.addProperty("price", String.format(Locale.ROOT, "%.2f", Json.num(c, "ReferPrice", 0)));
                t.addProperty("year", year);
                types.add(t);
            }
            JsonObject typeYear = new JsonObject();
            typeYear.addProperty("typeYear", year);
            typeYear.add("list", types);
            JsonArray inner = new JsonArray();
            inner.add(typeYear);
            JsonObject group = new JsonObject();
            group.addProperty("year", year);
            group.add("list", inner);
            out.add(group);
        }
        return out;
    }

    private Reply popularBrands(Request r) {
        List<JsonObject> hotSeries = data.list("series");
        List<JsonObject> used = data.list("used_cars");
        JsonObject d = new JsonObject();
        d.add("newCarPopularBrand", ranked(b -> sum(hotSeries, "brand", Json.str(b, "Name"), "hot")));
        d.add("oldCarPopularBrand", ranked(b -> sum(used, "brand", Json.str(b, "Name"), null)));
        return Reply.envelope(0, "ok", d);
    }

    /** Total of field over the entries whose key equals value (each counts 1 when field is null). */
    private static double sum(List<JsonObject> in, String key, String value, String field) {
        double total = 0;
        for (JsonObject o : in) {
            if (value.equals(Json.str(o, key))) {
                total += field == null ? 1 : Json.num(o, field, 0);
            }
        }
        return total;
    }

    /** The brands with a score above 0, highest first. */
    private JsonArray ranked(ToDoubleFunction<JsonObject> score) {
        List<JsonObject> list = new ArrayList<>(masterBrands());
        list.removeIf(b -> score.applyAsDouble(b) <= 0);
        list.sort(Comparator.comparingDouble(score).reversed());
        JsonArray out = new JsonArray();
        list.forEach(b -> out.add(brand(b)));
        return out;
    }
}
