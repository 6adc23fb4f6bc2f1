// Replacement HTTP server of this build (stub server): the ad server.
//   ad:  ad/group?ids=a,b  for each zone id, the first running ad (status 0) of data/ads.json with
//        that zoneid, keyed by zone id (code 0; zones without one are absent)
//        ad/list?ids=a,b   the running ads of those zones, as a list in data/ads.json's order (code 0)
//        ad/track?ad=&event=  keeps that an ad was shown or tapped (kind "ad_track"); the ads'
//        impressionUrl / clickUrl point here
package stubs.server;

import com.google.gson.JsonObject;

final class AdService {
    private final DataStore data;

    AdService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.route("ad", "ad/group", this::group);
        router.route("ad", "ad/list", this::list);
        router.route("ad", "ad/track", this::track);
    }

    private Reply group(Request r) {
        JsonObject byZone = new JsonObject();
        for (String id : r.param("ids", "").split(",")) {
            String zone = id.trim();
            if (zone.isEmpty() || byZone.has(zone)) {
                continue;
            }
            for (JsonObject ad : data.list("ads")) {
                if (zone.equals(Json.str(ad, "zoneid")) && Json.num(ad, "status", 0) == 0) {
                    byZone.add(zone, ad);
                    break;
                }
            }
        }
        return Reply.envelope(0, "ok", byZone);
    }

    private Reply list(Request r) {
        java.util.List<String> zones = java.util.Arrays.asList(r.param("ids", "").split(","));
        com.google.gson.JsonArray ads = new com.google.gson.JsonArray();
        for (JsonObject ad : data.list("ads")) {
            if (zones.contains(Json.str(ad, "zoneid")) && Json.num(ad, "status", 0) == 0) {
                ads.add(ad);
            }
        }
        return Reply.envelope(0, "ok", ads);
    }

    private Reply track(Request r) {
        String ad = r.param("ad");
        String event = r.param("event");
        if (ad == null || ad.isEmpty() || !("show".equals(event) || "click".equals(event))) {
            return Reply.fail(2, "ad and event (show/click) needed");
        }
        JsonObject o = new JsonObject();
        o.addProperty("ad", ad);
        o.addProperty("event", event);
        data.store("ad_track", o);
        return Reply.envelope(0, "ok", null);
    }
}
