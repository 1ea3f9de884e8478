/*
 * Runs one HTTP server on the loopback address that keeps devices and legacy registrations in
 * memory. The partner and client paths each answer JSON-RPC createDevice and login against their
 * own map. The legacy path parses a form POST and stores it by device id only when its version is
 * not below the minimum. The server is already listening when start returns, and stop releases the
 * port. The read-only map views let tests check what was stored.
 */
package app.fendetia.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A stand-in for the app's three servers (partner, client and legacy), for runs and tests on this
 * machine. One loopback port serves /partner/app/ and /client/ (JSON-RPC 2.0: createDevice, login)
 * and /legacy/ (form POST register_token).
 */
public final class StubServers {

    /** A device kept by createDevice; login sets its user and group. */
    public record Device(String uuid, String token, String userId, String group, JsonObject payload) {}

    /** A token kept by the legacy registration. */
    public record Registration(String appId, String deviceId, String token, String version) {}

    private final Map<String, Device> partner = new ConcurrentHashMap<>();
    private final Map<String, Device> client = new ConcurrentHashMap<>();
    private final Map<String, Registration> legacy = new ConcurrentHashMap<>();
    private final String minimumVersion;
    private final HttpServer server;

    private StubServers(int port, String minimumVersion) throws IOException {
        this.minimumVersion = minimumVersion;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/partner/app/", ex -> rpc(ex, partner));
        server.createContext("/client/", ex -> rpc(ex, client));
        server.createContext("/legacy/", this::register);
        server.start();
    }

    public static StubServers start(int port, String minimumVersion) throws IOException {
        return new StubServers(port, minimumVersion);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Base URL of "partner", "client" or "legacy". */
    public String url(String which) {
        return "http://127.0.0.1:" + port() + ("partner".equals(which) ? "/partner/app/" : "/" + which + "/");
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, Device> partnerDevices() {
        return Collections.unmodifiableMap(partner);
    }

    public Map<String, Device> clientDevices() {
        return Collections.unmodifiableMap(client);
    }

    /** Legacy registrations by device id. */
    public Map<String, Registration> legacyRegistrations() {
        return Collections.unmodifiableMap(legacy);
    }

    private static void rpc(HttpExchange ex, Map<String, Device> devices) throws IOException {
        JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject params = req.getAsJsonObject("params");
        JsonObject res = new JsonObject();
        res.addProperty("jsonrpc", "2.0");
        res.add("id", req.get("id"));
        switch (req.get("method").getAsString()) {
            case "createDevice": {
                JsonObject payload = params.getAsJsonObject("payload");
                String token = payload.get("token").getAsString();
                // A device created again keeps the user it was logged in with
                devices.compute(payload.get("uuid").getAsString(), (uuid, old) -> old == null
                        ? new Device(uuid, token, null, null, payload)
                        : new Device(uuid, token, old.userId(), old.group(), payload));
                res.add("result", payload);
                break;
            }
            case "login": {
                String token = params.get("token").getAsString();
                String userId = params.get("user_id").getAsString();
                String group = params.has("group") ? params.get("group").getAsString() : null;
                Device device = devices.computeIfPresent(params.get("uuid").getAsString(),
                        (uuid, old) -> new Device(uuid, token, userId, group, old.payload()));
                if (device == null) {
                    res.add("error", error(-32000, "Unknown device"));
                } else {
                    JsonObject result = new JsonObject();
                    // The session token is random and is never stored, so no later call checks it.
                    result.addProperty("token", UUID.randomUUID().toString());
                    res.add("result", result);
                }
                break;
            }
            default:
                res.add("error", error(-32601, "Method not found"));
        }
        send(ex, res);
    }

    private void register(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        JsonObject res = new JsonObject();
        String version = form.get("version");
        if (compareVersions(version, minimumVersion) < 0) {
            res.add("error", error(101, "Version " + version + " is below " + minimumVersion));
        } else {
            legacy.put(form.get("device_id"), new Registration(form.get("app_id"), form.get("device_id"), form.get("token"), version));
            JsonObject result = new JsonObject();
            // The key LegacyRegisterResponse's minimumVersion is read from by Gson
            result.addProperty("minimumVersion", minimumVersion);
            res.add("result", result);
        }
        send(ex, res);
    }

    // Compares dotted numbers part by part; a missing part counts as 0
    private static int compareVersions(String a, String b) {
        // For example, 1.10 against 1.9.5 compares 1 with 1, then 10 with 9, and returns a
        // positive number. 1.0 against 1 returns 0.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static JsonElement error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static void send(HttpExchange ex, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Args: [port] [minimumVersion], default 8089 and 1.0.0. Runs until killed. */
    public static void main(String[] args) throws IOException {
        StubServers stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : "1.0.0");
        for (String which : new String[] {"partner", "client", "legacy"}) {
            System.out.println("fendetia." + which + ".url=" + stub.url(which));
        }
    }
}
