/*
 * Part of stubserver, the local stand-in for the app's backend server (see StubServer.java).
 * UserRoutes: the 23 routes of UserRemoteDataSource - SMS codes, sign-up, login, passwords, profile,
 * devices (limit Store.MAX_DEVICES, swap), push and voice settings, terms agreement, app version.
 */
package stubserver;

import com.google.gson.JsonObject;
import stubserver.StubServer.Env;
import stubserver.StubServer.Req;

import java.nio.file.Files;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.*;

import static stubserver.StubServer.*;

final class UserRoutes {
    private final StubServer s;
    private final Store st;

    private UserRoutes(StubServer s) { this.s = s; this.st = s.store; }

    static void register(StubServer s) {
        UserRoutes r = new UserRoutes(s);
        s.route("POST", "/api/anon/user/verifyCode", A, r::verifyCode);
        s.route("POST", "/api/anon/user/checkNicknameExists", A, q -> ok(st(s).byNickname(q.bodyString()) != null));
        s.route("POST", "/api/anon/user/checkEmailExists", A, q -> ok(st(s).byEmail(q.bodyString()) != null));
        s.route("PUT", "/api/anon/user/register", A, r::register);
        s.route("POST", "/api/anon/user/loginEmail", A, r::login);
        s.route("POST", "/api/anon/user/resetPwd", A, r::resetPwd);
        s.route("POST", "/api/anon/user/findEmail", A, r::findEmail);
        s.route("POST", "/api/anon/user/checkVerifyCode", A, q -> { JsonObject b = q.obj(); return ok(r.st.checkCode(str(b, "phone"), str(b, "code"))); });
        s.route("GET", "/api/anon/user/version/{osType}", A, r::version);
        s.route("POST", "/api/user/leave", K, r::leave);
        s.route("GET", "/api/user/info", K, q -> ok(r.userJson(q, q.user)));
        s.route("POST", "/api/user/info/changePwd", K, r::changePwd);
        s.route("POST", "/api/user/info/changeInfo", K, r::changeInfo);
        s.route("POST", "/api/user/info/changePhone", K, r::changePhone);
        s.route("POST", "/api/user/info/uploadThumbnail", K, r::uploadThumbnail);
        s.route("POST", "/api/user/update", K, r::update);
        s.route("GET", "/api/user/device", K, r::devices);
        s.route("POST", "/api/user/swapDevice", K, r::swapDevice);
        s.route("POST", "/api/user/device/changeName", K, r::changeDeviceName);
        s.route("POST", "/api/user/device/delete", K, r::deleteDevice);
        s.route("POST", "/api/user/update/push/{allow}", K, r::push);
        s.route("POST", "/api/audio/voice", K, r::voice);
        s.route("POST", "/api/user/info/doAgree", K, q -> { q.user.termsAgreed = true; return ok("agreed " + date(LocalDate.now())); });
    }
    private static Store st(StubServer s) { return s.store; }

    private Env verifyCode(Req q) {
        String phone = Store.digits(q.bodyString());
        if (phone.length() < 10) return fail("302", "invalid phone number");
        String code = st.newSmsCode(phone);
        s.smsSent(phone, "verification code " + code);
        return ok("sent");
    }

    /** Checks an SMS code, answering 6001 (expired / never sent) or 6002 (wrong); null when valid. */
    private Env codeError(String phone, String code) {
        String v = st.checkCode(phone, code);
        if (v.equals("4")) return fail("6001", "The verification code has expired. Ask for a new one.");
        if (v.equals("2")) return fail("6002", "The verification code is wrong.");
        return null;
    }

    private Env register(Req q) {
        JsonObject b = q.obj();
        String email = str(b, "email"), password = str(b, "password"), nickname = str(b, "nickname"), phone = Store.digits(str(b, "phoneNumber"));
        if (email == null || password == null || nickname == null) return fail("302", "email, password and nickname are required");
        Env bad = codeError(phone, str(b, "verifyCode"));
        if (bad != null) return bad;
        Store.User same = st.byEmail(email);
        if (same != null && same.password.equals(password)) {
            addDevice(same, b.has("userDevice") ? b.getAsJsonObject("userDevice") : new JsonObject());
            return new Env("5000", "This account is already registered.", st.issueKey(same));
        }
        if (same != null) return fail("5003", "This email is already registered.");
        Store.User owner = st.byPhone(phone);
        if (owner != null && !q.qb("isDelete")) return fail("5004", "This phone number is already registered to another account.");
        if (st.byNickname(nickname) != null) return fail("5005", "This nickname is taken.");
        if (owner != null) { owner.left = true; st.revokeKeys(owner); }
        Store.User u = st.newUser(email, password, nickname, phone);
        u.pushAllow = bool(b, "pushAllow");
        if (u.pushAllow) u.pushAllowDate = LocalDate.now();
        addDevice(u, b.has("userDevice") ? b.getAsJsonObject("userDevice") : new JsonObject());
        return ok(st.issueKey(u));
    }

    private Env login(Req q) {
        JsonObject b = q.obj();
        String email = str(b, "email");
        Store.User u = st.byEmail(email);
        if (u == null) return fail("5001", "No account uses this email.");
        if (!u.password.equals(str(b, "password"))) return fail("5007", "Wrong password.");
        JsonObject dev = b.has("userDevice") && b.get("userDevice").isJsonObject() ? b.getAsJsonObject("userDevice") : new JsonObject();
        boolean deviceOk = addDevice(u, dev);
        String key = st.issueKey(u);
        if (u.phone.isEmpty()) return new Env("5008", key, null);
        if (!deviceOk) return new Env("5009", key, null);
        if (!u.termsAgreed) return new Env("5014", key, null);
        return ok(key);
    }

    /** Registers or refreshes the device; false when it is new and the account is at its limit. */
    private boolean addDevice(Store.User u, JsonObject d) {
        String udid = str(d, "udid");
        if (udid == null || udid.isEmpty()) return true;
        Store.Device dev = u.device(udid);
        if (dev == null) {
            if (u.devices.size() >= Store.MAX_DEVICES) return false;
            dev = new Store.Device();
            dev.udid = udid;
            u.devices.add(dev);
        }
        if (str(d, "deviceId") != null) { dev.model = str(d, "deviceId"); if (dev.name == null) dev.name = dev.model; }
        if (dev.name == null) dev.name = "Android device";
        if (str(d, "deviceType") != null) dev.deviceType = str(d, "deviceType");
        if (str(d, "pushId") != null) dev.pushId = str(d, "pushId");
        return true;
    }

    private Env resetPwd(Req q) {
        JsonObject b = q.obj();
        String phone = Store.digits(str(b, "phone"));
        Env bad = codeError(phone, str(b, "code"));
        if (bad != null) return bad;
        Store.User u = st.byPhone(phone);
        if (u == null) return fail("5001", "No account uses this phone number.");
        u.password = st.newPassword();
        st.sms.get(phone).code = null;
        st.smsMessage(phone, "new password " + u.password);
        s.smsSent(phone, "new password for " + u.email + ": " + u.password);
        return ok("A new password was sent to " + phone + ".");
    }

    private Env findEmail(Req q) {
        JsonObject b = q.obj();
        String phone = Store.digits(str(b, "phone"));
        Env bad = codeError(phone, str(b, "code"));
        if (bad != null) return bad;
        Store.User u = st.byPhone(phone);
        return u == null ? fail("5001", "No account uses this phone number.") : ok(u.email);
    }

    private static int versionInt(String v) {
        int n = 0;
        for (String p : (v == null ? "0" : v).split("\\.", 3)) n = n * 100 + (p.replaceAll("\\D", "").isEmpty() ? 0 : Integer.parseInt(p.replaceAll("\\D", "")));
        for (int i = (v == null ? "0" : v).split("\\.", 3).length; i < 3; i++) n *= 100;
        return n;
    }
    private Env version(Req q) {
        Store.App app = st.seed.app;
        boolean force = versionInt(q.qs("version")) < versionInt(app.minimum);
        return ok(o("lastVersion", app.latest, "forceUpdate", force, "message", force ? "Please update the app to keep studying." : versionInt(q.qs("version")) < versionInt(app.latest) ? app.message : "This is the latest version.",
                "lastVersionToInt", versionInt(app.latest)));
    }

    private Env leave(Req q) {
        JsonObject b = q.obj();
        q.user.left = true;
        st.revokeKeys(q.user);
        System.out.println("user " + q.user.email + " left (reason " + num(b, "reasonId") + ": " + str(b, "description") + ")");
        return ok("bye");
    }

    Map<String, Object> userJson(Req q, Store.User u) {
        Map<String, Object> pass = null;
        if (u.pass != null) {
            long left = ChronoUnit.DAYS.between(LocalDate.now(), u.passEnd);
            pass = o("title", u.pass, "endDate", u.passEnd.toString(), "leftDays", List.of(String.valueOf(Math.max(left, 0))),
                    "takingDays", List.of(), "takingDayCount", 0, "missionExtend", false, "leftDay", (int) left,
                    "leftDayToString", left >= 0 ? "D-" + left : "expired " + date(u.passEnd), "challenge", u.challenge);
        }
        String p = u.phone;
        String fmt = p.length() == 11 ? p.substring(0, 3) + "-" + p.substring(3, 7) + "-" + p.substring(7) : p;
        return o("adult", u.adult, "email", u.email, "emailAllow", false, "emailAllowDate", 0L, "emailAllowDateString", "",
                "id", u.id, "nickname", u.nickname, "phoneNumber", p,
                "phoneNumber1", p.length() == 11 ? p.substring(0, 3) : "", "phoneNumber2", p.length() == 11 ? p.substring(3, 7) : "",
                "phoneNumber3", p.length() == 11 ? p.substring(7) : "", "phoneNumberFormat", fmt,
                "purchasePackageInfo", pass, "pushAllow", u.pushAllow,
                "pushAllowDate", u.pushAllowDate == null ? 0L : u.pushAllowDate.toEpochDay() * 86_400_000L,
                "pushAllowDateString", date(u.pushAllowDate), "restricted", false, "sendEmail", "", "thumbnail", u.thumbnail);
    }

    private Env changePwd(Req q) {
        JsonObject b = q.obj();
        if (!q.user.password.equals(str(b, "password"))) return fail("5007", "The current password is wrong.");
        String np = str(b, "newPassword");
        if (np == null || np.length() < 6) return fail("302", "The new password needs at least 6 characters.");
        q.user.password = np;
        return ok("changed");
    }

    private Env changeInfo(Req q) {
        JsonObject b = q.obj();
        String nick = str(b, "nickname"), thumb = str(b, "thumbnail");
        if (nick != null && !nick.isEmpty()) {
            Store.User other = st.byNickname(nick);
            if (other != null && other != q.user) return fail("5005", "This nickname is taken.");
            q.user.nickname = nick;
        }
        if (thumb != null) q.user.thumbnail = thumb;
        return ok("changed");
    }

    private Env changePhone(Req q) {
        JsonObject b = q.obj();
        String phone = Store.digits(str(b, "phone"));
        Env bad = codeError(phone, str(b, "code"));
        if (bad != null) return bad;
        Store.User other = st.byPhone(phone);
        if (other != null && other != q.user) return fail("5004", "This phone number is used by another account.");
        q.user.phone = phone;
        return ok("changed");
    }

    private Env uploadThumbnail(Req q) throws Exception {
        String ct = q.header("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) return fail("406", "multipart body expected");
        String boundary = "--" + ct.substring(bi + 9).replace("\"", "").split(";")[0].trim();
        String raw = new String(q.body, java.nio.charset.StandardCharsets.ISO_8859_1);
        int part = raw.indexOf("name=\"userThumb\"");
        if (part < 0) return fail("302", "part userThumb missing");
        int start = raw.indexOf("\r\n\r\n", part) + 4;
        int end = raw.indexOf("\r\n" + boundary, start);
        if (start < 4 || end < 0) return fail("302", "broken multipart body");
        String head = raw.substring(part, start);
        String ext = head.toLowerCase(Locale.ROOT).contains(".png") ? ".png" : head.toLowerCase(Locale.ROOT).contains(".gif") ? ".gif" : ".jpg";
        String name = "u" + q.user.id + "-" + UUID.randomUUID().toString().substring(0, 8) + ext;
        Files.write(s.runtime.resolve("up").resolve(name), Arrays.copyOfRange(q.body, start, end));
        return ok(q.file("up/" + name));
    }

    private Env update(Req q) {
        JsonObject b = q.obj();
        Store.User u = q.user;
        if (versionInt(str(b, "appVersion")) < versionInt(st.seed.app.minimum)) return fail("5010", "Please update the app.");
        String udid = str(b, "udid");
        Store.Device d = udid == null ? null : u.device(udid);
        if (d == null && udid != null && !udid.isEmpty()) {
            if (u.devices.size() >= Store.MAX_DEVICES) return fail("5009", "This account already uses " + Store.MAX_DEVICES + " devices.");
            d = new Store.Device();
            d.udid = udid; d.name = "Android device";
            u.devices.add(d);
        }
        if (d != null) {
            if (str(b, "appVersion") != null) d.appVersion = str(b, "appVersion");
            if (str(b, "osVersion") != null) d.osVersion = str(b, "osVersion");
            if (str(b, "pushId") != null) d.pushId = str(b, "pushId");
        }
        if (u.phone.isEmpty()) return fail("5008", "Please register a phone number.");
        if (!u.termsAgreed) return fail("5014", "Please agree to the new terms.");
        return ok("updated");
    }

    private Env devices(Req q) {
        List<Object> out = new ArrayList<>();
        for (Store.Device d : q.user.devices)
            out.add(o("udid", d.udid, "osType", d.osType, "device", d.name, "createdString", date(d.created),
                    "deviceId", d.model == null ? "" : d.model, "deviceType", d.deviceType == null ? "" : d.deviceType, "pushId", d.pushId == null ? "" : d.pushId));
        return ok(out);
    }

    private Env swapDevice(Req q) {
        JsonObject b = q.obj();
        Store.User u = q.user;
        Store.Device old = u.device(str(b, "udidToSwap"));
        if (old == null) return fail("404", "That device is not registered.");
        String udid = str(b, "udid");
        if (udid == null || udid.isEmpty()) return fail("302", "udid missing");
        if (u.device(udid) != null) return fail("302", "This device is already registered.");
        u.devices.remove(old);
        if (old.udid.equals(u.activeUdid)) u.activeUdid = null;
        Store.Device d = new Store.Device();
        d.udid = udid;
        d.model = str(b, "deviceId");
        d.name = d.model != null ? d.model : "Android device";
        d.deviceType = str(b, "deviceType");
        d.pushId = str(b, "pushId");
        u.devices.add(d);
        return ok("swapped");
    }

    private Env changeDeviceName(Req q) {
        JsonObject b = q.obj();
        Store.Device d = q.user.device(str(b, "udid"));
        if (d == null) return fail("404", "That device is not registered.");
        String name = str(b, "device");
        if (name == null || name.trim().isEmpty()) return fail("302", "The name is empty.");
        d.name = name.trim();
        return ok("renamed");
    }

    private Env deleteDevice(Req q) {
        Store.Device d = q.user.device(str(q.obj(), "udid"));
        if (d == null) return fail("404", "That device is not registered.");
        q.user.devices.remove(d);
        return ok("deleted");
    }

    private Env push(Req q) {
        Store.User u = q.user;
        u.pushAllow = Boolean.parseBoolean(q.s("allow"));
        u.pushAllowDate = LocalDate.now();
        return ok(date(u.pushAllowDate));
    }

    private Env voice(Req q) {
        String type = q.qs("type"), gender = q.qs("gender");
        if (!"UK".equals(type) && !"US".equals(type) || !"MALE".equals(gender) && !"FEMALE".equals(gender)) return fail("302", "type UK|US and gender MALE|FEMALE");
        q.user.voiceType = type;
        q.user.voiceGender = gender;
        return ok(type + " " + gender);
    }
}
