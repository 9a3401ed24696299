/* Stub API server: the identity service's sign-in stand-in (accounts of stubs/users.txt only). */
package com.belnevia.stub;

import com.google.gson.JsonObject;

class IdentityService {

    /** TCredentialType values the stand-in knows: a user name and password, or a session of /sns/login (SNC). */
    static final int PASSWORD = 1, SNC = 8;

    static void register(ApiServer s) {
        s.service("/oIdentityService", "login", r -> {
            JsonObject c = r.arg("credential").getAsJsonObject();
            String name = c.get("name").getAsString(), value = c.get("value").getAsString();
            ApiServer.Account a = type(c) == SNC ? s.sessions.get(value) : s.check(name, value);
            if (a == null) {
                throw new ApiServer.ApiError(1, "login refused");
            }
            return s.newSession(a);
        });
        s.service("/oIdentityService", "logout", r -> {
            String token = r.header("SCC-ST");
            if (token != null) {
                s.sessions.remove(token);
            }
            return null;
        });
    }

    /** The credential type, sent as the enum's name or its value. */
    static int type(JsonObject c) {
        String t = c.get("type").getAsString();
        return t.equals("SNC") ? SNC : t.matches("\\d+") ? Integer.parseInt(t) : PASSWORD;
    }
}
