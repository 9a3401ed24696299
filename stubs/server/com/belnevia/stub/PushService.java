/*
 * Stub API server: the chat server's stand-in for the app's push client (stubs/android/org/androidpn).
 * Each account code has an inbox: chat messages to that code, group talk ("103": to every other
 * account) and "102" notices, and system notifications (Notifier types). The client posts to
 * /push/send and polls /push/poll as its account (code + the key of its /sns/login); tests
 * post notices to /push/notice (to, body[, from]) and notifications to
 * /push/notify (to, type, title, message, uri, ourl); to "*" reaches every account. What a poll
 * hands over stays in the inbox until the next poll acknowledges it (ack = the last answer's ack).
 */
package com.belnevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

class PushService {

    private final ApiServer server;
    private final Map<String, List<JsonObject>> boxes = new HashMap<>();
    private final AtomicLong ids = new AtomicLong(1);

    private PushService(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer s) {
        PushService p = new PushService(s);
        s.raw("/push/send", r -> {
            ApiServer.Account a = p.auth(r);
            if (a == null) {
                return;
            }
            String to = r.form.getOrDefault("to", ""), body = r.form.getOrDefault("body", "");
            String serverId = String.valueOf(p.ids.getAndIncrement());
            if (to.equals("103")) {
                p.talk("*", "103", body, a.code());
            } else if (s.byCode(to) != null) {
                JsonObject m = new JsonObject();
                m.addProperty("body", body);
                m.addProperty("serverId", serverId);
                m.addProperty("sender", a.code());
                p.put(to, "messages", m);
            } else {
                r.send(404, "text/plain", ("no account " + to).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("serverId", serverId);
            json(r, answer);
        });
        s.raw("/push/poll", r -> {
            ApiServer.Account a = p.auth(r);
            if (a != null) {
                json(r, p.take(a.code(), Long.parseLong(r.form.getOrDefault("ack", "0"))));
            }
        });
        s.raw("/push/notice", r -> {
            p.talk(r.form.getOrDefault("to", "*"), r.form.getOrDefault("from", "102"), r.form.getOrDefault("body", ""), null);
            json(r, new JsonObject());
        });
        s.raw("/push/notify", r -> {
            JsonObject n = new JsonObject();
            n.addProperty("type", Integer.parseInt(r.form.getOrDefault("type", "0")));
            for (String k : new String[] {"title", "message", "uri", "ourl"}) {
                n.addProperty(k, r.form.getOrDefault(k, ""));
            }
            for (String to : p.targets(r.form.getOrDefault("to", "*"), null)) {
                p.put(to, "notifications", n);
            }
            json(r, new JsonObject());
        });
    }

    /** Hands from → body to the account "to" (every account for "*") but the account except. */
    private void talk(String to, String from, String body, String except) {
        JsonObject t = new JsonObject();
        t.addProperty("from", from);
        t.addProperty("body", body);
        for (String code : targets(to, except)) {
            put(code, "talks", t);
        }
    }

    private Iterable<String> targets(String to, String except) {
        List<String> codes = new ArrayList<>();
        for (ApiServer.Account a : server.accounts.values()) {
            if ((to.equals("*") || to.equals(a.code())) && !a.code().equals(except)) {
                codes.add(a.code());
            }
        }
        return codes;
    }

    /** The account of the code and secret fields, or null after answering 403. */
    private ApiServer.Account auth(ApiServer.Request r) throws IOException {
        ApiServer.Account a = server.byCode(r.form.getOrDefault("code", ""));
        String secret = r.form.get("secret");
        if (a == null || secret == null || SnsService.of(server).keys.get(secret) != a) {
            r.send(403, "text/plain", "refused".getBytes(StandardCharsets.UTF_8));
            return null;
        }
        return a;
    }

    private synchronized void put(String code, String kind, JsonObject item) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("kind", kind);
        copy.addProperty("seq", ids.getAndIncrement());
        boxes.computeIfAbsent(code, k -> new ArrayList<>()).add(copy);
    }

    /**
     * Drops what the client acknowledged and answers the rest of the inbox: {"messages":[...],
     * "talks":[...], "notifications":[...], "ack"}.
     */
    private synchronized JsonObject take(String code, long acked) {
        List<JsonObject> box = boxes.computeIfAbsent(code, k -> new ArrayList<>());
        box.removeIf(item -> item.get("seq").getAsLong() <= acked);
        long ack = acked;
        JsonObject answer = new JsonObject();
        for (String kind : new String[] {"messages", "talks", "notifications"}) {
            answer.add(kind, new JsonArray());
        }
        for (JsonObject item : box) {
            answer.getAsJsonArray(item.get("kind").getAsString()).add(item);
            ack = Math.max(ack, item.get("seq").getAsLong());
        }
        answer.addProperty("ack", ack);
        return answer;
    }

    private static void json(ApiServer.Request r, JsonObject o) throws IOException {
        r.send(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
