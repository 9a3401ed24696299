/*
 * Stub API server: the app's update files and its update check. A POST to /update/<name> stores the
 * body (an APK), with the version it holds given in the query (versionName, upgradeDesc, force=true
 * for a forced update); a GET of /update/<name> serves it, with its length, for CustomProcessDialog's
 * download. /sns/checkVersion offers the newest stored version above the app's versionName.
 */
package com.belnevia.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class UpdateService {

    static void register(ApiServer s) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        Map<String, Map<String, String>> versions = new ConcurrentHashMap<>();
        s.raw("/update/", r -> {
            if ("POST".equals(r.exchange.getRequestMethod())) {
                files.put(r.path, r.body);
                if (r.query.containsKey("versionName")) {
                    versions.put(r.path, r.query);
                }
                r.send(200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(r.path)) {
                r.send(200, "application/vnd.android.package-archive", files.get(r.path));
            } else {
                r.send(404, "text/plain", ("no file " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        });
        s.sns("/sns/checkVersion/", r -> {
            String newest = null;
            for (String path : versions.keySet()) {
                if (newest == null || compare(versions.get(path).get("versionName"), versions.get(newest).get("versionName")) > 0) {
                    newest = path;
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            if (newest == null || compare(versions.get(newest).get("versionName"), r.form.getOrDefault("versionName", "")) <= 0) {
                m.put("isNewVersion", 1);
                return m;
            }
            Map<String, String> v = versions.get(newest);
            m.put("isNewVersion", 0);
            m.put("versionName", v.get("versionName"));
            m.put("upgradeType", "true".equals(v.get("force")) ? "force" : "normal");
            m.put("apkSize", (files.get(newest).length + 1023) / 1024 + "K");
            m.put("upgradeURI", "http://" + r.header("Host") + newest);
            m.put("upgradeDesc", v.getOrDefault("upgradeDesc", ""));
            return m;
        });
    }

    /** Compares dotted version names part by part as numbers (3.10 comes after 3.9). */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? number(x[i]) : 0, i < y.length ? number(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int number(String part) {
        return part.matches("\\d+") ? Integer.parseInt(part) : 0;
    }
}
