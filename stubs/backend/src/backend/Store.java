package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The stand-ins' one in-memory store. It starts from the seed file: each section of the seed
 * (one a part of the app) holds tables, arrays of rows, and settings, single objects; a table or
 * setting name stands in one section only. Routes add, change and delete rows; reset() goes back
 * to the seed.
 */
public final class Store {
    private final Path seedFile;
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    private final Map<String, JsonObject> settings = new LinkedHashMap<>();

    public Store(Path seedFile) throws IOException {
        this.seedFile = seedFile;
        reset();
    }

    /** Loads the seed again, dropping all that the app has sent since. */
    public synchronized void reset() throws IOException {
        tables.clear();
        settings.clear();
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> section : seed.entrySet()) {
            for (Map.Entry<String, JsonElement> entry : section.getValue().getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonArray()) {
                    List<JsonObject> rows = table(entry.getKey());
                    for (JsonElement row : entry.getValue().getAsJsonArray()) {
                        rows.add(row.getAsJsonObject());
                    }
                } else if (entry.getValue().isJsonObject()) {
                    settings.put(entry.getKey(), entry.getValue().getAsJsonObject());
                }
            }
        }
    }

    /** The rows of a table, made empty when the seed has none; callers lock on the store. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /** A setting of the seed (an object), or an empty object. */
    public synchronized JsonObject setting(String name) {
        return settings.computeIfAbsent(name, key -> new JsonObject());
    }

    /** The names of the tables: the seed's and those made since. */
    public synchronized List<String> tableNames() {
        return new ArrayList<>(tables.keySet());
    }

    public synchronized JsonArray rows(String table) {
        JsonArray array = new JsonArray();
        table(table).forEach(array::add);
        return array;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row whose field has this value (compared as text), or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && same(row.get(field), value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized JsonObject find(String table, int id) {
        return find(table, "id", id);
    }

    /** Adds a row; one without an id gets the next free one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id") || row.get("id").isJsonNull()) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonObject row : table(table)) {
            if (row.has("id") && row.get("id").isJsonPrimitive() && row.get("id").getAsJsonPrimitive().isNumber()) {
                max = Math.max(max, row.get("id").getAsInt());
            }
        }
        return max + 1;
    }

    public synchronized boolean delete(String table, int id) {
        return table(table).removeIf(row -> row.has("id") && same(row.get("id"), id));
    }

    private static boolean same(JsonElement element, Object value) {
        String text = element.isJsonPrimitive() ? element.getAsString() : element.toString();
        if (value instanceof Number && element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsDouble() == ((Number) value).doubleValue();
        }
        return text.equalsIgnoreCase(String.valueOf(value));
    }
}
