package com.tencent.wegamex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

/**
 * The replacement server's data (part of the {@link StubServer} stand-in): named JSON tables and
 * files, seeded from the data files it ships (stubs/data/seed/*.json, one an area of the app; their top-level
 * keys are merged) and changed by the app's writes. A seed's "files" object maps "host/path" to
 * the file's content: a string as it is, any other JSON value as JSON text; the files under
 * stubs/data/files/<host>/<path> are held as they are.
 */
public final class Store {

    /** Where the seed files are; the default is stubs/data/seed under the working directory. */
    public static final String SEED_SETTING = "wegamex.server.seed";

    private final JsonObject root = new JsonObject();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> fileTimes = new HashMap<>();

    public static Store seeded() throws IOException {
        Store store = new Store();
        File dir = new File(System.getProperty(SEED_SETTING, "stubs/data/seed"));
        File[] seeds = dir.listFiles((d, name) -> name.endsWith(".json"));
        if (seeds == null) {
            throw new IOException("no seed directory " + dir.getAbsolutePath());
        }
        Arrays.sort(seeds);
        for (File seed : seeds) {
            store.load(JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        }
        // binary files (pictures) beside the seeds: files/<host>/<path>
        Path files = dir.toPath().resolveSibling("files");
        if (Files.isDirectory(files)) {
            try (Stream<Path> all = Files.walk(files)) {
                for (Path f : (Iterable<Path>) all.filter(Files::isRegularFile)::iterator) {
                    store.putFile(files.relativize(f).toString().replace(File.separatorChar, '/'), Files.readAllBytes(f));
                }
            }
        }
        return store;
    }

    /** Merges a seed into the data. */
    public synchronized void load(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if ("files".equals(e.getKey())) {
                for (Map.Entry<String, JsonElement> f : e.getValue().getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue();
                    putFile(f.getKey(), (v.isJsonPrimitive() ? v.getAsString() : v.toString()).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                root.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** The table (JSON array) of this name; created empty when missing. */
    public synchronized JsonArray list(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonArray());
        }
        return root.getAsJsonArray(name);
    }

    /** The table (JSON object) of this name; created empty when missing. */
    public synchronized JsonObject map(String name) {
        if (!root.has(name)) {
            root.add(name, new JsonObject());
        }
        return root.getAsJsonObject(name);
    }

    /** The first object of a list whose field has this value, or null. */
    public synchronized JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /**
     * A new id for the table of this name: one more than the last one given ("ids" table), the
     * first past the largest number in the field of the table's records.
     */
    public synchronized long nextId(String name, String field) {
        JsonObject ids = map("ids");
        if (!ids.has(name)) {
            long max = 0;
            for (JsonElement e : list(name)) {
                String digits = e.getAsJsonObject().has(field) ? e.getAsJsonObject().get(field).getAsString().replaceAll("\\D", "") : "";
                max = digits.isEmpty() ? max : Math.max(max, Long.parseLong(digits));
            }
            ids.addProperty(name, max);
        }
        long id = ids.get(name).getAsLong() + 1;
        ids.addProperty(name, id);
        return id;
    }

    public synchronized byte[] file(String hostAndPath) {
        return files.get(hostAndPath);
    }

    public synchronized long fileModified(String hostAndPath) {
        Long t = fileTimes.get(hostAndPath);
        return t == null ? 0 : t;
    }

    public synchronized void putFile(String hostAndPath, byte[] content) {
        files.put(hostAndPath, content);
        fileTimes.put(hostAndPath, System.currentTimeMillis());
    }
}
