// Stand-in back-end (stubs/server): the in-memory state (users, tokens and one table per kind of thing the
// areas keep), the seed content read from seed.json, and the JSON helpers shared by the areas.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** A refused call: the message goes to the app; code into the /api envelope. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static Fail fail(String message) {
        return new Fail(1, message);
    }

    static JsonObject seed;
    /** UserId (also the CCUserId) -> the user object Login answers, Password included. */
    static final Map<String, JsonObject> users = new LinkedHashMap<>();
    private static final Map<String, Map<String, Object>> tables = new HashMap<>();
    private static int seq;

    static void reset() throws Exception {
        users.clear();
        tables.clear();
        seq = 1000;
        File f = new File("stubs/server/seed.json");
        if (!f.exists()) f = new File(new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI()), "../../stubs/server/seed.json");
        try (Reader in = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            seed = new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** A named table of state, emptied at each start. */
    @SuppressWarnings("unchecked")
    static <T> Map<String, T> table(String name) {
        Map<String, Object> t = tables.get(name);
        if (t == null) tables.put(name, t = new LinkedHashMap<>());
        return (Map<String, T>) t;
    }

    static String id(String prefix) {
        return prefix + (++seq);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** Token -> {UserId or "", expiry millis}. */
    static JsonObject tokenUser(String token) {
        String[] t = Store.<String[]>table("tokens").get(token == null ? "" : token);
        if (t == null || Long.parseLong(t[1]) < System.currentTimeMillis()) return null;
        return users.get(t[0]);
    }

    // ---- JSON helpers ----

    static JsonElement tree(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        return GSON.toJsonTree(v);
    }

    /** An object from key, value pairs. */
    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], tree(kv[i + 1]));
        return o;
    }

    static JsonArray a(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) a.add(tree(v));
        return a;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || !e.isJsonPrimitive() ? 0 : e.getAsJsonPrimitive().isBoolean() ? (e.getAsBoolean() ? 1 : 0) : (int) e.getAsDouble();
    }

    /** The objects of an array field ([] when absent). */
    static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (x.isJsonObject()) r.add(x.getAsJsonObject());
        return r;
    }

    /** The strings of an array field. */
    static List<String> strs(JsonObject o, String key) {
        List<String> r = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) r.add(x.getAsString());
        return r;
    }

    /** The first object of list whose key equals value, or null. */
    static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject x : list) if (s(x, key).equals(value)) return x;
        return null;
    }

    /** A seed object by id from the named seed list; refused when absent. */
    static JsonObject seedItem(String listName, String key, String value, String what) {
        JsonObject x = find(list(seed, listName), key, value);
        if (x == null) throw fail(what + "不存在");
        return x;
    }

    /** A copy of o without the given keys. */
    static JsonObject without(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) c.remove(k);
        return c;
    }

    /** One page of a list (PageIndex 0-based when zeroBased), with TotalPage. */
    static <T> List<T> page(List<T> all, int index, int size, boolean zeroBased) {
        if (size <= 0) size = 20;
        int from = Math.max(0, (zeroBased ? index : index - 1)) * size;
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static int pages(int count, int size) {
        if (size <= 0) size = 20;
        return (count + size - 1) / size;
    }
}
