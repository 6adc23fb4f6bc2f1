// Replacement HTTP server of this build (stub server): the car-owner service's oil card recharge,
// orders and order list (data/carservice_oilcard.json). Answers in the car-service convention:
// code 0 = success. Signed-in calls carry ac_token (data/users.json); without it: code 1001.
// Host "owner" (owner, carowner and their stage/test names):
//   oilcardtopup/info            providers (card prefixes/lengths, amounts and prices), notes, the
//                                discount link and the user's latest recharged card (latest_card)
//   oilcardtopup/query_oil_card  card_id: its provider (type, by prefix and length) and holder
//                                name; a number of no provider: code 2; unknown holder: code 3
//   OilCard/userOiCards          the user's oil cards (kind "oil_card"), newest first
//   OilCard/addOilCard           card_id: keeps the card (kind "oil_card") if its number is of a
//                                provider; a card the user has: code 4
//   OilCard/deleteOildCard       card_ids: JSON array of numbers; removes them (kind "oil_card_delete")
//   oilcardtopup/add             price_type (index of the provider's amount), card_type, card_name,
//                                card_id, coupon_id: a recharge order (kind "oil_order", unpaid) with
//                                its pay serial number and channels; a sold-out amount: code 6
//   order/status                 type: status 1 when the user has an unpaid order
//   order/create, order/prepay   type, params (the fields of oilcardtopup/add as JSON): the order;
//                                then its payment (pay_money after the coupon, serial number)
//   oilcardtopup/order           id: one of the user's orders (number, time, card, amounts, status)
//   CheZhuPrivilege/GetCouponList  the coupons usable for total_money (others marked disabled "1")
//   UdeskCustomerService/get_link  the customer-service link and phone
//   OrderList/getOrderTypes      the order list's tabs (code 0 at the top level)
//   OrderList/getOrderList       type (0 all, 1 unpaid, 2 done), pos: the user's orders newest
//                                first, 10 a page; pos of the next page
// Host "cwzapp" (cwzapp, cwzapppre, cwzapp-test):
//   oil/getPrice                 pid: today's oil prices of the province
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class OilCardService {
    private static final int PAGE = 10;
    private final DataStore data;
    private final Users users;

    OilCardService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        String s = "owner";
        router.route(s, "oilcardtopup/info", this::info);
        router.route(s, "oilcardtopup/query_oil_card", this::queryCard);
        router.route(s, "OilCard/userOiCards", this::userCards);
        router.route(s, "OilCard/addOilCard", this::addCard);
        router.route(s, "OilCard/deleteOildCard", this::deleteCards);
        router.route(s, "oilcardtopup/add", this::addOrder);
        router.route(s, "order/status", this::status);
        router.route(s, "order/create", this::createOrder);
        router.route(s, "order/prepay", this::prepay);
        router.route(s, "oilcardtopup/order", this::order);
        router.route(s, "CheZhuPrivilege/GetCouponList", this::coupons);
        router.route(s, "UdeskCustomerService/get_link", r -> ok(root().get("kefu")));
        router.route(s, "OrderList/getOrderTypes", r -> ok(root().get("order_types")));
        router.route(s, "OrderList/getOrderList", this::orderList);
        router.hosts("cwzapp", "cwzapp.example", "cwzapppre.example", "cwzapp-test.example");
        router.route("cwzapp", "oil/getPrice", this::prices);
    }

    private JsonObject root() {
        return data.object("carservice_oilcard");
    }

    private static Reply ok(JsonElement d) {
        return Reply.envelope(0, "ok", d);
    }

    private static Reply needLogin() {
        return Reply.fail(1001, "请先登录");
    }

    private List<JsonObject> providers() {
        return Json.objects(root().getAsJsonObject("info").get("menu"));
    }

    /** The provider whose prefix and length the number has, or null. */
    private JsonObject providerOf(String number) {
        if (number == null || !number.matches("\\d+")) {
            return null;
        }
        for (JsonObject p : providers()) {
            boolean length = false;
            for (JsonElement l : p.getAsJsonArray("cardLength")) {
                length |= l.getAsString().equals(String.valueOf(number.length()));
            }
            for (JsonElement prefix : p.getAsJsonArray("cardPrefix")) {
                if (length && number.startsWith(prefix.getAsString())) {
                    return p;
                }
            }
        }
        return null;
    }

    private Reply info(Request r) {
        JsonObject out = root().getAsJsonObject("info").deepCopy();
        JsonObject user = users.byRequest(r);
        if (user != null) {
            List<JsonObject> orders = orders(Json.str(user, "uid"));
            if (!orders.isEmpty()) {
                JsonObject last = orders.get(0);
                JsonObject card = new JsonObject();
                card.addProperty("card_no", Json.str(last, "card_id"));
                card.addProperty("card_type", Json.str(last, "card_type"));
                card.addProperty("card_name", Json.str(last, "card_name"));
                out.add("latest_card", card);
            }
        }
        return ok(out);
    }

    private Reply queryCard(Request r) {
        String number = r.param("card_id", "").trim();
        JsonObject p = providerOf(number);
        if (p == null) {
            return Reply.fail(2, "请填写正确的中石化/中石油主卡号");
        }
        String holder = Json.str(root().getAsJsonObject("holders"), number);
        if (holder == null) {
            return Reply.fail(3, "未查询到该油卡的持卡人");
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", Integer.parseInt(Json.str(p, "id")));
        o.addProperty("name", holder);
        return ok(o);
    }

    /** The user's cards: added ones less deleted ones, newest first. */
    private List<JsonObject> cards(String uid) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        List<JsonObject> added = data.stored("oil_card");
        for (int i = added.size() - 1; i >= 0; i--) {
            JsonObject c = added.get(i);
            String number = Json.str(c, "card_id");
            if (uid.equals(Json.str(c, "uid")) && seen.add(number) && !deleted(uid, number, Long.parseLong(Json.str(c, "id")))) {
                out.add(Json.without(c, "uid", "id", "ctime"));
            }
        }
        return out;
    }

    /** Whether the card was deleted after it was added (stored ids grow with time). */
    private boolean deleted(String uid, String number, long addedId) {
        for (JsonObject d : data.stored("oil_card_delete")) {
            if (uid.equals(Json.str(d, "uid")) && number.equals(Json.str(d, "card_id"))
                    && Long.parseLong(Json.str(d, "id")) > addedId) {
                return true;
            }
        }
        return false;
    }

    private Reply userCards(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        JsonArray out = new JsonArray();
        cards(Json.str(user, "uid")).forEach(out::add);
        return ok(out);
    }

    private Reply addCard(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        String uid = Json.str(user, "uid");
        String number = r.param("card_id", "").trim();
        JsonObject p = providerOf(number);
        if (p == null) {
            return Reply.fail(2, "请填写正确的中石化/中石油主卡号");
        }
        for (JsonObject c : cards(uid)) {
            if (number.equals(Json.str(c, "card_id"))) {
                return Reply.fail(4, "该油卡已添加");
            }
        }
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("card_id", number);
        c.addProperty("card_type", Json.str(p, "id"));
        String holder = Json.str(root().getAsJsonObject("holders"), number);
        c.addProperty("card_name", holder == null ? "" : holder);
        data.store("oil_card", c);
        return ok(null);
    }

    private Reply deleteCards(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        JsonArray numbers;
        try {
            numbers = new JsonParser().parse(r.param("card_ids", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return Reply.fail(2, "参数错误");
        }
        for (JsonElement n : numbers) {
            JsonObject d = new JsonObject();
            d.addProperty("uid", Json.str(user, "uid"));
            d.addProperty("card_id", n.getAsString());
            data.store("oil_card_delete", d);
        }
        return ok(null);
    }

    /** The user's orders (data file and made here), newest first. */
    private List<JsonObject> orders(String uid) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> made = data.stored("oil_order");
        for (int i = made.size() - 1; i >= 0; i--) {
            if (uid.equals(Json.str(made.get(i), "uid"))) {
                out.add(made.get(i));
            }
        }
        for (JsonObject o : Json.objects(root().get("orders"))) {
            if (uid.equals(Json.str(o, "uid"))) {
                out.add(o);
            }
        }
        return out;
    }

    private JsonObject coupon(String welfareId) {
        for (JsonObject c : Json.objects(root().get("coupons"))) {
            if (welfareId != null && welfareId.equals(Json.str(c, "welfare_id"))) {
                return c;
            }
        }
        return null;
    }

    /** Makes an unpaid order of the fields, or answers why it can't. */
    private Object newOrder(String uid, JsonObject f) {
        String number = Json.str(f, "card_id");
        JsonObject p = providerOf(number == null ? "" : number.trim());
        if (p == null) {
            return Reply.fail(2, "请填写正确的中石化/中石油主卡号");
        }
        if (!Json.str(p, "id").equals(Json.str(f, "card_type"))) {
            return Reply.fail(5, "卡号与所选油卡类型不符");
        }
        List<JsonObject> prices = Json.objects(p.get("list"));
        int index;
        try {
            index = Integer.parseInt(Json.str(f, "price_type"));
        } catch (RuntimeException e) {
            index = -1;
        }
        if (index < 0 || index >= prices.size()) {
            return Reply.fail(2, "请选择充值金额");
        }
        JsonObject price = prices.get(index);
        if ("1".equals(Json.str(price, "sold_out"))) {
            return Reply.fail(6, "该面额已售罄");
        }
        double fee = Json.num(price, "price", 0);
        JsonObject c = coupon(Json.str(f, "coupon_id"));
        if (c != null && Json.num(c, "min_order_amount", 0) <= fee) {
            fee = Math.max(0, fee - Json.num(c, "money", 0));
        }
        long id = data.nextId();
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("id", String.valueOf(id));
        o.addProperty("order_number", "YK" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + id);
        o.addProperty("card_id", number.trim());
        o.addProperty("card_type", Json.str(p, "id"));
        o.addProperty("card_name", Json.str(f, "card_name"));
        o.addProperty("topup_money", Json.str(price, "topup"));
        o.addProperty("origin_fee", Json.str(price, "price"));
        o.addProperty("actual_fee", String.format(Locale.ROOT, "%.2f", fee));
        o.addProperty("coupon_id", c == null ? null : Json.str(c, "welfare_id"));
        o.addProperty("serial_number", "PAY" + id);
        o.addProperty("status", "unpaid");
        return data.store("oil_order", o);
    }

    private static JsonObject form(Request r, String... keys) {
        JsonObject f = new JsonObject();
        for (String k : keys) {
            f.addProperty(k, r.param(k));
        }
        return f;
    }

    private static JsonArray channels() {
        JsonArray ch = new JsonArray();
        ch.add("weixin");
        ch.add("alipay");
        return ch;
    }

    private Reply addOrder(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        Object made = newOrder(Json.str(user, "uid"), form(r, "price_type", "card_type", "card_name", "card_id", "coupon_id"));
        if (made instanceof Reply) {
            return (Reply) made;
        }
        JsonObject o = (JsonObject) made;
        JsonObject out = new JsonObject();
        out.addProperty("id", Json.str(o, "id"));
        out.addProperty("actual_fee", Json.str(o, "actual_fee"));
        out.addProperty("ac_token", r.token());
        JsonObject payment = new JsonObject();
        payment.addProperty("serial_number", Json.str(o, "serial_number"));
        payment.add("channels", channels());
        out.add("payment", payment);
        return ok(out);
    }

    private Reply status(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        int status = 0;
        for (JsonObject o : orders(Json.str(user, "uid"))) {
            if ("unpaid".equals(Json.str(o, "status"))) {
                status = 1;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", status);
        return ok(out);
    }

    private Reply createOrder(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        JsonObject f;
        try {
            f = new JsonParser().parse(r.param("params", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            return Reply.fail(2, "参数错误");
        }
        Object made = newOrder(Json.str(user, "uid"), f);
        if (made instanceof Reply) {
            return (Reply) made;
        }
        JsonObject out = new JsonObject();
        out.addProperty("order_number", Json.str((JsonObject) made, "id"));
        return ok(out);
    }

    private JsonObject ownOrder(Request r, String id) {
        JsonObject user = users.byRequest(r);
        if (user == null || id == null) {
            return null;
        }
        for (JsonObject o : orders(Json.str(user, "uid"))) {
            if (id.equals(Json.str(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    private Reply prepay(Request r) {
        JsonObject o = ownOrder(r, r.param("order_number"));
        if (o == null) {
            return Reply.fail(7, "无此订单信息");
        }
        if (!"unpaid".equals(Json.str(o, "status"))) {
            return Reply.fail(8, "订单已支付");
        }
        JsonObject out = new JsonObject();
        out.addProperty("pay_money", Json.str(o, "actual_fee"));
        JsonObject pay = new JsonObject();
        pay.addProperty("serial_number", Json.str(o, "serial_number"));
        pay.add("channels", channels());
        out.add("pay_info", pay);
        return ok(out);
    }

    private static String statusName(JsonObject o) {
        return "unpaid".equals(Json.str(o, "status")) ? "待付款" : "充值成功";
    }

    private Reply order(Request r) {
        JsonObject o = ownOrder(r, r.param("id"));
        if (o == null) {
            return Reply.fail(7, "无此订单信息");
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", Json.str(o, "id"));
        out.addProperty("order_number", Json.str(o, "order_number"));
        out.addProperty("mtime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT)
                .format(new Date((long) Json.num(o, "ctime", 0) * 1000)));
        out.addProperty("title", "油卡充值" + Json.str(o, "topup_money") + "元");
        out.addProperty("status", "unpaid".equals(Json.str(o, "status")) ? 0 : 2);
        out.addProperty("status_name", statusName(o));
        out.addProperty("oil_card_id", Json.str(o, "card_id"));
        out.addProperty("oil_card_name", Json.str(o, "card_name"));
        out.addProperty("oil_card_type", Json.str(o, "card_type"));
        out.addProperty("topup_money", Json.str(o, "topup_money"));
        out.addProperty("actual_fee", Json.str(o, "actual_fee"));
        JsonArray memo = new JsonArray();
        memo.add("unpaid".equals(Json.str(o, "status")) ? "订单未支付，请尽快完成支付" : "充值已到账");
        out.add("status_memo", memo);
        return ok(out);
    }

    private Reply coupons(Request r) {
        if (users.byRequest(r) == null) {
            return needLogin();
        }
        double total = r.doubleParam("total_money", 0);
        JsonArray out = new JsonArray();
        for (JsonObject c : Json.objects(root().get("coupons"))) {
            JsonObject copy = c.deepCopy();
            if (Json.num(c, "min_order_amount", 0) > total) {
                copy.addProperty("disabled", "1");
            }
            out.add(copy);
        }
        return ok(out);
    }

    private Reply orderList(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return needLogin();
        }
        int type = r.intParam("type", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders(Json.str(user, "uid"))) {
            boolean unpaid = "unpaid".equals(Json.str(o, "status"));
            if (type == 0 || (type == 1 && unpaid) || (type == 2 && !unpaid)) {
                list.add(o);
            }
        }
        String pos = r.param("pos", "");
        Json.Page page = Json.byCursor(list.size(), pos, PAGE);
        JsonArray items = new JsonArray();
        for (JsonObject o : page.of(list)) {
            JsonObject detail = new JsonObject();
            detail.addProperty("id", Long.parseLong(Json.str(o, "id")));
            detail.addProperty("code", Json.str(o, "id"));
            detail.addProperty("name", "油卡充值" + Json.str(o, "topup_money") + "元");
            detail.addProperty("orderTime", (long) Json.num(o, "ctime", 0));
            detail.addProperty("currentPrice", Json.num(o, "actual_fee", 0));
            detail.addProperty("type", 24);
            JsonObject item = new JsonObject();
            item.add("detail", detail);
            item.addProperty("statusDesc", statusName(o));
            item.addProperty("color", "unpaid".equals(Json.str(o, "status")) ? "#FF5A1E" : "#999999");
            item.add("buttons", new JsonArray());
            items.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("pos", page.to > page.from ? String.valueOf(page.to) : pos);
        out.add("orders", items);
        return ok(out);
    }

    private Reply prices(Request r) {
        JsonElement list = root().getAsJsonObject("oil_prices").get(r.param("pid", ""));
        return ok(list == null ? new JsonArray() : list);
    }
}
