// Replacement HTTP server of this build (stub server): the new-car price service (host quote), from
// data/baojia_cars.json (master brands > makes > series > car types with their prices, in 10k yuan).
//   v2-car-getMasterBrandList.html            the master brands by spelling, with the data's versionCode
//   v2-car-getMakeListByMasterBrandId.html    MasterID: the brand's makes, each with its series and the
//                                             price range of the series' car types on sale
//   v2-car-getModelById.html                  SerialID: one series (code 0 for an unknown one)
//   v2-car-getInfoAndListById.html            SerialID: the series and its car types, newest year first,
//                                             cheapest first; all=1 also lists those no longer on sale;
//                                             as CarList and, for the shell's type list, as list;
//                                             BottomEntranceTitle the ask-price title (baojia_videos.json);
//                                             with dealers of the brand in city_id ShowBottomEntrance 1, the
//                                             stored subtitle and the ask link of its first car type on sale
//   v2-car-getStyleByIds.html                 CarIDs (comma separated): those car types, in that order (no
//                                             CarIDs: the car types on sale of SerialID), each with the
//                                             values of the parameters of data/baojia_params.json
//   v2-car-getParameterList.html              the parameter groups (data/baojia_params.json)
//   v3-xuanche-getTag.html                    the home's filter tags, tip and shops (baojia_home.json) and
//                                             the three series with the most car types on sale
//   search-car.html                           keyword: series whose name, spelling, brand or make holds it
//   search-taglist.html                       hot searches (series with most car types on sale first)
//   v2-car-getImageList.html                  SerialID (CarID, ColorID): pictures per category, first four
//   v2-car-getCategoryImageList.html          SerialID, ImageID (category), Page, PageSize: one page
//   v1-brand-hotlist.html                     limit: the brands with the most car types on sale
//   v2-car-getCompetListBYSerialID.html       SerialID: the nearest-priced series of its level on sale
//   v1-tags-alllist.html, v1-tags-carlist.html the car tags (data/baojia_tags.json); tid, pindex: its series
//   v2-car-getModelEntranceInfo.html          the tabs of a series' page; branch/switchab/index: its overview
//   v2-car-getModelImageYearColor.html       SerialID: the series' colours (data/baojia_pictures.json) under
//                                             each model year of its car types on sale
//   Videos/Index/lists                        series_id: the series' videos (data/baojia_videos.json) and its
//                                             ask-price entry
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
        new BaojiaPraiseService(data).register(router);
        router.route(s, "v2-car-getMasterBrandList.html", this::masterBrands);
        router.route(s, "v2-car-getMakeListByMasterBrandId.html", this::makes);
        router.route(s, "v2-car-getModelById.html", this::series);
        router.route(s, "v2-car-getInfoAndListById.html", this::seriesAndCars);
        router.route(s, "v2-car-getStyleByIds.html", this::carsByIds);
        router.route(s, "search-car.html", this::search);
        router.route(s, "v3-xuanche-getTag.html", this::homeTags);
        router.route(s, "search-taglist.html", this::hotSearch);
        router.route(s, "v1-brand-hotlist.html", this::hotBrands);
        router.route(s, "v2-car-getImageList.html", this::pictureGroups);
        router.route(s, "v2-car-getCompetListBYSerialID.html", this::competitors);
        router.route(s, "v1-tags-alllist.html", r -> Reply.ok(Json.array(Json.objects(data.object("baojia_tags").get("tags")), "series")));
        router.route(s, "v1-tags-carlist.html", this::tagSeries);
        router.route(s, "v2-car-getModelEntranceInfo.html", r -> Reply.ok(data.object("baojia_series_page").get("tabs")));
        router.route(s, "branch/switchab/index", this::switchBranch);
        router.route(s, "v2-car-getCategoryImageList.html", this::categoryPictures);
        router.route(s, "Videos/Index/lists", this::videos);
        router.route(s, "v2-car-getModelImageYearColor.html", this::colors);
        router.route(s, "v2-car-getParameterList.html", r -> Reply.ok(data.object("baojia_params").get("groups")));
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

    /**
     * The new-car home's extras: the stored filter tags, tip and shop pictures (baojia_home.json),
     * and as recommended series the three with the most car types on sale (ties by id).
     */
    private Reply homeTags(Request r) {
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject b : brands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    all.add(new JsonObject[]{b, make, series});
                }
            }
        }
        all.sort(Comparator.comparingInt((JsonObject[] f) -> -onSale(f[2]).size())
                .thenComparing(f -> Json.str(f[2], "SerialID")));
        JsonArray competition = new JsonArray();
        for (int i = 0; i < Math.min(3, all.size()); i++) {
            competition.add(seriesItem(all.get(i)[0], all.get(i)[1], all.get(i)[2]));
        }
        JsonObject home = data.object("baojia_home");
        JsonObject o = new JsonObject();
        o.add("conditionTag", home.get("conditionTag"));
        o.add("shorttips", home.get("shorttips"));
        o.add("linklist", home.get("linklist"));
        o.add("boxList", new JsonArray());
        o.add("competitionTag", competition);
        return Reply.ok(o);
    }

    /**
     * v2-car-getCompetListBYSerialID: the other series of SerialID's level with car types on sale, the
     * nearest in lowest guide price first (at most six), as series items with their name.
     */
    private Reply competitors(Request r) {
        JsonObject[] f = find(r.param("SerialID", "").trim());
        if (f == null) {
            return Reply.fail(0, "车系不存在");
        }
        double price = lowest(f[2]);
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject b : brands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    if (series != f[2] && !onSale(series).isEmpty()
                            && Json.str(f[2], "Level").equals(Json.str(series, "Level"))) {
                        all.add(new JsonObject[]{b, make, series});
                    }
                }
            }
        }
        all.sort(Comparator.comparingDouble(g -> Math.abs(lowest(g[2]) - price)));
        JsonArray out = new JsonArray();
        for (JsonObject[] g : all.subList(0, Math.min(6, all.size()))) {
            JsonObject o = seriesItem(g[0], g[1], g[2]);
            o.addProperty("name", Json.str(g[2], "AliasName"));
            out.add(o);
        }
        return Reply.ok(out);
    }

    /** v1-tags-carlist: page pindex (from 1, 20 a page) of the series of tag tid that have car types on sale. */
    private Reply tagSeries(Request r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject tag : Json.objects(data.object("baojia_tags").get("tags"))) {
            if (Json.str(tag, "id").equals(r.param("tid", ""))) {
                for (com.google.gson.JsonElement id : tag.getAsJsonArray("series")) {
                    JsonObject[] f = find(id.getAsString());
                    if (f != null && !onSale(f[2]).isEmpty()) {
                        items.add(seriesItem(f[0], f[1], f[2]));
                    }
                }
            }
        }
        Json.Page page = Json.byPage(items.size(), r.intParam("pindex", 1), 20);
        return Reply.ok(Json.array(page.of(items)));
    }

    private static double lowest(JsonObject series) {
        double min = Double.MAX_VALUE;
        for (JsonObject c : onSale(series)) {
            min = Math.min(min, Json.num(c, "ReferPrice", Double.MAX_VALUE));
        }
        return min;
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
        List<JsonObject> dealers = cityDealers(Json.str(f[0], "MasterID"), r.param("city_id", "").trim());
        o.add("list", carTypes(cars, dealers));
        JsonObject m = marketAttribute(f[2]);
        double[] best = {Double.MAX_VALUE, -1};
        for (JsonObject c : cars) {
            double p = bestPrice(Json.num(c, "ReferPrice", 0), dealers);
            best[0] = p > 0 ? Math.min(best[0], p) : best[0];
            best[1] = Math.max(best[1], p);
        }
        m.addProperty("dealer_price", best[1] <= 0 ? "暂无报价"
                : best[0] == best[1] ? money(best[0]) + "万" : money(best[0]) + "-" + money(best[1]) + "万");
        o.add("market_attribute", m);
        o.addProperty("pic_group_count", pictureCount(Json.str(f[2], "SerialID")));
        // the word of each car type's ask button: the stored ask-price title
        o.addProperty("BottomEntranceTitle", Json.str(data.object("baojia_videos"), "inquiry_price_title"));
        // the header's ask entry, for a series with dealers in the city: the ask page of its first car type on sale
        List<JsonObject> asked = Json.filter(cars, c -> "在售".equals(Json.str(c, "SaleState")));
        boolean ask = !dealers.isEmpty() && !asked.isEmpty();
        o.addProperty("ShowBottomEntrance", ask ? 1 : 0);
        if (ask) {
            o.addProperty("BottomEntranceSubTitle", Json.str(data.object("baojia_videos"), "inquiry_price_subtitle"));
            o.addProperty("BottomEntranceLink", "autopaiwz://clchexingku/enquiry/price/" + Json.str(asked.get(0), "CarID"));
        }
        return Reply.ok(o);
    }

    /** How many pictures a series has (data/baojia_pictures.json, all categories). */
    private String pictureCount(String serialId) {
        int pictures = 0;
        JsonObject counts = data.object("baojia_pictures").getAsJsonObject("counts").getAsJsonObject(serialId);
        for (String cat : counts == null ? new java.util.HashSet<String>() : counts.keySet()) {
            pictures += counts.get(cat).getAsInt();
        }
        return String.valueOf(pictures);
    }

    /** The dealers in city cityId (data/baojia_dealers.json) that sell the brand masterId. */
    private List<JsonObject> cityDealers(String masterId, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : Json.objects(data.object("baojia_dealers").get("dealers"))) {
            if (cityId.equals(Json.str(d, "cityId")) && d.getAsJsonArray("masters").contains(new com.google.gson.JsonPrimitive(masterId))) {
                out.add(d);
            }
        }
        return out;
    }

    /** The lowest of the dealers' prices for a refer price (the biggest discount), or -1 without dealers. */
    private static double bestPrice(double refer, List<JsonObject> dealers) {
        double best = -1;
        for (JsonObject d : dealers) {
            double p = BaojiaAskService.dealerPrice(refer, d);
            best = best < 0 ? p : Math.min(best, p);
        }
        return best;
    }

    /**
     * The car types as the shell's new-car type list and the series page read them: car_id, car_name,
     * the engine, power and gearbox fields of the data, market_attribute (guide price, the best price
     * of the dealers of city_id or empty, in 万 as plain numbers; year, sale state).
     */
    private static JsonArray carTypes(List<JsonObject> cars, List<JsonObject> dealers) {
        JsonArray out = new JsonArray();
        for (JsonObject c : cars) {
            JsonObject m = new JsonObject();
            m.addProperty("official_refer_price", money(Json.num(c, "ReferPrice", 0)));
            double best = bestPrice(Json.num(c, "ReferPrice", 0), dealers);
            m.addProperty("dealer_price_min", best > 0 ? money(best) : "");
            m.addProperty("dealer_price_max", best > 0 ? money(Json.num(c, "ReferPrice", 0)) : "");
            m.addProperty("year", String.valueOf((int) Json.num(c, "CarYear", 0)));
            m.addProperty("sale_status", Json.str(c, "SaleState"));
            JsonObject t = new JsonObject();
            t.addProperty("car_id", Json.str(c, "CarID"));
            t.addProperty("car_name", Json.str(c, "CarName"));
            for (String k : new String[]{"exhaust", "exhaust_str", "max_power", "max_power_str", "peak_power",
                    "peak_power_str", "add_press_type", "horse_power", "gear_num", "trans_type"}) {
                if (c.has(k)) {
                    t.add(k, c.get(k));
                }
            }
            t.add("market_attribute", m);
            out.add(t);
        }
        return out;
    }

    private static JsonObject car(JsonObject make, JsonObject series, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.addProperty("SerialID", Json.str(series, "SerialID"));
        o.addProperty("SerialName", Json.str(series, "AliasName"));
        o.addProperty("BrandName", Json.str(make, "GroupName"));
        o.addProperty("ReferPrice", money(Json.num(c, "ReferPrice", 0)) + "万");
        return o;
    }

    /**
     * Hot searches: the series with the most car types on sale first (ties by id), their names as
     * the keys, the first three with picture and series link, the first name as the input hint.
     */
    private Reply hotSearch(Request r) {
        List<JsonObject[]> all = new ArrayList<>();
        for (JsonObject b : brands()) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    all.add(new JsonObject[]{b, make, series});
                }
            }
        }
        all.sort(Comparator.comparingInt((JsonObject[] f) -> -onSale(f[2]).size())
                .thenComparing(f -> Json.str(f[2], "SerialID")));
        JsonArray keys = new JsonArray();
        JsonArray cars = new JsonArray();
        for (int i = 0; i < all.size() && i < 8; i++) {
            JsonObject series = all.get(i)[2];
            String id = Json.str(series, "SerialID");
            keys.add(Json.str(series, "AliasName"));
            if (i < 3) {
                JsonObject car = new JsonObject();
                car.addProperty("key", Json.str(series, "AliasName"));
                car.addProperty("image_url", "https://img.example/series/" + id + "_318x168.png");
                car.addProperty("url", "autopaiwz://clchexingku/car/series/" + id);
                cars.add(car);
            }
        }
        JsonObject d = new JsonObject();
        d.add("hot_cars", cars);
        d.add("hot_search_keys", keys);
        d.addProperty("place_holder", keys.size() > 0 ? keys.get(0).getAsString() : "");
        return Reply.ok(d);
    }

    /**
     * The pictures of a series (counts per category in data/baojia_pictures.json), each made for
     * one car type on sale (in turn) and, outside, one of the series' colours (in turn); CarID and
     * ColorID keep only those of that car type / colour.
     */
    private List<JsonObject> pictures(String serialId, String category, String carId, String colorId) {
        List<JsonObject> out = new ArrayList<>();
        JsonObject[] f = find(serialId);
        if (f == null) {
            return out;
        }
        JsonObject root = data.object("baojia_pictures");
        JsonObject counts = root.getAsJsonObject("counts").getAsJsonObject(serialId);
        JsonArray colors = root.getAsJsonObject("colors").has(serialId)
                ? root.getAsJsonObject("colors").getAsJsonArray(serialId) : new JsonArray();
        List<JsonObject> cars = onSale(f[2]);
        if (counts == null) {
            return out;
        }
        for (String cat : counts.keySet()) {
            if (!category.isEmpty() && !category.equals(cat)) {
                continue;
            }
            int n = counts.get(cat).getAsInt();
            for (int i = 0; i < n; i++) {
                String car = cars.isEmpty() ? "" : Json.str(cars.get(i % cars.size()), "CarID");
                String color = "6".equals(cat) && colors.size() > 0
                        ? Json.str(colors.get(i % colors.size()).getAsJsonObject(), "ColorID") : "";
                if ((!carId.isEmpty() && !carId.equals(car)) || (!colorId.isEmpty() && !colorId.equals(color))) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("id", serialId + "-" + cat + "-" + (i + 1));
                p.addProperty("name", Json.str(f[2], "AliasName") + " " + (i + 1));
                p.addProperty("carid", car);
                p.addProperty("Url", "https://img.example/pic/" + serialId + "_" + cat + "_" + (i + 1) + "_{0}.png");
                p.addProperty("HighSize", "800x600");
                p.addProperty("LowSize", "240x180");
                p.addProperty("category", cat);
                out.add(p);
            }
        }
        return out;
    }

    private static int intParam(Request r, String name, int fallback) {
        try {
            return Integer.parseInt(r.param(name, "").trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** branch/switchab/index: which overview the series page shows (data/baojia_series_page.json). */
    private Reply switchBranch(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("is_switch_branch", Json.str(data.object("baojia_series_page"), "switch_branch"));
        return Reply.ok(d);
    }

    /** v2-car-getImageList: per category (Id, Name, Count) its first four pictures. */
    private Reply pictureGroups(Request r) {
        List<JsonObject> all = pictures(r.param("SerialID", "").trim(), "", r.param("CarID", "").trim(),
                r.param("ColorID", "").trim());
        JsonArray groups = new JsonArray();
        for (JsonObject c : Json.objects(data.object("baojia_pictures").get("categories"))) {
            List<JsonObject> of = Json.filter(all, p -> Json.str(p, "category").equals(Json.str(c, "Id")));
            if (of.isEmpty()) {
                continue;
            }
            JsonObject g = new JsonObject();
            g.addProperty("Id", Json.str(c, "Id"));
            g.addProperty("Name", Json.str(c, "Name"));
            g.addProperty("Count", String.valueOf(of.size()));
            JsonArray list = new JsonArray();
            for (int i = 0; i < of.size() && i < 4; i++) {
                JsonObject p = of.get(i).deepCopy();
                p.addProperty("count", String.valueOf(of.size()));
                list.add(p);
            }
            g.add("List", list);
            groups.add(g);
        }
        return Reply.ok(groups);
    }

    /** v2-car-getCategoryImageList: one page (Page from 1, PageSize) of a category; page = the next page. */
    private Reply categoryPictures(Request r) {
        List<JsonObject> all = pictures(r.param("SerialID", "").trim(), r.param("ImageID", "").trim(),
                r.param("CarID", "").trim(), r.param("ColorID", "").trim());
        int page = Math.max(1, intParam(r, "Page", 1));
        int size = Math.max(1, intParam(r, "PageSize", 30));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            JsonObject p = all.get(i).deepCopy();
            p.addProperty("count", String.valueOf(all.size()));
            list.add(p);
        }
        JsonObject d = new JsonObject();
        d.addProperty("page", String.valueOf(page + 1));
        d.add("list", list);
        return Reply.ok(d);
    }

    /** v1-brand-hotlist: the brands with the most car types on sale first (ties by spelling), at most limit. */
    private Reply hotBrands(Request r) {
        int limit = Math.max(1, intParam(r, "limit", 12));
        List<JsonObject> list = new ArrayList<>(brands());
        java.util.Map<JsonObject, Integer> onSale = new java.util.IdentityHashMap<>();
        for (JsonObject b : list) {
            int n = 0;
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    n += onSale(series).size();
                }
            }
            onSale.put(b, n);
        }
        list.sort(Comparator.comparingInt((JsonObject b) -> -onSale.get(b)).thenComparing(b -> Json.str(b, "Spelling")));
        return Reply.ok(Json.array(list.subList(0, Math.min(limit, list.size())), "makes"));
    }

    /** The series' prices as the search list reads them: guide price range and level. */
    private static JsonObject marketAttribute(JsonObject series) {
        JsonObject m = new JsonObject();
        m.addProperty("official_refer_price", priceRange(onSale(series)));
        m.addProperty("car_level_name", Json.str(series, "Level"));
        return m;
    }

    private Reply carsByIds(Request r) {
        JsonArray out = new JsonArray();
        JsonObject[] series = find(r.param("SerialID", "").trim());
        if (r.param("CarIDs", "").trim().isEmpty() && series != null) {
            for (JsonObject c : onSale(series[2])) {
                out.add(withParams(series[1], series[2], c));
            }
            return Reply.ok(out);
        }
        for (String id : r.param("CarIDs", "").split(",")) {
            String want = id.trim();
            if (want.isEmpty()) {
                continue;
            }
            outer:
            for (JsonObject b : brands()) {
                for (JsonObject make : Json.objects(b.get("makes"))) {
                    for (JsonObject s : Json.objects(make.get("series"))) {
                        for (JsonObject c : Json.objects(s.get("cars"))) {
                            if (want.equals(Json.str(c, "CarID"))) {
                                out.add(withParams(make, s, c));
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
                        JsonObject item = seriesItem(b, make, series);
                        item.add("market_attribute", marketAttribute(series));
                        out.add(item);
                    }
                }
            }
        }
        return Reply.ok(out);
    }

    /**
     * Videos/Index/lists: the videos of series_id (titles and lengths in data/baojia_videos.json, named
     * after the series, cover and file addresses made from the series and the video's place) as lists,
     * and as common the series with its ask-price entry (the series' first car type on sale); an
     * unknown series: code 0.
     */
    private Reply videos(Request r) {
        String id = r.param("series_id", "").trim();
        JsonObject[] f = find(id);
        if (f == null) {
            return Reply.fail(0, "车系不存在");
        }
        JsonObject root = data.object("baojia_videos");
        JsonArray files = root.getAsJsonObject("series").has(id)
                ? root.getAsJsonObject("series").getAsJsonArray(id) : new JsonArray();
        String name = Json.str(f[2], "AliasName");
        JsonArray lists = new JsonArray();
        for (int i = 0; i < files.size(); i++) {
            JsonObject v = files.get(i).getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", name + " " + Json.str(v, "title"));
            o.addProperty("video_duration", (int) Json.num(v, "duration", 0));
            o.addProperty("video_cover", "https://img.example/video/" + id + "_" + (i + 1) + "_640x360.png");
            o.addProperty("video_url", "https://img.example/video/" + id + "_" + (i + 1) + ".mp4");
            lists.add(o);
        }
        List<JsonObject> onSale = onSale(f[2]);
        JsonObject common = new JsonObject();
        common.addProperty("title", name);
        common.addProperty("series_id", id);
        common.addProperty("series_name", name);
        common.addProperty("inquiry_price_title", Json.str(root, "inquiry_price_title"));
        common.addProperty("inquiry_price_url", onSale.isEmpty() ? ""
                : "autopaiwz://clchexingku/enquiry/price/" + Json.str(onSale.get(0), "CarID"));
        JsonObject d = new JsonObject();
        d.add("common", common);
        d.add("lists", lists);
        return Reply.ok(d);
    }

    /**
     * A car type as the compare and configuration screens read it: the data's fields (car()), and as
     * car_id, car_name, serial, market_attribute (guide price, year) and params (param_id, param_val)
     * the value of each parameter of data/baojia_params.json that names a field of the car type or
     * its series ("档" after the gear count; "-" for none, as electric cars have no exhaust).
     */
    private JsonObject withParams(JsonObject make, JsonObject series, JsonObject c) {
        JsonObject o = car(make, series, c);
        o.addProperty("car_id", Json.str(c, "CarID"));
        o.addProperty("car_name", Json.str(c, "CarName"));
        JsonObject serial = new JsonObject();
        serial.addProperty("SerialID", Json.str(series, "SerialID"));
        serial.addProperty("AliasName", Json.str(series, "AliasName"));
        serial.addProperty("pic_group_count", pictureCount(Json.str(series, "SerialID")));
        o.add("serial", serial);
        JsonObject m = new JsonObject();
        m.addProperty("official_refer_price", money(Json.num(c, "ReferPrice", 0)) + "万");
        m.addProperty("year", String.valueOf((int) Json.num(c, "CarYear", 0)));
        o.add("market_attribute", m);
        JsonArray params = new JsonArray();
        for (JsonObject g : Json.objects(data.object("baojia_params").get("groups"))) {
            for (JsonObject p : Json.objects(g.get("params"))) {
                String field = Json.str(p, "field");
                if (field == null) {
                    continue;
                }
                String v = o.has(field) ? Json.str(o, field) : Json.str(series, field);
                v = v == null ? "" : v;
                if (!v.isEmpty() && "gear_num".equals(field)) {
                    v = v + "档";
                }
                JsonObject pv = new JsonObject();
                pv.addProperty("param_id", Json.str(p, "id"));
                pv.addProperty("param_val", v.isEmpty() ? "-" : v);
                params.add(pv);
            }
        }
        o.add("params", params);
        return o;
    }

    /** The colours of SerialID (Name, Value, ColorId) under each model year of its car types on sale, newest first. */
    private Reply colors(Request r) {
        String id = r.param("SerialID", "").trim();
        JsonObject[] f = find(id);
        JsonObject all = data.object("baojia_pictures").getAsJsonObject("colors");
        JsonObject out = new JsonObject();
        if (f == null || !all.has(id)) {
            return Reply.ok(out);
        }
        List<JsonObject> cars = new ArrayList<>(onSale(f[2]));
        cars.sort(Comparator.comparingDouble(c -> -Json.num(c, "CarYear", 0)));
        for (JsonObject c : cars) {
            String year = String.valueOf((int) Json.num(c, "CarYear", 0));
            if (out.has(year)) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonObject color : Json.objects(all.get(id))) {
                JsonObject o = new JsonObject();
                o.addProperty("Name", Json.str(color, "ColorName"));
                o.addProperty("Value", Json.str(color, "Value"));
                o.addProperty("ColorId", Json.str(color, "ColorID"));
                list.add(o);
            }
            out.add(year, list);
        }
        return Reply.ok(out);
    }
}
