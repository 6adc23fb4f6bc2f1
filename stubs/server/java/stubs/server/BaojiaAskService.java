// Replacement HTTP server of this build (stub server): asking dealers for a floor price, loans,
// trade-in and price cuts of the new-car price service (host quote; loan platforms on host finance),
// from data/baojia_cars.json (car types, prices in 10k yuan) and data/baojia_dealers.json (cities,
// dealers with their discount and brands, loan plans and platforms, the extra questions).
//   v2-dealer-alllist.html       carId, cityId: the car type, the dealers of its brand in the city with
//                                their price (refer price less the dealer's discount, cheapest first),
//                                the province's other dealers as nearbys, and the form's settings
//   v1-session-start.html        starts an enquiry session (code 1)
//   submit-lowprice.html         an enquiry (carid, mobile, name, locationid, dealerids, ...): checks the
//                                mobile and the car, kept (kind ask_price); answers how many dealers it
//                                went to and where the result page leads; submit-modify.html: the name
//   v1-result-alllist.html       the enquiries kept so far, newest first (time, name, phone)
//   submit-questionconfig.html   the extra questions; submit-tinyquestion.html keeps the answers
//                                (kind ask_question); submit-supplementname.html name+sex (kind ask_name)
//   v2-price-decline.html        serialId (or carId), cityId, orderType (1 biggest cut, 2 lowest price),
//                                pageIndex/pageSize: each car type's best dealer price in the city
//   v2-price-details.html        serialId, carId, newsId (dealer id + car id): that cut in the dealer's city
//                                with its dealer and the series' other cuts
//   serial-morelist.html         the series with a cut in 北京 (price range), biggest cut first
//   v2-price-declinemain.html    the same series as the new-car home's announcement (type 1, total, list)
//   autoloan-financeList.html    carprice (yuan, or 万 below 1000), downpaymentrate, repaymentperiod (months), pageindex:
//                                each loan plan's down payment, monthly payment and total interest
//   autoloan-getvalidcode.html   mobile: checks it, keeps a code (kind loan_code)
//   v1-submit-autoloan.html      a loan application (usertel, username, schemes, ...), kept (kind loan)
//   displace-ttpc.html           a trade-in request (mobile, locationid, valuationcarid), kept (kind displace)
//   v1-Collect-add.html          a car kept for the device (kind collect); v1-event-push.html kept (kind event)
//   v1-Collect-del.html          ids[0], ids[1], ..: "cityID-carID" of known car types, kept (kind collect_delete)
//   v1-collect-alllist.html      the kept cars (city + car type, latest first) less those deleted since
//   v2-car-getStyleInfoById.html CarID: the car type with its series, seats and displacement
//   v1-city-alllist.html         provinceid: the provinces (empty id) or the cities of one
//   v1-car-calcinfo.html         the cost calculator's insurance, tax and loan rate tables (data/baojia_calc.json)
//   finance LoansPlatform/getList: the loan platforms
//   chezhu (and owners) UserCenter/getUserInfo: the signed-in account's phone and the name it last sent (fields)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class BaojiaAskService {
    static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");
    private final DataStore data;

    BaojiaAskService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.hosts("finance", "finance.example", "finance-test.example");
        String s = "quote";
        router.route(s, "v2-dealer-alllist.html", this::dealers);
        router.route(s, "v1-session-start.html", r -> Reply.ok(new JsonObject()));
        router.route(s, "submit-lowprice.html", this::ask);
        router.route(s, "submit-modify.html", r -> keep(r, "ask_modify", "name"));
        router.route(s, "v1-result-alllist.html", this::asked);
        router.route(s, "submit-questionconfig.html", this::questions);
        router.route(s, "submit-tinyquestion.html", r -> keep(r, "ask_question"));
        router.route(s, "submit-supplementname.html", r -> keep(r, "ask_name", "name"));
        router.route(s, "v2-price-decline.html", this::cuts);
        router.route(s, "v2-price-details.html", this::cutDetails);
        router.route(s, "serial-morelist.html", this::seriesByCut);
        router.route(s, "v2-price-declinemain.html", this::cutsAnnounced);
        router.route(s, "autoloan-financeList.html", this::financeList);
        router.route(s, "autoloan-getvalidcode.html", this::validCode);
        router.route(s, "v1-submit-autoloan.html", this::loan);
        router.route(s, "displace-ttpc.html", this::displace);
        router.route(s, "v1-Collect-add.html", r -> keep(r, "collect", "carID"));
        router.route(s, "v1-Collect-del.html", this::uncollect);
        router.route(s, "v1-collect-alllist.html", this::collects);
        router.route(s, "v1-event-push.html", r -> keep(r, "event"));
        router.route(s, "v2-car-getStyleInfoById.html", this::style);
        router.route(s, "v1-city-alllist.html", this::cities);
        router.route(s, "v1-car-calcinfo.html", r -> Reply.ok(data.object("baojia_calc")));
        router.route("finance", "LoansPlatform/getList", this::platforms);
        // the same user center under the car owners' host names (CarOwnersApi: the ask pages' phone and name)
        router.hosts("chezhu", "chezhu.example", "chezhupre.example", "chezhu-test.example",
                "owners.example", "owners-pre.example", "owners-test.example");
        router.route("chezhu", "UserCenter/getUserInfo", this::userInfo);
    }

    /**
     * The fields asked for (comma separated) of the signed-in account: its phone, and the name it
     * last sent with an enquiry or a loan; code 0, or 1001 without a signed-in account.
     */
    private Reply userInfo(Request r) {
        JsonObject user = new Users(data).byRequest(r);
        if (user == null) {
            return Reply.envelope(1001, "请先登录", new JsonObject());
        }
        String phone = Json.str(user, "phone");
        String name = "";
        for (JsonObject a : data.stored("ask_price")) {
            if (phone.equals(Json.str(a, "mobile")) && !Json.str(a, "name").trim().isEmpty()) {
                name = Json.str(a, "name").trim();
            }
        }
        for (JsonObject a : data.stored("loan")) {
            if (phone.equals(Json.str(a, "usertel")) && !Json.str(a, "username").trim().isEmpty()) {
                name = Json.str(a, "username").trim();
            }
        }
        JsonObject o = new JsonObject();
        for (String field : r.param("fields", "").split(",")) {
            if ("phone".equals(field.trim())) {
                o.addProperty("phone", phone);
            } else if ("name".equals(field.trim()) && !name.isEmpty()) {
                o.addProperty("name", name);
            }
        }
        return Reply.envelope(0, "", o);
    }

    private JsonObject root() {
        return data.object("baojia_dealers");
    }

    private static JsonObject params(Request r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        return o;
    }

    /** Keeps the request's parameters as a submission; the required ones must not be empty. */
    private Reply keep(Request r, String kind, String... required) {
        for (String k : required) {
            if (r.param(k, "").trim().isEmpty()) {
                return Reply.fail(0, "缺少参数 " + k);
            }
        }
        data.store(kind, params(r));
        return Reply.ok(new JsonObject());
    }

    // ---- cars and dealers -------------------------------------------------------------------

    /** {brand, make, series, car} of a car type id, or null. */
    private JsonObject[] findCar(String carId) {
        for (JsonObject b : Json.objects(data.object("baojia_cars").get("brands"))) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    for (JsonObject c : Json.objects(series.get("cars"))) {
                        if (carId.equals(Json.str(c, "CarID"))) {
                            return new JsonObject[]{b, make, series, c};
                        }
                    }
                }
            }
        }
        return null;
    }

    private List<JsonObject[]> seriesCars(String serialId) {
        List<JsonObject[]> out = new ArrayList<>();
        for (JsonObject b : Json.objects(data.object("baojia_cars").get("brands"))) {
            for (JsonObject make : Json.objects(b.get("makes"))) {
                for (JsonObject series : Json.objects(make.get("series"))) {
                    if (serialId == null || serialId.equals(Json.str(series, "SerialID"))) {
                        for (JsonObject c : Json.objects(series.get("cars"))) {
                            if ("在售".equals(Json.str(c, "SaleState"))) {
                                out.add(new JsonObject[]{b, make, series, c});
                            }
                        }
                    }
                }
            }
        }
        return out;
    }

    private String provinceOf(String cityId) {
        for (JsonObject p : Json.objects(root().get("provinces"))) {
            for (JsonObject c : Json.objects(p.get("cities"))) {
                if (cityId.equals(Json.str(c, "CityID"))) {
                    return Json.str(p, "id");
                }
            }
        }
        return "";
    }

    private String cityName(String cityId) {
        for (JsonObject p : Json.objects(root().get("provinces"))) {
            for (JsonObject c : Json.objects(p.get("cities"))) {
                if (cityId.equals(Json.str(c, "CityID"))) {
                    return Json.str(c, "CityName");
                }
            }
        }
        return "";
    }

    /** Dealers selling the brand: in the city (near false) or elsewhere in its province (near true). */
    private List<JsonObject> dealersOf(String masterId, String cityId, boolean near) {
        String province = provinceOf(cityId);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : Json.objects(root().get("dealers"))) {
            boolean sells = false;
            for (JsonElement m : d.getAsJsonArray("masters")) {
                sells |= masterId.equals(m.getAsString());
            }
            String city = Json.str(d, "cityId");
            boolean here = cityId.equals(city);
            if (sells && (near ? !here && province.equals(provinceOf(city)) && !province.isEmpty() : here)) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparingDouble(d -> -Json.num(d, "discount", 0)));
        return out;
    }

    static double dealerPrice(double refer, JsonObject dealer) {
        return Math.round(refer * (1 - Json.num(dealer, "discount", 0)) * 100) / 100.0;
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static JsonObject dealerItem(JsonObject d, double refer) {
        JsonObject o = new JsonObject();
        o.addProperty("dealerId", Json.str(d, "dealerId"));
        o.addProperty("dealerShortName", Json.str(d, "name"));
        o.addProperty("tel400", Json.str(d, "tel"));
        o.addProperty("bizMode", Json.str(d, "bizMode"));
        o.addProperty("saleRange", "全国");
        o.addProperty("address", Json.str(d, "address"));
        o.addProperty("vendorPrice", money(refer));
        double price = dealerPrice(refer, d);
        if (price < refer) {
            o.addProperty("promotePrice", money(price));
            o.addProperty("discount_info", "直降" + money(refer - price) + "万");
        }
        o.addProperty("Latitude", Json.str(d, "lat"));
        o.addProperty("Longitude", Json.str(d, "lng"));
        o.addProperty("dealerfrom", "1");
        return o;
    }

    /** The car type as CarSpecModel reads it (prices in 万 as text). */
    private static JsonObject carSpec(JsonObject[] f, double lowest, double highest) {
        JsonObject series = f[2];
        JsonObject c = f[3];
        String serialId = Json.str(series, "SerialID");
        JsonObject serial = new JsonObject();
        serial.addProperty("SerialID", serialId);
        serial.addProperty("AliasName", Json.str(series, "AliasName"));
        serial.addProperty("BrandName", Json.str(f[1], "GroupName"));
        serial.addProperty("Picture", "https://img.example/series/" + serialId + "_600x400.png");
        serial.addProperty("CoverPhoto", "https://img.example/series/" + serialId + "_300x200.png");
        JsonObject market = new JsonObject();
        double refer = Json.num(c, "ReferPrice", 0);
        market.addProperty("official_refer_price", money(refer) + "万");
        market.addProperty("dealer_price_min", money(lowest));
        market.addProperty("dealer_price_max", money(highest));
        market.addProperty("year", String.valueOf((int) Json.num(c, "CarYear", 0)));
        market.addProperty("sale_status", Json.str(c, "SaleState"));
        market.addProperty("right_type", "96".equals(Json.str(f[0], "MasterID")) ? "进口" : "国产");
        JsonObject o = new JsonObject();
        o.addProperty("car_id", Json.str(c, "CarID"));
        o.addProperty("car_name", Json.str(c, "CarName"));
        o.addProperty("seriesId", serialId);
        o.addProperty("seriesName", Json.str(series, "AliasName"));
        String name = Json.str(c, "CarName");
        java.util.regex.Matcher m = Pattern.compile("(\\d\\.\\d)[LT]").matcher(name);
        o.addProperty("exhaust", m.find() ? m.group(1) : "0");
        o.addProperty("seat_nums", "5");
        o.add("market_attribute", market);
        o.add("serial", serial);
        return o;
    }

    private Reply dealers(Request r) {
        String cityId = r.param("cityId", "").trim();
        JsonObject[] f = findCar(r.param("carId", "").trim());
        if (f == null) {
            return Reply.fail(0, "车款不存在");
        }
        double refer = Json.num(f[3], "ReferPrice", 0);
        String master = Json.str(f[0], "MasterID");
        JsonArray list = new JsonArray();
        double low = refer;
        for (JsonObject d : dealersOf(master, cityId, false)) {
            list.add(dealerItem(d, refer));
            low = Math.min(low, dealerPrice(refer, d));
        }
        JsonArray nearbys = new JsonArray();
        for (JsonObject d : dealersOf(master, cityId, true)) {
            nearbys.add(dealerItem(d, refer));
        }
        JsonObject dealerCount = new JsonObject();
        int count = (int) Json.num(root(), "askDealerCount", 3);
        dealerCount.addProperty("android", count);
        dealerCount.addProperty("ios", count);
        JsonObject config = new JsonObject();
        config.add("dealer", dealerCount);
        config.addProperty("show400", 1);
        JsonObject question = new JsonObject();
        question.addProperty("question", "需要贷款购车");
        question.addProperty("discount_info", "首付最低" + money(refer * 0.2) + "万");
        JsonObject loan = new JsonObject();
        loan.addProperty("title", "申请低息车贷");
        loan.addProperty("subTitle", "首付" + money(refer * 0.3) + "万起");
        loan.addProperty("subTitle2", "");
        JsonObject o = new JsonObject();
        o.add("details", carSpec(f, low, refer));
        o.add("list", list);
        o.add("nearbys", nearbys);
        o.addProperty("from_logo", "https://img.example/logo/dealer_200x40.png");
        o.add("config", config);
        o.add("loanInfo", loan);
        o.add("tinyquestion", question);
        o.addProperty("is_show_tinyquestion", "1");
        o.addProperty("name_required", "0");
        o.addProperty("enquiry_msg", "");
        return Reply.ok(o);
    }

    // ---- enquiries ----------------------------------------------------------------------------

    private Reply ask(Request r) {
        String mobile = r.param("mobile", "").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail(0, "请输入正确的手机号码");
        }
        JsonObject[] f = findCar(r.param("carid", "").trim());
        if (f == null) {
            return Reply.fail(0, "请选择车款");
        }
        int dealers = 0;
        try {
            JsonElement ids = new JsonParser().parse(r.param("dealerids", "[]"));
            dealers = ids.isJsonArray() ? ids.getAsJsonArray().size() : 0;
        } catch (RuntimeException ignored) {
        }
        JsonObject kept = params(r);
        kept.addProperty("dealer_count", dealers);
        kept.addProperty("ask_time", System.currentTimeMillis());
        data.store("ask_price", kept);
        JsonObject iframe = new JsonObject();
        iframe.addProperty("state", "3");
        iframe.addProperty("title", "询价成功");
        iframe.addProperty("src", "");
        JsonObject o = new JsonObject();
        o.addProperty("from_tips", dealers > 0 ? "已向" + dealers + "家经销商询价，" + Json.str(f[2], "AliasName")
                + "的报价将以短信告知" : "已提交询价，" + Json.str(f[2], "AliasName") + "的报价将以短信告知");
        o.addProperty("jump_type", r.param("name", "").trim().isEmpty() ? "1" : "0");
        o.add("iframe", iframe);
        return Reply.envelope(1, "询价成功", o);
    }

    private Reply asked(Request r) {
        List<JsonObject> all = data.stored("ask_price");
        Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (JsonObject a : all.subList(0, Math.min(10, all.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("ask_time", String.valueOf((long) Json.num(a, "ask_time", 0)));
            String name = Json.str(a, "name");
            o.addProperty("uname", name.isEmpty() ? "用户" : name);
            o.addProperty("phone", Json.str(a, "mobile"));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total_num", String.valueOf(all.size()));
        o.add("list", list);
        return Reply.ok(o);
    }

    private Reply questions(Request r) {
        JsonObject o = new JsonObject();
        o.add("questionList", root().get("questions"));
        return Reply.ok(o);
    }

    // ---- price cuts ---------------------------------------------------------------------------

    /** A car type's best dealer price in the city, as CarDepreciateModel reads it; null without a cut. */
    private JsonObject cut(JsonObject[] f, String cityId) {
        double refer = Json.num(f[3], "ReferPrice", 0);
        JsonObject best = null;
        for (JsonObject d : dealersOf(Json.str(f[0], "MasterID"), cityId, false)) {
            if (best == null || dealerPrice(refer, d) < dealerPrice(refer, best)) {
                best = d;
            }
        }
        if (best == null || dealerPrice(refer, best) >= refer) {
            return null;
        }
        double price = dealerPrice(refer, best);
        JsonObject o = new JsonObject();
        o.addProperty("CarID", Json.str(f[3], "CarID"));
        o.addProperty("CarName", Json.str(f[3], "CarName"));
        o.addProperty("CarYearType", String.valueOf((int) Json.num(f[3], "CarYear", 0)));
        o.addProperty("SerialID", Json.str(f[2], "SerialID"));
        o.addProperty("CsShowName", Json.str(f[2], "AliasName"));
        o.addProperty("ImageUrl", "https://img.example/series/" + Json.str(f[2], "SerialID") + "_300x200.png");
        o.addProperty("DealerID", Json.str(best, "dealerId"));
        o.addProperty("DealerName", Json.str(best, "name"));
        o.addProperty("DealerBizMode", Json.str(best, "bizMode"));
        o.addProperty("Is4s", "4S店".equals(Json.str(best, "bizMode")) ? 1 : 0);
        o.addProperty("CallCenterNumber", Json.str(best, "tel"));
        o.addProperty("CiytID", cityId);
        o.addProperty("SaleRegion", cityName(cityId));
        o.addProperty("ReferPrice", money(refer));
        o.addProperty("ActPrice", money(price));
        o.addProperty("FavPrice", money(refer - price));
        o.addProperty("Discount", money(price / refer * 10));
        o.addProperty("NewsID", Json.str(best, "dealerId") + Json.str(f[3], "CarID"));
        o.addProperty("RemainDay", 15);
        o.addProperty("PicUrl", "https://img.example/series/" + Json.str(f[2], "SerialID") + "_{0}x{1}.png");
        java.time.LocalDate today = java.time.LocalDate.now();
        o.addProperty("UpdateTime", today + "T08:00:00");
        o.addProperty("EndDateTime", today.plusDays(15) + "T23:59:59");
        o.addProperty("PreInfo", "到店直降" + money(refer - price) + "万");
        o.addProperty("IsPresent", "0");
        return o;
    }

    private List<JsonObject> cutsOf(String serialId, String carId, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject[] f : seriesCars(serialId.isEmpty() ? null : serialId)) {
            if (!carId.isEmpty() && !carId.equals(Json.str(f[3], "CarID"))) {
                continue;
            }
            JsonObject c = cut(f, cityId);
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    private Reply cuts(Request r) {
        List<JsonObject> list = cutsOf(r.param("serialId", "").trim(), r.param("carId", "").trim(),
                r.param("cityId", "").trim());
        if (r.intParam("orderType", 1) == 2) {
            list.sort(Comparator.comparingDouble(o -> Json.num(o, "ActPrice", 0)));
        } else {
            list.sort(Comparator.comparingDouble(o -> -Json.num(o, "FavPrice", 0)));
        }
        Json.Page page = Json.byPage(list.size(), r.intParam("pageIndex", 1), r.intParam("pageSize", 20));
        JsonArray out = new JsonArray();
        for (JsonObject o : page.of(list)) {
            out.add(o);
        }
        return Reply.ok(out);
    }

    private Reply cutDetails(Request r) {
        String carId = r.param("carId", "").trim();
        JsonObject[] f = findCar(carId);
        if (f == null) {
            return Reply.fail(0, "车款不存在");
        }
        // the cut's NewsID (dealer id + car id, as cut() issues it) names the dealer and so the city
        String cityId = "201";
        for (JsonObject d : Json.objects(root().get("dealers"))) {
            cityId = (Json.str(d, "dealerId") + carId).equals(r.param("newsId", "").trim()) ? Json.str(d, "cityId") : cityId;
        }
        JsonObject details = cut(f, cityId);
        if (details == null) {
            return Reply.fail(0, "该车款暂无降价");
        }
        JsonObject dealer = new JsonObject();
        for (JsonObject d : Json.objects(root().get("dealers"))) {
            if (Json.str(d, "dealerId").equals(Json.str(details, "DealerID"))) {
                dealer.addProperty("DealerID", Long.parseLong(Json.str(d, "dealerId")));
                dealer.addProperty("DealerName", Json.str(d, "name"));
                dealer.addProperty("DealerFullName", Json.str(d, "name"));
                dealer.addProperty("DealerSaleAddr", Json.str(d, "address"));
                dealer.addProperty("DealerTel", Json.str(d, "tel"));
            }
        }
        JsonArray others = new JsonArray();
        for (JsonObject o : cutsOf(Json.str(f[2], "SerialID"), "", Json.str(details, "CiytID"))) {
            JsonObject c = new JsonObject();
            c.addProperty("CarID", Json.str(o, "CarID"));
            c.addProperty("CarName", Json.str(o, "CarName"));
            c.addProperty("ReferPrice", Json.str(o, "ReferPrice"));
            c.addProperty("ActPrice", Json.str(o, "ActPrice"));
            others.add(c);
        }
        JsonObject content = new JsonObject();
        content.addProperty("Title", Json.str(f[2], "AliasName") + " " + Json.str(details, "PreInfo"));
        content.add("CarList", others);
        JsonObject o = new JsonObject();
        o.add("content", content);
        o.add("details", details);
        o.add("dealers", dealer);
        return Reply.ok(o);
    }

    /** The series with a cut in 北京 as CarSummary reads them: lowest dealer price to highest refer price. */
    private Reply seriesByCut(Request r) {
        List<JsonObject> best = seriesWithCut();
        JsonObject o = new JsonObject();
        o.add("list", Json.array(best, "cut"));
        o.addProperty("total", String.valueOf(best.size()));
        return Reply.ok(o);
    }

    /** v2-price-declinemain: the new-car home's announcement (type 1) of the series with a cut, as above. */
    private Reply cutsAnnounced(Request r) {
        List<JsonObject> best = seriesWithCut();
        JsonObject o = new JsonObject();
        o.addProperty("type", best.isEmpty() ? 0 : 1);
        o.addProperty("total", best.size());
        o.add("list", Json.array(best, "cut"));
        return Reply.ok(o);
    }

    /** The series with a cut in 北京, biggest cut first. */
    private List<JsonObject> seriesWithCut() {
        List<JsonObject> best = new ArrayList<>();
        for (JsonObject[] f : seriesCars(null)) {
            JsonObject c = cut(f, "201");
            if (c == null) {
                continue;
            }
            String serialId = Json.str(f[2], "SerialID");
            JsonObject s = null;
            for (JsonObject b : best) {
                if (Json.str(b, "serialID").equals(serialId)) {
                    s = b;
                }
            }
            if (s == null) {
                s = new JsonObject();
                s.addProperty("serialID", serialId);
                s.addProperty("serialName", Json.str(f[2], "AliasName"));
                s.addProperty("carName", Json.str(f[2], "AliasName"));
                s.addProperty("carImage", "https://img.example/series/" + serialId + "_300x200.png");
                s.addProperty("link", "autopaiwz://clchexingku/car/depreciate/" + serialId);
                s.addProperty("minPrice", Json.str(c, "ActPrice"));
                s.addProperty("maxPrice", Json.str(c, "ReferPrice"));
                s.addProperty("cut", 0);
                best.add(s);
            }
            if (Json.num(c, "ActPrice", 0) < Json.num(s, "minPrice", 0)) {
                s.addProperty("minPrice", Json.str(c, "ActPrice"));
            }
            if (Json.num(c, "ReferPrice", 0) > Json.num(s, "maxPrice", 0)) {
                s.addProperty("maxPrice", Json.str(c, "ReferPrice"));
            }
            if (Json.num(c, "FavPrice", 0) > Json.num(s, "cut", 0)) {
                s.addProperty("cut", Json.num(c, "FavPrice", 0));
                s.addProperty("carID", Json.str(c, "CarID"));
            }
        }
        best.sort(Comparator.comparingDouble(s -> -Json.num(s, "cut", 0)));
        return best;
    }

    // ---- loans --------------------------------------------------------------------------------

    /** Monthly payment of an annuity loan: amount, yearly rate in %, months. */
    static double monthly(double amount, double yearRate, int months) {
        if (months <= 0) {
            return amount;
        }
        double i = yearRate / 100 / 12;
        if (i == 0) {
            return amount / months;
        }
        double f = Math.pow(1 + i, months);
        return amount * i * f / (f - 1);
    }

    private Reply financeList(Request r) {
        double price = r.doubleParam("carprice", 0);
        if (price > 0 && price < 1000) {
            price *= 10000; // sent in 万
        }
        if (price <= 0) {
            JsonObject[] f = findCar(r.param("carid", "").trim());
            price = f == null ? 0 : Json.num(f[3], "ReferPrice", 0) * 10000;
        }
        if (price <= 0) {
            return Reply.fail(0, "请选择车款");
        }
        double down = r.doubleParam("downpaymentrate", 0.3);
        int months = r.intParam("repaymentperiod", 36);
        List<JsonObject> plans = new ArrayList<>();
        for (JsonObject p : Json.objects(root().get("loanPlans"))) {
            double rate = Json.num(p, "InterestRate", 0);
            double loan = price * (1 - down);
            double pay = monthly(loan, rate, months);
            double interest = pay * months - loan;
            double fee = Json.num(p, "ServiceFee", 0);
            JsonObject o = p.deepCopy();
            o.addProperty("RepaymentPeriod", months);
            o.addProperty("DownPaymentRate", down);
            o.addProperty("DownPayment", String.valueOf(Math.round(price * down)));
            o.addProperty("DownPaymentText", money(price * down / 10000) + "万");
            o.addProperty("LoanAmountText", money(loan / 10000) + "万");
            o.addProperty("MonthlyPaymentText", Math.round(pay) + "元");
            o.addProperty("TotalInterestText", Math.round(interest) + "元");
            o.addProperty("TotalCost", Math.round(interest + fee));
            o.addProperty("TotalCostText", money((interest + fee) / 10000) + "万");
            o.addProperty("InterestRateText", money(rate) + "%");
            if (!o.has("CommentCount")) {
                o.addProperty("CommentCount", "0");
            }
            // how often the plan was applied for (kind loan, schemes "PackageId_ProductId_PromotionId,...")
            int applied = 0;
            for (JsonObject kept : data.stored("loan")) {
                applied += (("," + Json.str(kept, "schemes")).contains("," + Json.str(p, "PackageId") + "_" + Json.str(p, "ProductId") + "_")) ? 1 : 0;
            }
            o.addProperty("ApplyCount", String.valueOf(applied));
            plans.add(o);
        }
        plans.sort(Comparator.comparingDouble(o -> Json.num(o, "TotalCost", 0)));
        Json.Page page = Json.byPage(plans.size(), r.intParam("pageindex", 1), r.intParam("pagesize", 20));
        JsonObject o = new JsonObject();
        o.add("list", Json.array(page.of(plans)));
        JsonObject config = new JsonObject();
        config.addProperty("messageValid", "1");
        o.add("config", config);
        return Reply.ok(o);
    }

    private Reply validCode(Request r) {
        String mobile = r.param("mobile", "").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail(0, "请输入正确的手机号码");
        }
        JsonObject o = new JsonObject();
        o.addProperty("mobile", mobile);
        o.addProperty("code", String.valueOf(100000 + (Math.abs(mobile.hashCode()) % 900000)));
        data.store("loan_code", o);
        return Reply.ok(new JsonObject());
    }

    private Reply loan(Request r) {
        String mobile = r.param("usertel", "").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail(0, "请输入正确的手机号码");
        }
        if (r.param("username", "").trim().isEmpty()) {
            return Reply.fail(0, "请填写姓名");
        }
        String code = r.param("validcode", "").trim();
        JsonObject sent = data.latest("loan_code", "mobile", mobile);
        if (sent != null && !code.isEmpty() && !code.equals(Json.str(sent, "code"))) {
            return Reply.fail(0, "验证码错误");
        }
        JsonObject kept = data.store("loan", params(r));
        JsonObject o = new JsonObject();
        o.addProperty("loan_plan_url", "https://finance.example/plan/" + Json.str(kept, "id"));
        return Reply.envelope(1, "申请已提交", o);
    }

    private Reply displace(Request r) {
        String mobile = r.param("mobile", "").trim();
        if (!MOBILE.matcher(mobile).matches()) {
            return Reply.fail(0, "请输入正确的手机号码");
        }
        if (r.param("locationid", "").trim().isEmpty()) {
            return Reply.fail(0, "请选择城市");
        }
        data.store("displace", params(r));
        return Reply.envelope(1, "置换申请已提交", new JsonObject());
    }

    private Reply style(Request r) {
        JsonObject[] f = findCar(r.param("CarID", "").trim());
        if (f == null) {
            return Reply.fail(0, "车款不存在");
        }
        double refer = Json.num(f[3], "ReferPrice", 0);
        JsonObject o = new JsonObject();
        o.add("car", carSpec(f, refer, refer));
        return Reply.ok(o);
    }

    private Reply cities(Request r) {
        String province = r.param("provinceid", "").trim();
        JsonArray out = new JsonArray();
        for (JsonObject p : Json.objects(root().get("provinces"))) {
            if (province.isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty("CityID", Json.str(p, "id"));
                o.addProperty("CityName", Json.str(p, "name"));
                o.addProperty("EngName", Json.str(p, "eng"));
                out.add(o);
            } else if (province.equals(Json.str(p, "id"))) {
                out = p.getAsJsonArray("cities").deepCopy();
            }
        }
        return Reply.ok(out);
    }

    private Reply platforms(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("title", "贷款买车");
        o.addProperty("desc", "以下平台可在线申请");
        o.addProperty("isFold", true);
        o.add("platforms", root().get("loanPlatforms"));
        return Reply.ok(o);
    }

    /** v1-Collect-del: every ids[n] must be "cityID-carID" of a car type of the data; code 2 otherwise. */
    private Reply uncollect(Request r) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; r.params.containsKey("ids[" + i + "]"); i++) {
            String id = r.param("ids[" + i + "]", "").trim();
            int dash = id.indexOf('-');
            if (dash <= 0 || findCar(id.substring(dash + 1)) == null) {
                return Reply.fail(2, "收藏不存在");
            }
            ids.add(id);
        }
        if (ids.isEmpty()) {
            return Reply.fail(0, "缺少参数 ids");
        }
        for (String id : ids) {
            JsonObject o = new JsonObject();
            o.addProperty("cityID", id.substring(0, id.indexOf('-')));
            o.addProperty("carID", id.substring(id.indexOf('-') + 1));
            data.store("collect_delete", o);
        }
        return Reply.ok(new JsonObject());
    }

    /** v1-collect-alllist: the kept cars, one per city and car type (the latest), unless deleted after it. */
    private Reply collects(Request r) {
        List<JsonObject> kept = data.stored("collect");
        List<JsonObject> deleted = data.stored("collect_delete");
        JsonArray out = new JsonArray();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject c = kept.get(i);
            String key = Json.str(c, "cityID") + "-" + Json.str(c, "carID");
            boolean gone = false;
            for (JsonObject d : deleted) {
                gone |= key.equals(Json.str(d, "cityID") + "-" + Json.str(d, "carID"))
                        && Long.parseLong(Json.str(d, "id")) > Long.parseLong(Json.str(c, "id"));
            }
            if (gone || !seen.add(key)) {
                continue;
            }
            JsonObject o = new JsonObject();
            for (String k : new String[]{"serialID", "serialName", "carID", "carName", "carImage", "cityID", "cityName", "carYearType"}) {
                o.addProperty(k, Json.str(c, k));
            }
            out.add(o);
        }
        return Reply.ok(out);
    }
}
