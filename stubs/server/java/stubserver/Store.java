/*
 * Stand-in for the app's server, written for local runs and tests: the in-memory store, seeded
 * from the JSON files in stubs/server/data. Seed files are plain JSON objects; their top-level
 * keys are merged into one tree (users, shops, goods, expos, ...). Each user record holds that
 * user's own state (cart, orders, addresses, coupons, messages, ...).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {
    private final Path dir;
    private JsonObject db;
    /** sc -> phone of the logged-in user. */
    final Map<String, String> sessions = new HashMap<>();
    /** Last sc handed out, used for requests that carry none. */
    String lastSc = "";
    /** purpose:phone -> code still accepted, and phone -> last code issued. */
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    /** Uploaded files by path ("upload/N.jpg"). */
    final Map<String, byte[]> uploads = new HashMap<>();
    /** Counters the app reports (search page opens, shares). */
    final Map<String, Integer> reports = new TreeMap<>();
    private int seq;

    public Store(Path dir) {
        this.dir = dir;
        reset();
    }

    /** Reloads every seed file and forgets sessions, codes and uploads. */
    public synchronized void reset() {
        JsonObject merged = new JsonObject();
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> ds = Files.newDirectoryStream(dir, "*.json")) {
            for (Path p : ds) files.add(p);
            files.sort(null);
            for (Path p : files) {
                JsonObject o = JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) merged.add(e.getKey(), e.getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data in " + dir.toAbsolutePath(), e);
        }
        db = merged;
        sessions.clear();
        codes.clear();
        lastCodes.clear();
        uploads.clear();
        reports.clear();
        lastSc = "";
        seq = 10000;
    }

    /** The whole tree (top-level keys of all seed files). */
    public synchronized JsonObject root() {
        return db;
    }

    /** A top-level list (users, shops, goods, comments, preorders, expos, coupons...). */
    public synchronized JsonArray list(String kind) {
        return arr(db, kind);
    }

    /** A top-level object (home, community, version, districts...). */
    public synchronized JsonObject obj(String key) {
        JsonElement e = db.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The first element of a top-level list whose field equals value, or null. */
    public synchronized JsonObject find(String kind, String field, String value) {
        return find(list(kind), field, value);
    }

    /** A seeded or registered user by phone, or null. */
    public synchronized JsonObject user(String phone) {
        return find("users", "phone", phone);
    }

    /** Count of a reported event ("search_page", "share:W:P:5001"...). */
    public synchronized int reported(String key) {
        return reports.getOrDefault(key, 0);
    }

    synchronized String newId() {
        return String.valueOf(++seq);
    }

    // ---- small JSON helpers shared by the handlers ----

    static JsonObject find(JsonArray a, String field, String value) {
        if (value == null) return null;
        for (JsonElement e : a) {
            if (e.isJsonObject() && value.equals(s(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** The array under key, created empty when absent. */
    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonArray()) {
            JsonArray a = new JsonArray();
            o.add(key, a);
            return a;
        }
        return e.getAsJsonArray();
    }

    /** A string field, "" when absent or null. */
    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An object field, empty when absent. */
    static JsonObject sub(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static double d(JsonObject o, String key) {
        return num(s(o, key));
    }

    static double num(String v) {
        try {
            return v == null || v.isEmpty() ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static boolean has(JsonArray a, String v) {
        for (JsonElement e : a) if (e.isJsonPrimitive() && e.getAsString().equals(v)) return true;
        return false;
    }

    static void remove(JsonArray a, String v) {
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonElement e = a.get(i);
            if (e.isJsonPrimitive() && e.getAsString().equals(v)) a.remove(i);
        }
    }
}
