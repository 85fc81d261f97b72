// Stand-in back-end (stubs/server): one request: path, params from the query, a form body or a JSON body
// (keys matched case-insensitively, as the app's spellings vary), the access_token header and the caller.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

final class Req {
    final String method;
    final String path;
    final String base;
    final String token;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, JsonElement> json = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
        token = ex.getRequestHeaders().getFirst("access_token");
        form(ex.getRequestURI().getRawQuery());
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        String body = new String(bos.toByteArray(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                if (v.isJsonPrimitive()) params.put(e.getKey(), v.getAsString());
                else if (!v.isJsonNull()) json.put(e.getKey(), v);
            }
        } else if (body.contains("=")) {
            form(body);
        }
    }

    private void form(String s) throws Exception {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i <= 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** The param, "" when absent. */
    String p(String key) {
        String v = params.get(key);
        return v == null || "null".equals(v) ? "" : v.trim();
    }

    int i(String key, int def) {
        try {
            return (int) Double.parseDouble(p(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A JSON array or object field of a JSON body. */
    JsonElement el(String key) {
        return json.get(key);
    }

    /** The caller: the user bound to the access_token header, else the one the UserId param (or the given id fields) names. */
    JsonObject user(String... idKeys) {
        JsonObject u = Store.tokenUser(token);
        if (u != null) return u;
        u = Store.users.get(p("UserId"));
        for (int k = 0; u == null && k < idKeys.length; k++) u = Store.users.get(p(idKeys[k]));
        return u;
    }

    /** The caller, or a -909 failure (the app's "log in again"). */
    JsonObject me(String... idKeys) {
        JsonObject u = user(idKeys);
        if (u == null) throw new Store.Fail(-909, "请重新登录");
        return u;
    }
}
