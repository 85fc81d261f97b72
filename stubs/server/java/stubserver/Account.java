// Stand-in back-end (stubs/server), account area: tokens, register/login/logout, SMS codes (the SMS service is
// a device: codes go to the console and GET /stub/sms), the region tree, passwords, profile, user type, validity and referrers;
// also the WeChat sign-in stand-in (its sns code exchange and user info).
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;


import static stubserver.Store.fail;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.users;

final class Account {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final long TOKEN_SECONDS = 7200, SMS_MILLIS = 10 * 60 * 1000;

    static void register() {
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
                Store.<String[]>table("tokens").put(token, new String[]{"", String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000)});
                return o("access_token", token, "expires_in", TOKEN_SECONDS);
            }
        }, "/api/Token/Access_Token");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = account(r.p("Mobile"), r.p("UserName"));
                if (u == null || !samePassword(s(u, "Password"), r.p("Password"))) throw fail("用户名或密码错误");
                return login(r, u, "登录成功");
            }
        }, "/api/Account/Login");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String mobile = r.p("Mobile"), name = r.p("UserName");
                if (mobile.isEmpty() || name.isEmpty() || r.p("Password").isEmpty()) throw fail("请填写完整的注册信息");
                if (account(mobile, name) != null) throw fail("该用户名已注册");
                useSms(mobile, r.p("SMSCode"));
                JsonObject u = newUser(name, mobile, r.p("RegionCode"), r.p("Referrer"));
                // Kept as sent: the DES ciphertext Login sends too.
                u.addProperty("Password", r.p("Password"));
                return Reply.api(true, 0, "注册成功", null);
            }
        }, "/api/Account/Register");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                Store.table("tokens").remove(r.token == null ? "" : r.token);
                return Reply.api(true, 0, "已退出", null);
            }
        }, "/api/Account/Logout");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String key = r.p("type") + ":" + r.p("openId");
                if (r.p("openId").isEmpty()) throw fail("授权失败");
                Map<String, String> bound = Store.table("oauth");
                JsonObject u = users.get(bound.get(key));
                if (u == null) {
                    u = newUser(r.p("nickName"), "", "", "");
                    if (!r.p("headImg").isEmpty()) u.addProperty("Avatar", r.p("headImg"));
                    bound.put(key, s(u, "UserId"));
                }
                return login(r, u, "登陆成功");
            }
        }, "/api/Account/OAuthLogin");
        // WeChat sign-in stand-in (WeChat's own sns API, not this back-end): a code gives the openid
        // of its installation and a token; the token reads that openid's profile.
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                if (r.p("code").isEmpty()) return wx(o("errcode", 40029, "errmsg", "invalid code"));
                Map<String, String> ids = Store.table("wxOpenIds"), tokens = Store.table("wxTokens");
                String openId = ids.get(r.p("code"));
                // Any non-empty code is accepted and can be sent again, each time giving back the
                // openid first stored for that code along with a new token. WeChat is different:
                // there a code works only once and only for a short time.
                if (openId == null) ids.put(r.p("code"), openId = "wx" + Long.toHexString(RANDOM.nextLong()));
                String token = Long.toHexString(RANDOM.nextLong());
                // The token is stored with no expiry time, and /sns/userinfo checks no expiry,
                // even though expires_in is sent. WeChat is different: there the access token
                // stops working once that time has passed.
                tokens.put(token, openId);
                return wx(o("access_token", token, "expires_in", TOKEN_SECONDS, "openid", openId, "scope", "snsapi_userinfo"));
            }
        }, "/sns/oauth2/access_token");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String openId = Store.<String>table("wxTokens").get(r.p("access_token"));
                if (openId == null || !openId.equals(r.p("openid"))) return wx(o("errcode", 40001, "errmsg", "invalid credential"));
                // The nickname is built from the openid and headimgurl is always empty. WeChat is
                // different: there this call answers with the user's own profile.
                return wx(o("openid", openId, "nickname", "微信" + openId.substring(2, 8), "headimgurl", ""));
            }
        }, "/sns/userinfo");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String mobile = r.p("Mobile");
                if (!mobile.matches("1\\d{10}")) throw fail("手机号码格式不正确");
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                Store.<String[]>table("sms").put(mobile + "|" + r.p("Type"), new String[]{code, String.valueOf(System.currentTimeMillis() + SMS_MILLIS)});
                System.out.println("[SMS] to " + mobile + " (Type " + r.p("Type") + "): " + code);
                return Reply.api(true, 0, "验证码已发送", null);
            }
        }, "/api/SMS/Send");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                if (!smsOk(r.p("Mobile"), r.p("SMSCode"))) throw fail("验证码校验失败");
                return Reply.api(true, 0, "验证成功", null);
            }
        }, "/api/SMS/CheckVerificationCode");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                String[] c = null;
                for (Map.Entry<String, String[]> e : Store.<String[]>table("sms").entrySet())
                    if (e.getKey().startsWith(r.p("mobile") + "|") && (r.p("type").isEmpty() || e.getKey().endsWith("|" + r.p("type")))) c = e.getValue();
                return new Reply(c == null ? 404 : 200, Store.GSON.toJson(o("mobile", r.p("mobile"), "type", r.p("type"), "code", c == null ? null : c[0])));
            }
        }, "/stub/sms");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                List<JsonObject> all = Store.list(Store.seed, "regions"), l = new ArrayList<>();
                for (JsonObject g : all)
                    if (s(g, "ParentId").equals(r.p("RegionId")))
                        l.add(o("RegionId", s(g, "RegionId"), "Name", s(g, "Name"), "HasChild", Store.find(all, "ParentId", s(g, "RegionId")) == null ? 0 : 1));
                // No children: the chosen region is a leaf (success false, code 1).
                if (l.isEmpty()) throw new Store.Fail(1, "已是最后一级");
                return l;
            }
        }, "/api/Region/List");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                List<String> names = new ArrayList<>();
                for (JsonObject u : users.values()) if (s(u, "Mobile").equals(r.p("Mobile"))) names.add(s(u, "UserName"));
                return Reply.api(true, 0, names.isEmpty() ? "该手机号未注册" : "", names);
            }
        }, "/api/User/GetUserAccount");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = account(r.p("Mobile"), r.p("UserAccount"));
                if (u == null) throw fail("账号不存在");
                useSms(r.p("Mobile"), r.p("SMSCode"));
                u.addProperty("Password", r.p("Password"));
                return Reply.api(true, 0, "密码已修改", null);
            }
        }, "/api/User/FindPwd");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                useSms(s(u, "Mobile"), r.p("SMSCode"));
                u.addProperty("Password", r.p("Password"));
                return Reply.api(true, 0, "重置密码成功", null);
            }
        }, "/api/User/UpdatePwd");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                boolean name = r.p("UserAccount").equals(s(u, "NickName")) || r.p("UserAccount").equals(s(u, "UserName"));
                if (!name || !r.p("Mobile").equals(s(u, "Mobile")) || !samePassword(s(u, "Password"), r.p("Password")))
                    throw fail("账号或密码错误");
                return Reply.api(true, 0, "验证成功", null);
            }
        }, "/api/User/VerifyAccount");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                String mobile = r.p("Mobile");
                if (!mobile.matches("1\\d{10}")) throw fail("手机号码格式不正确");
                if (account(mobile, s(u, "UserName")) != null) throw fail("该手机号已有同名账号");
                useSms(mobile, r.p("SMSCode"));
                u.addProperty("Mobile", mobile);
                return Reply.api(true, 0, "成功", null);
            }
        }, "/api/User/UpdateMobile");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                u.addProperty("UserType", "teacher".equals(s(u, "UserType")) ? "student" : "teacher");
                return Reply.api(true, 0, "切换成功", null);
            }
        }, "/api/User/UpdateUserType");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return view(r.me());
            }
        }, "/api/User/Info");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                byte[] img = Base64.getMimeDecoder().decode(r.p("Avatar"));
                if (img.length == 0) throw fail("图像更改失败");
                String name = "/media/avatar-" + s(u, "UserId") + "-" + Store.id("") + ".jpg";
                Store.<byte[]>table("files").put(name, img);
                u.addProperty("Avatar", "{media}" + name);
                return Reply.api(true, 0, "图像更改成功", null);
            }
        }, "/api/User/UpdateAvatar");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me("Id");
                u.addProperty("Sex", r.p("Sex"));
                return "修改成功";
            }
        }, "/dataCenter-service/user/v2/editUserSex.do");
        // Validity stays in force: every account is "not valid".
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                return Reply.api(true, 0, "暂无有效期", o("ValidityEndDate", s(u, "ValidityEndDate"), "ValidState", 0));
            }
        }, "/api/User/AppExpiryDate");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                return Store.seed.getAsJsonObject("app").get("VideoAppKey");
            }
        }, "/api/Video/VideoAppKey");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                // bType 3: the referrer or organisation a code names, to bind to.
                if (r.p("bType").equals("3")) {
                    JsonObject org = referrer(r.p("Referrer"));
                    if (org == null) throw fail("推荐码不存在");
                    return o("orgName", s(org, "NickName"), "orgNo", s(org, "Referrer"), "logoImg", s(org, "Avatar"));
                }
                JsonObject ref = users.get(s(u, "ReferrerId"));
                boolean bound = ref != null;
                // bType 1/2 answer the binding state; without one (the referrer screen) only a bound referrer.
                if (!bound && !r.p("bType").matches("[12]")) throw fail("暂无推荐人");
                return o("status", bound ? 2 : 0, "bindStatus", bound ? 1 : 0, "BindName", bound ? s(ref, "NickName") : "");
            }
        }, "/api/User/ReferencesInfo");
        StubServer.route(new StubServer.Handler() {
            public Object handle(Req r) {
                JsonObject u = r.me();
                if (users.containsKey(s(u, "ReferrerId"))) throw fail("已绑定推荐人");
                JsonObject ref = referrer(r.p("Referrer"));
                if (ref == null || ref == u) throw fail("推荐人不存在");
                u.addProperty("ReferrerId", s(ref, "UserId"));
                return Reply.api(true, 0, "绑定成功", o("BindName", s(ref, "NickName")));
            }
        }, "/api/User/BindReferences");
    }

    /** A WeChat sns answer: the bare object, no envelope. */
    private static Reply wx(JsonObject o) {
        return new Reply(200, Store.GSON.toJson(o));
    }

    /** The account of a mobile with that user name (or the only one of the mobile when no name is given). */
    static JsonObject account(String mobile, String name) {
        JsonObject found = null;
        for (JsonObject u : users.values()) {
            if (!s(u, "Mobile").equals(mobile) || mobile.isEmpty()) continue;
            if (s(u, "UserName").equals(name)) return u;
            if (name.isEmpty()) found = found == null ? u : null;
        }
        return found;
    }

    private static JsonObject referrer(String code) {
        for (JsonObject u : users.values()) if (!code.isEmpty() && (code.equals(s(u, "Mobile")) || code.equals(s(u, "UserId")))) return u;
        return null;
    }

    private static JsonObject newUser(String name, String mobile, String regionCode, String referrer) {
        List<JsonObject> regions = Store.list(Store.seed, "regions");
        JsonObject region = Store.find(regions, "RegionId", regionCode);
        String id = Store.id("U");
        JsonObject ref = referrer(referrer);
        // Referrer: the user's own referral code (its QR picture at ReferrerQrCode); ReferrerId: who referred the user.
        JsonObject u = o("UserId", id, "CCUserId", id, "UserName", name, "NickName", name, "Mobile", mobile, "Password", "",
                "UserType", "student", "Sex", "", "Avatar", "{media}/media/avatar.png", "SchoolName", "",
                "RegionCode", region == null ? "000000" : s(region, "RegionId"), "RegionName", region == null ? "全国" : s(region, "Name"),
                "Referrer", id, "ReferrerId", ref == null ? "" : s(ref, "UserId"), "ReferrerQrCode", "{media}/media/qr-" + id + ".png",
                "NotificationState", "0", "ValidState", 0, "ValidityEndDate", "", "PowerCount", 0, "TodaySigned", false);
        users.put(id, u);
        Store.<byte[]>table("files").put("/media/qr-" + id + ".png", qrPng(id));
        return u;
    }

    /** A code (a referral code, a class number) as the QR picture (PNG) the screens show. */
    static byte[] qrPng(String code) {
        try {
            BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++)
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Binds the request's token to u and answers the user object. */
    private static Reply login(Req r, JsonObject u, String message) {
        String[] t = Store.<String[]>table("tokens").get(r.token == null ? "" : r.token);
        if (t != null) t[0] = s(u, "UserId");
        return Reply.api(true, 0, message, view(u));
    }

    /** The user object as Login and User/Info answer it (ValidState always 0: no account is valid here). */
    static JsonObject view(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("ReferrerId");
        v.addProperty("ValidState", 0);
        v.addProperty("TodaySigned", Store.today().equals(Store.<String>table("signs").get(s(u, "UserId"))));
        return v;
    }

    // ---- SMS codes ----

    /** A code sent to the mobile (any Type: the screens send one Type and check another) and not expired. */
    static boolean smsOk(String mobile, String code) {
        for (Map.Entry<String, String[]> e : Store.<String[]>table("sms").entrySet())
            if (e.getKey().startsWith(mobile + "|") && e.getValue()[0].equals(code) && Long.parseLong(e.getValue()[1]) > System.currentTimeMillis())
                return true;
        return false;
    }

    /** Checks the code and spends it. */
    static void useSms(String mobile, String code) {
        if (code.isEmpty() || !smsOk(mobile, code)) throw fail("验证码错误或已过期");
        for (java.util.Iterator<String[]> it = Store.<String[]>table("sms").values().iterator(); it.hasNext(); )
            if (it.next()[0].equals(code)) it.remove();
    }

    // ---- passwords: every runner sends DesAdoNet.EncryptAsDoNet(password, "YOUR_KEY"), kept as sent ----

    /** The stored password and the sent one are the same ciphertext. */
    static boolean samePassword(String stored, String sent) {
        return !stored.isEmpty() && stored.equalsIgnoreCase(sent.trim());
    }
}
