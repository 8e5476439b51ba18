package com.tencent.wegamex.stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The {@link StubServer}'s commands for the React Native pages: the JS bundles
 * on the static host. Each bundle of the seed (stubs/data/seed/web.json, "rn_bundles": module ->
 * {version, js}) is packed as the zip the app downloads and unzips, &lt;module&gt;.jsbundle and
 * version_&lt;module&gt;.txt, at .../jsbundles/Android/&lt;moduleVersion&gt;/{release,dev}/&lt;module&gt;.android.zip;
 * the static host then serves it with Last-Modified and 304.
 */
final class WebCommands implements StubServer.Commands {
    static final String BUNDLE_DIR = "static.app.example/wegamex/jsbundles/Android/1.23.0/";

    @Override
    public void register(StubServer server) {
        Store store = server.store();
        for (Map.Entry<String, com.google.gson.JsonElement> e : store.map("rn_bundles").entrySet()) {
            String module = e.getKey();
            JsonObject bundle = e.getValue().getAsJsonObject();
            byte[] zip = zip(module, bundle.get("version").getAsString(), bundle.get("js").getAsString());
            store.putFile(BUNDLE_DIR + "release/" + module + ".android.zip", zip);
            store.putFile(BUNDLE_DIR + "dev/" + module + ".android.zip", zip);
        }
    }

    static byte[] zip(String module, String version, String js) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry(module + ".jsbundle"));
            zip.write(js.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("version_" + module + ".txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
