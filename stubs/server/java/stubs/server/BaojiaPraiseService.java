// Replacement HTTP server of this build (stub server): owners' and media praise of a series (host quote),
// from data/baojia_praise.json (rating categories, owners' praise with a good (1) or bad (-1) mark per
// category, media reviews with scores) plus the praise sent through v3-prise-addPraise.html.
//   v3-prise-getPraiseIndex.html      serialID: the categories with their good/bad counts (first "全部",
//                                     rate "0"), owners' praise (newest first) and its count, media reviews,
//                                     their count and average score
//   v3-prise-getRateConf.html         type 0 + serialID: the categories with counts as above; type 1: the
//                                     categories to mark when sending (no counts)
//   v3-prise-getPraiseListBySerialID.html  serialID, rate (0 = all), page (cursor), pageSize: owners' praise
//                                     that marks the category; SerialID, Page (from 1), PageSize: media reviews
//   v3-prise-getPriseDetail.html      PraiseID: one media review (code 0 when unknown)
//   v3-prise-addPraise.html           carId, comment, rate (JSON list of {rate, good_num, bad_num}): kept
//                                     (kind praise) and listed first for the car type's series
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class BaojiaPraiseService {
    private final DataStore data;

    BaojiaPraiseService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "quote";
        router.route(s, "v3-prise-getPraiseIndex.html", this::index);
        router.route(s, "v3-prise-getRateConf.html", this::rateConf);
        router.route(s, "v3-prise-getPraiseListBySerialID.html", this::list);
        router.route(s, "v3-prise-getPriseDetail.html", this::detail);
        router.route(s, "v3-prise-addPraise.html", this::add);
    }

    /** {series, car} of a car type id of data/baojia_cars.json, or null. */
    private JsonObject[] car(String carId) {
        for (JsonObject b : Json.objects(data.object("baojia_cars").get("brands"))) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    for (JsonObject c : Json.objects(series.get("cars"))) {
                        if (carId.equals(Json.str(c, "CarID"))) {
                            return new JsonObject[]{b, series, c};
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String fullName(JsonObject[] f) {
        return Json.str(f[1], "AliasName") + " " + (int) Json.num(f[2], "CarYear", 0) + "款 " + Json.str(f[2], "CarName");
    }

    /** Owners' praise of a series as ReviewUser, newest first: the data's and those sent. */
    private List<JsonObject> owners(String serialId) {
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> given = new ArrayList<>(Json.objects(data.object("baojia_praise").get("owners")));
        for (JsonObject sent : data.stored("praise")) {
            JsonObject o = new JsonObject();
            o.addProperty("car_id", Json.str(sent, "carId"));
            o.addProperty("uid", Json.str(sent, "uid"));
            o.addProperty("nick", "车主" + Json.str(sent, "id"));
            o.addProperty("time", sent.get("ctime").getAsLong());
            o.addProperty("comment", Json.str(sent, "comment"));
            o.add("rates", sent.get("marks"));
            given.add(o);
        }
        for (JsonObject p : given) {
            JsonObject[] f = car(Json.str(p, "car_id"));
            if (f == null || !serialId.equals(Json.str(f[1], "SerialID"))) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", Json.str(p, "uid"));
            o.addProperty("nick", Json.str(p, "nick"));
            o.addProperty("avatar", "https://img.example/avatar/" + Json.str(p, "uid") + "_100x100.png");
            o.addProperty("car_full_name", fullName(f));
            // logos as the app sizes them: WIDTH_HEIGHT before the extension
            o.addProperty("car_brand_logo", "https://img.example/brand/" + Json.str(f[0], "MasterID") + "_120_60.png");
            long time = p.has("time") ? p.get("time").getAsLong()
                    : LocalDate.parse(Json.str(p, "date")).atTime(12, 0).toEpochSecond(ZoneOffset.ofHours(8));
            o.addProperty("create_time", String.valueOf(time));
            o.addProperty("rate_comment", Json.str(p, "comment"));
            JsonArray marks = new JsonArray();
            for (JsonObject r : Json.objects(data.object("baojia_praise").get("rates"))) {
                JsonElement mark = p.getAsJsonObject("rates").get(Json.str(r, "rate"));
                if (mark != null && mark.getAsInt() != 0) {
                    marks.add(rateItem(r, mark.getAsInt() > 0 ? 1 : 0, mark.getAsInt() < 0 ? 1 : 0));
                }
            }
            o.add("rate_list", marks);
            all.add(o);
        }
        all.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Json.str(o, "create_time"))).reversed());
        return all;
    }

    private static JsonObject rateItem(JsonObject r, int good, int bad) {
        JsonObject o = new JsonObject();
        o.addProperty("rate", Json.str(r, "rate"));
        o.addProperty("name", Json.str(r, "name"));
        o.addProperty("good_num", good);
        o.addProperty("bad_num", bad);
        return o;
    }

    /** "全部" (rate 0) with every mark, then each category with the marks the owners gave it. */
    private JsonArray rates(List<JsonObject> owners) {
        JsonArray out = new JsonArray();
        int allGood = 0;
        int allBad = 0;
        for (JsonObject r : Json.objects(data.object("baojia_praise").get("rates"))) {
            int good = 0;
            int bad = 0;
            for (JsonObject o : owners) {
                for (JsonObject m : Json.objects(o.get("rate_list"))) {
                    if (Json.str(r, "rate").equals(Json.str(m, "rate"))) {
                        good += m.get("good_num").getAsInt();
                        bad += m.get("bad_num").getAsInt();
                    }
                }
            }
            allGood += good;
            allBad += bad;
            out.add(rateItem(r, good, bad));
        }
        JsonObject all = new JsonObject();
        all.addProperty("rate", "0");
        all.addProperty("name", "全部");
        all.addProperty("good_num", allGood);
        all.addProperty("bad_num", allBad);
        JsonArray withAll = new JsonArray();
        withAll.add(all);
        withAll.addAll(out);
        return withAll;
    }

    /** Media reviews of a series as ReviewDetail, newest first. */
    private List<JsonObject> media(String serialId) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject m : Json.objects(data.object("baojia_praise").get("media"))) {
            JsonObject[] f = car(Json.str(m, "car_id"));
            if (f != null && serialId.equals(Json.str(f[1], "SerialID"))) {
                all.add(review(m, f));
            }
        }
        all.sort(Comparator.comparing((JsonObject o) -> Json.str(o, "create_time")).reversed());
        return all;
    }

    private static JsonObject review(JsonObject m, JsonObject[] f) {
        JsonObject o = new JsonObject();
        o.addProperty("item_id", Json.str(m, "item_id"));
        o.addProperty("create_time", Json.str(m, "date"));
        o.addProperty("nick_name", Json.str(m, "nick_name"));
        o.addProperty("avatar", "https://img.example/avatar/m" + Json.str(m, "item_id") + "_100x100.png");
        o.addProperty("car_full_name", fullName(f));
        o.addProperty("car_id", Json.str(m, "car_id"));
        o.addProperty("car_drive_distance", Json.str(m, "distance"));
        o.addProperty("car_oil_consume", Json.str(m, "oil"));
        o.addProperty("car_purchase_date", Json.str(m, "date"));
        o.addProperty("car_purchase_city", Json.str(m, "city"));
        o.addProperty("car_purchase_price", Json.str(m, "price"));
        o.addProperty("advantage", Json.str(m, "advantage"));
        o.addProperty("disadvantage", Json.str(m, "disadvantage"));
        o.addProperty("score", Json.str(m, "score"));
        o.add("score_detail", m.get("score_detail").deepCopy());
        return o;
    }

    /** Each aspect the reviews score, with its average score, in the order first met. */
    private static JsonArray aspects(List<JsonObject> reviews) {
        java.util.Map<String, double[]> sums = new java.util.LinkedHashMap<>();
        for (JsonObject r : reviews) {
            for (JsonObject a : Json.objects(r.get("score_detail"))) {
                double[] sum = sums.computeIfAbsent(Json.str(a, "name"), k -> new double[2]);
                sum[0] += Json.num(a, "score", 0);
                sum[1]++;
            }
        }
        JsonArray out = new JsonArray();
        sums.forEach((name, sum) -> {
            JsonObject o = new JsonObject();
            o.addProperty("name", name);
            o.addProperty("score", sum[0] / sum[1]);
            out.add(o);
        });
        return out;
    }

    private static String average(List<JsonObject> reviews) {
        double sum = 0;
        for (JsonObject r : reviews) {
            sum += Double.parseDouble(Json.str(r, "score"));
        }
        return reviews.isEmpty() ? "0" : String.format("%.1f", sum / reviews.size());
    }

    private Reply index(Request r) {
        String id = r.param("serialID", "").trim();
        List<JsonObject> owners = owners(id);
        List<JsonObject> media = media(id);
        JsonObject d = new JsonObject();
        d.add("rate", rates(owners));
        d.addProperty("cl_praise_count", String.valueOf(owners.size()));
        d.add("cl_praise", Json.array(owners));
        d.addProperty("other_praise_count", String.valueOf(media.size()));
        d.addProperty("other_praise_score", average(media));
        d.add("other_praise", Json.array(media));
        return Reply.ok(d);
    }

    private Reply rateConf(Request r) {
        if ("1".equals(r.param("type", "0"))) {
            JsonArray out = new JsonArray();
            for (JsonObject rate : Json.objects(data.object("baojia_praise").get("rates"))) {
                out.add(rateItem(rate, 0, 0));
            }
            return Reply.ok(out);
        }
        return Reply.ok(rates(owners(r.param("serialID", "").trim())));
    }

    private Reply list(Request r) {
        if (r.param("SerialID") != null) {
            List<JsonObject> media = media(r.param("SerialID").trim());
            Json.Page page = Json.byPage(media.size(), r.intParam("Page", 1), r.intParam("PageSize", 20));
            JsonObject d = new JsonObject();
            d.addProperty("comment_title", "来自汽车媒体车主口碑");
            d.addProperty("comment_count", String.valueOf(media.size()));
            d.addProperty("comment_score", average(media));
            d.addProperty("page", page.next);
            d.add("score_detail", aspects(media));
            d.add("list", Json.array(page.of(media)));
            return Reply.ok(d);
        }
        String rate = r.param("rate", "0");
        List<JsonObject> owners = new ArrayList<>();
        for (JsonObject o : owners(r.param("serialID", "").trim())) {
            boolean marks = "0".equals(rate);
            for (JsonObject m : Json.objects(o.get("rate_list"))) {
                marks |= rate.equals(Json.str(m, "rate"));
            }
            if (marks) {
                owners.add(o);
            }
        }
        Json.Page page = Json.byCursor(owners.size(), r.param("page"), r.intParam("pageSize", 20));
        JsonObject d = new JsonObject();
        d.addProperty("cl_praise_count", String.valueOf(owners.size()));
        d.addProperty("page", page.next);
        d.add("cl_praise", Json.array(page.of(owners)));
        return Reply.ok(d);
    }

    private Reply detail(Request r) {
        String id = r.param("PraiseID", "");
        for (JsonObject m : Json.objects(data.object("baojia_praise").get("media"))) {
            JsonObject[] f = car(Json.str(m, "car_id"));
            if (id.equals(Json.str(m, "item_id")) && f != null) {
                return Reply.ok(review(m, f));
            }
        }
        return Reply.fail(0, "口碑不存在");
    }

    /** The rate list as {code: 1 | -1} for the categories marked good or bad. */
    private Reply add(Request r) {
        JsonObject[] f = car(r.param("carId", ""));
        if (f == null) {
            return Reply.fail(0, "请选择具体车型");
        }
        if (r.param("comment", "").trim().length() < 15) {
            return Reply.fail(0, "发布口碑至少需要15个字");
        }
        JsonObject marks = new JsonObject();
        for (JsonObject m : Json.objects(new JsonParser().parse(r.param("rate", "[]")))) {
            int mark = Integer.signum(m.get("good_num").getAsInt() - m.get("bad_num").getAsInt());
            if (mark != 0) {
                marks.addProperty(Json.str(m, "rate"), mark);
            }
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("carId", r.param("carId"));
        kept.addProperty("comment", r.param("comment").trim());
        kept.addProperty("uid", r.token() == null ? "" : r.token());
        kept.add("marks", marks);
        kept = data.store("praise", kept);
        JsonObject d = new JsonObject();
        d.addProperty("SerialID", Json.str(f[1], "SerialID"));
        d.addProperty("id", Json.str(kept, "id"));
        return Reply.ok(d);
    }
}
