/* Stub API server: the scores service (oScoreService) stand-in. Scores per account, read from stubs/scores.txt. */
package com.belnevia.stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

class ScoreService {

    /** Code of a scores call by an account whose scores service was unbound (logout) and not bound again (login). */
    static final int NOT_BOUND = 3901;

    static void register(ApiServer s) throws IOException {
        Map<String, List<String[]>> scores = new ConcurrentHashMap<>(read());
        Set<String> unbound = ConcurrentHashMap.newKeySet();
        s.service("/oScoreService", "listNewScores", r -> allMark(bound(r, unbound), scores, true));
        s.service("/oScoreService", "listAllScores", r -> allMark(bound(r, unbound), scores, false));
        s.service("/oScoreService", "refresh", r -> {
            ApiServer.Account a = bound(r, unbound);
            scores.put(a.name, read().getOrDefault(a.name, new ArrayList<>()));
            return allMark(a, scores, false);
        });
        s.service("/oScoreService", "logout", r -> {
            unbound.add(r.requireAccount().name);
            return null;
        });
        s.service("/oScoreService", "login", r -> {
            ApiServer.Account a = s.check(r.arg("username").getAsString(), r.arg("password").getAsString());
            if (a == null) {
                throw new ApiServer.ApiError(1, "login refused");
            }
            unbound.remove(a.name);
            return null;
        });
    }

    static ApiServer.Account bound(ApiServer.Request r, Set<String> unbound) throws ApiServer.ApiError {
        ApiServer.Account a = r.requireAccount();
        if (unbound.contains(a.name)) {
            throw new ApiServer.ApiError(NOT_BOUND, "scores service not bound");
        }
        return a;
    }

    /** The account's scores by term, the latest term first (only that one when latestOnly). */
    static Map<String, Object> allMark(ApiServer.Account a, Map<String, List<String[]>> scores, boolean latestOnly) {
        TreeMap<String, List<Map<String, Object>>> terms = new TreeMap<>();
        for (String[] f : scores.getOrDefault(a.name, new ArrayList<>())) {
            Map<String, Object> mark = new LinkedHashMap<>();
            mark.put("course", f[1]);
            mark.put("credit", Float.parseFloat(f[2]));
            mark.put("score", Float.parseFloat(f[3]));
            terms.computeIfAbsent(f[0], k -> new ArrayList<>()).add(mark);
        }
        List<Map<String, Object>> yearMarks = new ArrayList<>();
        for (Map.Entry<String, List<Map<String, Object>>> e : terms.descendingMap().entrySet()) {
            if (!latestOnly || yearMarks.isEmpty()) {
                Map<String, Object> yearMark = new LinkedHashMap<>();
                yearMark.put("year", e.getKey());
                yearMark.put("marks", e.getValue());
                yearMarks.add(yearMark);
            }
        }
        Map<String, Object> allMark = new LinkedHashMap<>();
        allMark.put("user", a.nickname);
        allMark.put("yearMarks", yearMarks);
        return allMark;
    }

    /** account → lines "term course credit score" of the data file beside stubs/users.txt */
    static Map<String, List<String[]>> read() throws IOException {
        Map<String, List<String[]>> scores = new LinkedHashMap<>();
        File f = new File(ApiServer.usersFile().getParentFile(), "scores.txt");
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                String[] p = line.trim().split("\\s+");
                scores.computeIfAbsent(p[0], k -> new ArrayList<>()).add(new String[] {p[1], p[2], p[3], p[4]});
            }
        }
        return scores;
    }
}
