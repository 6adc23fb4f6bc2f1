// Community topics with their replies (host "community"):
//   topic/detail    a topic of data/community_topics.json by tid, with its author, its forum and its reply
//                   count; code 2 for an unknown or deleted topic
//   post/byctime    the replies of tid (the file's and those kept of kind community_reply), oldest first,
//                   pos/limit; code 2 for an unknown or deleted topic
//   topic/post      the signed-in user sends a topic (multipart: fid of a forum of the file, content, photos
//                   img[]) (kind community_topic, shown by topic/detail); code 0 when not signed in, 2 for an
//                   unknown forum, 3 for an empty content
//   forum/topics    a forum of the file by fid with its live topics (the file's and the sent ones), newest
//                   first, pos/limit, and their authors; code 2 for an unknown forum
//   forum/category  the forum categories of the file ("forum"), each with its forum count (host: all forums)
//   forum/bar_list  the banners over the categories
//   forum/list      the forums of cate_id ("0" or the host category: all), by pinyin, pos/limit
//   topic/delete    the signed-in author of tid deletes it with a reason and mode (kind community_topic_delete);
//                   code 0 when not signed in, 3 for someone else's topic
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CommunityTopicService {
    private final DataStore data;
    private final Users users;

    CommunityTopicService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        router.route("community", "topic/detail", this::detail);
        router.route("community", "post/byctime", this::replies);
        router.route("community", "topic/delete", this::delete);
        router.route("community", "topic/post", this::post);
        router.route("community", "forum/topics", this::forumTopics);
        router.route("community", "forum/category", this::categories);
        router.route("community", "forum/bar_list", r -> Reply.ok(data.object("community_topics").get("banners").deepCopy()));
        router.route("community", "forum/list", this::forumList);
    }

    private List<JsonObject> part(String name) {
        List<JsonObject> all = new ArrayList<>(Json.objects(data.object("community_topics").get(name)));
        if ("topics".equals(name)) {
            all.addAll(data.stored("community_topic"));
        }
        return all;
    }

    private JsonObject find(String name, String key, String value) {
        for (JsonObject o : part(name)) {
            if (value != null && value.equals(Json.str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** The topic of tid unless it is unknown or was deleted. */
    private JsonObject liveTopic(String tid) {
        JsonObject topic = find("topics", "tid", tid);
        if (topic == null || data.latest("community_topic_delete", "tid", tid) != null) {
            return null;
        }
        return topic;
    }

    private List<JsonObject> repliesOf(String tid) {
        List<JsonObject> all = new ArrayList<>(Json.filter(part("replies"), p -> tid.equals(Json.str(p, "tid"))));
        all.addAll(Json.filter(data.stored("community_reply"), p -> tid.equals(Json.str(p, "tid"))));
        all.sort(Comparator.comparingLong((JsonObject p) -> Long.parseLong(Json.str(p, "ctime"))));
        return all;
    }

    private Reply detail(Request r) {
        String tid = r.param("tid", "");
        JsonObject topic = liveTopic(tid);
        if (topic == null) {
            return Reply.fail(2, "帖子不存在或已被删除");
        }
        JsonObject t = topic.deepCopy();
        t.addProperty("posts", String.valueOf(repliesOf(tid).size()));
        JsonObject d = new JsonObject();
        d.add("topic", t);
        d.add("user", find("users", "uid", Json.str(topic, "uid")));
        d.add("forum", find("forums", "fid", Json.str(topic, "fid")));
        return Reply.ok(d);
    }

    private Reply replies(Request r) {
        String tid = r.param("tid", "");
        if (liveTopic(tid) == null) {
            return Reply.fail(2, "帖子不存在或已被删除");
        }
        List<JsonObject> all = repliesOf(tid);
        Json.Page page = Json.byCursor(all.size(), r.param("pos"), r.intParam("limit", 20));
        List<JsonObject> shown = page.of(all);
        JsonObject userMap = new JsonObject();
        for (JsonObject p : shown) {
            String uid = Json.str(p, "uid");
            JsonObject u = find("users", "uid", uid);
            if (u != null) {
                userMap.add(uid, u);
            }
        }
        JsonObject d = new JsonObject();
        d.add("post", Json.array(shown));
        d.add("user", userMap);
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }

    private Reply delete(Request r) {
        JsonObject account = users.byRequest(r);
        if (account == null) {
            return Reply.fail(0, "请先登录");
        }
        String tid = r.param("tid", "");
        JsonObject topic = liveTopic(tid);
        if (topic == null) {
            return Reply.fail(2, "帖子不存在或已被删除");
        }
        if (!Json.str(account, "uid").equals(Json.str(topic, "uid"))) {
            return Reply.fail(3, "只能删除自己的帖子");
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("tid", tid);
        kept.addProperty("uid", Json.str(account, "uid"));
        kept.addProperty("reason", r.param("reason", ""));
        kept.addProperty("mode", r.intParam("mode", 0));
        data.store("community_topic_delete", kept);
        return Reply.ok(new JsonObject());
    }

    private Reply post(Request r) {
        JsonObject account = users.byRequest(r);
        if (account == null) {
            return Reply.fail(0, "请先登录");
        }
        String fid = r.param("fid", "");
        if (find("forums", "fid", fid) == null) {
            return Reply.fail(2, "车轮会不存在");
        }
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.fail(3, "内容不能为空");
        }
        String host = r.host.isEmpty() ? "community.example" : r.host;
        com.google.gson.JsonArray imgs = new com.google.gson.JsonArray();
        for (Multipart.Part p : Multipart.parse(r.headers.getOrDefault("content-type", ""), r.body)) {
            if (p.fileName != null && p.data.length > 0) {
                JsonObject img = new JsonObject();
                img.addProperty("url", "http://" + host + "/topic/img?id=" + data.nextId() + "&size=" + p.data.length);
                img.addProperty("thumb", Json.str(img, "url"));
                imgs.add(img);
            }
        }
        String firstLine = content.split("\n", 2)[0];
        JsonObject t = new JsonObject();
        t.addProperty("tid", String.valueOf(90000 + data.nextId()));
        t.addProperty("fid", fid);
        t.addProperty("uid", Json.str(account, "uid"));
        t.addProperty("title", firstLine.length() > 30 ? firstLine.substring(0, 30) : firstLine);
        t.addProperty("content", content);
        t.addProperty("type", r.param("type", "1"));
        t.addProperty("ctime", String.valueOf(System.currentTimeMillis() / 1000));
        t.add("img", imgs);
        data.store("community_topic", t);
        JsonObject d = new JsonObject();
        d.add("topic", t.deepCopy());
        return Reply.ok(d);
    }

    private Reply forumTopics(Request r) {
        String fid = r.param("fid", "");
        JsonObject forum = find("forums", "fid", fid);
        if (forum == null) {
            return Reply.fail(2, "车轮会不存在");
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject t : part("topics")) {
            if (fid.equals(Json.str(t, "fid")) && liveTopic(Json.str(t, "tid")) != null) {
                JsonObject c = t.deepCopy();
                c.addProperty("posts", String.valueOf(repliesOf(Json.str(t, "tid")).size()));
                all.add(c);
            }
        }
        all.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(Json.str(t, "ctime"))).reversed());
        Json.Page page = Json.byCursor(all.size(), r.param("pos"), r.intParam("limit", 20));
        List<JsonObject> shown = page.of(all);
        JsonObject userMap = new JsonObject();
        for (JsonObject t : shown) {
            JsonObject u = find("users", "uid", Json.str(t, "uid"));
            if (u != null) {
                userMap.add(Json.str(t, "uid"), u);
            }
        }
        JsonObject d = new JsonObject();
        d.add("forum", forum);
        d.add("topic", Json.array(shown));
        d.add("user", userMap);
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }

    /** The forums of a category: all of them for "0" or the host category. */
    private List<JsonObject> forumsOf(String cateId) {
        JsonObject cate = find("categories", "id", cateId);
        boolean host = "0".equals(cateId) || (cate != null && "1".equals(Json.str(cate, "host_forum")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject f : part("forums")) {
            if (host || cateId.equals(Json.str(f, "cate_id"))) {
                out.add(f);
            }
        }
        out.sort(Comparator.comparing((JsonObject f) -> Json.str(f, "pinyin")));
        return out;
    }

    private Reply categories(Request r) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (JsonObject c : part("categories")) {
            JsonObject copy = c.deepCopy();
            copy.addProperty("forum_count", String.valueOf(forumsOf(Json.str(c, "id")).size()));
            list.add(copy);
        }
        JsonObject d = new JsonObject();
        d.add("forum", list);
        return Reply.ok(d);
    }

    private Reply forumList(Request r) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject f : forumsOf(r.param("cate_id", ""))) {
            JsonObject b = new JsonObject();
            b.addProperty("id", Json.str(f, "fid"));
            b.addProperty("fid", Json.str(f, "fid"));
            b.addProperty("name", Json.str(f, "name"));
            b.addProperty("pic", Json.str(f, "picture"));
            b.addProperty("pinyin", Json.str(f, "pinyin"));
            b.addProperty("forum_count", "1");
            b.addProperty("members", Json.str(f, "members"));
            b.addProperty("allposts", Json.str(f, "all_posts"));
            b.addProperty("auth", Json.str(f, "auth"));
            b.addProperty("is_new", "0");
            all.add(b);
        }
        Json.Page page = Json.byCursor(all.size(), r.param("pos"), r.intParam("limit", 20));
        JsonObject d = new JsonObject();
        d.add("forum", Json.array(page.of(all)));
        d.addProperty("pos", page.next);
        return Reply.ok(d);
    }
}
