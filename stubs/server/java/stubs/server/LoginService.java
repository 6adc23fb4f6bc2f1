// Replacement HTTP server of this build (stub server): sign-in on the passport service.
//   api_v2/login_by_password  phone + password (data/login_passwords.json, or the last reset);
//                             answers the account's session (ac_token of data/users.json).
//   api_v2/login_by_captcha   phone + the sms code last sent to it (api_v2/get_sms_captcha); a phone
//                             without an account gets a new one (kind "account", new_user true).
//   api_v2/reset_password     phone + sms code + new password (6-20 letters or digits, kind
//                             "password"); answers the session like a login.
//   api_v2/captcha            the picture of a captcha ticket: four digits drawn anew on every load
//                             (kind "captcha"); its answer is the latest drawn for the ticket.
// After FAILS_BEFORE_CAPTCHA wrong tries for a phone (kind "login_fail"), these answer 15001 with an
// api_ticket and its captcha_url until a request brings the ticket with the picture's digits
// (verify_code; wrong digits: 18001). A banned account (is_ban 1) gets 4180.
package stubs.server;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class LoginService {
    static final int FAILS_BEFORE_CAPTCHA = 3;
    static final long SESSION_S = 30L * 24 * 3600;

    private final DataStore data;
    private final Users users;
    private final Random random = new Random();

    LoginService(DataStore data) {
        this.data = data;
        this.users = new Users(data);
    }

    void register(Router router) {
        router.route("passport", "api_v2/login_by_password", this::byPassword);
        router.route("passport", "api_v2/login_by_captcha", this::byCaptcha);
        router.route("passport", "api_v2/reset_password", this::resetPassword);
        router.route("passport", "api_v2/captcha", this::captchaImage);
    }

    private Reply byPassword(Request r) {
        String phone = r.param("phone");
        Reply refused = checkRequest(r, phone);
        if (refused != null) {
            return refused;
        }
        JsonObject account = account(phone);
        if (account == null || !r.param("password", "").equals(password(phone))) {
            return failed(phone, "手机号或密码错误");
        }
        return session(account, false);
    }

    private Reply byCaptcha(Request r) {
        String phone = r.param("phone");
        Reply refused = checkRequest(r, phone);
        if (refused != null) {
            return refused;
        }
        String code = users.lastCode(phone);
        if (code == null || !code.equals(r.param("captcha"))) {
            return failed(phone, "验证码错误");
        }
        JsonObject account = account(phone);
        boolean created = account == null;
        if (created) {
            account = newAccount(phone, r.param("city_code"));
        }
        return session(account, created);
    }

    private Reply resetPassword(Request r) {
        String phone = r.param("phone");
        Reply refused = checkRequest(r, phone);
        if (refused != null) {
            return refused;
        }
        String code = users.lastCode(phone);
        if (code == null || !code.equals(r.param("captcha"))) {
            return failed(phone, "验证码错误");
        }
        String password = r.param("password", "");
        if (!password.matches("[A-Za-z0-9]{6,20}")) {
            return Reply.fail(5, "密码须为6-20位字母或数字");
        }
        JsonObject account = account(phone);
        if (account == null) {
            return Reply.fail(6, "该手机号尚未注册");
        }
        JsonObject p = new JsonObject();
        p.addProperty("phone", phone);
        p.addProperty("password", password);
        data.store("password", p);
        return session(account, false);
    }

    /** Phone format, ban, and the picture captcha once a phone failed too often; null: go on. */
    private Reply checkRequest(Request r, String phone) {
        if (!Users.isPhone(phone)) {
            return Reply.fail(2, "手机号码格式不正确");
        }
        JsonObject account = account(phone);
        if (account != null && Json.num(account, "is_ban", 0) == 1) {
            return Reply.fail(4180, "账号已被封禁");
        }
        if (failsSincePass(phone) < FAILS_BEFORE_CAPTCHA) {
            return null;
        }
        String ticket = r.param("api_ticket", "");
        JsonObject drawn = ticket.isEmpty() ? null : data.latest("captcha", "api_ticket", ticket);
        JsonObject issued = ticket.isEmpty() ? null : data.latest("captcha_ticket", "api_ticket", ticket);
        if (issued == null || !phone.equals(Json.str(issued, "phone"))) {
            return challenge(phone);
        }
        if (drawn == null || !Json.str(drawn, "answer").equals(r.param("verify_code"))) {
            return Reply.fail(18001, "图片验证码错误");
        }
        JsonObject pass = new JsonObject();
        pass.addProperty("phone", phone);
        pass.addProperty("passed", true);
        data.store("login_fail", pass);
        return null;
    }

    private Reply challenge(String phone) {
        JsonObject t = new JsonObject();
        t.addProperty("phone", phone);
        t.addProperty("api_ticket", UUID.randomUUID().toString().replace("-", ""));
        data.store("captcha_ticket", t);
        JsonObject d = new JsonObject();
        d.addProperty("api_ticket", Json.str(t, "api_ticket"));
        d.addProperty("captcha_url", "https://passport.example/api_v2/captcha?api_ticket=" + Json.str(t, "api_ticket"));
        return Reply.envelope(15001, "请输入图片验证码", d);
    }

    /** Wrong tries of the phone since its last passed picture captcha. */
    private int failsSincePass(String phone) {
        int n = 0;
        for (JsonObject f : data.stored("login_fail")) {
            if (phone.equals(Json.str(f, "phone"))) {
                n = f.has("passed") ? 0 : n + 1;
            }
        }
        return n;
    }

    private Reply failed(String phone, String msg) {
        JsonObject f = new JsonObject();
        f.addProperty("phone", phone);
        data.store("login_fail", f);
        return Reply.fail(3, msg);
    }

    private Reply captchaImage(Request r) throws IOException {
        String ticket = r.param("api_ticket", "");
        if (data.latest("captcha_ticket", "api_ticket", ticket) == null
                && data.latest("sms_ticket", "api_ticket", ticket) == null) {
            return Reply.fail(404, "no such captcha");
        }
        String answer = String.format("%04d", random.nextInt(10000));
        JsonObject drawn = new JsonObject();
        drawn.addProperty("api_ticket", ticket);
        drawn.addProperty("answer", answer);
        data.store("captcha", drawn);
        return new Reply(200, "image/png", picture(answer));
    }

    private JsonObject account(String phone) {
        for (JsonObject u : users.accounts()) {
            if (phone != null && phone.equals(Json.str(u, "phone"))) {
                return u;
            }
        }
        return null;
    }

    private String password(String phone) {
        JsonObject reset = data.latest("password", "phone", phone);
        if (reset != null) {
            return Json.str(reset, "password");
        }
        for (JsonObject p : data.list("login_passwords")) {
            if (phone.equals(Json.str(p, "phone"))) {
                return Json.str(p, "password");
            }
        }
        return null;
    }

    private JsonObject newAccount(String phone, String cityCode) {
        String uid = String.valueOf(data.nextId());
        JsonObject u = new JsonObject();
        u.addProperty("uid", uid);
        u.addProperty("ac_token", "token-" + uid);
        u.addProperty("nick", "用户" + phone.substring(7));
        u.addProperty("sex", "1");
        u.addProperty("avatar", "");
        u.addProperty("phone", phone);
        u.addProperty("level", 1);
        u.addProperty("cityid", cityCode == null ? "" : cityCode);
        u.addProperty("is_ban", 0);
        return data.store("account", u);
    }

    private static Reply session(JsonObject account, boolean created) {
        JsonObject d = new JsonObject();
        d.addProperty("uid", Json.str(account, "uid"));
        d.addProperty("ac_token", Json.str(account, "ac_token"));
        d.addProperty("rf_token", "rf-" + Json.str(account, "ac_token"));
        d.addProperty("expire", System.currentTimeMillis() / 1000 + SESSION_S);
        d.addProperty("new_user", created);
        return Reply.envelope(1, created ? "注册成功" : "登录成功", d);
    }

    /** The digits on a light ground, each drawn as seven-segment bars (no fonts needed). */
    static byte[] picture(String digits) throws IOException {
        int w = 200;
        int h = 100;
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xeef2f7));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(0x23395d));
        // segments a..g of 0-9, bit 0 = a
        int[] seg = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int dw = 30;
        int dh = 60;
        int t = 6;
        for (int i = 0; i < digits.length(); i++) {
            int s = seg[digits.charAt(i) - '0'];
            int x = 20 + i * 45;
            int y = 20;
            int[][] bars = {
                    {x, y, dw, t}, {x + dw - t, y, t, dh / 2}, {x + dw - t, y + dh / 2, t, dh / 2},
                    {x, y + dh - t, dw, t}, {x, y + dh / 2, t, dh / 2}, {x, y, t, dh / 2},
                    {x, y + dh / 2 - t / 2, dw, t}};
            for (int b = 0; b < 7; b++) {
                if ((s & (1 << b)) != 0) {
                    g.fillRect(bars[b][0], bars[b][1], bars[b][2], bars[b][3]);
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
