/*
 * Stands in for the account server. Requests read and change rows of the store's tables, and what
 * a real server does outside them, such as texting a code or serving an installer, is only
 * imitated.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Store.str;

/**
 * The server stand-in's endpoints for 账号与会话: registering, the agreement, SMS verify codes, password and
 * phone changes, profile edits, and the app's newest version with its package.
 * No SMS service exists here: a verify code stays in the store (table "smsCodes"), where a test reads it.
 */
class AccountApi {

    /** The profile fields userModify and createUser take as they come. */
    private static final String[] PROFILE = {"userNickname", "birthday", "sex", "company", "userEmail", "examinee",
            "province", "city", "district", "professionalyear", "workyear", "grade"};

    private static final Random random = new Random();

    static void register(Server server) {
        Store store = server.store;
        store.seed("/server/account.json");

        server.onOpen("/sg/sms/getVerifyCodeInRegister", c -> issue(store, "register", c.get("phone")));

        server.onOpen("/sg/sms/getVerifyCodeInFindPwd", c -> store.find("users", "mobile", c.get("phone")) == null
                ? fail("该手机号未注册") : issue(store, "findPwd", c.get("phone")));

        server.on("/sg/sms/getVerifyCodeInModifyPhone", c -> store.find("users", "mobile", c.get("phone")) != null
                ? fail("该手机号已被使用") : issue(store, "modifyPhone", c.get("phone")));

        server.onOpen("/sg/field/findExtendUserField", c -> {
            JsonArray fields = new JsonArray();
            for (JsonObject field : store.rows("fields", null, null)) {
                fields.add(field);
            }
            return ok(fields);
        });

        server.onOpen("/sg/user/createUser", c -> {
            String mobile = c.get("mobile");
            if (store.find("users", "mobile", mobile) != null) {
                return fail("该手机号已注册");
            }
            if (!checkCode(store, "register", mobile, c.get("verifyCode"))) {
                return fail("验证码错误");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", store.newId());
            user.addProperty("mobile", mobile);
            user.addProperty("pwd", c.get("userPass"));
            user.addProperty("userClass", "0");
            user.addProperty("wxNickname", "");
            user.addProperty("wxOpenId", "");
            user.addProperty("avatar", "null");
            for (String key : PROFILE) {
                user.addProperty(key, c.get(key));
            }
            user.add("extend", new JsonObject());
            saveExtend(user, c.get("extendStr"));
            store.table("users").add(user);
            return ok();
        });

        server.onOpen("/sg/user/agreement", c -> ok(list(store.table("agreement").get(0))));

        server.onOpen("/sg/user/modifyPwdInFindPwd", c -> {
            JsonObject user = store.find("users", "mobile", c.get("mobile"));
            if (user == null) {
                return fail("该手机号未注册");
            }
            if (!c.get("userPass").equals(c.get("userConfirmPass"))) {
                return fail("两次密码不一致");
            }
            if (!checkCode(store, "findPwd", c.get("mobile"), c.get("verifyCode"))) {
                return fail("验证码错误");
            }
            user.addProperty("pwd", c.get("userPass"));
            return ok();
        });

        // both forms (CompletePersonalInfoAty by id, PersonalDataAllAty by mobile) change the session's user;
        // the id form leaves out the fields it has no value for, the mobile form sends a blank userPass, which is no change
        server.on("/sg/user/userModify", c -> {
            for (String key : PROFILE) {
                if (c.params.containsKey(key)) {
                    c.user.addProperty(key, c.get(key));
                }
            }
            saveExtend(c.user, c.get("extendStr"));
            return ok();
        });

        server.on("/sg/user/modifyPwd", c -> {
            if (!str(c.user, "pwd").equals(c.get("userPass"))) {
                return fail("原密码错误");
            }
            c.user.addProperty("pwd", c.get("userNewPass"));
            return ok();
        });

        server.on("/sg/user/userModifyPhone", c -> {
            String phone = c.get("phone");
            if (store.find("users", "mobile", phone) != null) {
                return fail("该手机号已被使用");
            }
            if (!checkCode(store, "modifyPhone", phone, c.get("verifyCode"))) {
                return fail("验证码错误");
            }
            c.user.addProperty("mobile", phone);
            return ok();
        });

        // the newest version of the app for the platform (type "1" Android); its package lies on this server
        server.onOpen("/sg/app/version", c -> {
            JsonObject version = store.find("versions", "type", c.get("type"));
            if (version == null) {
                return ok(new JsonArray());
            }
            JsonObject row = version.deepCopy();
            row.addProperty("appPath", server.address() + "/" + str(version, "appPath"));
            return ok(list(row));
        });
        server.onFile("/app/", path -> {
            JsonObject version = store.find("versions", "appPath", path.substring(1));
            // The download is not an APK but the UTF-8 text "social " plus the version, so a row
            // with appVersion 2.1 gives "social 2.1". A path with no matching row gives null.
            return version == null ? null : ("social " + str(version, "appVersion")).getBytes(StandardCharsets.UTF_8);
        });
    }

    /** Makes a verify code for the phone and purpose, replacing an earlier one: what the SMS would carry. */
    private static JsonObject issue(Store store, String purpose, String phone) {
        if (phone.isEmpty()) {
            return fail("手机号为空");
        }
        JsonObject row = store.find("smsCodes", "key", purpose + ":" + phone);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("key", purpose + ":" + phone);
            row.addProperty("phone", phone);
            store.table("smsCodes").add(row);
        }
        // A random code padded to six digits, so a draw of 42 becomes 000042. A new request
        // overwrites the code and time of the same purpose and phone.
        row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        row.addProperty("time", System.currentTimeMillis());
        return ok();
    }

    /** True when the code is the one issued for the phone and purpose; a code serves once. */
    private static boolean checkCode(Store store, String purpose, String phone, String code) {
        JsonObject row = store.find("smsCodes", "key", purpose + ":" + phone);
        if (row == null || code.isEmpty() || !str(row, "code").equals(code)) {
            return false;
        }
        store.table("smsCodes").remove(row);
        return true;
    }

    /** Stores the answers of extendStr ([{"fieldId","srcValue"}]) on the user, by fieldId. */
    private static void saveExtend(JsonObject user, String extendStr) {
        if (extendStr.isEmpty()) {
            return;
        }
        JsonObject answers = Store.userMap(user, "extend");
        for (JsonElement element : JsonParser.parseString(extendStr).getAsJsonArray()) {
            JsonObject answer = element.getAsJsonObject();
            if (str(answer, "srcValue").isEmpty()) {
                answers.remove(str(answer, "fieldId"));
            } else {
                answers.addProperty(str(answer, "fieldId"), str(answer, "srcValue"));
            }
        }
    }

    /** The last verify code sent to the phone, or null. */
    static String smsCode(Store store, String phone) {
        // A lookup for tests, with no endpoint. Among a phone's codes for any purpose the latest
        // time wins, and on a tie the later row wins.
        JsonObject last = null;
        for (JsonObject row : store.rows("smsCodes", "phone", phone)) {
            if (last == null || row.get("time").getAsLong() >= last.get("time").getAsLong()) {
                last = row;
            }
        }
        return last == null ? null : str(last, "code");
    }

    /** Publishes a version of the app for Android, with its package. */
    static void releaseApp(Store store, String version, String describe) {
        JsonObject row = store.find("versions", "type", "1");
        row.addProperty("appVersion", version);
        row.addProperty("appPath", "app/social-" + version + ".apk");
        row.addProperty("appDescribe", describe);
    }
}
