// Replacement HTTP server of this build (stub server): the passport service.
//   app/host                 host configuration: code 1 with an empty "hosts" (no host change;
//                            the app keeps the hosts it has stored). Echoes env when given.
//   api_v2/get_sms_captcha   sends a 6-digit sms code to a valid mainland mobile number (kept in
//                            the store, kind "sms"); a second request for the same number within
//                            get_captcha_interval seconds gets code 15001 with an api_ticket, and
//                            passes when it brings that ticket back.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Random;
import java.util.UUID;

final class PassportService {
    static final int CAPTCHA_INTERVAL_S = 60;

    private final DataStore data;
    private final Random random = new Random();

    PassportService(DataStore data) {
        this.data = data;
    }

    void register(Router router) {
        router.route("passport", "app/host", this::host);
        router.route("passport", "api_v2/get_sms_captcha", this::smsCaptcha);
    }

    private Reply host(Request r) {
        JsonObject d = new JsonObject();
        d.addProperty("hosts", "");
        String env = r.param("env");
        if (env != null) {
            d.addProperty("env", env);
        }
        return Reply.ok(d);
    }

    private Reply smsCaptcha(Request r) {
        String phone = r.param("phone");
        if (!Users.isPhone(phone)) {
            return Reply.fail(2, "手机号码格式不正确");
        }
        JsonObject last = data.latest("sms", "phone", phone);
        long now = System.currentTimeMillis() / 1000;
        if (last != null && now - last.get("ctime").getAsLong() < CAPTCHA_INTERVAL_S) {
            String ticket = r.param("api_ticket");
            JsonObject issued = data.latest("sms_ticket", "phone", phone);
            if (ticket == null || issued == null || !ticket.equals(Json.str(issued, "api_ticket"))) {
                JsonObject t = new JsonObject();
                t.addProperty("phone", phone);
                t.addProperty("api_ticket", UUID.randomUUID().toString().replace("-", ""));
                data.store("sms_ticket", t);
                JsonObject d = ticketData(Json.str(t, "api_ticket"));
                d.addProperty("captcha_url", "https://passport.example/api_v2/captcha?api_ticket=" + Json.str(t, "api_ticket"));
                return Reply.envelope(15001, "发送太频繁，请输入图片验证码", d);
            }
        }
        JsonObject sent = new JsonObject();
        sent.addProperty("phone", phone);
        sent.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        sent.addProperty("voice", r.intParam("voice", 0));
        data.store("sms", sent);
        return Reply.envelope(1, r.intParam("voice", 0) == 1 ? "语音验证码已拨出" : "验证码已发送", ticketData(""));
    }

    private static JsonObject ticketData(String ticket) {
        JsonObject d = new JsonObject();
        d.addProperty("api_ticket", ticket);
        d.addProperty("captcha_url", "");
        d.addProperty("get_captcha_interval", CAPTCHA_INTERVAL_S);
        return d;
    }
}
