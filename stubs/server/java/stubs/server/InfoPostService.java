// Replacement HTTP server of this build (stub server): the info (news) articles one by one, with
// their body, page template, related articles and replies. Articles come from data/news.json, the
// seeded replies from data/info_replies.json, the page template from data/info_template.json;
// replies, reply likes and deletions sent by the app are kept (kinds "info_reply",
// "info_reply_admire", "info_reply_delete").
//   news/detail?info_id|info_tid    the article (Topic): body address, template, fields, pictures
//                             (an atlas's pictures), its summary (InformationSummary);
//   news/detail?tid=          the article as a web page (the src_url the news lists open)
//   news/content?tid=         the article's body as content({"content":..,"cimgs":[..]});
//   news/template             the page template (<!--{key}--> placeholders)
//   topic/detail?tid, topic/summary?tid   the summary (reply count, likes) and who liked it
//   post/extra?pid=           related articles of the same channel (pid carries the article tid)
//   post/byctime|bylz|byimg|byme?tid&page&limit&order   one page of replies (all, the author's,
//                             with pictures, the caller's own) with their users and quoted replies
//   post/reply                tid, pid (the reply answered, or none), content: a signed-in reply
//   post/admire, post/delete  like a reply once; delete one's own reply
//   post/cancel_admire        take back one's like of a reply (code 18 when there is none)
//   post/byctime?pos=         the page holding the item offset pos (the atlas reply list)
//   topic/detail              with the article's pictures as topic.img [{url}] (an atlas)
//   favorite/add, favorite/cancel   tid, kind: the account's favourite articles (kind "info_favorite")
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class InfoPostService {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)");

    private final DataStore data;
    private final Users users;

    InfoPostService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        String s = "info";
        router.route(s, "news/detail", this::detail);
        router.route(s, "news/content", this::content);
        router.route(s, "news/template", this::template);
        router.route(s, "topic/detail", r -> summary(r, true));
        router.route(s, "topic/summary", r -> summary(r, false));
        router.route(s, "post/extra", this::extra);
        router.route(s, "post/byctime", r -> posts(r, "all"));
        router.route(s, "post/bylz", r -> posts(r, "author"));
        router.route(s, "post/byimg", r -> posts(r, "img"));
        router.route(s, "post/byme", r -> posts(r, "me"));
        router.route(s, "post/reply", this::reply);
        router.route(s, "post/admire", this::admireReply);
        router.route(s, "post/cancel_admire", this::cancelAdmireReply);
        router.route(s, "post/delete", this::deleteReply);
        router.route(s, "favorite/add", r -> favorite(r, true));
        router.route(s, "favorite/cancel", r -> favorite(r, false));
    }

    /** The article whose tid or info_tid is id, or null. */
    private JsonObject article(String id) {
        if (id == null || id.isEmpty()) {
            return null;
        }
        for (JsonObject n : data.list("news")) {
            if (id.equals(Json.str(n, "tid")) || id.equals(Json.str(n, "info_tid"))) {
                return n;
            }
        }
        return null;
    }

    private static final String BASE = "https://info.example/";

    private Reply detail(Request r) {
        if (r.param("info_id") == null && r.param("info_tid") == null && r.param("tid") != null) {
            return page(r);
        }
        JsonObject n = article(r.param("info_id"));
        if (n == null) {
            n = article(r.param("info_tid"));
        }
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        String tid = Json.str(n, "tid");
        JsonObject t = new JsonObject();
        t.addProperty("tid", tid);
        t.addProperty("info_tid", Json.str(n, "info_tid"));
        t.addProperty("title", Json.str(n, "title"));
        t.add("content_type", n.get("content_type"));
        t.addProperty("content_url", BASE + "news/content?tid=" + tid);
        JsonObject tpl = data.object("info_template");
        t.addProperty("template", BASE + "news/template?v=" + Json.str(tpl, "uptime"));
        t.addProperty("template_uptime", (long) Json.num(tpl, "uptime", 0));
        JsonObject fields = new JsonObject();
        fields.addProperty("title", Json.str(n, "title"));
        fields.addProperty("src_name", Json.str(n, "src_name"));
        fields.addProperty("ctime", Json.str(n, "ctime"));
        fields.addProperty("pv", Json.str(n, "pv"));
        t.add("json", fields);
        t.add("imgs", n.has("imgs") ? n.get("imgs") : new JsonArray());
        t.add("video", n.has("video") ? n.get("video") : new JsonArray());
        t.add("topic", topicSummary(r, n));
        return Reply.ok(t);
    }

    private Reply content(Request r) {
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.text(404, "no article");
        }
        StringBuilder html = new StringBuilder("<p>").append(Json.str(n, "content")).append("</p>");
        JsonArray cimgs = new JsonArray();
        List<String> imgs = new ArrayList<>();
        if (n.has("imgs") && n.get("imgs").isJsonArray()) {
            n.get("imgs").getAsJsonArray().forEach(e -> imgs.add(e.getAsString()));
        }
        for (int i = 0; i < imgs.size(); i++) {
            String key = "img" + i;
            Matcher m = SIZE.matcher(imgs.get(i));
            boolean sized = m.find();
            JsonObject c = new JsonObject();
            c.addProperty("key", key);
            c.addProperty("src", imgs.get(i));
            c.addProperty("width", sized ? m.group(1) : "640");
            c.addProperty("height", sized ? m.group(2) : "400");
            cimgs.add(c);
            html.append("<!--{").append(key).append("}-->");
        }
        JsonObject body = new JsonObject();
        body.addProperty("content", html.toString());
        body.add("cimgs", cimgs);
        body.addProperty("src_name", Json.str(n, "src_name"));
        return new Reply(200, "application/javascript; charset=utf-8", "content(" + body + ");");
    }

    /** The article as a web page (its src_url, opened in the app's browser): the template filled in. */
    private Reply page(Request r) {
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.text(404, "文章不存在");
        }
        StringBuilder body = new StringBuilder("<p>").append(Json.str(n, "content")).append("</p>");
        if (n.has("imgs") && n.get("imgs").isJsonArray()) {
            n.get("imgs").getAsJsonArray().forEach(e -> body.append("<img src=\"").append(e.getAsString()).append("\"/>"));
        }
        String html = Json.str(data.object("info_template"), "html")
                .replace("<!--{title}-->", Json.str(n, "title"))
                .replace("<!--{src_name}-->", Json.str(n, "src_name"))
                .replace("<!--{content}-->", body.toString());
        return new Reply(200, "text/html; charset=utf-8", html);
    }

    private Reply template(Request r) {
        return new Reply(200, "text/html; charset=utf-8", Json.str(data.object("info_template"), "html"));
    }

    /** Reply count (seeded and sent, less deleted), likes and whether the caller liked it. */
    private JsonObject topicSummary(Request r, JsonObject n) {
        String tid = Json.str(n, "tid");
        JsonObject s = new JsonObject();
        s.addProperty("tid", tid);
        s.addProperty("fid", Json.str(n, "cate_id"));
        s.addProperty("title", Json.str(n, "title"));
        s.addProperty("posts", String.valueOf(replies(tid).size()));
        int likes = (int) Json.num(n, "admires", 0);
        String me = actor(r);
        int mine = 0;
        for (JsonObject a : data.stored("admire")) {
            if (tid.equals(Json.str(a, "tid"))) {
                likes += a.get("delta").getAsInt();
                if (me.equals(Json.str(a, "actor"))) {
                    mine += a.get("delta").getAsInt();
                }
            }
        }
        s.addProperty("admires", String.valueOf(likes));
        s.addProperty("is_admire", mine > 0 ? 1 : 0);
        s.addProperty("is_favorited", favorited(r, tid) ? 1 : 0);
        s.addProperty("type", "1");
        return s;
    }

    private String actor(Request r) {
        JsonObject user = users.byRequest(r);
        if (user != null) {
            return "uid:" + Json.str(user, "uid");
        }
        return "device:" + r.param("openUDID", r.param("cUDID", "anonymous"));
    }

    private Reply summary(Request r, boolean withAdmirers) {
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        JsonObject d = new JsonObject();
        d.add("topic", topicSummary(r, n));
        if (withAdmirers) {
            JsonArray img = new JsonArray();
            if (n.has("imgs") && n.get("imgs").isJsonArray()) {
                n.get("imgs").getAsJsonArray().forEach(e -> {
                    JsonObject i = new JsonObject();
                    i.add("url", e);
                    img.add(i);
                });
            }
            d.getAsJsonObject("topic").add("img", img);
            // accounts whose likes on the article add up to one, latest first
            String tid = Json.str(n, "tid");
            List<String> order = new ArrayList<>();
            for (JsonObject a : data.stored("admire")) {
                String actor = Json.str(a, "actor");
                if (tid.equals(Json.str(a, "tid")) && actor.startsWith("uid:")) {
                    order.remove(actor);
                    if (a.get("delta").getAsInt() > 0) {
                        order.add(0, actor);
                    }
                }
            }
            JsonArray admirers = new JsonArray();
            for (String actor : order) {
                JsonObject u = users.byUid(actor.substring(4));
                if (u != null) {
                    admirers.add(userView(u));
                }
            }
            d.add("admire_users", admirers);
        }
        return Reply.ok(d);
    }

    private Reply extra(Request r) {
        JsonObject n = article(r.param("pid"));
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        String cate = Json.str(n, "cate_id");
        List<JsonObject> same = Json.filter(data.list("news"),
                o -> cate.equals(Json.str(o, "cate_id")) && !Json.str(o, "tid").equals(Json.str(n, "tid")));
        same.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(Json.str(o, "ctime"))).reversed());
        JsonArray topics = new JsonArray();
        for (JsonObject o : same.subList(0, Math.min(3, same.size()))) {
            JsonObject t = new JsonObject();
            t.addProperty("tid", Json.str(o, "tid"));
            t.addProperty("info_tid", Json.str(o, "info_tid"));
            t.addProperty("title", Json.str(o, "title"));
            t.addProperty("content_type", Json.str(o, "content_type"));
            t.addProperty("view_count", Json.str(o, "pv"));
            t.add("imgs", o.get("imgs"));
            topics.add(t);
        }
        JsonObject d = new JsonObject();
        d.add("topic", topics);
        d.add("car", new JsonArray());
        return Reply.ok(d);
    }

    private boolean deleted(String pid) {
        return pid != null && data.latest("info_reply_delete", "pid", pid) != null;
    }

    /** Seeded and sent replies of the article, not deleted, oldest first. */
    private List<JsonObject> replies(String tid) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject p : data.list("info_replies")) {
            if (tid.equals(Json.str(p, "tid"))) {
                all.add(p);
            }
        }
        all.addAll(Json.filter(data.stored("info_reply"), p -> tid.equals(Json.str(p, "tid"))));
        all = Json.filter(all, p -> !deleted(Json.str(p, "pid")));
        all.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(Json.str(p, "ctime"))));
        return all;
    }

    private JsonObject replyView(Request r, JsonObject p) {
        JsonObject o = Json.without(p, "id");
        String pid = Json.str(p, "pid");
        int likes = (int) Json.num(p, "admires", 0);
        String me = actor(r);
        int mine = 0;
        for (JsonObject a : data.stored("info_reply_admire")) {
            if (pid.equals(Json.str(a, "pid"))) {
                int d = a.has("delta") ? a.get("delta").getAsInt() : 1;
                likes += d;
                if (me.equals(Json.str(a, "actor"))) {
                    mine += d;
                }
            }
        }
        o.addProperty("admires", String.valueOf(likes));
        o.addProperty("admired", mine > 0 ? 1 : 0);
        o.addProperty("ctime", Json.str(p, "ctime"));
        return o;
    }

    private static JsonObject userView(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uid", "nick", "avatar", "sex", "sign", "vip", "type"}) {
            if (u.has(k)) {
                o.add(k, u.get(k));
            }
        }
        o.addProperty("level", (int) Json.num(u, "level", 0));
        o.addProperty("is_ban", (int) Json.num(u, "is_ban", 0));
        return o;
    }

    private Reply posts(Request r, String kind) {
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        List<JsonObject> all = replies(Json.str(n, "tid"));
        if ("author".equals(kind)) {
            String author = Json.str(n, "uid");
            all = Json.filter(all, p -> author != null && author.equals(Json.str(p, "uid")));
        } else if ("img".equals(kind)) {
            all = Json.filter(all, p -> p.has("img") && p.get("img").isJsonArray() && p.get("img").getAsJsonArray().size() > 0);
        } else if ("me".equals(kind)) {
            JsonObject me = users.byRequest(r);
            String uid = me == null ? r.param("uid") : Json.str(me, "uid");
            all = Json.filter(all, p -> uid != null && uid.equals(Json.str(p, "uid")));
        }
        if ("desc".equals(r.param("order"))) {
            java.util.Collections.reverse(all);
        }
        int pageIndex = r.param("pos") != null
                ? r.intParam("pos", 0) / Math.max(1, r.intParam("limit", 20)) + 1 : r.intParam("page", 1);
        Json.Page page = Json.byPage(all.size(), pageIndex, r.intParam("limit", 20));
        JsonArray post = new JsonArray();
        JsonObject userMap = new JsonObject();
        JsonObject quotes = new JsonObject();
        Set<String> uids = new HashSet<>();
        for (JsonObject p : page.of(all)) {
            post.add(replyView(r, p));
            uids.add(Json.str(p, "uid"));
            String quoted = Json.str(p, "quote_pid");
            if (quoted != null && !quoted.isEmpty()) {
                for (JsonObject q : replies(Json.str(n, "tid"))) {
                    if (quoted.equals(Json.str(q, "pid"))) {
                        quotes.add(quoted, replyView(r, q));
                        uids.add(Json.str(q, "uid"));
                    }
                }
            }
        }
        for (String uid : uids) {
            JsonObject u = users.byUid(uid);
            if (u != null) {
                userMap.add(uid, userView(u));
            }
        }
        JsonObject d = new JsonObject();
        d.add("post", post);
        d.add("user", userMap);
        d.add("quote", quotes);
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }

    private JsonObject findReply(String tid, String pid) {
        if (pid == null || pid.isEmpty()) {
            return null;
        }
        for (JsonObject p : replies(tid)) {
            if (pid.equals(Json.str(p, "pid"))) {
                return p;
            }
        }
        return null;
    }

    private Reply reply(Request r) {
        JsonObject me = users.byRequest(r);
        if (me == null) {
            return Reply.fail(4, "请先登录");
        }
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail(3, "回复内容不能为空");
        }
        String tid = Json.str(n, "tid");
        String quotePid = r.param("pid", "");
        JsonObject quoted = findReply(tid, quotePid);
        if (!quotePid.isEmpty() && quoted == null) {
            return Reply.fail(2, "回复的内容已删除");
        }
        JsonObject p = new JsonObject();
        p.addProperty("tid", tid);
        p.addProperty("pid", "p" + data.nextId());
        p.addProperty("uid", Json.str(me, "uid"));
        p.addProperty("content", content);
        p.addProperty("oid", String.valueOf(replies(tid).size() + 1));
        p.addProperty("quote_pid", quoted == null ? "" : Json.str(quoted, "pid"));
        p.addProperty("quote_uid", quoted == null ? "" : Json.str(quoted, "uid"));
        p.addProperty("admires", "0");
        p.addProperty("city_name", Json.str(me, "city_name"));
        JsonObject kept = data.store("info_reply", p);
        kept.addProperty("ctime", String.valueOf(kept.get("ctime").getAsLong()));
        JsonObject d = new JsonObject();
        d.add("post", replyView(r, kept));
        d.add("topic", topicSummary(r, n));
        return Reply.envelope(1, "回复成功", d);
    }

    private Reply admireReply(Request r) {
        JsonObject p = findReply(r.param("tid", ""), r.param("pid"));
        if (p == null) {
            return Reply.fail(2, "回复不存在");
        }
        String actor = actor(r);
        if (myAdmires(p, actor) > 0) {
            return Reply.fail(3, "已经赞过了");
        }
        JsonObject a = new JsonObject();
        a.addProperty("tid", Json.str(p, "tid"));
        a.addProperty("pid", Json.str(p, "pid"));
        a.addProperty("actor", actor);
        data.store("info_reply_admire", a);
        return Reply.envelope(1, "点赞成功", replyView(r, p));
    }

    /** The likes actor gave reply p, less those taken back. */
    private int myAdmires(JsonObject p, String actor) {
        int mine = 0;
        for (JsonObject a : data.stored("info_reply_admire")) {
            if (Json.str(p, "pid").equals(Json.str(a, "pid")) && actor.equals(Json.str(a, "actor"))) {
                mine += a.has("delta") ? a.get("delta").getAsInt() : 1;
            }
        }
        return mine;
    }

    private Reply cancelAdmireReply(Request r) {
        JsonObject p = findReply(r.param("tid", ""), r.param("pid"));
        if (p == null) {
            return Reply.fail(2, "回复不存在");
        }
        String actor = actor(r);
        if (myAdmires(p, actor) <= 0) {
            return Reply.fail(18, "还没有赞过");
        }
        JsonObject a = new JsonObject();
        a.addProperty("tid", Json.str(p, "tid"));
        a.addProperty("pid", Json.str(p, "pid"));
        a.addProperty("actor", actor);
        a.addProperty("delta", -1);
        data.store("info_reply_admire", a);
        return Reply.envelope(1, "已取消", replyView(r, p));
    }

    /** Whether the caller's account has the article among its favourites (latest add/cancel wins). */
    private boolean favorited(Request r, String tid) {
        JsonObject me = users.byRequest(r);
        if (me == null) {
            return false;
        }
        boolean on = false;
        for (JsonObject f : data.stored("info_favorite")) {
            if (tid.equals(Json.str(f, "tid")) && Json.str(me, "uid").equals(Json.str(f, "uid"))) {
                on = f.get("on").getAsBoolean();
            }
        }
        return on;
    }

    private Reply favorite(Request r, boolean on) {
        JsonObject me = users.byRequest(r);
        if (me == null) {
            return Reply.fail(4, "请先登录");
        }
        JsonObject n = article(r.param("tid"));
        if (n == null) {
            return Reply.fail(2, "文章不存在");
        }
        String tid = Json.str(n, "tid");
        if (on == favorited(r, tid)) {
            return Reply.fail(3, on ? "已经收藏过了" : "还没有收藏");
        }
        JsonObject f = new JsonObject();
        f.addProperty("tid", tid);
        f.addProperty("uid", Json.str(me, "uid"));
        f.addProperty("kind", r.param("kind", "1"));
        f.addProperty("on", on);
        data.store("info_favorite", f);
        return Reply.envelope(1, on ? "收藏成功" : "已取消收藏", null);
    }

    private Reply deleteReply(Request r) {
        JsonObject me = users.byRequest(r);
        if (me == null) {
            return Reply.fail(4, "请先登录");
        }
        JsonObject p = findReply(r.param("tid", ""), r.param("pid"));
        if (p == null) {
            return Reply.fail(2, "回复不存在");
        }
        if (!Json.str(me, "uid").equals(Json.str(p, "uid"))) {
            return Reply.fail(5, "只能删除自己的回复");
        }
        JsonObject d = new JsonObject();
        d.addProperty("tid", Json.str(p, "tid"));
        d.addProperty("pid", Json.str(p, "pid"));
        data.store("info_reply_delete", d);
        return Reply.envelope(1, "删除成功", null);
    }
}
