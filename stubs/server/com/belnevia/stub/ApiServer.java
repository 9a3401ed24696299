/*
 * Stand-in for the app's API server (see DECISIONS.md): a small working replacement on loopback.
 * It keeps what the app sends in memory and answers from it. Its sign-in is a plain stand-in that
 * accepts the accounts of stubs/users.txt and refuses others. Each part of the app registers its
 * paths in a class of this folder, listed in start().
 */
package com.belnevia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    /** The port of the manifest's apiUrl meta-data. */
    public static final int DEFAULT_PORT = 18631;
    /** Where the manifest's apiUrl points: service paths live below it. */
    public static final String API = "/api";

    public static final Gson GSON = new Gson();

    /** An answer that is not OK: its code goes into the envelope. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One call: a service method ("code"/"ret" envelope) or an sns path ("state"/"data" envelope). */
    public interface Method {
        Object call(Request request) throws ApiError, IOException;
    }

    /** An sns answer that carries a message for the user beside its data. */
    public static class Reply {
        public final Object data;
        public final String msg;

        public Reply(Object data, String msg) {
            this.data = data;
            this.msg = msg;
        }
    }

    /** A raw handler that writes its own answer (files, uploads). */
    public interface Raw {
        void handle(Request request) throws IOException;
    }

    public static class Account {
        public final String name, password, nickname, department, certification;
        public final int gender, level;
        /** The names of the accounts this one follows. */
        public final List<String> follows;
        public final long id;
        /** Whether the user's profile is complete (/oQaService isUserDataComplete); the profile save sets it. */
        public volatile boolean profileComplete;

        Account(long id, String[] f) {
            this.id = f.length > 8 ? Long.parseLong(f[8]) : id;
            name = f[0];
            password = f[1];
            nickname = f.length > 2 ? f[2] : f[0];
            gender = f.length > 3 ? Integer.parseInt(f[3]) : 1;
            department = f.length > 4 ? f[4] : "";
            level = f.length > 5 ? Integer.parseInt(f[5]) : 1;
            certification = f.length > 6 && !f[6].equals("-") ? f[6] : "";
            follows = f.length > 7 && !f[7].equals("-") ? List.of(f[7].split(",")) : List.of();
        }

        /** The user code the app keeps (codeUser). */
        public String code() {
            return String.valueOf(id);
        }
    }

    public class Request {
        public final HttpExchange exchange;
        public final String path;
        public final Map<String, String> query = new LinkedHashMap<>();
        /** Form fields (urlencoded body or query string). */
        public final Map<String, String> form = new LinkedHashMap<>();
        /** The JSON body of a service call, or an empty object. */
        public JsonObject json = new JsonObject();
        public final byte[] body;

        Request(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            form.putAll(query);
            body = readAll(exchange.getRequestBody());
            String type = header("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, form);
            } else if (text.trim().startsWith("{")) {
                json = JsonParser.parseString(text).getAsJsonObject();
            }
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String cookie(String name) {
            List<String> all = exchange.getRequestHeaders().get("Cookie");
            if (all == null) {
                return null;
            }
            for (String line : all) {
                for (String c : line.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals(name)) {
                        return kv[1];
                    }
                }
            }
            return null;
        }

        /** A named argument of a service call, as JSON. */
        public JsonElement arg(String name) {
            return json.get(name);
        }

        public <T> T arg(String name, Class<T> type) {
            return GSON.fromJson(json.get(name), type);
        }

        /** The signed-in account: by the SCC-ST header, the idSession cookie or a token field. */
        public Account account() {
            for (String token : new String[] {header("SCC-ST"), cookie("idSession"), form.get("token")}) {
                Account a = token == null ? null : sessions.get(token);
                if (a != null) {
                    return a;
                }
            }
            return null;
        }

        public Account requireAccount() throws ApiError {
            Account a = account();
            if (a == null) {
                throw new ApiError(SESSION_FAILED, "session failed");
            }
            return a;
        }

        public void send(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }
    }

    /** Session code of the service envelope (qac ExceptionUtils 202). */
    public static final int SESSION_FAILED = 202;

    private final HttpServer server;
    private final Map<String, Method> services = new ConcurrentHashMap<>();
    private final Map<String, Method> snsPaths = new ConcurrentHashMap<>();
    private final Map<String, Raw> raws = new ConcurrentHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** token or session id → account */
    public final Map<String, Account> sessions = new ConcurrentHashMap<>();

    public ApiServer(int port, File users) throws IOException {
        long id = 10001;
        for (String line : Files.readAllLines(users.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                Account a = new Account(id++, line.trim().split("\\s+"));
                accounts.put(a.name, a);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(8));
    }

    /** Starts the server with every part's paths. */
    public static ApiServer start(int port) throws IOException {
        ApiServer s = new ApiServer(port, usersFile());
        IdentityService.register(s);
        SnsService.register(s);
        ScoreService.register(s);
        CartService.register(s);
        QaService.register(s);
        FeatureService.register(s);
        PushService.register(s);
        UpdateService.register(s);
        s.server.start();
        return s;
    }

    private static ApiServer shared;

    /** The one server of a test run, on the port the build wrote into the manifest (system property stub.port). */
    public static synchronized ApiServer shared() throws IOException {
        if (shared == null) {
            shared = start(Integer.getInteger("stub.port", DEFAULT_PORT));
        }
        return shared;
    }

    static File usersFile() {
        File f = new File("stubs/users.txt");
        return f.exists() ? f : new File(System.getProperty("stub.users", "../stubs/users.txt"));
    }

    public void stop() {
        server.stop(0);
    }

    /** A service method, called as POST {apiUrl}/{service}?_m={method}; answers {"code","ret","msg"}. */
    public void service(String service, String method, Method m) {
        services.put(service + "?" + method, m);
    }

    /** An sns path, called as POST or GET {apiUrl}{path}; answers {"state","status","data","msg"}. */
    public void sns(String path, Method m) {
        snsPaths.put(path, m);
    }

    /** A raw path below the server's root (not below apiUrl), e.g. the file server /fs/... */
    public void raw(String prefix, Raw r) {
        raws.put(prefix, r);
    }

    /** Signs an account in and returns its new token. */
    public String newSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        return token;
    }

    /** The account of a user code (codeUser), or null. */
    public Account byCode(String code) {
        for (Account a : accounts.values()) {
            if (a.code().equals(code)) {
                return a;
            }
        }
        return null;
    }

    public Account check(String name, String password) {
        Account a = accounts.get(name);
        return a != null && a.password.equals(password) ? a : null;
    }

    private void dispatch(HttpExchange ex) throws IOException {
        try {
            Request r = new Request(ex);
            for (Map.Entry<String, Raw> e : raws.entrySet()) {
                if (r.path.startsWith(e.getKey())) {
                    e.getValue().handle(r);
                    return;
                }
            }
            String p = r.path.startsWith(API) ? r.path.substring(API.length()) : r.path;
            if (!p.startsWith("/")) {
                p = "/" + p;
            }
            Map<String, Object> env = new LinkedHashMap<>();
            Method service = services.get(p + "?" + r.query.get("_m"));
            Method sns = service == null ? snsPaths.get(p.endsWith("/") ? p : p + "/") : null;
            if (sns == null && service == null) {
                sns = snsPaths.get(p);
            }
            if (service != null) {
                try {
                    env.put("code", 0);
                    env.put("ret", service.call(r));
                } catch (ApiError e) {
                    env.put("code", e.code);
                    env.put("msg", e.getMessage());
                }
            } else if (sns != null) {
                try {
                    env.put("state", "1");
                    env.put("status", "200");
                    Object ret = sns.call(r);
                    env.put("data", ret instanceof Reply ? ((Reply) ret).data : ret);
                    env.put("msg", ret instanceof Reply ? ((Reply) ret).msg : "");
                } catch (ApiError e) {
                    env.put("state", String.valueOf(e.code));
                    env.put("status", "200");
                    env.put("data", "");
                    env.put("msg", e.getMessage());
                }
            } else {
                r.send(404, "text/plain", ("no such path " + p).getBytes(StandardCharsets.UTF_8));
                return;
            }
            r.send(200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] msg = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(500, msg.length);
            ex.getResponseBody().write(msg);
            ex.close();
        }
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stub API server on http://127.0.0.1:" + port + API);
    }
}
