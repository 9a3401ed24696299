/*
 * Stub API server: the Q&A service (/oQaService) and the file server under /fs (uploads and
 * images), keeping posts, replies, favours and files in memory.
 */
package com.belnevia.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class QaService {

    /** The topics a question may carry (at most two). */
    static final List<String> TAGS = Arrays.asList("学习", "生活", "考试", "社团", "求职", "运动", "电脑", "情感", "其他");
    static final List<String> BIZ_KEYS = Arrays.asList("post-img", "reply-img", "user-avatar");

    static class Post {
        long id, createTime, acceptReplyId;
        String body;
        JsonArray tags, files;
        ApiServer.Account user;
    }

    static class Reply {
        long id, postId, parentReplyId, createTime;
        String body, replyedUserName;
        JsonArray files;
        ApiServer.Account user;
        final Set<String> favors = new HashSet<>();
    }

    static class StoredFile {
        String bizKey, type;
        byte[] data;
    }

    final ApiServer s;
    final Map<Long, Post> posts = new LinkedHashMap<>();
    final Map<Long, Reply> replies = new LinkedHashMap<>();
    final Map<Long, StoredFile> files = new HashMap<>();
    /** account name → file id of its last user-avatar upload */
    final Map<String, Long> avatars = new HashMap<>();
    long lastId = 1000, lastTime;

    QaService(ApiServer s) {
        this.s = s;
    }

    static void register(ApiServer s) {
        QaService q = new QaService(s);
        String o = "/oQaService";
        s.service(o, "queryPost", r -> q.queryPost(r.requireAccount(), r.arg("query").getAsJsonObject()));
        s.service(o, "getPostDetail", r -> q.getPostDetail(r.requireAccount(), r.arg("id").getAsLong()));
        s.service(o, "queryReply", r -> q.queryReply(r.requireAccount(), r.arg("query").getAsJsonObject()));
        s.service(o, "acceptReply", r -> q.acceptReply(r.requireAccount(), r.arg("replyId").getAsLong()));
        s.service(o, "toggleReplyFavor", r -> q.toggleReplyFavor(r.requireAccount(), r.arg("replyId").getAsLong()));
        s.service(o, "createPost", r -> q.createPost(r.requireAccount(), r.arg("post").getAsJsonObject()));
        s.service(o, "createReply", r -> q.createReply(r.requireAccount(), r.arg("reply").getAsJsonObject()));
        s.service(o, "suggest", r -> q.suggest(r.requireAccount(), r.arg("content").getAsString()));
        s.service(o, "isUserDataComplete", r -> r.requireAccount().profileComplete);
        s.service(o, "getTagList", r -> {
            r.requireAccount();
            return TAGS;
        });
        s.service(o, "getAskedHelpers", r -> q.getAskedHelpers(r.requireAccount(), r.arg("id").getAsLong()));
        s.service(o, "callbackForHelp", r -> {
            r.requireAccount();
            TMessageDealType.valueOf(r.arg("type").getAsString());
            return null;
        });
        s.raw("/fs/", q::files);
    }

    enum TMessageDealType { CLOSE, VIEW }

    synchronized long nextId() {
        return ++lastId;
    }

    /** Creation times strictly increase, so paging by time never skips or repeats an item. */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    synchronized JsonObject queryPost(ApiServer.Account me, JsonObject query) {
        boolean solvedOnly = has(query, "slovedStatus") && query.get("slovedStatus").toString().contains("SOLVED");
        List<JsonElement> items = new ArrayList<>();
        for (Post p : newestFirst(posts.values())) {
            if ((!solvedOnly || p.acceptReplyId != 0) && inRanges(query.get("createTimeRanges"), p.createTime)) {
                items.add(post(me, p));
            }
        }
        JsonObject page = new JsonObject();
        page.add("postItems", page(items, query));
        return page;
    }

    synchronized JsonObject getPostDetail(ApiServer.Account me, long id) throws ApiServer.ApiError {
        Post p = post(id);
        JsonObject detail = new JsonObject();
        detail.add("post", post(me, p));
        if (p.acceptReplyId != 0) {
            detail.add("acceptReply", reply(me, replies.get(p.acceptReplyId)));
        }
        JsonObject query = new JsonObject();
        query.addProperty("limit", 20);
        detail.add("replyItems", replyItems(me, p, query));
        return detail;
    }

    synchronized JsonObject queryReply(ApiServer.Account me, JsonObject query) throws ApiServer.ApiError {
        JsonObject page = new JsonObject();
        page.add("replyItems", replyItems(me, post(query.get("postId").getAsLong()), query));
        return page;
    }

    /** The replies of a post but its accepted one (which the detail shows on its own), newest first. */
    JsonArray replyItems(ApiServer.Account me, Post p, JsonObject query) {
        List<JsonElement> items = new ArrayList<>();
        for (Reply r : newestFirst(replies.values())) {
            if (r.postId == p.id && r.id != p.acceptReplyId && inRanges(query.get("createTimeRanges"), r.createTime)) {
                items.add(reply(me, r));
            }
        }
        return page(items, query);
    }

    synchronized Object acceptReply(ApiServer.Account me, long replyId) throws ApiServer.ApiError {
        Reply r = reply(replyId);
        Post p = post(r.postId);
        if (p.user != me) {
            throw new ApiServer.ApiError(1, "只有提问者能采纳回答");
        }
        if (r.user == me) {
            throw new ApiServer.ApiError(3809, "cannot accept one's own reply");
        }
        if (p.acceptReplyId != 0) {
            throw new ApiServer.ApiError(3810, "already accepted");
        }
        p.acceptReplyId = r.id;
        return null;
    }

    synchronized long toggleReplyFavor(ApiServer.Account me, long replyId) throws ApiServer.ApiError {
        Reply r = reply(replyId);
        if (!r.favors.remove(me.name)) {
            r.favors.add(me.name);
        }
        return r.favors.size();
    }

    synchronized JsonObject createPost(ApiServer.Account me, JsonObject in) throws ApiServer.ApiError {
        Post p = new Post();
        p.body = has(in, "body") ? in.get("body").getAsString().trim() : "";
        if (p.body.isEmpty()) {
            throw new ApiServer.ApiError(3804, "question content empty");
        }
        p.tags = has(in, "tags") ? in.getAsJsonArray("tags") : new JsonArray();
        for (JsonElement t : p.tags) {
            if (!TAGS.contains(t.getAsString())) {
                throw new ApiServer.ApiError(3813, "bad tag " + t);
            }
        }
        if (p.tags.size() > 2) {
            throw new ApiServer.ApiError(3813, "at most two tags");
        }
        p.files = files(in, "post-img");
        p.id = nextId();
        p.createTime = now();
        p.user = me;
        posts.put(p.id, p);
        return post(me, p);
    }

    synchronized JsonObject createReply(ApiServer.Account me, JsonObject in) throws ApiServer.ApiError {
        Reply r = new Reply();
        r.body = has(in, "body") ? in.get("body").getAsString().trim() : "";
        if (r.body.isEmpty()) {
            throw new ApiServer.ApiError(3806, "reply content empty");
        }
        r.postId = has(in, "postId") ? in.get("postId").getAsLong() : 0;
        if (!posts.containsKey(r.postId)) {
            throw new ApiServer.ApiError(3807, "no such question");
        }
        r.parentReplyId = has(in, "parentReplyId") ? in.get("parentReplyId").getAsLong() : 0;
        if (r.parentReplyId != 0) {
            Reply parent = replies.get(r.parentReplyId);
            if (parent == null || parent.postId != r.postId) {
                throw new ApiServer.ApiError(3807, "no such reply");
            }
            r.replyedUserName = parent.user.nickname;
        }
        r.files = files(in, "reply-img");
        r.id = nextId();
        r.createTime = now();
        r.user = me;
        replies.put(r.id, r);
        JsonObject out = reply(me, r);
        out.addProperty("point", 1);
        return out;
    }

    synchronized JsonArray suggest(ApiServer.Account me, String content) {
        JsonArray out = new JsonArray();
        for (Post p : newestFirst(posts.values())) {
            if (!content.trim().isEmpty() && p.body.contains(content.trim()) && out.size() < 10) {
                JsonObject o = new JsonObject();
                o.addProperty("id", p.id);
                o.addProperty("body", p.body);
                o.addProperty("replyCount", replyCount(p));
                o.addProperty("solved", p.acceptReplyId != 0);
                out.add(o);
            }
        }
        return out;
    }

    /** The users a question was put to: everyone but its author. */
    synchronized JsonArray getAskedHelpers(ApiServer.Account me, long id) throws ApiServer.ApiError {
        Post p = post(id);
        JsonArray out = new JsonArray();
        for (ApiServer.Account a : s.accounts.values()) {
            if (a != p.user) {
                out.add(user(a));
            }
        }
        return out;
    }

    Post post(long id) throws ApiServer.ApiError {
        Post p = posts.get(id);
        if (p == null) {
            throw new ApiServer.ApiError(3805, "no such question");
        }
        return p;
    }

    Reply reply(long id) throws ApiServer.ApiError {
        Reply r = replies.get(id);
        if (r == null) {
            throw new ApiServer.ApiError(3807, "no such reply");
        }
        return r;
    }

    long replyCount(Post p) {
        return replies.values().stream().filter(r -> r.postId == p.id).count();
    }

    JsonObject post(ApiServer.Account me, Post p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("body", p.body);
        o.add("tags", p.tags);
        o.add("files", p.files);
        o.add("user", user(p.user));
        o.addProperty("createTime", p.createTime);
        o.addProperty("replyCount", replyCount(p));
        o.addProperty("solved", p.acceptReplyId != 0);
        o.addProperty("myPost", p.user == me);
        return o;
    }

    JsonObject reply(ApiServer.Account me, Reply r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("postId", r.postId);
        o.addProperty("body", r.body);
        o.add("files", r.files);
        o.add("user", user(r.user));
        o.addProperty("accepted", posts.get(r.postId).acceptReplyId == r.id);
        o.addProperty("isFavor", r.favors.contains(me.name));
        o.addProperty("favorCount", r.favors.size());
        o.addProperty("replyedUserName", r.replyedUserName);
        o.addProperty("createTime", r.createTime);
        return o;
    }

    JsonObject user(ApiServer.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("idsNo", a.code());
        o.addProperty("departmentName", a.department);
        o.addProperty("avatar", avatars.getOrDefault(a.name, 0L));
        o.addProperty("gender", a.gender == 2 ? "GIRL" : "BOY");
        o.addProperty("nickname", a.nickname);
        return o;
    }

    /** The files of a post or reply: only images uploaded under its bizKey. */
    JsonArray files(JsonObject in, String bizKey) throws ApiServer.ApiError {
        JsonArray out = has(in, "files") ? in.getAsJsonArray("files") : new JsonArray();
        for (JsonElement f : out) {
            StoredFile sf = files.get(f.getAsJsonObject().get("fileId").getAsLong());
            if (sf == null || !sf.bizKey.equals(bizKey)) {
                throw new ApiServer.ApiError(3801, "no such file " + f);
            }
        }
        return out;
    }

    static boolean has(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull();
    }

    static <T> List<T> newestFirst(java.util.Collection<T> all) {
        List<T> list = new ArrayList<>(all);
        java.util.Collections.reverse(list);
        return list;
    }

    static JsonArray page(List<JsonElement> items, JsonObject query) {
        int offset = has(query, "offset") ? query.get("offset").getAsInt() : 0;
        int limit = has(query, "limit") ? query.get("limit").getAsInt() : 20;
        JsonArray out = new JsonArray();
        for (int i = offset; i < items.size() && i < offset + limit; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** True when t lies in one of the ranges (or none are given). A bound is OPEN (exclusive) when its type is set. */
    static boolean inRanges(JsonElement ranges, long t) {
        if (ranges == null || !ranges.isJsonArray() || ranges.getAsJsonArray().size() == 0) {
            return true;
        }
        for (JsonElement e : ranges.getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            if (bound(r, "lower", t, true) && bound(r, "upper", t, false)) {
                return true;
            }
        }
        return false;
    }

    static boolean bound(JsonObject r, String name, long t, boolean lower) {
        long v = has(r, name) ? r.get(name).getAsLong() : 0;
        boolean open = has(r, name + "Type");
        if (!open && v == 0) {
            return true;
        }
        if (lower) {
            return open ? t > v : t >= v;
        }
        return open ? t < v : t <= v;
    }

    /** The file server: POST /fs/api/upload (multipart file + bizKey) → {"id":long}; GET /fs/{bizKey}[/z0|/z1]/{id}. */
    void files(ApiServer.Request r) throws IOException {
        String[] path = r.path.substring("/fs/".length()).split("/");
        if (r.exchange.getRequestMethod().equals("POST") && r.path.equals("/fs/api/upload")) {
            Map<String, byte[]> parts = new HashMap<>();
            Map<String, String> types = new HashMap<>();
            multipart(r, parts, types);
            String bizKey = parts.containsKey("bizKey") ? new String(parts.get("bizKey"), StandardCharsets.UTF_8) : "";
            if (!parts.containsKey("file") || !BIZ_KEYS.contains(bizKey)) {
                r.send(400, "text/plain", "file and a known bizKey needed".getBytes(StandardCharsets.UTF_8));
                return;
            }
            StoredFile f = new StoredFile();
            f.bizKey = bizKey;
            f.data = parts.get("file");
            f.type = types.getOrDefault("file", "application/octet-stream");
            long id;
            synchronized (this) {
                id = nextId();
                files.put(id, f);
                ApiServer.Account a = r.account();
                if (a != null && bizKey.equals("user-avatar")) {
                    avatars.put(a.name, id);
                }
            }
            r.send(200, "application/json", ("{\"id\":" + id + "}").getBytes(StandardCharsets.UTF_8));
            return;
        }
        StoredFile f = null;
        try {
            synchronized (this) {
                f = files.get(Long.parseLong(path[path.length - 1]));
            }
        } catch (NumberFormatException e) {
            // not a file id
        }
        if (f == null || !f.bizKey.equals(path[0])) {
            r.send(404, "text/plain", ("no such file " + r.path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        r.send(200, f.type, f.data);
    }

    /** Reads a multipart/form-data body into its parts (name → bytes, and content types). */
    static void multipart(ApiServer.Request r, Map<String, byte[]> parts, Map<String, String> types) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!m.find()) {
                continue;
            }
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(m.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(headers);
            if (t.find()) {
                types.put(m.group(1), t.group(1));
            }
        }
    }
}
