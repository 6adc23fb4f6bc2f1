// Replacement HTTP server of this build (stub server): the city picker's service (host electrocar).
//   HomePage/getHotCity     the hot cities of data/citypicker_cities.json (hot > 0), by their hot rank,
//                           as {"code":1,"data":[cities]}
//   Common/area?uptime=T    every city with the data's update time ("server_updatetime"); the list is
//                           empty when the app's T is a number not older than that time (it has them)
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class CityPickerService {
    private final DataStore data;

    CityPickerService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        String s = "electrocar";
        router.route(s, "HomePage/getHotCity", this::hotCities);
        router.route(s, "Common/area", this::area);
    }

    private List<JsonObject> cities() {
        return Json.objects(data.object("citypicker_cities").get("cities"));
    }

    private Reply hotCities(Request r) {
        List<JsonObject> hot = new ArrayList<>(Json.filter(cities(), c -> Json.num(c, "hot", 0) > 0));
        hot.sort(Comparator.comparingDouble(c -> Json.num(c, "hot", 0)));
        return Reply.ok(Json.array(hot, "hot"));
    }

    private Reply area(Request r) {
        String updated = Json.str(data.object("citypicker_cities"), "updated");
        String uptime = r.param("uptime", "").trim();
        boolean current = false;
        try {
            current = !uptime.isEmpty() && Long.parseLong(uptime) >= Long.parseLong(updated);
        } catch (NumberFormatException e) {
            // not a time the server wrote: send the whole list
        }
        JsonObject d = new JsonObject();
        d.add("list", current ? new JsonArray() : Json.array(cities(), "hot"));
        d.addProperty("server_updatetime", updated);
        return Reply.ok(d);
    }
}
