/*
 * Stub API server: the app's update files. A POST to /update/<name> stores the body (an APK); a GET
 * of /update/<name> serves it, with its length, for CustomProcessDialog's download.
 */
package com.belnevia.stub;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class UpdateService {

    static void register(ApiServer s) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        s.raw("/update/", r -> {
            if ("POST".equals(r.exchange.getRequestMethod())) {
                files.put(r.path, r.body);
                r.send(200, "text/plain", "stored".getBytes(StandardCharsets.UTF_8));
            } else if (files.containsKey(r.path)) {
                r.send(200, "application/vnd.android.package-archive", files.get(r.path));
            } else {
                r.send(404, "text/plain", ("no file " + r.path).getBytes(StandardCharsets.UTF_8));
            }
        });
    }
}
