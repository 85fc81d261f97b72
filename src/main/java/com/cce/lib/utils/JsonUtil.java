package com.cce.lib.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * JSON to and from Map/List rows (Gson: objects become maps, arrays lists, numbers Double), and
 * typed reads of a row's values.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * A LinkedHashMap, the type the account screens cast the answers to; null when the text is not
     * a JSON object.
     */
    public static Map<String, Object> jsonToMap(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> jsonToList(String json) {
        List<Object> list = GSON.fromJson(json, new TypeToken<List<Object>>() {}.getType());
        return (List<Map<String, Object>>) (List<?>) list;
    }

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }

    /**
     * The value as text: "" when absent, whole numbers without ".0".
     */
    public static String getItemString(Map map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v == null) {
            return "";
        }
        if (v instanceof Double && (Double) v == Math.rint((Double) v) && !Double.isInfinite((Double) v)) {
            return String.valueOf(((Double) v).longValue());
        }
        return v.toString();
    }

    public static int getItemInt(Map map, String key) {
        return getItemInt(map, key, 0);
    }

    /**
     * The value as int; def when absent or not a number.
     */
    public static int getItemInt(Map map, String key, int def) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return (int) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * true for a true boolean or the text "true"; false otherwise.
     */
    public static boolean getItemBoolean(Map map, String key) {
        Object v = map == null ? null : map.get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        return v != null && "true".equalsIgnoreCase(v.toString());
    }

}
