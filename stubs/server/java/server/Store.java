package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's in-memory store: tables of JSON rows seeded from data.json (a classpath
 * resource beside this class's package), changed by the endpoints as the real backend would.
 */
public class Store {

    private final JsonObject tables;
    private int lastId = 1000;

    private Store(JsonObject tables) {
        this.tables = tables;
    }

    static Store load() {
        Store store = new Store(new JsonObject());
        store.seed("/server/data.json");
        return store;
    }

    /** Adds the tables of a data file (a classpath resource) to the store. */
    public void seed(String resource) {
        try (Reader reader = new InputStreamReader(Store.class.getResourceAsStream(resource), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> table : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                tables.add(table.getKey(), table.getValue());
            }
        } catch (Exception e) {
            throw new IllegalStateException(resource, e);
        }
    }

    /** The rows of a table; a table that is not there yet starts empty. */
    public JsonArray table(String name) {
        if (!tables.has(name)) {
            tables.add(name, new JsonArray());
        }
        return tables.getAsJsonArray(name);
    }

    /** The first row of the table whose key holds the value, or null. */
    public JsonObject find(String table, String key, String value) {
        for (JsonObject row : rows(table, key, value)) {
            return row;
        }
        return null;
    }

    /** Every row of the table whose key holds the value (a null value matches every row). */
    public List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (value == null || (row.has(key) && !row.get(key).isJsonNull() && row.get(key).getAsString().equals(value))) {
                found.add(row);
            }
        }
        return found;
    }

    /** A fresh id for a new row. */
    public String newId() {
        return String.valueOf(++lastId);
    }

    /** A list kept on the user's row (read sections, wrong topics, favourites...), created empty. */
    public static JsonArray userList(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonArray());
        }
        return user.getAsJsonArray(name);
    }

    /** A map kept on the user's row (answers by topic, reading positions by section...), created empty. */
    public static JsonObject userMap(JsonObject user, String name) {
        if (!user.has(name)) {
            user.add(name, new JsonObject());
        }
        return user.getAsJsonObject(name);
    }

    public static boolean contains(JsonArray array, String value) {
        for (JsonElement element : array) {
            if (element.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static String str(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A copy of the row without the given keys, for replies that must not show them. */
    public static JsonObject without(JsonObject row, String... keys) {
        JsonObject copy = row.deepCopy();
        for (String key : keys) {
            copy.remove(key);
        }
        return copy;
    }
}
