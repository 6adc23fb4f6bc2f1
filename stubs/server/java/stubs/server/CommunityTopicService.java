// Community topics with their replies (host "community"):
//   topic/detail    a topic of data/community_topics.json by tid, with its author, its forum and its reply
//                   count; code 2 for an unknown or deleted topic
//   post/byctime    the replies of tid (the file's and those kept of kind community_reply), oldest first,
//                   pos/limit; code 2 for an unknown or deleted topic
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
    }

    private List<JsonObject> part(String name) {
        return Json.objects(data.object("community_topics").get(name));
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
}
