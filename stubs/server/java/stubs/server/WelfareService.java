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
// The shop's pages read data/welfare_category.json (categories, goods, albums, tryouts, ...); goods
// lists go by cursor (pos, limit; past the end: no goods), order 1 price up, 2 down, 4 most sold:
//   category/list, category/goods?category_id&price_order   categories; a category's goods
//   search/bar, search/hotwords                             the search box's text; hot words
//   search/goods?keywords&sort&price_min&price_max          goods whose name holds every word
//   goods/recommend, shop/cart                              goods most sold first; cart/order links
//   necessary/top?limit, necessary/goods                    the essentials' categories and goods
//   tryout/list?pos                                          the tryout center (pos beside data)
//   freeship/categories|goods?price_min&price_max&category_id&sort   free-shipping goods in range
//   album/detail?id, album/goods?id&first_goods_id          an album; its goods (404: unknown)
//   badge/list                          entry badges: each category (key its id, version its goods
//                                      count, is_new 1 while it has goods) and "timelimited"
//                                      (version the China-time day yyyymmdd, is_new 1 while a session runs)
//   goods/recommend_by_key?key          goods whose name or category name holds key, most sold
//                                      first, at most 6, with the data's recommend_url (none: no url)
//   goods/admire?id&value              keeps a click on a goods item (kind "welfare_admire"),
//                                      answers the item's clicks; an unknown id: code 404
// The welfare pages read code 0 as success.
// The coupons (host welfare2, api/w.api by _mt, answered through MiscServices' welfare route; code 1
// success) are those of data/welfare_histories.json owned by the caller's account (ac_token):
//   welfare.getWelfareHistories?type&pos&limit  type 0 usable (status 1, not past validTo), 1 used or
//                                      expired; newest first by cursor: {histories, pos}
//   welfare.getWelfareHistory?welfareId   one coupon as {history} (expired worked out from now);
//                                      another account's or unknown: code 404
//   welfare.setWelfareHistoryUsed?welfareId  marks a usable coupon used (kind "welfare_used");
//                                      used or expired already: code 2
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
        router.route(s, "category/list", this::categories);
        router.route(s, "category/goods", this::categoryGoods);
        router.route(s, "search/bar", this::searchBar);
        router.route(s, "search/hotwords", this::hotWords);
        router.route(s, "search/goods", this::search);
        router.route(s, "goods/recommend", this::recommend);
        router.route(s, "shop/cart", this::cart);
        router.route(s, "necessary/top", this::necessaryTop);
        router.route(s, "necessary/goods", this::necessaryGoods);
        router.route(s, "tryout/list", this::tryouts);
        router.route(s, "freeship/categories", this::freeShipCategories);
        router.route(s, "freeship/goods", this::freeShipGoodsPage);
        router.route(s, "album/detail", this::albumDetail);
        router.route(s, "album/goods", this::albumGoods);
        router.route(s, "badge/list", this::badges);
        router.route(s, "goods/recommend_by_key", this::recommendByKey);
    }

    /** The coupon methods of the welfare2 host, or null for another _mt. */
    Reply coupons(Request r) {
        switch (r.param("_mt", "")) {
            case "welfare.getWelfareHistories":
                return histories(r);
            case "welfare.getWelfareHistory":
                return history(r);
            case "welfare.setWelfareHistoryUsed":
                return setUsed(r);
            default:
                return null;
        }
    }

    /** The caller's coupons, newest first, with status and expired as they stand now. */
    private List<JsonObject> couponsOf(Request r) {
        JsonObject user = new Users(data).byRequest(r);
        List<JsonObject> mine = new java.util.ArrayList<>();
        if (user == null) {
            return mine;
        }
        String uid = Json.str(user, "uid");
        for (JsonObject h : data.list("welfare_histories")) {
            if (!uid.equals(Json.str(h, "uid"))) {
                continue;
            }
            JsonObject o = Json.without(h, "uid");
            if (data.latest("welfare_used", "welfareId", Json.str(h, "id")) != null) {
                o.addProperty("status", 2);
            }
            o.addProperty("expired", Json.num(h, "validTo", 0) < now() ? 1 : 0);
            mine.add(o);
        }
        mine.sort((a, b) -> Double.compare(Json.num(b, "ctime", 0), Json.num(a, "ctime", 0)));
        return mine;
    }

    private static boolean usable(JsonObject coupon) {
        return Json.num(coupon, "status", 0) == 1 && Json.num(coupon, "expired", 0) == 0;
    }

    private JsonObject couponOf(Request r) {
        String id = r.param("welfareId", "");
        for (JsonObject c : couponsOf(r)) {
            if (id.equals(Json.str(c, "id"))) {
                return c;
            }
        }
        return null;
    }

    private Reply histories(Request r) {
        if (new Users(data).byRequest(r) == null) {
            return Reply.fail(401, "请先登录");
        }
        final boolean wantUsable = r.intParam("type", 0) == 0;
        List<JsonObject> list = Json.filter(couponsOf(r), c -> usable(c) == wantUsable);
        Json.Page page = Json.byCursor(list.size(), r.param("pos"), r.intParam("limit", 20));
        JsonObject d = new JsonObject();
        d.add("histories", Json.array(page.of(list)));
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }

    private Reply history(Request r) {
        JsonObject c = couponOf(r);
        if (c == null) {
            return Reply.fail(404, "优惠券不存在");
        }
        JsonObject d = new JsonObject();
        d.add("history", c);
        return Reply.ok(d);
    }

    private Reply setUsed(Request r) {
        JsonObject c = couponOf(r);
        if (c == null) {
            return Reply.fail(404, "优惠券不存在");
        }
        if (!usable(c)) {
            return Reply.fail(2, "该券已使用或已过期");
        }
        JsonObject o = new JsonObject();
        o.addProperty("welfareId", Json.str(c, "id"));
        data.store("welfare_used", o);
        return Reply.ok(null);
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
        List<JsonObject> clickable = new java.util.ArrayList<>(allGoods());
        clickable.addAll(shopGoods());
        for (JsonObject g : clickable) {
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

    private JsonObject shop() {
        return data.object("welfare_category");
    }

    private List<JsonObject> shopGoods() {
        return Json.objects(shop().get("goods"));
    }

    private Reply categories(Request r) {
        return Reply.envelope(0, "ok", Json.array(Json.objects(shop().get("categories"))));
    }

    private static double price(JsonObject g) {
        try {
            return Double.parseDouble(Json.str(g, "cprice").replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** order 1 price up, 2 price down, 4 most sold first, else as stored. */
    private static void sort(List<JsonObject> goods, int order) {
        if (order == 1) {
            goods.sort(java.util.Comparator.comparingDouble(WelfareService::price));
        } else if (order == 2) {
            goods.sort(java.util.Comparator.comparingDouble(WelfareService::price).reversed());
        } else if (order == 4) {
            goods.sort((a, b) -> Double.compare(Json.num(b, "count", 0), Json.num(a, "count", 0)));
        }
    }

    /** Keeps the goods priced within price_min..price_max (an empty or bad bound: none). */
    private static List<JsonObject> inRange(List<JsonObject> goods, Request r) {
        double min = bound(r.param("price_min"), Double.NEGATIVE_INFINITY);
        double max = bound(r.param("price_max"), Double.POSITIVE_INFINITY);
        return Json.filter(goods, g -> price(g) >= min && price(g) <= max);
    }

    private static double bound(String s, double fallback) {
        try {
            return s == null || s.trim().isEmpty() ? fallback : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * One page of goods by cursor under the key listKey, with the cursor after it, also at the
     * end: a request past the end gets no goods rather than the first page again.
     */
    private JsonObject page(List<JsonObject> goods, Request r, String listKey) {
        Json.Page page = Json.byCursor(goods.size(), r.param("pos"), r.intParam("limit", 20));
        JsonArray items = new JsonArray();
        for (JsonObject g : page.of(goods)) {
            JsonObject o = Json.without(g, "category");
            o.addProperty("count", (int) Json.num(g, "count", 0) + clicks(Json.str(g, "id")));
            o.addProperty("can_buy", 1);
            items.add(o);
        }
        JsonObject d = new JsonObject();
        d.add(listKey, items);
        d.addProperty("pos", String.valueOf(page.to));
        return d;
    }

    private static Reply paged(JsonObject d, String listKey) {
        return Reply.envelope(0, d.getAsJsonArray(listKey).size() == 0 ? "没有更多了" : "ok", d);
    }

    private Reply categoryGoods(Request r) {
        String id = r.param("category_id");
        if (id == null || id.isEmpty()) {
            return Reply.fail(400, "category_id 缺少");
        }
        JsonObject category = null;
        for (JsonObject c : Json.objects(shop().get("categories"))) {
            if (Json.str(c, "id").equals(id)) {
                category = c;
            }
        }
        if (category == null) {
            return Reply.fail(404, "分类不存在");
        }
        List<JsonObject> goods = Json.filter(shopGoods(), g -> id.equals(Json.str(g, "category")));
        sort(goods, r.intParam("price_order", 0));
        JsonObject d = page(goods, r, "goods");
        d.addProperty("name", Json.str(category, "name"));
        return paged(d, "goods");
    }

    private Reply searchBar(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("title", Json.str(shop(), "search_title"));
        return ok(d);
    }

    private Reply hotWords(Request r) {
        return Reply.envelope(0, "ok", Json.array(Json.objects(shop().get("hotwords"))));
    }

    /** Goods whose name holds every word of keywords (split at blanks), in range, in the order sort. */
    private Reply search(Request r) {
        String keywords = r.param("keywords", "").trim();
        if (keywords.isEmpty()) {
            return Reply.fail(400, "请输入搜索词");
        }
        String[] words = keywords.split("\\s+");
        List<JsonObject> goods = inRange(Json.filter(shopGoods(), g -> {
            for (String w : words) {
                if (!Json.str(g, "name").contains(w)) {
                    return false;
                }
            }
            return true;
        }), r);
        sort(goods, r.intParam("sort", 0));
        return paged(page(goods, r, "list"), "list");
    }

    /** All goods, most sold first. */
    private Reply recommend(Request r) {
        List<JsonObject> goods = shopGoods();
        sort(goods, 4);
        return paged(page(goods, r, "list"), "list");
    }

    private Reply badges(Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject c : Json.objects(shop().get("categories"))) {
            int count = Json.filter(shopGoods(), g -> Json.str(c, "id").equals(Json.str(g, "category"))).size();
            list.add(badge(Json.str(c, "id"), count, count > 0));
        }
        long time = now();
        java.time.LocalDate day = java.time.Instant.ofEpochSecond(time).atOffset(java.time.ZoneOffset.ofHours(8)).toLocalDate();
        int version = day.getYear() * 10000 + day.getMonthValue() * 100 + day.getDayOfMonth();
        list.add(badge("timelimited", version, sessions().stream().anyMatch(x -> status(x, time) == 1)));
        return Reply.envelope(0, "ok", list);
    }

    private static JsonObject badge(String key, int version, boolean isNew) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("version", version);
        o.addProperty("is_new", isNew ? 1 : 0);
        return o;
    }

    private Reply recommendByKey(Request r) {
        String key = r.param("key", "").trim();
        if (key.isEmpty()) {
            return Reply.fail(400, "key 缺少");
        }
        java.util.Set<String> categories = new java.util.HashSet<>();
        for (JsonObject c : Json.objects(shop().get("categories"))) {
            if (Json.str(c, "name").contains(key)) {
                categories.add(Json.str(c, "id"));
            }
        }
        List<JsonObject> goods = Json.filter(shopGoods(),
                g -> Json.str(g, "name").contains(key) || categories.contains(Json.str(g, "category")));
        sort(goods, 4);
        JsonObject d = new JsonObject();
        d.add("goods", Json.array(goods.subList(0, Math.min(6, goods.size())), "category"));
        d.addProperty("url", goods.isEmpty() ? "" : Json.str(shop(), "recommend_url"));
        return ok(d);
    }

    private Reply cart(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("cart", Json.str(shop(), "cart"));
        d.addProperty("order", Json.str(shop(), "order"));
        return ok(d);
    }

    private List<String> necessaryIds() {
        List<String> ids = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : shop().getAsJsonArray("necessary")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private Reply necessaryTop(Request r) {
        List<String> ids = necessaryIds();
        List<JsonObject> top = Json.filter(Json.objects(shop().get("categories")), c -> ids.contains(Json.str(c, "id")));
        int limit = r.intParam("limit", 20);
        return Reply.envelope(0, "ok", Json.array(top.subList(0, Math.min(top.size(), Math.max(0, limit)))));
    }

    /** The goods of the essentials' categories, most sold first. */
    private Reply necessaryGoods(Request r) {
        List<String> ids = necessaryIds();
        List<JsonObject> goods = Json.filter(shopGoods(), g -> ids.contains(Json.str(g, "category")));
        sort(goods, 4);
        return paged(page(goods, r, "list"), "list");
    }

    private Reply tryouts(Request r) {
        List<JsonObject> all = Json.objects(shop().get("tryouts"));
        Json.Page page = Json.byCursor(all.size(), r.param("pos"), 20);
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", page.from == page.to ? "没有更多了" : "ok");
        o.add("data", Json.array(page.of(all)));
        o.addProperty("pos", String.valueOf(page.to));
        return Reply.json(200, o);
    }

    private List<JsonObject> freeShipGoods(Request r) {
        return inRange(Json.filter(shopGoods(), g -> Json.num(g, "ispost", 0) == 1), r);
    }

    /** The categories that have free-shipping goods in the price range. */
    private Reply freeShipCategories(Request r) {
        List<JsonObject> goods = freeShipGoods(r);
        List<JsonObject> cats = Json.filter(Json.objects(shop().get("categories")), c -> {
            for (JsonObject g : goods) {
                if (Json.str(g, "category").equals(Json.str(c, "id"))) {
                    return true;
                }
            }
            return false;
        });
        return Reply.envelope(0, "ok", Json.array(cats, "picture"));
    }

    private Reply freeShipGoodsPage(Request r) {
        String id = r.param("category_id");
        List<JsonObject> goods = freeShipGoods(r);
        if (id != null && !id.isEmpty() && !"-1".equals(id)) {
            goods = Json.filter(goods, g -> id.equals(Json.str(g, "category")));
        }
        sort(goods, r.intParam("sort", 0));
        return paged(page(goods, r, "list"), "list");
    }

    private JsonObject album(String id) {
        for (JsonObject a : Json.objects(shop().get("albums"))) {
            if (Json.str(a, "id").equals(id)) {
                return a;
            }
        }
        return null;
    }

    private List<JsonObject> albumGoods(JsonObject album) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (com.google.gson.JsonElement e : album.getAsJsonArray("goods")) {
            for (JsonObject g : shopGoods()) {
                if (Json.str(g, "id").equals(e.getAsString())) {
                    out.add(g);
                }
            }
        }
        return out;
    }

    /** An album's name, its related albums (links) and the others with their goods count and lowest price. */
    private Reply albumDetail(Request r) {
        JsonObject album = album(r.param("id"));
        if (album == null) {
            return Reply.fail(404, "专辑不存在");
        }
        JsonObject details = new JsonObject();
        details.addProperty("name", Json.str(album, "name"));
        JsonArray links = new JsonArray();
        JsonArray other = new JsonArray();
        for (JsonObject a : Json.objects(shop().get("albums"))) {
            if (a == album || Json.str(a, "id").equals(Json.str(album, "id"))) {
                continue;
            }
            JsonObject link = new JsonObject();
            link.addProperty("id", Json.str(a, "id"));
            link.addProperty("name", Json.str(a, "name"));
            links.add(link);
            List<JsonObject> goods = albumGoods(a);
            JsonObject banner = link.deepCopy();
            banner.addProperty("count", goods.size());
            double low = goods.stream().mapToDouble(WelfareService::price).min().orElse(0);
            banner.addProperty("price", String.valueOf(low));
            banner.addProperty("url", "https://shop.example/album/" + Json.str(a, "id"));
            other.add(banner);
        }
        JsonObject d = new JsonObject();
        d.add("details", details);
        d.add("links", links);
        d.add("other", other);
        return ok(d);
    }

    /** An album's goods by cursor; on the first page first_goods_id (when one of them) comes first. */
    private Reply albumGoods(Request r) {
        JsonObject album = album(r.param("id"));
        if (album == null) {
            return Reply.fail(404, "专辑不存在");
        }
        List<JsonObject> goods = albumGoods(album);
        String first = r.param("first_goods_id");
        if (first != null) {
            goods.sort((a, b) -> Boolean.compare(!first.equals(Json.str(a, "id")), !first.equals(Json.str(b, "id"))));
        }
        return paged(page(goods, r, "list"), "list");
    }
}
