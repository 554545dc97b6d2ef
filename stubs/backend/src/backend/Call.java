package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * One request as a route sees it: method, path, the route's {name} segments, the query, the
 * headers (names in lower case), the body, and the user that the bearer token names.
 */
public final class Call {
    public final String host;
    public final String method;
    public final String path;
    public final Map<String, String> query;
    public final Map<String, String> headers;
    public final byte[] body;
    public final Map<String, String> params = new HashMap<>();
    /** The signed-in user of a route that needs one; null on the open routes. */
    public JsonObject user;
    private Map<String, String> fields;

    public Call(String host, String method, String path, String rawQuery, Map<String, String> headers, byte[] body) {
        this.host = host;
        this.method = method;
        this.path = path;
        this.query = decodeForm(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    public String header(String name) {
        return headers.get(name.toLowerCase());
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as JSON: an object, an array, or JsonNull when the body is empty or not JSON. */
    public JsonElement json() {
        try {
            JsonElement element = JsonParser.parseString(text());
            return element == null ? com.google.gson.JsonNull.INSTANCE : element;
        } catch (RuntimeException e) {
            return com.google.gson.JsonNull.INSTANCE;
        }
    }

    /** The body as a JSON object, empty when it is none. */
    public JsonObject object() {
        JsonElement element = json();
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /**
     * A value the app sent under this name: a route segment, a query parameter, a form or
     * multipart field, or a top-level member of a JSON body, in that order; null if none.
     */
    public String field(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        if (query.containsKey(name)) {
            return query.get(name);
        }
        if (fields().containsKey(name)) {
            return fields().get(name);
        }
        JsonObject object = object();
        if (object.has(name) && !object.get(name).isJsonNull()) {
            JsonElement value = object.get(name);
            return value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
        return null;
    }

    public int intField(String name, int fallback) {
        String value = field(name);
        try {
            return value == null ? fallback : (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** The form or multipart text fields of the body. */
    public Map<String, String> fields() {
        if (fields == null) {
            String type = header("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                fields = decodeForm(text());
            } else if (type != null && type.startsWith("multipart/")) {
                fields = Multipart.fields(type, body);
            } else {
                fields = new HashMap<>();
            }
        }
        return fields;
    }

    static Map<String, String> decodeForm(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            map.put(name, value);
        }
        return map;
    }
}
