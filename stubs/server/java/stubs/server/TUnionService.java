// Replacement HTTP server of this build (stub server): the trade SDK's server (apps by app key in
// data/tunion_apps.json). Answers code 0 on success, as the SDK reads them.
//   appinfo?appkey&adzoneid&packageName&mcid&sdkVersion   the app's info: its ad zone (the one
//                     asked for when it is the app's, else the app's first); unknown key: code 10
//   config?appkey&key        the app's switch of that name ("" when it has none)
//   convert?appkey&url&adzoneid&unid   the promotion (click) address of an item or shop page for
//                     one of the app's ad zones (kind "tunion_convert"); code 11 not a trade page,
//                     12 not the app's ad zone
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class TUnionService {
    private static final String[] TRADE_PAGES = {
            "https://h5.m.taobao.com/awp/core/detail.htm", "https://shop.m.taobao.com/shop/shop_index.htm"};

    private final DataStore data;

    TUnionService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.route("tunion", "appinfo", this::appInfo);
        router.route("tunion", "config", this::config);
        router.route("tunion", "convert", this::convert);
    }

    private JsonObject app(Request r) {
        String key = r.param("appkey");
        for (JsonObject a : data.list("tunion_apps")) {
            if (Json.str(a, "appkey").equals(key)) {
                return a;
            }
        }
        return null;
    }

    private static boolean ownsZone(JsonObject app, String zone) {
        for (JsonElement z : app.getAsJsonArray("adzones")) {
            if (z.getAsString().equals(zone)) {
                return true;
            }
        }
        return false;
    }

    private Reply appInfo(Request r) {
        JsonObject app = app(r);
        if (app == null) {
            return Reply.fail(10, "appkey 无效");
        }
        String zone = r.param("adzoneid");
        JsonObject d = new JsonObject();
        d.addProperty("appkey", Json.str(app, "appkey"));
        d.addProperty("name", Json.str(app, "name"));
        d.addProperty("adzoneid", ownsZone(app, zone) ? zone : app.getAsJsonArray("adzones").get(0).getAsString());
        return Reply.envelope(0, "ok", d);
    }

    private Reply config(Request r) {
        JsonObject app = app(r);
        if (app == null) {
            return Reply.fail(10, "appkey 无效");
        }
        String value = Json.str(app.getAsJsonObject("config"), r.param("key", ""));
        JsonObject d = new JsonObject();
        d.addProperty("value", value == null ? "" : value);
        return Reply.envelope(0, "ok", d);
    }

    private Reply convert(Request r) {
        JsonObject app = app(r);
        if (app == null) {
            return Reply.fail(10, "appkey 无效");
        }
        String url = r.param("url", "");
        boolean trade = false;
        for (String page : TRADE_PAGES) {
            trade |= url.startsWith(page);
        }
        if (!trade) {
            return Reply.fail(11, "不是商品或店铺页");
        }
        String zone = r.param("adzoneid");
        if (!ownsZone(app, zone)) {
            return Reply.fail(12, "推广位无效");
        }
        String unid = r.param("unid", "");
        String click;
        try {
            click = "https://s.click.taobao.com/t?e=" + URLEncoder.encode(url, "UTF-8")
                    + "&pid=mm_" + Json.str(app, "appkey") + "_" + zone
                    + (unid.isEmpty() ? "" : "&unid=" + URLEncoder.encode(unid, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        JsonObject kept = new JsonObject();
        kept.addProperty("appkey", Json.str(app, "appkey"));
        kept.addProperty("url", url);
        kept.addProperty("adzoneid", zone);
        kept.addProperty("unid", unid);
        kept.addProperty("click_url", click);
        data.store("tunion_convert", kept);
        JsonObject d = new JsonObject();
        d.addProperty("click_url", click);
        return Reply.envelope(0, "ok", d);
    }
}
