// Replacement HTTP server of this build (stub server): the feedback service.
//   feedback/submit (multipart)  keeps a feedback: content (required), car_number, category,
//                             sub_category, one "images" part per photo (kept, served back by
//                             feedback/image?id=), extra_params (kind "feedback"); code 0
//   feedback/my_list?page&size   the feedback sent here (newest first) followed by the earlier
//                             ones of data/feedback_records.json, each with its replies, paged
//                             from page 1; the replies listed count as read
//   feedback/unread_status    read_status "false" when every reply has been listed, else "true"
// Envelope code 0 = success, as the feedback screens read it.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class FeedbackService {
    private final DataStore data;
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Set<String> readReplies = Collections.newSetFromMap(new ConcurrentHashMap<>());

    FeedbackService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "feedback";
        router.route(s, "feedback/submit", this::submit);
        router.route(s, "feedback/my_list", this::myList);
        router.route(s, "feedback/unread_status", this::unreadStatus);
        router.route(s, "feedback/image", this::image);
    }

    private Reply submit(Request r) {
        String content = r.param("content", "").trim();
        if (content.isEmpty()) {
            return Reply.envelope(2, "反馈内容不能为空", null);
        }
        String host = r.host.isEmpty() ? "feedback.example" : r.host;
        JsonArray urls = new JsonArray();
        for (Multipart.Part p : Multipart.parse(r.headers.getOrDefault("content-type", ""), r.body)) {
            if ("images".equals(p.name) && p.fileName != null && p.data.length > 0) {
                String id = String.valueOf(data.nextId());
                images.put(id, p.data);
                urls.add("http://" + host + "/feedback/image?id=" + id);
            }
        }
        JsonObject f = new JsonObject();
        f.addProperty("content", content);
        f.addProperty("carNumber", r.param("car_number", ""));
        f.addProperty("category", r.param("category", ""));
        f.addProperty("subCategory", r.param("sub_category", ""));
        f.addProperty("extraParams", r.param("extra_params", ""));
        f.add("imageUrl", urls);
        f.addProperty("cTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        f.add("replyList", new JsonArray());
        JsonObject kept = data.store("feedback", f);
        JsonObject d = new JsonObject();
        d.addProperty("id", Json.str(kept, "id"));
        return Reply.envelope(0, "ok", d);
    }

    /** The sent feedback, newest first, then the earlier ones of the data file. */
    private List<JsonObject> all() {
        List<JsonObject> sent = data.stored("feedback");
        Collections.reverse(sent);
        List<JsonObject> all = new ArrayList<>(sent);
        all.addAll(data.list("feedback_records"));
        return all;
    }

    private Reply myList(Request r) {
        List<JsonObject> all = all();
        int page = r.intParam("page", 1);
        Json.Page p = Json.byPage(all.size(), page, r.intParam("size", 10));
        JsonArray list = new JsonArray();
        for (JsonObject f : p.of(all)) {
            JsonObject item = Json.without(f, "ctime", "extraParams");
            if (item.has("replyList")) {
                for (JsonElement reply : item.getAsJsonArray("replyList")) {
                    readReplies.add(Json.str(reply.getAsJsonObject(), "id"));
                }
            }
            list.add(item);
        }
        JsonObject d = new JsonObject();
        d.addProperty("page", Math.max(1, page));
        d.add("list", list);
        return Reply.envelope(0, "ok", d);
    }

    private Reply unreadStatus(Request r) {
        boolean unread = false;
        for (JsonObject f : all()) {
            if (f.has("replyList")) {
                for (JsonElement reply : f.getAsJsonArray("replyList")) {
                    if (!readReplies.contains(Json.str(reply.getAsJsonObject(), "id"))) {
                        unread = true;
                    }
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("read_status", unread ? "true" : "false");
        return Reply.envelope(0, "ok", d);
    }

    private Reply image(Request r) {
        byte[] bytes = images.get(r.param("id", ""));
        if (bytes == null) {
            return Reply.notFound(r);
        }
        return new Reply(200, "image/jpeg", bytes);
    }
}
