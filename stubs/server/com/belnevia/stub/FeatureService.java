/*
 * Stand-in for the app server's post, accuse, circle and profile paths (/sid/postService,
 * /sid/accuseService, /sid/circleService, /sid/userCenterService): circles and posts kept in
 * memory, seeded from stubs/posts.json, with the comments, votes, favourites, shares, memberships
 * and profiles the app sends.
 */
package com.belnevia.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds one server's circles, posts, departments and profiles, which the registered sns handlers
 * read and change. All post, comment, vote and membership changes go through synchronized methods
 * of the instance, so handlers on the server's eight threads see one state. Circle creators, post
 * creators, voters, members and favourites are all stored as user codes (Account.code()), not
 * account names.
 */
public class FeatureService {
    /**
     * Comments per page: page n shows entries (n-1)*10 up to n*10.
     */
    static final int PAGE = 10;
    /**
     * Lets of() find the service that register() built for a given server instance.
     */
    private static final Map<ApiServer, FeatureService> ALL = new ConcurrentHashMap<>();

    /**
     * range "3" is closed to joining and "2" needs an application, as join() and joinState() read
     * it. applicants maps a user code to the content of its application.
     */
    public static class Circle {
        public String id, name, range, creator;
        public final Set<String> members = new LinkedHashSet<>();
        public final Map<String, String> applicants = new LinkedHashMap<>();
    }

    /**
     * One vote item; its count (numVote) is the size of voters, a set of user codes.
     */
    public static class Vote {
        public String id, text;
        public final Set<String> voters = new LinkedHashSet<>();
    }

    /**
     * name is taken when the comment is made, so a later profile name change does not alter it.
     */
    public static class Comment {
        public String id, user, name, content, replyTo, time;
    }

    /**
     * timestamp is milliseconds times 1000 plus an id counter; circlePost() orders posts by it.
     * deleted hides a post from post(id), circlePost() and numPost without removing it from posts.
     */
    public static class Post {
        public String id, circle, creator, title = "", content = "", audio = "", voteType = "";
        public long timestamp;
        public boolean top, essence, deleted;
        public final List<String> images = new ArrayList<>();
        public final List<Vote> votes = new ArrayList<>();
        public final List<Comment> comments = new ArrayList<>();
        public final Set<String> favourites = new LinkedHashSet<>();
    }

    public final ApiServer server;
    public final Map<String, Circle> circles = new LinkedHashMap<>();
    public final Map<String, Post> posts = new LinkedHashMap<>();
    /**
     * Department code to display name, in the order of departments.txt.
     */
    public final Map<String, String> departments = new LinkedHashMap<>();
    /** codeUser → saved profile fields (nameUser, codeDepartment, schoolYear, major). */
    public final Map<String, Map<String, String>> profiles = new ConcurrentHashMap<>();
    /** Accusations and shares as sent: the sender's code plus the form. */
    public final List<Map<String, String>> accusations = new ArrayList<>(), shares = new ArrayList<>();
    /**
     * One counter for circles, posts, vote items and comments. Posts get the bare number, while
     * the others get the prefixes "c", "v" and "m".
     */
    private long nextId = 1;

    FeatureService(ApiServer server) {
        this.server = server;
    }

    /** The service of a running server (tests read and seed through it). */
    public static FeatureService of(ApiServer s) {
        // Null for a server whose register() has not run.
        return ALL.get(s);
    }

    /**
     * Reads the seed files next to the users file before any path is added, so every handler sees
     * the seeded circles and posts. A seed naming an account absent from the users file throws
     * here, through code().
     */
    public static void register(ApiServer s) throws IOException {
        FeatureService f = new FeatureService(s);
        ALL.put(s, f);
        f.load(new File(ApiServer.usersFile().getParentFile(), "posts.json"),
                new File(ApiServer.usersFile().getParentFile(), "departments.txt"));
        String p = "/sid/postService/vid/";
        // Needs a signed-in account and reports every bound network as "0".
        s.sns(p + "boundList", r -> {
            me(r);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("renren", "0");
            m.put("sina", "0");
            m.put("tencent", "0");
            return m;
        });
        // No sign-in is needed. An anonymous viewer gets a null account, so role and join state
        // come out "0" and "1" or "3".
        s.sns(p + "postInfo", r -> f.postInfo(r.account(), f.post(r.form.get("idPost")), mode(r), 1));
        // A missing or non-numeric page makes Integer.parseInt throw, and dispatch turns that into
        // a 500 answer.
        s.sns(p + "moreComments", r -> f.comments(r.account(), f.post(r.form.get("idPost")), mode(r),
                Integer.parseInt(r.form.get("page"))));
        s.sns(p + "circlePost", r -> f.circlePost(r));
        // idVoteItem may list several item ids separated by commas.
        s.sns(p + "vote", r -> f.vote(me(r), f.post(r.form.get("idPost")), r.form.get("idVoteItem")));
        s.sns(p + "setFavorite", r -> f.favourite(me(r), r, true));
        s.sns(p + "cancelFavorite", r -> f.favourite(me(r), r, false));
        // The first flag picks essence (true) or top (false), and the second sets or clears it.
        s.sns(p + "setEssence", r -> f.manage(me(r), r, true, true));
        s.sns(p + "cancelEssence", r -> f.manage(me(r), r, true, false));
        s.sns(p + "setTop", r -> f.manage(me(r), r, false, true));
        s.sns(p + "cancelTop", r -> f.manage(me(r), r, false, false));
        s.sns(p + "deletePost", r -> f.deletePost(me(r), f.post(r.form.get("idPost"))));
        s.sns(p + "delComment", r -> f.delComment(me(r), r.form.get("idPostcomment")));
        s.sns(p + "commentPost", r -> f.comment(me(r), f.post(r.form.get("idPost")), r.form.get("idComment"),
                r.form.get("content")));
        s.sns(p + "share", r -> {
            // Called only so that a missing or deleted post fails with its error. Its result is
            // not used.
            f.post(r.form.get("idPost"));
            return f.record(f.shares, me(r), r, "转发成功");
        });
        s.sns("/sid/accuseService/vid/postAccuse", r -> f.accuse(me(r), r));
        s.sns("/sid/circleService/vid/postJoinCircle", r -> f.join(me(r), r));
        String u = "/sid/userCenterService/vid/";
        s.sns(u + "getUserInfo", r -> f.userInfo(me(r)));
        s.sns(u + "saveUserInfo", r -> f.saveUserInfo(me(r), r.form));
        // Listed in the order the departments were loaded.
        s.sns(u + "departmentList", r -> {
            List<Map<String, String>> list = new ArrayList<>();
            f.departments.forEach((code, name) -> list.add(Map.of("codeDepartment", code, "nameDepartment", name)));
            return Map.of("list", list);
        });
    }

    /**
     * A department line needs a code and a name separated by whitespace. Lines with one field, or
     * starting with "#", are skipped. A post's "circle" is an index into the circles loaded so
     * far, in insertion order, so index 0 is the first seeded circle. voteType is read only when
     * "votes" is present.
     */
    void load(File postsFile, File departmentsFile) throws IOException {
        for (String line : Files.readAllLines(departmentsFile.toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+", 2);
            if (f.length == 2 && !line.startsWith("#")) {
                departments.put(f[0], f[1]);
            }
        }
        JsonObject seed = JsonParser.parseString(Files.readString(postsFile.toPath(), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("circles")) {
            JsonObject o = e.getAsJsonObject();
            Circle c = circle(o.get("name").getAsString(), o.get("range").getAsString(), code(o.get("creator")));
            for (JsonElement m : o.getAsJsonArray("members")) {
                c.members.add(code(m));
            }
        }
        for (JsonElement e : seed.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post post = post(new ArrayList<>(circles.values()).get(o.get("circle").getAsInt()).id, code(o.get("creator")),
                    o.get("title").getAsString(), o.get("content").getAsString());
            if (o.has("votes")) {
                post.voteType = o.get("voteType").getAsString();
                for (JsonElement v : o.getAsJsonArray("votes")) {
                    vote(post, v.getAsString());
                }
            }
        }
    }

    /**
     * An unknown account name gives null from accounts.get, and then a NullPointerException.
     */
    private String code(JsonElement accountName) {
        return server.accounts.get(accountName.getAsString()).code();
    }

    private synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /**
     * The creator is added as a member, so joinState() gives "0" for it and join() refuses to let
     * it exit.
     */
    public synchronized Circle circle(String name, String range, String creator) {
        Circle c = new Circle();
        c.id = "c" + newId();
        c.name = name;
        c.range = range;
        c.creator = creator;
        c.members.add(creator);
        circles.put(c.id, c);
        return c;
    }

    /**
     * Adding nextId after the increment keeps timestamps of posts made in the same millisecond
     * distinct and increasing. For example, posts "5" and "6" made at millisecond t get t*1000+6
     * and t*1000+7. postInfo() divides by 1000 to get the time back.
     */
    public synchronized Post post(String circle, String creator, String title, String content) {
        Post p = new Post();
        p.id = newId();
        p.circle = circle;
        p.creator = creator;
        p.title = title;
        p.content = content;
        p.timestamp = System.currentTimeMillis() * 1000 + nextId;
        posts.put(p.id, p);
        return p;
    }

    public synchronized Vote vote(Post p, String text) {
        Vote v = new Vote();
        v.id = "v" + newId();
        v.text = text;
        p.votes.add(v);
        return v;
    }

    /**
     * Unlike requireAccount() (code 202), this fails with code -1, so the sns envelope's state
     * becomes "-1".
     */
    static ApiServer.Account me(ApiServer.Request r) throws ApiServer.ApiError {
        ApiServer.Account a = r.account();
        if (a == null) {
            throw new ApiServer.ApiError(-1, "请先登录");
        }
        return a;
    }

    /**
     * A missing or empty modeView counts as "0", which shows all comments oldest first.
     */
    static String mode(ApiServer.Request r) {
        String m = r.form.get("modeView");
        return m == null || m.isEmpty() ? "0" : m;
    }

    /**
     * A null, unknown or deleted id fails with code 0, giving the sns state "0".
     */
    Post post(String id) throws ApiServer.ApiError {
        Post p = id == null ? null : posts.get(id);
        if (p == null || p.deleted) {
            throw new ApiServer.ApiError(0, "帖子不存在或已删除");
        }
        return p;
    }

    /**
     * A saved profile name takes precedence over the nickname from the users file. An unknown code
     * gives "".
     */
    private String name(String code) {
        ApiServer.Account a = server.byCode(code);
        if (a == null) {
            return "";
        }
        Map<String, String> profile = profiles.get(code);
        return profile != null && profile.get("nameUser") != null ? profile.get("nameUser") : a.nickname;
    }

    /** "1" circle creator, "0" anyone else. */
    private String role(ApiServer.Account a, Circle c) {
        return a != null && a.code().equals(c.creator) ? "1" : "0";
    }

    /** "0" joined, "1" may join, "2" applied, "3" closed to joining. */
    private String joinState(ApiServer.Account a, Circle c) {
        String u = a == null ? "" : a.code();
        return c.members.contains(u) ? "0" : c.applicants.containsKey(u) ? "2" : "3".equals(c.range) ? "3" : "1";
    }

    /**
     * Starts from the comments page map and adds the post's fields to it. Flags are "1"/"0"
     * strings. isComment is "1" when the viewer wrote any comment on the post.
     */
    synchronized Map<String, Object> postInfo(ApiServer.Account a, Post p, String modeView, int page) {
        Circle c = circles.get(p.circle);
        String u = a == null ? "" : a.code();
        Map<String, Object> m = comments(a, p, modeView, page);
        m.put("idPost", p.id);
        m.put("idCircle", c.id);
        m.put("nameCircle", c.name);
        m.put("rangeCircle", c.range);
        m.put("isCircleCreator", role(a, c));
        m.put("isJoin", joinState(a, c));
        m.put("isTop", p.top ? "1" : "0");
        m.put("isEssence", p.essence ? "1" : "0");
        m.put("isMyFavorite", p.favourites.contains(u) ? "1" : "0");
        m.put("isComment", p.comments.stream().anyMatch(x -> x.user.equals(u)) ? "1" : "0");
        m.put("titlePost", p.title);
        m.put("contentPost", p.content);
        m.put("audioPost", p.audio);
        m.put("voteType", p.voteType);
        m.put("codeCreator", p.creator);
        m.put("nameCreator", name(p.creator));
        m.put("timePost", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(p.timestamp / 1000)));
        m.put("timestamp", String.valueOf(p.timestamp));
        List<Map<String, String>> votes = new ArrayList<>();
        for (Vote v : p.votes) {
            votes.add(Map.of("idVoteItem", v.id, "voteItem", v.text, "numVote", String.valueOf(v.voters.size())));
        }
        m.put("votes", votes);
        List<Map<String, String>> images = new ArrayList<>();
        p.images.forEach(i -> images.add(Map.of("posterMaxURI", i)));
        m.put("images", images);
        return m;
    }

    /** One page of comments: modeView "1" newest first, "2" the post creator's only. */
    synchronized Map<String, Object> comments(ApiServer.Account a, Post p, String modeView, int page) {
        List<Comment> all = new ArrayList<>();
        for (Comment c : p.comments) {
            if (!"2".equals(modeView) || c.user.equals(p.creator)) {
                all.add(c);
            }
        }
        if ("1".equals(modeView)) {
            java.util.Collections.reverse(all);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (Comment c : all.subList(Math.min(all.size(), (page - 1) * PAGE), Math.min(all.size(), page * PAGE))) {
            list.add(Map.of("idComments", c.id, "codeUser", c.user, "nameUser", c.name, "commContent", c.content,
                    "timeComment", c.time));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("comments", list);
        // The next page's link keeps the same modeView, so paging stays in the same filter and
        // order.
        m.put("moreComments", all.size() > page * PAGE
                ? "/sid/postService/vid/moreComments?idPost=" + p.id + "&modeView=" + modeView + "&page=" + (page + 1)
                : null);
        return m;
    }

    /** The post before ("pre") or after ("next") the one at timestamp in the circle, or {}. */
    synchronized Object circlePost(ApiServer.Request r) throws ApiServer.ApiError {
        boolean pre = "pre".equals(r.form.get("action"));
        if (!pre && !"next".equals(r.form.get("action"))) {
            throw new ApiServer.ApiError(0, "action must be pre or next");
        }
        long t = Long.parseLong(r.form.get("timestamp"));
        Post best = null;
        for (Post p : posts.values()) {
            if (!p.deleted && p.circle.equals(r.form.get("idCircle")) && (pre ? p.timestamp < t : p.timestamp > t)
                    && (best == null || (pre ? p.timestamp > best.timestamp : p.timestamp < best.timestamp))) {
                best = p;
            }
        }
        return best == null ? new LinkedHashMap<>() : postInfo(r.account(), best, "0", 1);
    }

    /**
     * Unknown ids are ignored, but at least one must match. voteType "1" allows one item only. A
     * user who already voted on any item of the post is refused. Repeating an id adds the voter
     * once, because voters is a set.
     */
    synchronized Object vote(ApiServer.Account a, Post p, String ids) throws ApiServer.ApiError {
        List<Vote> picked = new ArrayList<>();
        for (String id : ids == null ? new String[0] : ids.split(",")) {
            p.votes.stream().filter(v -> v.id.equals(id)).forEach(picked::add);
        }
        if (picked.isEmpty() || ("1".equals(p.voteType) && picked.size() > 1)) {
            throw new ApiServer.ApiError(0, "投票选项不对");
        }
        if (p.votes.stream().anyMatch(v -> v.voters.contains(a.code()))) {
            throw new ApiServer.ApiError(0, "你已经投过票了");
        }
        picked.forEach(v -> v.voters.add(a.code()));
        return new ApiServer.Reply("", "投票成功");
    }

    /**
     * Setting or clearing twice changes nothing and still reports success.
     */
    synchronized Object favourite(ApiServer.Account a, ApiServer.Request r, boolean set) throws ApiServer.ApiError {
        Post p = post(r.form.get("idPost"));
        if (set) {
            p.favourites.add(a.code());
        } else {
            p.favourites.remove(a.code());
        }
        return new ApiServer.Reply("", set ? "收藏成功" : "已取消收藏");
    }

    /** Essence or top, which only the circle's creator may change. */
    synchronized Object manage(ApiServer.Account a, ApiServer.Request r, boolean essence, boolean set)
            throws ApiServer.ApiError {
        Post p = post(r.form.get("idPost"));
        if ("0".equals(role(a, circles.get(p.circle)))) {
            throw new ApiServer.ApiError(0, "没有权限");
        }
        if (essence) {
            p.essence = set;
        } else {
            p.top = set;
        }
        return new ApiServer.Reply("", "操作成功");
    }

    /**
     * The post's creator or the circle creator may delete. The post is only flagged, and its
     * comments stay in place.
     */
    synchronized Object deletePost(ApiServer.Account a, Post p) throws ApiServer.ApiError {
        if (!a.code().equals(p.creator) && "0".equals(role(a, circles.get(p.circle)))) {
            throw new ApiServer.ApiError(0, "没有权限");
        }
        p.deleted = true;
        return new ApiServer.Reply("", "删除成功");
    }

    /**
     * Searches every post, deleted ones too. The comment's author or the circle creator may remove
     * it.
     */
    synchronized Object delComment(ApiServer.Account a, String id) throws ApiServer.ApiError {
        for (Post p : posts.values()) {
            for (Comment c : p.comments) {
                if (c.id.equals(id)) {
                    if (!c.user.equals(a.code()) && "0".equals(role(a, circles.get(p.circle)))) {
                        throw new ApiServer.ApiError(0, "没有权限");
                    }
                    p.comments.remove(c);
                    // Returning straight after remove leaves the loop over p.comments before it
                    // can throw ConcurrentModificationException.
                    return new ApiServer.Reply("", "删除成功");
                }
            }
        }
        throw new ApiServer.ApiError(0, "评论不存在");
    }

    /**
     * Blank or missing content is refused. The author's name is fixed now through name().
     */
    public synchronized Object comment(ApiServer.Account a, Post p, String replyTo, String content) throws ApiServer.ApiError {
        if (content == null || content.trim().isEmpty()) {
            throw new ApiServer.ApiError(0, "内容不能为空");
        }
        Comment c = new Comment();
        c.id = "m" + newId();
        c.user = a.code();
        c.name = name(a.code());
        c.content = content;
        c.replyTo = replyTo;
        c.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        p.comments.add(c);
        return new ApiServer.Reply("", "评论成功");
    }

    /**
     * The whole form is kept, and codeUser is put after it, so it replaces any codeUser the form
     * sent.
     */
    synchronized Object record(List<Map<String, String>> list, ApiServer.Account a, ApiServer.Request r, String msg) {
        Map<String, String> m = new LinkedHashMap<>(r.form);
        m.put("codeUser", a.code());
        list.add(m);
        return new ApiServer.Reply("", msg);
    }

    Object accuse(ApiServer.Account a, ApiServer.Request r) throws ApiServer.ApiError {
        // type must be a single digit 1 to 4 and item 1 or 2. A missing field counts as "" and
        // fails.
        if (!r.form.getOrDefault("type", "").matches("[1-4]") || !r.form.getOrDefault("item", "").matches("[12]")) {
            throw new ApiServer.ApiError(0, "举报类型不对");
        }
        return record(accusations, a, r, "举报成功，我们会尽快处理");
    }

    /**
     * "exit" removes the user, except the creator, and succeeds even for a non-member. Otherwise a
     * member or a range "3" circle is refused. "apply" works only on range "2", replacing any
     * earlier application text, and "join" only on other ranges. Any other action, or a mismatch
     * such as "join" on range "2", is refused.
     */
    synchronized Object join(ApiServer.Account a, ApiServer.Request r) throws ApiServer.ApiError {
        Circle c = circles.get(r.form.get("idCircle"));
        if (c == null) {
            throw new ApiServer.ApiError(0, "圈子不存在");
        }
        String u = a.code(), action = r.form.get("action");
        if ("exit".equals(action)) {
            if (u.equals(c.creator)) {
                throw new ApiServer.ApiError(0, "圈主不能退出圈子");
            }
            c.members.remove(u);
            return new ApiServer.Reply("", "已退出圈子");
        }
        if (c.members.contains(u) || "3".equals(c.range)) {
            throw new ApiServer.ApiError(0, "不能加入该圈子");
        }
        if ("apply".equals(action) && "2".equals(c.range)) {
            c.applicants.put(u, r.form.getOrDefault("content", ""));
            return new ApiServer.Reply("", "申请已提交");
        }
        if ("join".equals(action) && !"2".equals(c.range)) {
            c.members.add(u);
            return new ApiServer.Reply("", "加入成功");
        }
        throw new ApiServer.ApiError(0, "加入该圈子需要申请");
    }

    /**
     * Fields not saved fall back to the account: nickname for the name and the users file
     * department for the department. schoolYear and major fall back to "".
     */
    synchronized Map<String, String> userInfo(ApiServer.Account a) {
        Map<String, String> saved = profiles.getOrDefault(a.code(), Map.of());
        Map<String, String> m = new LinkedHashMap<>();
        m.put("nameUser", saved.getOrDefault("nameUser", a.nickname));
        m.put("schoolYear", saved.getOrDefault("schoolYear", ""));
        // With no saved codeDepartment, the lookup key is null, which the LinkedHashMap misses, so
        // the account's department is used.
        m.put("nameDepartment", departments.getOrDefault(saved.get("codeDepartment"), a.department));
        m.put("major", saved.getOrDefault("major", ""));
        return m;
    }

    /** Saves the profile; once name, department, school year and major are all there it is complete. */
    synchronized Object saveUserInfo(ApiServer.Account a, Map<String, String> form) throws ApiServer.ApiError {
        if (form.containsKey("codeDepartment") && !departments.containsKey(form.get("codeDepartment"))) {
            throw new ApiServer.ApiError(0, "院系不存在");
        }
        Map<String, String> saved = new LinkedHashMap<>(profiles.getOrDefault(a.code(), Map.of()));
        for (String k : new String[] {"nameUser", "codeDepartment", "schoolYear", "major"}) {
            if (form.containsKey(k)) {
                saved.put(k, form.get(k));
            }
        }
        profiles.put(a.code(), saved);
        Map<String, String> info = userInfo(a);
        // Complete means none of userInfo's four values is empty. schoolYear and major are ""
        // until saved, while the name and department may come from the account.
        a.profileComplete = info.values().stream().noneMatch(String::isEmpty);
        return new ApiServer.Reply("", "保存成功");
    }

    /** What the user detail page shows beside the sign-in data: profile, level, certification, follows,
     * fans (the accounts following), posts, circles, online. */
    public synchronized Map<String, String> userDetail(ApiServer.Account a) {
        Map<String, String> info = userInfo(a), m = new LinkedHashMap<>();
        m.put("nameUser", info.get("nameUser"));
        m.put("nameDepartment", info.get("nameDepartment"));
        m.put("year", info.get("schoolYear"));
        m.put("grade", String.valueOf(a.level));
        m.put("usercertifyinfo", a.certification);
        m.put("numAttention", String.valueOf(a.follows.size()));
        m.put("numFuns", String.valueOf(server.accounts.values().stream().filter(o -> o.follows.contains(a.name)).count()));
        m.put("numPost", String.valueOf(posts.values().stream().filter(p -> !p.deleted && p.creator.equals(a.code())).count()));
        m.put("numCircle", String.valueOf(circles.values().stream().filter(c -> c.members.contains(a.code())).count()));
        m.put("isOnline", server.sessions.containsValue(a) ? "1" : "0");
        return m;
    }
}
