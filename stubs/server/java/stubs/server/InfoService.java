// Replacement HTTP server of this build (stub server): the info (news) service and its channel
// banners. Articles come from data/news.json (cate_id = channel id of the home configuration, or a
// second-level category's id).
//   news/list?cate_id=        first page of a channel (newest first) with its cursor
//   news/feed?pos&type&cate_id&tids&limit   type 0: articles newer than the cursor's article
//                             (pull to refresh), type 1: older ones (load more); articles whose
//                             tid is in tids (held by the client) are left out
//   news/stick?cate_id=       the channel's pinned articles
//   news/categories?cate_id=  the channel's second-level categories (data/news_categories.json)
//   topic/admire, topic/cancel_admire   likes of the account (or device) on an article
//   report/post               keeps a report (kind "report")
//   banner/list?code&updated_at&cate_name   (banner host) the banners of a position and channel
//                             active now (data/info_banners.json); code 0; the list is empty when
//                             the client's updated_at is not older than the banners'
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class InfoService {
    private final DataStore data;
    private final Users users;

    InfoService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        String s = "info";
        router.route(s, "news/list", this::list);
        router.route(s, "news/feed", this::feed);
        router.route(s, "news/stick", this::stick);
        router.route(s, "news/categories", this::categories);
        router.route(s, "topic/admire", r -> admire(r, true));
        router.route(s, "topic/cancel_admire", r -> admire(r, false));
        router.route(s, "report/post", this::report);
        router.route("banner", "banner/list", this::banners);
    }

    /** The channel's articles, newest first (a channel without cate_id: every article). */
    private List<JsonObject> articles(String cateId) {
        List<JsonObject> all = Json.filter(data.list("news"),
                n -> cateId == null || cateId.isEmpty() || cateId.equals(Json.str(n, "cate_id")));
        all.sort(Comparator.comparingLong((JsonObject n) -> Long.parseLong(Json.str(n, "ctime"))).reversed());
        return all;
    }

    private JsonObject view(JsonObject n) {
        JsonObject o = Json.without(n, "cate_id", "stick");
        String tid = Json.str(n, "tid");
        int likes = 0;
        for (JsonObject a : data.stored("admire")) {
            if (tid.equals(Json.str(a, "tid"))) {
                likes += a.get("delta").getAsInt();
            }
        }
        o.addProperty("admires", (int) Json.num(n, "admires", 0) + likes);
        return o;
    }

    private JsonObject page(List<JsonObject> items, String pos) {
        JsonArray topic = new JsonArray();
        for (JsonObject n : items) {
            topic.add(view(n));
        }
        JsonObject d = new JsonObject();
        d.add("topic", topic);
        d.addProperty("pos", pos);
        return d;
    }

    private Reply list(Request r) {
        List<JsonObject> all = Json.filter(articles(r.param("cate_id")), n -> !isStick(n));
        int limit = r.intParam("limit", 10);
        List<JsonObject> first = all.subList(0, Math.min(limit, all.size()));
        return Reply.ok(page(first, first.isEmpty() ? "" : Json.str(first.get(first.size() - 1), "ctime")));
    }

    private static boolean isStick(JsonObject n) {
        return n.has("stick") && n.get("stick").getAsBoolean();
    }

    private Reply feed(Request r) {
        Set<String> held = new HashSet<>();
        String tids = r.param("tids");
        if (tids != null && !tids.isEmpty()) {
            held.addAll(Arrays.asList(tids.split(",")));
        }
        int type = r.intParam("type", 1);
        int limit = Math.max(1, Math.min(50, r.intParam("limit", 10)));
        String pos = r.param("pos");
        long cursor = -1;
        try {
            cursor = pos == null || pos.isEmpty() ? -1 : Long.parseLong(pos);
        } catch (NumberFormatException ignored) {
        }
        final long c = cursor;
        List<JsonObject> all = Json.filter(articles(r.param("cate_id")), n -> !isStick(n)
                && !held.contains(Json.str(n, "tid")));
        List<JsonObject> chosen;
        String next;
        if (type == 0) {
            // newer than the cursor, the newest first; the cursor moves to the newest one sent
            chosen = Json.filter(all, n -> c < 0 || Long.parseLong(Json.str(n, "ctime")) > c);
            chosen = chosen.subList(0, Math.min(limit, chosen.size()));
            next = pos == null ? "" : pos;
            if (c < 0 && !chosen.isEmpty()) {
                next = Json.str(chosen.get(chosen.size() - 1), "ctime");
            }
        } else {
            chosen = Json.filter(all, n -> c < 0 || Long.parseLong(Json.str(n, "ctime")) < c);
            chosen = chosen.subList(0, Math.min(limit, chosen.size()));
            next = chosen.isEmpty() ? "" : Json.str(chosen.get(chosen.size() - 1), "ctime");
        }
        return Reply.ok(page(chosen, next));
    }

    private Reply stick(Request r) {
        return Reply.ok(page(Json.filter(articles(r.param("cate_id")), InfoService::isStick), ""));
    }

    private Reply categories(Request r) {
        String cateId = r.param("cate_id", "");
        JsonArray out = new JsonArray();
        for (JsonObject c : data.list("news_categories")) {
            if (cateId.equals(Json.str(c, "parent_id"))) {
                out.add(Json.without(c, "parent_id"));
            }
        }
        return Reply.ok(out);
    }

    private String actor(Request r) {
        JsonObject user = users.byRequest(r);
        if (user != null) {
            return "uid:" + Json.str(user, "uid");
        }
        return "device:" + r.param("openUDID", r.param("cUDID", "anonymous"));
    }

    private Reply admire(Request r, boolean on) {
        String tid = r.param("tid");
        boolean known = false;
        for (JsonObject n : data.list("news")) {
            known |= Json.str(n, "tid").equals(tid);
        }
        if (!known) {
            return Reply.fail(2, "文章不存在");
        }
        String actor = actor(r);
        int state = 0;
        for (JsonObject a : data.stored("admire")) {
            if (tid.equals(Json.str(a, "tid")) && actor.equals(Json.str(a, "actor"))) {
                state += a.get("delta").getAsInt();
            }
        }
        if (on == (state > 0)) {
            return Reply.fail(3, on ? "已经赞过了" : "还没有赞过");
        }
        JsonObject a = new JsonObject();
        a.addProperty("tid", tid);
        a.addProperty("actor", actor);
        a.addProperty("delta", on ? 1 : -1);
        data.store("admire", a);
        int total = 0;
        for (JsonObject n : data.list("news")) {
            if (Json.str(n, "tid").equals(tid)) {
                total = (int) Json.num(view(n), "admires", 0);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("tid", tid);
        d.addProperty("admires", total);
        return Reply.envelope(1, on ? "点赞成功" : "已取消", d);
    }

    private Reply report(Request r) {
        String tid = r.param("tid");
        String content = r.param("content", "");
        if ((tid == null || tid.isEmpty()) && r.param("pid") == null) {
            return Reply.fail(2, "缺少举报对象");
        }
        JsonObject rep = new JsonObject();
        for (String k : new String[]{"tid", "pid", "type", "floor"}) {
            if (r.param(k) != null) {
                rep.addProperty(k, r.param(k));
            }
        }
        rep.addProperty("content", content);
        rep.addProperty("actor", actor(r));
        data.store("report", rep);
        return Reply.envelope(1, "举报成功", null);
    }

    private Reply banners(Request r) {
        String code = r.param("code", "");
        String cate = r.param("cate_name", "");
        long clientTime = (long) r.doubleParam("updated_at", 0);
        long now = System.currentTimeMillis() / 1000;
        long updated = 0;
        JsonArray list = new JsonArray();
        for (JsonObject b : data.list("info_banners")) {
            String bc = Json.str(b, "cate_name");
            if (!code.equals(Json.str(b, "code")) || !(bc == null || bc.isEmpty() || bc.equals(cate))) {
                continue;
            }
            long end = (long) Json.num(b, "end_time", Long.MAX_VALUE);
            if ((long) Json.num(b, "start_time", 0) > now || end < now) {
                continue;
            }
            updated = Math.max(updated, (long) Json.num(b, "updated_at", 0));
            JsonObject o = new JsonObject();
            o.addProperty("pic", Json.str(b, "pic"));
            o.addProperty("text", Json.str(b, "text"));
            o.addProperty("link", Json.str(b, "link"));
            o.addProperty("end_time", end);
            list.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("updated_at", updated);
        d.add("list", clientTime >= updated && clientTime > 0 ? new JsonArray() : list);
        return Reply.envelope(0, "ok", d);
    }
}
