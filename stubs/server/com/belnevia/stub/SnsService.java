/*
 * Stand-in for the app server's start-up paths: the sign-in /sns/login (accounts of stubs/users.txt,
 * by password or by a token it gave out; sets the idSession cookie the identity service takes as an
 * SNC credential), terminal registration and access statistics kept in memory, the splash ad (a
 * path only once one is set), a user's public profile and the badge of a certified user (/certify/{codeUser}).
 */
package com.belnevia.stub;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class SnsService {
    private static final Map<ApiServer, SnsService> ALL = new ConcurrentHashMap<>();

    /** imei of the registered terminals, and of those a user has signed in from. */
    public final Set<String> terminals = ConcurrentHashMap.newKeySet(), userTerminals = ConcurrentHashMap.newKeySet();
    /** The access statistics as sent. */
    public final List<Map<String, String>> accesses = new ArrayList<>();
    /** The key each sign-in handed out (the push connection's secret, see PushService). */
    public final Map<String, ApiServer.Account> keys = new ConcurrentHashMap<>();
    /** The splash ad's image path; none until set. */
    public volatile String splashPath;

    /** The service of a running server (tests read and seed through it). */
    public static SnsService of(ApiServer s) {
        return ALL.get(s);
    }

    static void register(ApiServer s) {
        SnsService n = new SnsService();
        ALL.put(s, n);
        s.sns("/sns/login/", r -> n.login(s, r));
        s.sns("/sns/smcp/isBound/", r -> {
            ApiServer.Account a = s.sessions.get(r.form.getOrDefault("token", ""));
            Map<String, String> m = a == null ? new LinkedHashMap<>() : n.grant(s, r, a);
            m.put("isBound", a == null ? "0" : "1");
            return m;
        });
        s.sns("/statistic/regTerminal/", r -> {
            String imei = r.form.getOrDefault("imei", "");
            n.terminals.add(imei);
            Map<String, String> m = new LinkedHashMap<>();
            m.put("isTermReg", "1");
            m.put("isUserReg", n.userTerminals.contains(imei) ? "1" : "0");
            return m;
        });
        s.sns("/statistic/sysAccess/", r -> {
            synchronized (n.accesses) {
                n.accesses.add(new LinkedHashMap<>(r.form));
            }
            return null;
        });
        s.sns("/sid/snsSplashService/vid/getLatestSplash/", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            if (n.splashPath != null) {
                m.put("path", n.splashPath);
            }
            return m;
        });
        s.sns("/sid/findPersonService/vid/userInfo/", r -> {
            if (r.account() == null) {
                throw new ApiServer.ApiError(-1, "请先登录");
            }
            ApiServer.Account a = s.byCode(r.form.getOrDefault("codeUser", ""));
            if (a == null) {
                throw new ApiServer.ApiError(0, "用户不存在");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("codeUser", a.code());
            m.put("nameUser", a.nickname);
            m.put("codeSex", String.valueOf(a.gender));
            m.put("iconUser", "");
            m.put("userCertifyUrl", a.certification.isEmpty() ? "" : "http://" + r.header("Host") + "/certify/" + a.code());
            m.putAll(FeatureService.of(s).userDetail(a));
            return m;
        });
        s.raw("/certify/", r -> {
            String code = r.path.substring("/certify/".length());
            ApiServer.Account a = s.byCode(code);
            if (a == null || a.certification.isEmpty()) {
                r.send(404, "text/plain", ("no certified user " + code).getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.send(200, "image/png", badge(a.certification));
        });
    }

    /** A round badge in a colour taken from the certification's name. */
    static byte[] badge(String certification) throws IOException {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(certification.hashCode() & 0xffffff));
        g.fillOval(0, 0, 40, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** By name and password, or by a token given out before (the auto sign-in sends one or the other);
     * the platform's sign-in (/sns/smcp/isBound) sends a token of the identity service. */
    private Object login(ApiServer s, ApiServer.Request r) throws ApiServer.ApiError {
        String name = r.form.getOrDefault("name", "");
        ApiServer.Account a = s.check(name, r.form.getOrDefault("password", ""));
        if (a == null) {
            ApiServer.Account byToken = s.sessions.get(r.form.getOrDefault("token", ""));
            a = byToken != null && (name.isEmpty() || byToken.name.equals(name)) ? byToken : null;
        }
        if (a == null) {
            throw new ApiServer.ApiError(0, "用户名或密码错误");
        }
        return grant(s, r, a);
    }

    /** A new session of the account: its cookie, and its token, user code and chat key. */
    private Map<String, String> grant(ApiServer s, ApiServer.Request r, ApiServer.Account a) {
        String token = s.newSession(a);
        r.exchange.getResponseHeaders().add("Set-Cookie", "idSession=" + token + "; Path=/");
        userTerminals.add(r.form.getOrDefault("imei", ""));
        Map<String, String> m = new LinkedHashMap<>();
        m.put("token", token);
        m.put("codeUser", a.code());
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, a);
        m.put("key", key);
        return m;
    }
}
