// Replacement HTTP server of this build (stub server): finding cars on the new-car price service
// (host quote): rankings, new energy, new arrivals, VR, condition filters and the find-car counts.
// Series come from data/baojia_cars.json, their sales, praise, safety, origin, energy, range, market
// date, VR and tags from data/baojia_rank.json. Condition fields every search understands (comma
// separated values, empty = any): price "a-b" (10k yuan, overlapping the series' on-sale prices; 0 to
// 100 or more = any),
// level, country, energy, brand (MasterID), model_type (2 saloon, 3 SUV, 4 new energy, 5 MPV),
// sort (sales | price_asc | price_desc).
//   Sales/rank/condition         rank_type: level and price condition groups ("-1" = any)
//   Sales/rank/lists             rank_type 1 sales, 2 praise, 3 safety; page cursor (20 a page)
//   NewEnergy/Rank/lists         type 1 sales, 2 range, else praise; new-energy series only
//   NewEnergy/SeriesList/condition, alllist, searchresult, searchlists   new-energy filter
//   NewCar/index/tabcondition    one tab per market month; NewCar/index/lists date=yyyy-MM: by day
//   vr/show/getHotBrand, getseriesbymasterbrandid, gethotvr                  VR lists
//   Search/Index/condition, searchresult, searchlist                         condition filter
//   v2-xuanche-getQueryConfig.html, v2-xuanche-getChooseCar.html             find car
//   v2-carpick-alllist.html, v2-Carpick-getEnergyList.html                   pick car by p, l (level code:
//                                2 小型车 .. 11 面包车, 7 MPV; 8 every SUV, 13 小型SUV .. 17 大型SUV)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class BaojiaFindService {
    private static final List<String> FIELDS = Arrays.asList("price", "level", "country", "energy", "brand", "model_type");
    private final DataStore data;

    BaojiaFindService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "quote";
        router.route(s, "Sales/rank/condition", this::rankCondition);
        router.route(s, "Sales/rank/lists", r -> rankList(r, all(), r.param("rank_type", "1")));
        router.route(s, "NewEnergy/Rank/lists", r -> rankList(r, energy(all()), evKind(r.param("type", ""))));
        router.route(s, "NewEnergy/SeriesList/condition", this::evCondition);
        router.route(s, "NewEnergy/SeriesList/alllist", this::evGroups);
        router.route(s, "NewEnergy/SeriesList/searchresult", r -> count(energy(match(r))));
        // the filter's result list has no title row (its list shows series rows only)
        router.route(s, "NewEnergy/SeriesList/searchlists", r -> rankList(r, energy(match(r)), evKind(r.param("type", "")), false));
        router.route(s, "NewCar/index/tabcondition", this::marketTabs);
        router.route(s, "NewCar/index/lists", this::marketList);
        router.route(s, "vr/show/getHotBrand", this::vrBrands);
        router.route(s, "vr/show/getseriesbymasterbrandid", this::vrSeries);
        router.route(s, "vr/show/gethotvr", this::vrHot);
        router.route(s, "Search/Index/condition", r -> Reply.ok(conditions(false, "brand", "energy")));
        router.route(s, "Search/Index/searchresult", r -> count(match(r)));
        router.route(s, "Search/Index/searchlist", this::searchList);
        router.route(s, "v2-xuanche-getQueryConfig.html", this::queryConfig);
        router.route(s, "v2-xuanche-getChooseCar.html", this::chooseCar);
        router.route(s, "v2-carpick-alllist.html", r -> pick(r, all()));
        router.route(s, "v2-Carpick-getEnergyList.html", r -> pick(r, energy(all())));
    }

    /** One series with its brand, make, extras and on-sale price range. */
    static final class Series {
        JsonObject brand;
        JsonObject make;
        JsonObject series;
        JsonObject extra;
        double min = -1;
        double max = -1;
        int onSale;

        String id() {
            return Json.str(series, "SerialID");
        }

        String name() {
            return Json.str(series, "AliasName");
        }

        String x(String key) {
            return Json.str(extra, key);
        }

        double n(String key) {
            return Json.num(extra, key, 0);
        }

        String price() {
            return max < 0 ? "暂无报价" : BaojiaService.priceRange(onSaleCars()).replace(".00", "");
        }

        List<JsonObject> onSaleCars() {
            return Json.filter(Json.objects(series.get("cars")), c -> "在售".equals(Json.str(c, "SaleState")));
        }

        String picture(String size) {
            return "https://img.example/series/" + id() + "_" + size + ".png";
        }
    }

    List<Series> all() {
        JsonObject extras = data.object("baojia_rank").getAsJsonObject("series");
        List<Series> out = new ArrayList<>();
        for (JsonObject b : Json.objects(data.object("baojia_cars").get("brands"))) {
            for (JsonObject m : Json.objects(b.get("makes"))) {
                for (JsonObject s : Json.objects(m.get("series"))) {
                    Series x = new Series();
                    x.brand = b;
                    x.make = m;
                    x.series = s;
                    x.extra = extras.has(Json.str(s, "SerialID")) ? extras.getAsJsonObject(Json.str(s, "SerialID")) : new JsonObject();
                    for (JsonObject c : x.onSaleCars()) {
                        double p = Json.num(c, "ReferPrice", -1);
                        if (p > 0) {
                            x.min = x.min < 0 ? p : Math.min(x.min, p);
                            x.max = Math.max(x.max, p);
                        }
                        x.onSale++;
                    }
                    out.add(x);
                }
            }
        }
        return out;
    }

    private static List<Series> energy(List<Series> in) {
        List<Series> out = new ArrayList<>();
        for (Series s : in) {
            if (!s.x("energy").isEmpty() && !"燃油".equals(s.x("energy"))) {
                out.add(s);
            }
        }
        return out;
    }

    private static Set<String> values(String raw) {
        Set<String> out = new LinkedHashSet<>();
        for (String v : (raw == null ? "" : raw).split(",")) {
            if (!v.trim().isEmpty() && !"-1".equals(v.trim())) {
                out.add(v.trim());
            }
        }
        return out;
    }

    /** Whether the series meets every non-empty condition field of the request. */
    static boolean matches(Series s, Map<String, String> params) {
        for (String field : FIELDS) {
            Set<String> want = values(params.get(field));
            if (want.isEmpty()) {
                continue;
            }
            boolean ok = false;
            for (String v : want) {
                ok |= matchesOne(s, field, v);
            }
            if (!ok) {
                return false;
            }
        }
        return true;
    }

    private static boolean matchesOne(Series s, String field, String v) {
        String level = Json.str(s.series, "Level");
        switch (field) {
            case "price":
                String[] ab = v.split("-");
                double a = parse(ab[0], 0);
                double b = ab.length > 1 ? parse(ab[1], Double.MAX_VALUE) : Double.MAX_VALUE;
                if (a <= 0 && b >= 100) {
                    // the whole slider (0 to 100 or more): any price, quoted or not
                    return true;
                }
                return s.max >= 0 && s.max >= a && s.min <= b;
            case "level":
                return level.equals(v);
            case "country":
                return s.x("country").equals(v);
            case "energy":
                return s.x("energy").equals(v);
            case "brand":
                return Json.str(s.brand, "MasterID").equals(v);
            case "model_type":
                switch (v) {
                    case "2":
                        return !level.contains("SUV") && !level.contains("MPV");
                    case "3":
                        return level.contains("SUV");
                    case "4":
                        return !s.x("energy").isEmpty() && !"燃油".equals(s.x("energy"));
                    case "5":
                        return level.contains("MPV");
                    default:
                        return true;
                }
            default:
                return true;
        }
    }

    private static double parse(String s, double fallback) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private List<Series> match(Request r) {
        List<Series> out = new ArrayList<>();
        for (Series s : all()) {
            if (matches(s, r.params)) {
                out.add(s);
            }
        }
        String sort = r.param("sort", "");
        if ("price_asc".equals(sort)) {
            out.sort(Comparator.comparingDouble(s -> s.max < 0 ? Double.MAX_VALUE : s.min));
        } else if ("price_desc".equals(sort)) {
            out.sort(Comparator.comparingDouble(s -> -s.max));
        } else if ("sales".equals(sort)) {
            out.sort(Comparator.comparingDouble(s -> -s.n("sales")));
        }
        return out;
    }

    private static JsonObject item(String name, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject group(String name, String field, List<JsonObject> items) {
        JsonObject info = new JsonObject();
        info.addProperty("condition_name", name);
        info.addProperty("condition_field", field);
        JsonObject o = new JsonObject();
        o.add("condition_info", info);
        o.add("condition_list", Json.array(items));
        return o;
    }

    /** Condition groups of the named fields, their values taken from the data ("-1" any first when asked). */
    JsonArray conditions(boolean withAny, String... fields) {
        return conditions(all(), withAny, fields);
    }

    JsonArray conditions(List<Series> all, boolean withAny, String... fields) {
        JsonArray out = new JsonArray();
        for (String f : fields) {
            Map<String, String> vals = new LinkedHashMap<>();
            String title = "";
            for (Series s : all) {
                switch (f) {
                    case "level":
                        title = "级别";
                        vals.put(Json.str(s.series, "Level"), Json.str(s.series, "Level"));
                        break;
                    case "country":
                        title = "国别";
                        vals.put(s.x("country"), s.x("country"));
                        break;
                    case "energy":
                        title = "能源类型";
                        vals.put(s.x("energy"), s.x("energy"));
                        break;
                    case "brand":
                        title = "品牌";
                        vals.put(Json.str(s.brand, "Name"), Json.str(s.brand, "MasterID"));
                        break;
                    default:
                        break;
                }
            }
            if ("price".equals(f)) {
                title = "价格";
                for (com.google.gson.JsonElement e : data.object("baojia_rank").getAsJsonArray("price_ranges")) {
                    vals.put(e.getAsString().replace("30-100", "30万以上").replaceAll("^(\\d+)-(\\d+)$", "$1-$2万"), e.getAsString());
                }
            }
            List<JsonObject> items = new ArrayList<>();
            if (withAny) {
                items.add(item("不限", "-1"));
            }
            for (Map.Entry<String, String> e : vals.entrySet()) {
                if (!e.getKey().isEmpty()) {
                    items.add(item(e.getKey(), e.getValue()));
                }
            }
            out.add(group(title, f, items));
        }
        return out;
    }

    private Reply rankCondition(Request r) {
        return Reply.ok(conditions(true, "level", "price"));
    }

    private static String evKind(String type) {
        return "1".equals(type) ? "1" : "2".equals(type) ? "4" : "2";
    }

    /** kind 1 sales, 2 praise, 3 safety, 4 range; filtered by the request's conditions, cursor paged. */
    private Reply rankList(Request r, List<Series> base, String kind) {
        return rankList(r, base, kind, true);
    }

    private Reply rankList(Request r, List<Series> base, String kind, boolean titled) {
        List<Series> list = new ArrayList<>();
        for (Series s : base) {
            if (matches(s, r.params)) {
                list.add(s);
            }
        }
        String key = "2".equals(kind) ? "praise" : "3".equals(kind) ? "safe" : "4".equals(kind) ? "range" : "sales";
        list.sort(Comparator.comparingDouble((Series s) -> -s.n(key)).thenComparing(Series::id));
        Json.Page page = Json.byCursor(list.size(), r.param("page", ""), 20);
        JsonArray lists = new JsonArray();
        int rank = page.from;
        for (Series s : page.of(list)) {
            rank++;
            JsonObject o = new JsonObject();
            o.addProperty("series_id", s.id());
            o.addProperty("series_name", s.name());
            o.addProperty("series_thumbnail", s.picture("300x200"));
            o.addProperty("grade_url", "https://img.example/grade/" + (int) s.n("safe") + "_40x40.png");
            o.addProperty("score", "2".equals(kind) ? String.valueOf(s.n("praise")) : String.valueOf((int) s.n(key)));
            o.addProperty("guidance_price", s.price());
            o.addProperty("ranking", String.valueOf(rank));
            o.addProperty("sales_nums", "4".equals(kind) ? (int) s.n("range") + "km" : String.valueOf((int) s.n("sales")));
            o.addProperty("jump_url", "clchexingku://car/series/" + s.id());
            o.addProperty("result", "");
            lists.add(o);
        }
        JsonObject common = new JsonObject();
        JsonObject kinds = data.object("baojia_rank").getAsJsonObject("rank_kinds");
        if (titled) {
            common.addProperty("desc", kinds.has(kind) ? kinds.get(kind).getAsString() : "按续航里程排序");
        }
        JsonObject o = new JsonObject();
        o.add("common", common);
        o.add("lists", lists);
        o.addProperty("pos", page.next);
        return Reply.ok(o);
    }

    private static Reply count(List<Series> list) {
        JsonObject o = new JsonObject();
        o.addProperty("result_num", String.valueOf(list.size()));
        return Reply.ok(o);
    }

    private Reply evCondition(Request r) {
        JsonObject o = new JsonObject();
        o.add("top_tab", data.object("baojia_rank").get("ev_top_tab"));
        o.add("condition_list", conditions(energy(all()), false, "energy", "level"));
        o.addProperty("result_num", String.valueOf(energy(all()).size()));
        return Reply.ok(o);
    }

    /** New-energy brands, each with its new-energy series as entries. */
    private Reply evGroups(Request r) {
        Map<String, List<JsonObject>> byBrand = new LinkedHashMap<>();
        for (Series s : energy(all())) {
            JsonObject o = new JsonObject();
            o.addProperty("name", s.name() + " " + s.x("range") + "km");
            o.addProperty("img_url", s.picture("120x80"));
            o.addProperty("jump_url", "clchexingku://car/series/" + s.id());
            byBrand.computeIfAbsent(Json.str(s.brand, "Name"), k -> new ArrayList<>()).add(o);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byBrand.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("gorup_name", e.getKey());
            g.add("group_list", Json.array(e.getValue()));
            out.add(g);
        }
        return Reply.ok(out);
    }

    private static JsonObject marketCar(Series s) {
        JsonObject o = new JsonObject();
        o.addProperty("series_id", s.id());
        o.addProperty("series_name", s.name());
        o.addProperty("series_thumbnail", s.picture("300x200"));
        o.addProperty("guidance_price", s.price());
        o.addProperty("jump_url", "clchexingku://car/series/" + s.id());
        o.add("tags", s.extra.has("tags") ? s.extra.get("tags") : new JsonArray());
        return o;
    }

    private Reply marketTabs(Request r) {
        TreeMap<String, Integer> months = new TreeMap<>();
        for (Series s : all()) {
            if (s.x("market").length() >= 7) {
                months.merge(s.x("market").substring(0, 7), 1, Integer::sum);
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : months.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("title", Integer.parseInt(e.getKey().substring(5)) + "月");
            o.addProperty("subtitle", e.getValue() + "款新车");
            o.addProperty("value", e.getKey());
            out.add(o);
        }
        return Reply.ok(out);
    }

    private Reply marketList(Request r) {
        String month = r.param("date", "").trim();
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (Series s : all()) {
            String d = s.x("market");
            if (d.length() == 10 && (month.isEmpty() || d.startsWith(month))) {
                days.computeIfAbsent(d, k -> new ArrayList<>()).add(marketCar(s));
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
            JsonObject g = new JsonObject();
            g.addProperty("group_name", Integer.parseInt(e.getKey().substring(5, 7)) + "月"
                    + Integer.parseInt(e.getKey().substring(8)) + "日上市");
            g.add("list", Json.array(e.getValue()));
            out.add(g);
        }
        return Reply.ok(out);
    }

    private List<Series> vr() {
        List<Series> out = new ArrayList<>();
        for (Series s : all()) {
            if (s.extra.has("vr") && s.extra.get("vr").getAsBoolean()) {
                out.add(s);
            }
        }
        return out;
    }

    private static JsonObject vrInfo(Series s) {
        JsonObject o = new JsonObject();
        o.addProperty("series_id", s.id());
        o.addProperty("series_name", s.name());
        o.addProperty("vr_cover_img", s.picture("640x360"));
        o.addProperty("vr_icon", "https://img.example/vr/icon_60x60.png");
        o.addProperty("vr_url", "https://vr.example/series/" + s.id());
        o.addProperty("price_reduction", s.price());
        o.addProperty("jtexts", "");
        o.addProperty("itemTypeForSuoa", "");
        return o;
    }

    private Reply vrBrands(Request r) {
        Set<String> seen = new HashSet<>();
        JsonArray out = new JsonArray();
        for (Series s : vr()) {
            if (seen.add(Json.str(s.brand, "MasterID"))) {
                JsonObject o = new JsonObject();
                o.addProperty("Id", Json.str(s.brand, "MasterID"));
                o.addProperty("Name", Json.str(s.brand, "Name"));
                o.addProperty("Spell", Json.str(s.brand, "Spelling"));
                o.addProperty("CountryId", "");
                o.addProperty("OtherName", "");
                o.addProperty("EnglishName", "");
                o.addProperty("Logo", Json.str(s.brand, "CoverPhoto"));
                out.add(o);
            }
        }
        return Reply.ok(out);
    }

    private Reply vrSeries(Request r) {
        String brand = r.param("master_brand_id", "").trim();
        JsonArray out = new JsonArray();
        for (Series s : vr()) {
            if (!brand.equals(Json.str(s.brand, "MasterID"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("series_id", s.id());
            o.addProperty("series_name", s.name());
            o.addProperty("White_cover_image", s.picture("300x200"));
            o.addProperty("min_price", s.min < 0 ? "" : String.format(Locale.ROOT, "%.2f", s.min));
            o.addProperty("max_price", s.max < 0 ? "" : String.format(Locale.ROOT, "%.2f", s.max));
            o.addProperty("sale_status", s.onSale > 0 ? "在售" : "停售");
            JsonArray infos = new JsonArray();
            infos.add(vrInfo(s));
            o.add("vr_info", infos);
            out.add(o);
        }
        if (out.size() == 0) {
            return Reply.fail(0, "该品牌暂无全景车型");
        }
        return Reply.ok(out);
    }

    /** The most sold VR series of other brands than the one asked for. */
    private Reply vrHot(Request r) {
        String brand = r.param("series_id", "").trim();
        List<Series> list = new ArrayList<>();
        for (Series s : vr()) {
            if (!brand.equals(Json.str(s.brand, "MasterID"))) {
                list.add(s);
            }
        }
        list.sort(Comparator.comparingDouble(s -> -s.n("sales")));
        JsonArray items = new JsonArray();
        for (Series s : list.subList(0, Math.min(3, list.size()))) {
            items.add(vrInfo(s));
        }
        JsonObject section = new JsonObject();
        section.addProperty("section_name", "热门车型全景");
        JsonObject o = new JsonObject();
        o.add("section_info", section);
        o.add("vr_list", items);
        return Reply.ok(o);
    }

    private Reply searchList(Request r) {
        List<Series> list = match(r);
        Json.Page page = Json.byCursor(list.size(), r.param("page", ""), 20);
        JsonArray lists = new JsonArray();
        for (Series s : page.of(list)) {
            lists.add(marketCar(s));
        }
        JsonObject o = new JsonObject();
        o.add("lists", lists);
        o.addProperty("pos", page.next);
        o.addProperty("more", page.next.isEmpty() ? "1" : "0");
        return Reply.ok(o);
    }

    /** The find-car groups: price slider bounds, then level, country and energy options (as key/name/list). */
    private Reply queryConfig(Request r) {
        JsonArray groups = new JsonArray();
        JsonObject price = new JsonObject();
        price.addProperty("min", 0);
        price.addProperty("max", 100);
        price.addProperty("start", 0);
        price.addProperty("end", 100);
        price.addProperty("step", 1);
        JsonArray priceList = new JsonArray();
        priceList.add(price);
        JsonObject pg = new JsonObject();
        pg.addProperty("key", "price");
        pg.addProperty("name", "价格");
        pg.add("list", priceList);
        groups.add(pg);
        String[][] keys = {{"level", "model_level", "级别"}, {"country", "country", "国别"}, {"energy", "fuel_type", "能源"}};
        JsonArray cond = conditions(false, "level", "country", "energy");
        for (int i = 0; i < keys.length; i++) {
            JsonArray list = new JsonArray();
            Set<String> codes = new HashSet<>();
            for (JsonObject it : Json.objects(cond.get(i).getAsJsonObject().get("condition_list"))) {
                JsonObject c = new JsonObject();
                // the level chips carry the find-car level code (one chip a code), the others the value
                String val = i == 0 ? levelCode(Json.str(it, "value")) : Json.str(it, "value");
                if (!codes.add(val)) {
                    continue;
                }
                c.addProperty("name", i == 0 ? LEVEL_NAMES.getOrDefault(val, Json.str(it, "name")) : Json.str(it, "name"));
                c.addProperty("val", val);
                list.add(c);
            }
            JsonObject g = new JsonObject();
            g.addProperty("key", keys[i][1]);
            g.addProperty("name", keys[i][2]);
            g.add("list", list);
            groups.add(g);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "ok");
        o.add("data", groups);
        return Reply.json(200, o);
    }

    /** The find-car level codes of the screen's level chips (its icons: 1 mini .. 15 truck). */
    private static final Map<String, String> LEVEL_NAMES = new LinkedHashMap<>();

    static {
        String[] names = {"1", "微型车", "2", "小型车", "3", "紧凑型车", "4", "中型车", "5", "中大型车", "6", "豪华车",
                "7", "SUV", "8", "MPV", "9", "跑车", "11", "面包车", "12", "皮卡", "13", "客车", "15", "货车"};
        for (int i = 0; i < names.length; i += 2) {
            LEVEL_NAMES.put(names[i], names[i + 1]);
        }
    }

    /** The code of a series level: SUVs and MPVs by kind, the rest by size. */
    private static String levelCode(String level) {
        for (String kind : new String[]{"SUV", "MPV"}) {
            if (level.contains(kind)) {
                return kind.equals("SUV") ? "7" : "8";
            }
        }
        for (Map.Entry<String, String> e : LEVEL_NAMES.entrySet()) {
            if (e.getValue().equals(level)) {
                return e.getKey();
            }
        }
        return level;
    }

    /** The find-car query: price "a-b", model_level (level codes), country, fuel_type; counts car types on sale. */
    private Reply chooseCar(Request r) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("price", r.param("price", ""));
        p.put("level", "");
        p.put("country", r.param("country", ""));
        p.put("energy", r.param("fuel_type", ""));
        List<Series> list = new ArrayList<>();
        int cars = 0;
        for (Series s : all()) {
            Set<String> levels = values(r.param("model_level", ""));
            if (s.onSale > 0 && matches(s, p) && (levels.isEmpty() || levels.contains(levelCode(Json.str(s.series, "Level"))))) {
                list.add(s);
                cars += s.onSale;
            }
        }
        String order = r.param("price_order", "");
        if ("asc".equals(order) || "1".equals(order)) {
            list.sort(Comparator.comparingDouble(s -> s.min));
        } else if ("desc".equals(order) || "2".equals(order)) {
            list.sort(Comparator.comparingDouble(s -> -s.max));
        }
        int pageIndex = r.intParam("page", 1);
        Json.Page page = Json.byPage(list.size(), pageIndex, r.intParam("page_size", 20));
        JsonArray items = new JsonArray();
        if (!"1".equals(r.param("get_count", ""))) {
            for (Series s : page.of(list)) {
                JsonObject o = new JsonObject();
                o.addProperty("serialid", s.id());
                o.addProperty("showname", s.name());
                o.addProperty("dealerprice", s.price());
                o.addProperty("imageurl", s.picture("300x200"));
                o.addProperty("carnum", s.onSale);
                items.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.add("seriesitems", items);
        d.addProperty("pageindex", Math.max(1, pageIndex));
        d.addProperty("rowcount", list.size());
        d.addProperty("totalspeccount", cars);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "ok");
        o.add("data", d);
        return Reply.json(200, o);
    }

    /**
     * Pick car: p "a-b", level code l (the pick list's 2 small .. 11 van, 7 MPV, -1 new energy; the SUV
     * page's 8 every SUV, 13 small .. 17 large SUV; others = any), paged.
     */
    private Reply pick(Request r, List<Series> base) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("price", r.param("p", ""));
        String l = r.param("l", "0");
        Map<String, String> levels = new TreeMap<>();
        String[] names = {"2", "小型车", "3", "紧凑型车", "5", "中型车", "4", "中大型车", "6", "豪华车", "9", "跑车", "11", "面包车",
                "13", "小型SUV", "14", "紧凑型SUV", "15", "中型SUV", "16", "中大型SUV", "17", "大型SUV"};
        for (int i = 0; i < names.length; i += 2) {
            levels.put(names[i], names[i + 1]);
        }
        p.put("level", levels.getOrDefault(l, ""));
        // 7 MPV and 8 every SUV (the SUV page's 全部SUV) by kind
        p.put("model_type", "7".equals(l) ? "5" : "8".equals(l) ? "3" : "");
        List<Series> list = new ArrayList<>();
        for (Series s : base) {
            if (matches(s, p)) {
                list.add(s);
            }
        }
        Json.Page page = Json.byPage(list.size(), r.intParam("page", 1), r.intParam("pagesize", 20));
        JsonArray items = new JsonArray();
        for (Series s : page.of(list)) {
            JsonObject o = new JsonObject();
            o.addProperty("SerialID", s.id());
            o.addProperty("Name", s.name());
            o.addProperty("Picture", s.picture("300x200"));
            o.addProperty("DealerPrice", s.price());
            items.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("List", items);
        JsonObject o = new JsonObject();
        o.addProperty("code", 1);
        o.addProperty("msg", "ok");
        o.add("data", d);
        return Reply.json(200, o);
    }
}
