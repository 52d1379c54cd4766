package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static server.Server.fail;
import static server.Server.list;
import static server.Server.ok;
import static server.Store.str;

/** The server stand-in's account endpoints, and the two calls of WeChat's sign-in service. */
class UserApi {

    /** WeChat auth codes the "WeChat app" handed out, and the access tokens they became: openid each. */
    static final Map<String, String> wxCodes = new HashMap<>();
    static final Map<String, String> wxTokens = new HashMap<>();

    static void register(Server server) {
        Store store = server.store;

        server.onOpen("/sg/user/login", c -> {
            JsonObject user = store.find("users", "mobile", c.get("mobile"));
            if (user == null || !str(user, "pwd").equals(c.get("pwd"))) {
                return fail("账号或密码错误");
            }
            server.login(c, user);
            user.addProperty("token", UUID.randomUUID().toString());
            JsonObject reply = ok(list(userRow(store, user)));
            reply.addProperty("token", str(user, "token"));
            return reply;
        });

        server.onOpen("/sg/user/weixinLogin1", c -> {
            String openid = wxTokens.get(c.get("token"));
            JsonObject user = openid == null || !openid.equals(c.get("wxOpenId")) ? null : store.find("users", "wxOpenId", openid);
            if (user == null) {
                return fail("该微信未绑定账号");
            }
            server.login(c, user);
            return ok(list(userRow(store, user)));
        });

        server.on("/sg/user/modifyJiguangPushApp", c -> {
            c.user.addProperty("jiguangPushApp", c.get("jiguangPushApp"));
            return ok();
        });

        // 0 while the token is its user's current one; 1 once another login replaced it
        server.onOpen("/sg/userLoginToken/list", c -> c.get("loginTokenUuid").isEmpty()
                || store.find("users", "token", c.get("loginTokenUuid")) == null ? fail("账号已在其他设备登录") : ok());

        server.on("/sg/user/getUserInfo", c -> ok(list(userRow(store, c.user))));

        // WeChat's sign-in service: the auth code becomes an access token, the token gives the user's profile
        server.onOpen("/sns/oauth2/access_token", c -> {
            // WeChat's real access_token call also needs appid, secret and grant_type and rejects
            // an unknown app, but this stub reads only the code, so any caller holding a
            // handed-out code gets a token.
            String openid = wxCodes.remove(c.get("code"));
            if (openid == null) {
                return fail("invalid code");
            }
            String token = UUID.randomUUID().toString();
            // Real WeChat access tokens expire and come with expires_in and refresh_token, but
            // here a token stays valid in wxTokens for the whole run and neither field is sent.
            wxTokens.put(token, openid);
            JsonObject reply = ok();
            reply.addProperty("access_token", token);
            reply.addProperty("openid", openid);
            return reply;
        });
        server.onOpen("/sns/userinfo", c -> {
            // The real userinfo call also takes the user's openid, but this stub ignores it and
            // finds the account from the access token alone.
            JsonObject account = store.find("wechat", "openid", wxTokens.get(c.get("access_token")));
            if (account == null) {
                return fail("invalid access_token");
            }
            JsonObject reply = ok();
            for (Map.Entry<String, JsonElement> e : account.entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
            return reply;
        });
    }

    /** What the WeChat app hands the app after the user agrees to sign in: an auth code for that account. */
    static String issueWxCode(String openid) {
        String code = UUID.randomUUID().toString().substring(0, 8);
        wxCodes.put(code, openid);
        return code;
    }

    /** The user as the app reads it: no password, the extension fields with this user's answers. */
    static JsonObject userRow(Store store, JsonObject user) {
        JsonObject row = Store.without(user, "pwd", "extend");
        JsonArray extendList = new JsonArray();
        JsonObject answers = user.has("extend") ? user.getAsJsonObject("extend") : new JsonObject();
        for (JsonObject field : store.rows("fields", null, null)) {
            JsonObject answered = field.deepCopy();
            String value = str(answers, str(field, "fieldId"));
            answered.addProperty("srcValue", value.isEmpty() ? "null" : value);
            extendList.add(answered);
        }
        row.add("extendList", extendList);
        return row;
    }
}
