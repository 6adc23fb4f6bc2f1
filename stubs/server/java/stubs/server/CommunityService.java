// Replacement HTTP server of this build (stub server): the community service (accounts,
// notifications, forum topics and the home recommend flow).
//   user/logininfo        the account of ac_token (data/users.json plus saved changes); code 0 when
//                         the token is missing or unknown
//   user/save_info        saves nick, sex, sign, email, avatar, cityid, city_name, cartype of the account
//   user/position_update  keeps the account's position (kind "position")
//   user/default_avatar   avatar groups of data/avatars.json
//   user/bind_phone       binds phone when captcha is the sms code last sent to it
//   UserNew/checkCaptcha  checks captcha against the sms code last sent to phone
//   notify/notify_count   unread counts of the account (notifications not yet listed, push
//                         messages newer than the last push list the account read)
//   notify/index          the account's notifications, newest first, pos/limit paged (marks read)
//   notify/push_index, notify/push_msg   push messages of data/push_messages.json, paged
//   topic/secondFeature   topics of feature_id (data/forum_topics.json), newest first, paged
//   SecondHand/getInfoFLow  the home recommend flow (data/recommend.json), paged
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CommunityService {
    private static final Set<String> PROFILE_FIELDS = new HashSet<>(Arrays.asList(
            "nick", "sex", "sign", "email", "avatar", "cityid", "city_name", "cartype"));

    private final DataStore data;
    private final Users users;

    CommunityService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        String s = "community";
        router.route(s, "user/logininfo", this::loginInfo);
        router.route(s, "user/save_info", this::saveInfo);
        router.route(s, "user/position_update", this::positionUpdate);
        router.route(s, "user/default_avatar", r -> Reply.ok(data.file("avatars").deepCopy()));
        router.route(s, "user/bind_phone", this::bindPhone);
        router.route(s, "UserNew/checkCaptcha", this::checkCaptcha);
        router.route(s, "notify/notify_count", this::notifyCount);
        router.route(s, "notify/index", this::notifyIndex);
        router.route(s, "notify/push_index", this::pushList);
        router.route(s, "notify/push_msg", this::pushList);
        router.route(s, "topic/secondFeature", this::secondFeature);
        router.route(s, "SecondHand/getInfoFLow", this::infoFlow);
    }

    private static Reply notLoggedIn() {
        return Reply.fail(0, "请先登录");
    }

    private Reply loginInfo(Request r) {
        JsonObject user = users.byRequest(r);
        return user == null ? notLoggedIn() : Reply.ok(Users.publicView(user));
    }

    private Reply saveInfo(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return notLoggedIn();
        }
        JsonObject change = new JsonObject();
        change.addProperty("uid", Json.str(user, "uid"));
        for (String key : PROFILE_FIELDS) {
            String v = r.param(key);
            if (v == null && key.equals("sign")) {
                // the signature editor sends it as "signature"
                v = r.param("signature");
            }
            if (v == null) {
                continue;
            }
            if (key.equals("nick") && (v.trim().isEmpty() || v.codePointCount(0, v.length()) > 16)) {
                return Reply.fail(2, "昵称长度为1-16个字");
            }
            if (key.equals("sex") && !v.equals("0") && !v.equals("1")) {
                return Reply.fail(2, "性别参数错误");
            }
            if (key.equals("avatar") && !v.isEmpty() && !v.startsWith("http")) {
                // an uploaded picture's path (upload3.php "temp") lives on the picture host
                v = "http://picture.example/" + v;
            }
            change.addProperty(key, v);
        }
        if (change.size() == 1) {
            return Reply.fail(2, "没有要修改的资料");
        }
        data.store("profile", change);
        return Reply.envelope(1, "保存成功", Users.publicView(users.byRequest(r)));
    }

    private Reply positionUpdate(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return notLoggedIn();
        }
        double lat = r.doubleParam("lat", Double.NaN);
        double lng = r.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return Reply.fail(2, "坐标错误");
        }
        JsonObject p = new JsonObject();
        p.addProperty("uid", Json.str(user, "uid"));
        p.addProperty("lat", lat);
        p.addProperty("lng", lng);
        for (String k : new String[]{"province", "city", "district", "address"}) {
            p.addProperty(k, r.param(k, ""));
        }
        data.store("position", p);
        return Reply.envelope(1, "ok", null);
    }

    private Reply bindPhone(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return notLoggedIn();
        }
        String phone = r.param("phone");
        if (!Users.isPhone(phone)) {
            return Reply.fail(2, "手机号码格式不正确");
        }
        String code = users.lastCode(phone);
        if (code == null || !code.equals(r.param("captcha"))) {
            return Reply.fail(3, "验证码错误");
        }
        for (JsonObject other : data.list("users")) {
            JsonObject o = users.byUid(Json.str(other, "uid"));
            if (phone.equals(Json.str(o, "phone")) && !Json.str(o, "uid").equals(Json.str(user, "uid"))) {
                return Reply.fail(4, "该手机号已绑定其他帐号");
            }
        }
        JsonObject change = new JsonObject();
        change.addProperty("uid", Json.str(user, "uid"));
        change.addProperty("phone", phone);
        data.store("profile", change);
        return Reply.envelope(1, "绑定成功", null);
    }

    private Reply checkCaptcha(Request r) {
        String phone = r.param("phone");
        String code = users.lastCode(phone);
        if (code == null) {
            return Reply.fail(3, "请先获取验证码");
        }
        return code.equals(r.param("captcha")) ? Reply.envelope(1, "ok", null) : Reply.fail(3, "验证码错误");
    }

    // --- notifications

    private List<JsonObject> notifiesOf(String uid) {
        List<JsonObject> mine = Json.filter(data.list("notifies"), n -> uid.equals(Json.str(n, "uid")));
        mine.sort(Comparator.comparingLong((JsonObject n) -> Long.parseLong(Json.str(n, "created"))).reversed());
        return mine;
    }

    private Set<String> readIds(String uid) {
        Set<String> read = new HashSet<>();
        for (JsonObject m : data.stored("notify_read")) {
            if (uid.equals(Json.str(m, "uid"))) {
                read.add(Json.str(m, "notify_id"));
            }
        }
        return read;
    }

    private List<JsonObject> pushMessages() {
        List<JsonObject> all = data.list("push_messages");
        all.sort(Comparator.comparingLong((JsonObject n) -> Long.parseLong(Json.str(n, "created"))).reversed());
        return all;
    }

    private Reply notifyCount(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return notLoggedIn();
        }
        String uid = Json.str(user, "uid");
        Set<String> read = readIds(uid);
        int unread = 0;
        int unreadVote = 0;
        int unreadRemind = 0;
        String unreadContent = "";
        String voteContent = "";
        String remindContent = "";
        for (JsonObject n : notifiesOf(uid)) {
            if (read.contains(Json.str(n, "id"))) {
                continue;
            }
            String type = Json.str(n, "type");
            if ("vote".equals(type)) {
                if (unreadVote++ == 0) voteContent = Json.str(n, "content");
            } else if ("remind".equals(type)) {
                if (unreadRemind++ == 0) remindContent = Json.str(n, "content");
            } else {
                if (unread++ == 0) unreadContent = Json.str(n, "content");
            }
        }
        long pushSeen = 0;
        JsonObject seen = data.latest("push_read", "uid", uid);
        if (seen != null) {
            pushSeen = seen.get("until").getAsLong();
        }
        int unreadPush = 0;
        String pushContent = "";
        for (JsonObject m : pushMessages()) {
            if (Long.parseLong(Json.str(m, "created")) > pushSeen) {
                if (unreadPush++ == 0) pushContent = Json.str(m, "content");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("unread_notifies", unread);
        d.addProperty("unread_notifies_content", unreadContent);
        d.addProperty("unread_vote", unreadVote);
        d.addProperty("unread_vote_content", voteContent);
        d.addProperty("unread_reminds", unreadRemind);
        d.addProperty("unread_reminds_content", remindContent);
        d.addProperty("unread_push", unreadPush);
        d.addProperty("unread_push_content", pushContent);
        return Reply.ok(d);
    }

    private Reply notifyIndex(Request r) {
        JsonObject user = users.byRequest(r);
        if (user == null) {
            return notLoggedIn();
        }
        String uid = Json.str(user, "uid");
        List<JsonObject> mine = notifiesOf(uid);
        Json.Page page = Json.byCursor(mine.size(), r.param("pos"), r.intParam("limit", 20));
        Set<String> read = readIds(uid);
        List<JsonObject> shown = page.of(mine);
        for (JsonObject n : shown) {
            if (!read.contains(Json.str(n, "id"))) {
                JsonObject mark = new JsonObject();
                mark.addProperty("uid", uid);
                mark.addProperty("notify_id", Json.str(n, "id"));
                data.store("notify_read", mark);
            }
        }
        return Reply.ok(notifyPage(Json.array(shown, "uid"), page.next));
    }

    private Reply pushList(Request r) {
        List<JsonObject> all = pushMessages();
        Json.Page page = Json.byCursor(all.size(), r.param("pos"), r.intParam("limit", 20));
        List<JsonObject> shown = page.of(all);
        JsonObject user = users.byRequest(r);
        if (user != null && page.from == 0 && !all.isEmpty()) {
            JsonObject mark = new JsonObject();
            mark.addProperty("uid", Json.str(user, "uid"));
            mark.addProperty("until", Long.parseLong(Json.str(all.get(0), "created")));
            data.store("push_read", mark);
        }
        return Reply.ok(notifyPage(Json.array(shown), page.next));
    }

    private static JsonObject notifyPage(JsonArray items, String pos) {
        JsonObject d = new JsonObject();
        d.add("notifies", items);
        d.addProperty("pos", pos);
        return d;
    }

    // --- topics

    private Reply secondFeature(Request r) {
        String featureId = r.param("feature_id", "");
        JsonObject feature = null;
        for (JsonObject f : data.list("forum_features")) {
            if (featureId.equals(Json.str(f, "feature_id"))) {
                feature = f;
            }
        }
        if (feature == null) {
            return Reply.fail(2, "专题不存在");
        }
        List<JsonObject> topics = Json.filter(data.list("forum_topics"),
                t -> featureId.equals(Json.str(t, "feature_id")));
        topics.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(Json.str(t, "ctime"))).reversed());
        Json.Page page = Json.byCursor(topics.size(), r.param("pos"), r.intParam("limit", 20));
        JsonObject d = new JsonObject();
        d.addProperty("pos", page.next);
        d.add("extra", Json.without(feature, "feature_id"));
        d.add("topic", Json.array(page.of(topics), "feature_id"));
        return Reply.ok(d);
    }

    private Reply infoFlow(Request r) {
        List<JsonObject> items = new ArrayList<>(data.list("recommend"));
        items.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(Json.str(t, "ctime"))).reversed());
        Json.Page page = Json.byCursor(items.size(), r.param("pos"), r.intParam("limit", 10));
        JsonObject d = new JsonObject();
        d.add("topic", Json.array(page.of(items)));
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }
}
