// Replacement HTTP server of this build (stub server): the accounts of data/users.json (each with
// its ac_token) and the profile changes and sms codes sent while the server runs.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Map;

final class Users {
    private final DataStore data;

    Users(DataStore data) {
        this.data = data;
    }

    /** The account of the request's ac_token with its stored changes applied, or null. */
    JsonObject byRequest(Request r) {
        String token = r.token();
        if (token == null) {
            return null;
        }
        for (JsonObject u : accounts()) {
            if (token.equals(Json.str(u, "ac_token"))) {
                return withChanges(u);
            }
        }
        return null;
    }

    JsonObject byUid(String uid) {
        for (JsonObject u : accounts()) {
            if (uid != null && uid.equals(Json.str(u, "uid"))) {
                return withChanges(u);
            }
        }
        return null;
    }

    /** The accounts of data/users.json and those made by a first sign-in (kind "account"). */
    java.util.List<JsonObject> accounts() {
        java.util.List<JsonObject> all = new java.util.ArrayList<>(data.list("users"));
        all.addAll(data.stored("account"));
        return all;
    }

    private JsonObject withChanges(JsonObject u) {
        JsonObject user = u.deepCopy();
        String uid = Json.str(u, "uid");
        for (JsonObject change : data.stored("profile")) {
            if (uid.equals(Json.str(change, "uid"))) {
                for (Map.Entry<String, com.google.gson.JsonElement> e : change.entrySet()) {
                    if (!e.getKey().equals("id") && !e.getKey().equals("ctime") && !e.getKey().equals("uid")) {
                        user.add(e.getKey(), e.getValue());
                    }
                }
            }
        }
        return user;
    }

    /** The account as the app reads it (no token). */
    static JsonObject publicView(JsonObject user) {
        return Json.without(user, "ac_token");
    }

    /** The sms code last sent to phone, or null. */
    String lastCode(String phone) {
        JsonObject sent = data.latest("sms", "phone", phone);
        return sent == null ? null : Json.str(sent, "code");
    }

    static boolean isPhone(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
