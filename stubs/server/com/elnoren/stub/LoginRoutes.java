package com.elnoren.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the backend's login: the web login page (a plain form), the customer-service help page and the login call that
 * checks an account and password against the seeded users.
 */
class LoginRoutes {
    static final String PAGE = "/login";
    static final String API = "/api/login";

    static void register(StubServer s) {
        s.route(PAGE, r -> "<html><head><meta charset=\"utf-8\"><title>登录</title></head><body>"
                + "<form method=\"get\" action=\"" + API + "\">"
                + "<p>账号 <input name=\"uname\"></p><p>密码 <input name=\"pwd\" type=\"password\"></p>"
                + "<p><button type=\"submit\">登录</button></p></form></body></html>");
        s.route("/help", r -> "<html><head><meta charset=\"utf-8\"></head><body><p>客服：登录遇到问题请联系所在单位管理员。</p></body></html>");
        s.route(API, r -> login(s, r.params.get("uname"), r.params.get("pwd")));
    }

    /** {"result":1,"msg":user} with the user's fields except the password and its "unit", or {"result":0,"errorMsg":...}. */
    static Map<String, Object> login(StubServer s, String account, String password) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("result", 0);
        if (account == null || account.isEmpty() || password == null || password.isEmpty()) {
            out.put("errorMsg", "账号和密码不能为空");
            return out;
        }
        for (JsonElement e : s.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (account.equals(u.get("account").getAsString())) {
                if (!password.equals(u.get("password").getAsString())) {
                    out.put("errorMsg", "密码错误");
                    return out;
                }
                JsonObject user = u.deepCopy();
                user.remove("password");
                for (JsonElement unit : s.list("units")) {
                    if (unit.getAsJsonObject().get("id").equals(u.get("unitId"))) {
                        user.add("unit", unit.deepCopy());
                    }
                }
                out.put("result", 1);
                out.put("msg", user);
                return out;
            }
        }
        out.put("errorMsg", "用户不存在");
        return out;
    }
}
